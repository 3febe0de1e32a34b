/*
 * A row of probe selector buttons for the chart screen that reconfigures its host activity when
 * one is tapped. onClick maps the tapped view to a probe number, 1–6 or -1 for all, and stores it
 * in the activity. For -1 it hides the info panels and rebuilds the history chart with one series
 * per probe from stored history, converted to the app's temperature unit. For a single probe it
 * shows the panels and asks the activity to load that probe. host must be set to an
 * NxtChartActivity, because onClick casts it; until it is set, taps do nothing.
 */
package com.garvalia.bbq.module.chart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data2.HistoryStore;
import app.ble.manager.BleDeviceManager;

import app.util.DeviceManager;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.module.chart.NxtChartActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NxtViewChartProbeButton extends ConstraintLayout implements View.OnClickListener {

    public TextView probe1Button;
    public TextView probe2Button;
    public TextView probe3Button;
    public TextView probe4Button;
    public TextView probe5Button;
    public TextView probe6Button;
    public TextView probeAllButton;

    /**
     * Only hides buttons; numbers outside 1–6 have no effect, and nothing here shows a button
     * again.
     */
    public void setProbeBtnHidden(int num) {
        if (num == 1) {
            probe1Button.setVisibility(GONE);
        }
        if (num == 2) {
            probe2Button.setVisibility(GONE);
        }
        if (num == 3) {
            probe3Button.setVisibility(GONE);
        }
        if (num == 4) {
            probe4Button.setVisibility(GONE);
        }
        if (num == 5) {
            probe5Button.setVisibility(GONE);
        }
        if (num == 6) {
            probe6Button.setVisibility(GONE);
        }
    }

    /**
     * Cast to NxtChartActivity in onClick, so any other implementation throws ClassCastException.
     */
    public ProbeHost host;

    /**
     * Declares no methods, so it only types the host field.
     */
    public interface ProbeHost {

    }

    public NxtViewChartProbeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nxt_view_chart_probe_button, this, true);

        probe1Button = findViewById(R.id.btn_probe_1);
        probe2Button = findViewById(R.id.btn_probe_2);
        probe3Button = findViewById(R.id.btn_probe_3);
        probe4Button = findViewById(R.id.btn_probe_4);
        probe5Button = findViewById(R.id.btn_probe_5);
        probe6Button = findViewById(R.id.btn_probe_6);
        probeAllButton = findViewById(R.id.btn_probe_all);

        // All seven buttons share this listener, and onClick tells them apart by view id.
        probe1Button.setOnClickListener(this);
        probe2Button.setOnClickListener(this);
        probe3Button.setOnClickListener(this);
        probe4Button.setOnClickListener(this);
        probe5Button.setOnClickListener(this);
        probe6Button.setOnClickListener(this);

        probeAllButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (this.host == null) return;

        // -1 stands for all probes
        Integer probeNumber = 1;
        // Each line overwrites probeNumber only on a matching id; a view that matches none stays
        // at 1, and the all button gives -1.
        probeNumber = (v.getId() == probe1Button.getId()) ? 1 : probeNumber;
        probeNumber = (v.getId() == probe2Button.getId()) ? 2 : probeNumber;
        probeNumber = (v.getId() == probe3Button.getId()) ? 3 : probeNumber;
        probeNumber = (v.getId() == probe4Button.getId()) ? 4 : probeNumber;
        probeNumber = (v.getId() == probe5Button.getId()) ? 5 : probeNumber;
        probeNumber = (v.getId() == probe6Button.getId()) ? 6 : probeNumber;
        probeNumber = (v.getId() == probeAllButton.getId()) ? -1 : probeNumber;

        NxtChartActivity activity = (NxtChartActivity) this.host;
        activity.probeNumber = probeNumber;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.contentLayout.getLayoutParams();
        // Converts dp to pixels, e.g. at density 2.0, 14 becomes 28 px and 120 becomes 240 px.
        float scale = NxtMainApplication.instance.appContext.getResources().getDisplayMetrics().density;//获取当前屏幕的逻辑密度
        if (probeNumber == -1) {
            activity.chartInfoLayout.setVisibility(View.INVISIBLE);
            activity.probeInfoLayout.setVisibility(View.GONE);
            layoutParams.topMargin = (int) (14 * scale);
            layoutParams.bottomMargin = (int) (120 * scale);
            activity.contentLayout.setLayoutParams(layoutParams);

            // Without a paired device the margins still change but the chart is not rebuilt.
            NxtDevice nxtDevice = DeviceManager.getPairedDevice();
            if (nxtDevice != null) {
                Log.d("NxtChartActivity", "loadHistoryDATA: ");
                activity.historyChartView.setCurrentDate(new Date());
                // 1001 is the code treated as a day range in the chart touch layer; the chart is
                // cleared before the loop adds series.
                activity.historyChartView.setTimeRange(1001);
                activity.historyChartView.setUnitString(NxtMainApplication.instance.temperatureUnit);
                activity.historyChartView.clear();

                String deviceAddress = nxtDevice.deviceAddress;
                // Probes are numbered from 1 to the count reported in the connection status.
                Integer totalProbe = BleDeviceManager.getInstance().status.probeCount;
                for (Integer probe = 1;probe <= totalProbe;probe++) {

                    // Stored entries hold "v" as the value times ten, "u" as the unit code and "t"
                    // as the time; only "v" and "u" are checked, so "t" must also be present.
                    ArrayList<Map<String, Integer>> history = (ArrayList<Map<String, Integer>>) HistoryStore.getInstance().loadHistory(probe, deviceAddress);
                    // A probe with no history gets no series.
                    if (history.size() == 0) continue;

                    String seriesId = "lineProbe"+probe;

                    ArrayList<Map<String, Object>> resultHistory = new ArrayList<>();

                    for(Map<String, Integer>entry : history){
                        if(entry.containsKey("v") && entry.containsKey("u")){
                            Map<String, Object> itemMap = new HashMap<>();
                            // For example, v 2255 becomes 225.5.
                            float historyValue = entry.get("v")/10f;
                            int historyUnit = entry.get("u");

                            String unitString = "F";
                            // Unit code 1 means Celsius and any other code means Fahrenheit.
                            if(historyUnit == 1){
                                unitString = "C";
                            }else{
                                unitString = "F";
                            }

                            // Converts only when the stored unit differs from the app's unit, e.g.
                            // 225.5 F becomes (225.5 − 32) / 1.8 = 107.5 C, and 100 C becomes 212
                            // F.
                            if(!NxtMainApplication.instance.temperatureUnit.equals(unitString)){
                                if(unitString.equals("F")){
                                    historyValue = (historyValue - 32) / 1.8f;
                                } else {
                                    historyValue = historyValue*1.8f + 32;
                                }
                            }

                            itemMap.put("value", historyValue);
                            itemMap.put("dateline", (long)entry.get("t"));
                            resultHistory.add(itemMap);
                        }
                    }

                    Map<String, Object> dataMap = DeviceManager.buildChartData(resultHistory);

                    // Every probe gets the same gap argument and flag; only the colour resource
                    // differs.
                    if (probe == 1) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor1), 60, false);
                    }

                    if (probe == 2) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor2), 60, false);
                    }

                    if (probe == 3) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor3), 60, false);
                    }

                    if (probe == 4) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor4), 60, false);
                    }

                    if (probe == 5) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor5), 60, false);
                    }

                    if (probe == 6) {
                        activity.historyChartView.addSeriesSplitByGap(dataMap, seriesId, activity.getResources().getColor(R.color.probeColor6), 60, false);
                    }
                }
            }
        } else {
            activity.chartInfoLayout.setVisibility(View.VISIBLE);
            // The larger top margin leaves room for the info panels shown in single-probe mode.
            layoutParams.topMargin = (int) (150 * scale);
            layoutParams.bottomMargin = (int) (120 * scale);
            activity.contentLayout.setLayoutParams(layoutParams);

            activity.probeInfoLayout.setVisibility(View.VISIBLE);

            // Refreshes the preset info first, then loads that probe's history.
            activity.updatePresetInfo(probeNumber);
            activity.loadHistoryData(probeNumber);
        }
    }

}
