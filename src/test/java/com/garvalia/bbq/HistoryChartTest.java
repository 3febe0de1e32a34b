/*
 * Checks a probe's history chart, built from readings stored while the paired thermometer is
 * monitored and from rows written straight into the SnappyDB store for the day. monitor launches
 * paired, accepts the connection and sends one ff02 status per reading. openChart reaches the
 * chart from a home probe card. The tests cover how lines split at gaps, the preset high and low
 * lines and y labels, the per-probe and All views of a four-probe device, and tap-to-label hit
 * testing against the chart's own coordinate maths.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data2.HistoryStore;
import app.data2.PresetManager;
import app.home.chart.LineChartView;
import app.home.ui.HomeFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.chart.NxtChartActivity;
import com.garvalia.bbq.module.chart.nxtchart.NxtViewHistoryChart;
import com.garvalia.bbq.module.chart.nxtchart.NxtViewHistoryChartTouch;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A probe's history chart: today's readings stored while monitoring, drawn from the probe card's chart button. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {

    /**
     * Set up by monitor for each test.
     */
    Thermometer thermometer;
    NxtMainActivity main;

    // The paired thermometer connected, then sends each status (readings of one probe a second apart: they are stored by the second)
    void monitor(float... probe1) {
        thermometer = new Thermometer();
        main = AppDriver.launchPaired();
        thermometer.acceptConnection();
        for (float temperature : probe1) {
            // Each status, the first included, waits a little over a second, so no two readings
            // share the same stored second.
            AppDriver.settle(1100);
            // Mask 0x01 sends only probe 1, in Celsius, with 80 as the value home shows as the
            // battery percent.
            thermometer.notify("ff02", Thermometer.status(0x01, 'C', 80, temperature));
        }
        AppDriver.settle();
    }

    NxtChartActivity openChart(int probe) {
        // The card is scrolled into view first, because only a bound card has a chart button to
        // tap.
        AppDriver.tap(AppDriver.scrollTo(HomeTest.card((HomeFragment) main.homeFragment, probe).chartButton));
        return (NxtChartActivity) AppDriver.follow(main);
    }

    /**
     * Pulls each point's "value" out of the line's "list", in drawing order.
     */
    static List<Float> values(LineChartView line) {
        List<Float> values = new ArrayList<>();
        for (Map<String, Object> point : (List<Map<String, Object>>) line.data.get("list")) {
            values.add((Float) point.get("value"));
        }
        return values;
    }

    @Test
    public void readingsOfProbeOneShowOnItsChartSplitByGapsWithThePresetLines() throws Exception {
        monitor(23.5f, 30.0f);
        // Brisket, with high 95 and low 60, is set on probe 1; it turns into the lineH1 and lineL1
        // series.
        PresetManager.getInstance().saveSelectedPreset(PresetManager.getInstance().createPreset("Brisket", 95, 60), 1);
        // readings two hours and two minutes old, as HistoryStore stores them (live readings come only at the present second)
        long older = System.currentTimeMillis() / 1000 - 120;
        // oldest is 7080 s (1 h 58 min) before older, which is 120 s before now; only the first of
        // those gaps goes past an hour.
        long oldest = older - 7080;
        // The database name is made from the device address, the probe number and today's date,
        // for example deviceHistory_<address>_probe_1_yyyy_MM_dd.
        DB db = DBFactory.open(RuntimeEnvironment.getApplication(), "deviceHistory_" + Thermometer.ADDRESS + "_probe_1_"
                + new SimpleDateFormat("yyyy_MM_dd").format(new Date()));
        // Stored values are tenths: v 200 is charted as 20.0 and v 215 as 21.5.
        db.put("P_" + oldest + "_", "{\"t\":" + oldest + ",\"v\":200,\"u\":1}");
        db.put("P_" + older + "_", "{\"t\":" + older + ",\"v\":215,\"u\":1}");
        db.close();

        NxtChartActivity chart = openChart(1);

        NxtViewHistoryChart history = chart.historyChartView;
        assertEquals(new HashSet<>(Arrays.asList("lineProbe1", "lineH1", "lineL1")), history.seriesViews.keySet());
        List<LineChartView> probe = history.seriesViews.get("lineProbe1");
        // a gap of more than the hour splits the line, a two minutes' gap does not
        assertEquals(2, probe.size());
        assertEquals(Arrays.asList(20.0f), values(probe.get(0)));
        assertEquals(Arrays.asList(21.5f, 23.5f, 30.0f), values(probe.get(1)));
        assertEquals(chart.getResources().getColor(R.color.probeColor1), probe.get(1).lineColor);
        // Each preset line is two points at one level, running across the chart.
        assertEquals(Arrays.asList(95f, 95f), values(history.seriesViews.get("lineH1").get(0)));
        assertEquals(Arrays.asList(60f, 60f), values(history.seriesViews.get("lineL1").get(0)));
        View drawn = chart.findViewById(R.id.nxtchart_view_draw_container);
        // The lines are added into the draw container, not straight into the chart view.
        assertEquals(drawn, probe.get(1).getParent());
        // the y labels reach from below the readings to above the preset's high
        assertTrue(history.labelMax >= 95 && history.labelMin <= 20);
        // The top y label is labelMax.
        assertEquals(String.valueOf(history.labelMax), history.yLabels.get(0).getText().toString());
        // The header shows the latest live reading.
        assertEquals("30.0", chart.tempNumText.getText().toString());
        assertEquals("C", chart.tempUnitText.getText().toString());
        assertEquals("Brisket", chart.presetNameText.getText().toString());
    }

    @Test
    public void allShowsOneSeriesPerProbeWithReadingsOfAFourProbeThermometer() {
        // Monitored with no readings, so only the advertisement below supplies data.
        monitor();
        // a four-probe thermometer (mask 0x0F) with probes 1 and 2 plugged: its advertisements are stored too
        byte[] advertisement = Thermometer.advertisement(0x0F, 'C', 0, 23.5f, 61.0f);
        advertisement[12] = 0x03;
        thermometer.advertise(advertisement);
        AppDriver.settle();

        // Probe 2's chart, which should hold the 61.0 from the advertisement.
        NxtChartActivity chart = openChart(2);
        // A four-probe device hides the 5 and 6 buttons and keeps 4.
        assertEquals(View.GONE, chart.probeButton.probe5Button.getVisibility());
        assertEquals(View.GONE, chart.probeButton.probe6Button.getVisibility());
        assertEquals(View.VISIBLE, chart.probeButton.probe4Button.getVisibility());
        assertEquals(Arrays.asList(61.0f), values(chart.historyChartView.seriesViews.get("lineProbe2").get(0)));

        // All draws every probe that has readings; probes 3 and 4 have none, so they get no
        // series.
        AppDriver.tap(chart.probeButton.probeAllButton);

        Map<String, ArrayList<LineChartView>> series = chart.historyChartView.seriesViews;
        assertEquals(new HashSet<>(Arrays.asList("lineProbe1", "lineProbe2")), series.keySet());
        assertEquals(Arrays.asList(23.5f), values(series.get("lineProbe1").get(0)));
        assertEquals(chart.getResources().getColor(R.color.probeColor2), series.get("lineProbe2").get(0).lineColor);
        // The single-probe info panel is hidden in the All view.
        assertEquals(View.GONE, chart.probeInfoLayout.getVisibility());
    }

    @Test
    public void tapNearAPointShowsItsValueUnitAndTime() {
        monitor(145.0f, 23.5f);
        NxtChartActivity chart = openChart(1);
        NxtViewHistoryChart history = chart.historyChartView;
        NxtViewHistoryChartTouch touch = history.touchView;
        // The view must already be laid out, since the tap position is worked out from its size.
        assertTrue(touch.getWidth() > 0 && touch.getHeight() > 0);

        // the tap lands a few pixels from 23.5's point, a second after 145.0's: it picks 23.5
        Map<String, Integer> reading = HistoryStore.getInstance().loadHistory(1, Thermometer.ADDRESS).get(1);
        // x is the seconds since currentDate as a share of 86400 across the width; a reading at
        // 12:00 on a 1000 px view lands at 500.
        float x = (reading.get("t") - history.currentDate.getTime() / 1000) * touch.getWidth() / 86400f;
        // y is measured up from the bottom: 23.5 minus labelMin, over a row's span of (labelMax −
        // labelMin)/rowCount, in a height that holds rowCount + 0.5 rows.
        float y = touch.getHeight() - (23.5f - history.labelMin) * touch.getHeight() / (history.rowCount + 0.5f)
                / ((history.labelMax - history.labelMin) / history.rowCount);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, 3 px right of and 3 px above the point, to test that a near miss
        // still picks it.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 3, y - 3, 0));

        assertEquals(View.VISIBLE, touch.floatLabelView.getVisibility());
        assertEquals("23.5", ((TextView) touch.findViewById(R.id.nxtchart_text_value)).getText().toString());
        assertEquals("°C", ((TextView) touch.findViewById(R.id.nxtchart_text_unit)).getText().toString());
        // The time label is the reading's stored second, shown as HH:mm in local time.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(reading.get("t") * 1000L)),
                ((TextView) touch.findViewById(R.id.nxtchart_text_time)).getText().toString());

        // a tap on 145.0's point, near the top: the label turns below the point, inside the chart
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 3, 0, 0));
        assertEquals("145.0", ((TextView) touch.findViewById(R.id.nxtchart_text_value)).getText().toString());
        // The label's top margin equals the point's y, which puts it below the point.
        assertEquals((int) touch.selectedPoint.y, ((RelativeLayout.LayoutParams) touch.floatLabelView.getLayoutParams()).topMargin);
    }
}
