/*
 * Shows one probe's temperature history as a chart, next to that probe's selected preset and its
 * live reading. onCreate binds the views and reads the probe number from the launching intent. It
 * then calls updatePresetInfo before loadHistoryData, because updatePresetInfo sets currentPreset
 * and loadHistoryData reads it to draw limit lines and widen the value range. The activity is
 * registered with EventBus from onCreate to onDestroy, and each ProbeDataUpdateEvent refreshes
 * only the live temperature text.
 */
package com.garvalia.bbq.module.chart;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseActivity;
import app.data.ProbeDataUpdateEvent;
import app.data2.HistoryStore;
import app.data2.PresetManager;
import app.ble.manager.BleDeviceManager;
import app.ble.model.ProbeStatus;

import app.util.DeviceManager;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.module.chart.nxtchart.NxtViewHistoryChart;
import com.garvalia.bbq.module.chart.views.NxtViewChartProbeButton;
import com.garvalia.bbq.module.views.NxtViewPresetSmall;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class NxtChartActivity extends BaseActivity implements View.OnClickListener, NxtViewChartProbeButton.ProbeHost {
    public int probeNumber;
    public ConstraintLayout contentLayout;
    public NxtViewHistoryChart historyChartView;
    public TextView chartUnitText;
    public ConstraintLayout chartInfoLayout;
    public NxtViewPresetSmall presetSmallView;
    public TextView presetNameText;
    public TextView tempNumText;
    public TextView tempUnitText;
    public NxtPresetObject currentPreset;
    public ConstraintLayout probeInfoLayout;
    public ImageView presetIconView;
    public NxtViewChartProbeButton probeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_nxt_chart);
        findViewById(R.id.btn_return).setOnClickListener(this);
        probeInfoLayout = findViewById(R.id.probe_info);
        probeButton = findViewById(R.id.view_chart_probe_button);
        // Gives the probe button this activity as its ProbeHost so the button can call back into
        // it.
        probeButton.host = this;
        // Only a four-probe device hides buttons 5 and 6; any other probe count leaves all six
        // buttons visible.
        if (BleDeviceManager.getInstance().status.probeCount == 4) {
            probeButton.setProbeBtnHidden(5);
            probeButton.setProbeBtnHidden(6);
        }
        presetIconView = findViewById(R.id.icon_preset);
        tempNumText = findViewById(R.id.text_temp_num);
        tempUnitText = findViewById(R.id.text_temp_unit);
        presetSmallView = findViewById(R.id.view_preset_small);
        presetNameText = findViewById(R.id.text_preset_name);
        chartUnitText = findViewById(R.id.text_chart_unit);
        // temperatureUnit holds "C" or "F" (loadHistoryData compares it with those letters), so
        // the label reads like "U:°C".
        chartUnitText.setText("U:°" + NxtMainApplication.instance.temperatureUnit);

        // Falls back to probe 1 when the intent carries no "probeNumber" extra.
        probeNumber = getIntent().getIntExtra("probeNumber", 1);

        contentLayout = findViewById(R.id.content_chart);

        historyChartView = findViewById(R.id.view_history_chart);
        chartInfoLayout = findViewById(R.id.view_chart_info);

        updatePresetInfo(probeNumber);
        loadHistoryData(probeNumber);
    }

    /**
     * Rebuilds the chart for one probe: it clears the chart, draws the preset's high and low
     * lines, and loads stored readings for this probe and the paired device's address. It converts
     * each reading to the display unit, lets DeviceManager build the series data, and widens that
     * data's min/max to take in the preset limits before adding the series. With no paired device
     * it returns before clearing, so the chart stays as it was.
     */
    public final void loadHistoryData(int probeNumber) {
        NxtDevice pairedDevice = DeviceManager.getPairedDevice();
        if (pairedDevice == null) {
            return;
        }
        Log.d("NxtChartActivity", "loadHistoryDATA: ");
        historyChartView.setCurrentDate(new Date());
        historyChartView.setTimeRange(1001);
        historyChartView.setUnitString(NxtMainApplication.instance.temperatureUnit);
        // Clearing before any line or series is added keeps a repeated call from stacking old
        // lines and series on the chart.
        historyChartView.clear();

        // Keys carry the probe number, so each probe's limit lines have their own IDs.
        String hLineKey = "lineH" + probeNumber;
        String lLineKey = "lineL" + probeNumber;
        if (currentPreset != null) {
            if (currentPreset.tempH != null) {
                historyChartView.addHorizontalLine(hLineKey, currentPreset.tempH.floatValue(), getResources().getColor(R.color.chartLineH));
            }
        }
        if (currentPreset != null) {
            if (currentPreset.tempL != null) {
                historyChartView.addHorizontalLine(lLineKey, currentPreset.tempL.floatValue(), getResources().getColor(R.color.chartLineL));
            }
        }

        String deviceId = pairedDevice.deviceAddress;
        ArrayList<Map<String, Integer>> historyList = (ArrayList) HistoryStore.getInstance().loadHistory(probeNumber, deviceId);

        // With no history the chart keeps only the preset limit lines drawn above.
        if (historyList.size() == 0) {
            return;
        }

        String seriesId = "lineProbe" + probeNumber;
        ArrayList<Map<String, Object>> dataList = new ArrayList<>();

        for (Map<String, Integer> item : historyList) {
            // Entries missing either the value or the unit are skipped and not plotted.
            if (item.containsKey("v") && item.containsKey("u")) {
                Map<String, Object> dataItem = new HashMap<>();
                // Stored readings are tenths of a degree in the unit recorded under "u" (1 = Celsius)
                float temp = ((float) item.get("v")) / 10;
                // Any unit code other than 1 is treated as Fahrenheit.
                String unitString = item.get("u") == 1 ? "C" : "F";
                if (!NxtMainApplication.instance.temperatureUnit.equals(unitString)) {
                    if (unitString.equals("F")) {
                        // Example: stored v=2120 with u=0 gives 212.0 F; with a Celsius display,
                        // (212 - 32) / 1.8 = 100.0.
                        temp = (temp - 32) / 1.8f;
                    } else {
                        // Example: stored v=1000 with u=1 gives 100.0 C; with a Fahrenheit
                        // display, 100 * 1.8 + 32 = 212.0.
                        temp = temp * 1.8f + 32;
                    }
                }
                dataItem.put("value", temp);
                // Each point's time comes from "t", widened to long.
                dataItem.put("dateline", (long) item.get("t"));
                dataList.add(dataItem);
            }
        }
        // The returned map is read below under "max" and "min" as floats, and the whole map
        // becomes the series.
        Map<String, Object> seriesData = DeviceManager.buildChartData(dataList);

        // Widen the chart range so the preset limits stay visible
        if (currentPreset != null && currentPreset.tempH != null) {
            // Example: if the data peaks at 180 and the preset high is 203, max becomes 203, so
            // the high line stays inside the plotted range.
            if ((float) seriesData.get("max") < currentPreset.tempH) {
                seriesData.put("max", (float) currentPreset.tempH);
            }
        }
        if (currentPreset != null && currentPreset.tempL != null) {
            if ((float) seriesData.get("min") > currentPreset.tempL) {
                seriesData.put("min", (float) currentPreset.tempL);
            }
        }

        // Each probe number from 1 to 6 picks its own colour; any other number adds no series.
        if (probeNumber == 1) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor1), 60L, true);
        }
        if (probeNumber == 2) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor2), 60L, true);
        }
        if (probeNumber == 3) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor3), 60L, true);
        }
        if (probeNumber == 4) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor4), 60L, true);
        }
        if (probeNumber == 5) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor5), 60L, true);
        }
        if (probeNumber == 6) {
            historyChartView.addSeriesSplitByGap(seriesData, seriesId, getResources().getColor(R.color.probeColor6), 60L, true);
        }
    }


    /**
     * Loads the probe's selected preset into currentPreset, which loadHistoryData depends on, and
     * fills the preset and live-reading views. The preset views are set to INVISIBLE rather than
     * GONE when there is no preset, so they keep their layout space. A preset with no name shows
     * the default name for its type.
     */
    public final void updatePresetInfo(int probeNumber) {
        currentPreset = PresetManager.getInstance().loadSelectedPreset(probeNumber);
        if (currentPreset != null) {
            presetIconView.setImageResource(PresetManager.getInstance().getPresetIcon(currentPreset.type));
            presetIconView.setVisibility(View.VISIBLE);

            presetSmallView.setVisibility(View.VISIBLE);
            presetSmallView.setPresetValue(currentPreset.tempH, currentPreset.tempL);

            presetNameText.setVisibility(View.VISIBLE);
            if (currentPreset.name != null) {
                presetNameText.setText(currentPreset.name);
            } else {
                presetNameText.setText(PresetManager.getInstance().getPresetName(currentPreset.type));
            }
        } else {
            presetIconView.setVisibility(View.INVISIBLE);
            presetSmallView.setVisibility(View.INVISIBLE);
            presetNameText.setVisibility(View.INVISIBLE);
        }

        if (BleDeviceManager.getInstance().status.isProbePlugged(probeNumber)) {
            float tempValue = BleDeviceManager.getInstance().status.readTemp(probeNumber);
            // Shows one decimal, e.g. 72.46 becomes "72.5"; Formatter uses the default locale, so
            // the separator can be a comma.
            tempNumText.setText(new Formatter().format("%.1f", tempValue).toString());
        } else {
            tempNumText.setText("--");
        }

        tempUnitText.setText(NxtMainApplication.instance.temperatureUnit);
    }

    @Override
    public void onClick(View v) {
        // btn_return is the only view given this listener, so the other branch does nothing.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in onCreate, so no events reach the
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground; onResume sets the
        // flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs on the main thread so it can set text directly. It ignores the event's contents and
     * reads the live status from BleDeviceManager instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeTempEvent(ProbeDataUpdateEvent event) {
        ProbeStatus status = BleDeviceManager.getInstance().status;
        // A probe number of zero or below shows "--"; onCreate only sets one if the intent passes
        // it.
        if (probeNumber > 0) {
            if (status.isProbePlugged(probeNumber)) {
                float tempValue = BleDeviceManager.getInstance().status.readTemp(probeNumber);
                tempNumText.setText(new Formatter().format("%.1f", tempValue).toString());
            } else {
                tempNumText.setText("--");
            }
        } else {
            tempNumText.setText("--");
        }
    }
}
