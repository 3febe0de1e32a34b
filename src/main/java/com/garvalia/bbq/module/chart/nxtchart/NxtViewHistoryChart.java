/*
 * Lays out a scrollable history chart from an inflated layout: a background grid, x and y label
 * strips, one line view per series or segment, and a touch overlay on top. Series arrive as maps
 * with Float "min" and "max" and a "list" of points whose "dateline" values are epoch seconds.
 * addSeries widens a shared data range, lets refreshYLabels pick a round y scale, pushes the new
 * bounds into every line view already drawn, then stacks a new LineChartView and reconfigures the
 * overlay. setCurrentDate and setTimeRange fix the window start, column count and x labels that
 * later series read, so they belong before series are added. clear restores the starting scale and
 * removes every line view.
 */
package com.garvalia.bbq.module.chart.nxtchart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.home.chart.LineChartView;

import app.util.DeviceManager;

import com.garvalia.bbq.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NxtViewHistoryChart extends RelativeLayout implements LineChartView.ChartHost {

    public Context context;
    /**
     * Range code handled by setTimeRange (1001, 1007, 1031 or 10365) and copied into each new line
     * view as its rangeType; any other value changes neither the x axis nor the sampling.
     */
    public int range;
    /**
     * Window start, kept at the start of a day by setCurrentDate; x label times and each line
     * view's startDate are measured from it.
     */
    public Date currentDate;
    /**
     * Number of grid rows; the y axis spans rowCount equal steps and shows rowCount+1 labels.
     */
    public int rowCount = 7;
    /**
     * Set by setTimeRange to 96, 42, twice the days in the month, or 24; the x strip then holds
     * columnCount+1 label views.
     */
    public int columnCount = 96;
    /**
     * Current y-axis bounds chosen by refreshYLabels and handed to every line view and to the
     * touch overlay.
     */
    public int labelMax = 7;
    public int labelMin = 0;
    /**
     * Sentinels far outside normal data, so the first series' min and max always replace them and
     * force a scale change.
     */
    public float dataMin = 9999999;
    public float dataMax = -9999999;
    public ArrayList<TextView> xLabels;
    public ArrayList<TextView> yLabels;
    public Boolean hour24 = true;
    public String unitString;
    /**
     * Line views per caller id; one id owns several views when addSeriesSplitByGap cuts a series
     * into runs or addSeries is called again with that id.
     */
    public Map<String, ArrayList<LineChartView>> seriesViews;
    public HorizontalScrollView scrollView;
    /**
     * Hidden until the first series is added.
     */
    public NxtViewHistoryChartTouch touchView;

    /**
     * Inflation must come first, since every findViewById below needs the inflated children.
     * refreshYLabels(6, 5) picks step 1 with bounds 4 to 11, so the axis starts with labels 11
     * down to 4, and the x axis starts with 96 quarter-hour columns for today.
     */
    public NxtViewHistoryChart(Context context, AttributeSet attrs){
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nxt_view_history_chart, this, true);
        this.context = context;
        setCurrentDate(new Date());

        scrollView = findViewById(R.id.nxtchart_scrollView);

        refreshYLabels(6, 5);
        refreshXLabels();
        NxtViewHistoryChartGrid grid = findViewById(R.id.nxtchart_view_chart_grid);
        grid.rowCount = rowCount;
        grid.columnCount = columnCount;
        grid.invalidate();
        seriesViews = new HashMap<>();
        touchView = findViewById(R.id.nxtchart_view_chart_touch);
        touchView.setVisibility(View.GONE);
    }

    /**
     * The casts need Float values under "min" and "max"; a missing key or another boxed type
     * throws. The shared range only grows, so a series with a narrower span never shrinks the axis
     * until clear is called.
     */
    public final void addSeries(Map<String, Object> series, String id, int mColor, Boolean isFillGapWithLine) {
        float newDataMin = (float) series.get("min");
        float newDataMax = (float) series.get("max");
        Boolean scaleChanged = false;
        //检测新加入的点，有没有越界，如果越界则重新计算范围、重绘refreshYLabel、遍历重绘linechartview
        if (newDataMin < dataMin) {
            scaleChanged = true;
            dataMin = newDataMin;
        }
        if (newDataMax > dataMax) {
            scaleChanged = true;
            dataMax = newDataMax;
        }
        // Earlier line views still hold the old bounds, so each one gets the new labelMax and
        // labelMin and is redrawn before the new view is added.
        if (scaleChanged) {
            refreshYLabels(dataMax, dataMin);
            if (seriesViews != null) {
                String keys[] = seriesViews.keySet().toArray(new String[0]);
                for (String key : keys) {
                    ArrayList<LineChartView> views = seriesViews.get(key);
                    for (int i = 0; i < views.size(); i++) {
                        LineChartView lineChartView = views.get(i);
                        lineChartView.gridCount = rowCount;
                        lineChartView.maxValue = labelMax;
                        lineChartView.minValue = labelMin;
                        lineChartView.invalidate();
                    }
                }
            }
        }

        // Every series gets its own full-size view stacked in the draw container, so all lines
        // share one coordinate space.
        RelativeLayout rChart = findViewById(R.id.nxtchart_view_draw_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        LineChartView lineChartView = new LineChartView(getContext());
        lineChartView.host = this;
        lineChartView.rangeType = range;
        lineChartView.startDate = currentDate;
        lineChartView.gridCount = rowCount;
        lineChartView.maxValue = labelMax;
        lineChartView.minValue = labelMin;
        lineChartView.followLatest = isFillGapWithLine;

        // Longer ranges thin the points before drawing, with interval arguments 900 (5*60*3) for
        // the week, 3600 for the month and 7200 for the year; the day range and unknown codes keep
        // every point.
        ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) series.get("list");
        if (lineChartView.rangeType == 1007) {
            data = DeviceManager.sampleByInterval(data, 5*60*3);
        }
        if (lineChartView.rangeType == 1031) {
            data = DeviceManager.sampleByInterval(data, 1*60*60);
        }
        if (lineChartView.rangeType == 10365) {
            data = DeviceManager.sampleByInterval(data, 2*60*60);
        }
        // The thinned list is written back into the caller's map, so the line view and the touch
        // overlay both receive the sampled data.
        series.put("list", data);
        lineChartView.data = series;

        lineChartView.lineColor = mColor;
        lineChartView.invalidate();

        lineChartView.setLayoutParams(layoutParams);
        rChart.addView(lineChartView);

        // A new id gets a fresh list; an existing id has this view appended.
        if (!seriesViews.containsKey(id)) {
            ArrayList<LineChartView> views = new ArrayList<>();
            seriesViews.put(id, views);
        }
        seriesViews.get(id).add(lineChartView);

        // The overlay is reset with the current unit, clock format, window and axis on each call,
        // and brought to front so the view just added does not cover it.
        touchView.setUnitString(unitString);
        touchView.setHour24(hour24);
        touchView.setComponent(range, currentDate);
        touchView.setAxis(rowCount, labelMax, labelMin);
        touchView.prepareData(series);
        touchView.bringToFront();
        touchView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the starting scale state only; columnCount, range, currentDate and the x labels
     * keep their values.
     */
    public void clear() {
        dataMin = 9999999;
        dataMax = -9999999;
        labelMax = 7;
        labelMin = 0;
        rowCount = 7;
        NxtViewHistoryChartGrid grid = findViewById(R.id.nxtchart_view_chart_grid);
        grid.rowCount = rowCount;
        grid.columnCount = columnCount;
        grid.invalidate();
        // Dropping yLabels along with their views makes refreshYLabels build rowCount+1 fresh
        // labels; with (0, 0) step 1 fits at once, giving bounds -1 to 6.
        yLabels = null;
        LinearLayout lay = findViewById(R.id.nxtchart_layout_label_y); //循环删除所有子表头
        lay.removeAllViews();

        refreshYLabels(0, 0);
        // Each view is detached from the container addSeries put it in; the map is then replaced,
        // so later ids start empty.
        for (String key : seriesViews.keySet()) {
            ArrayList<LineChartView> views = seriesViews.get(key);
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        touchView.clear();
        seriesViews = new HashMap<>();
    }

    /**
     * Labels are computed from currentDate at the moment of this call and are not redone when the
     * date changes later, so set the date first. Each branch rebuilds columnCount+1 labels and
     * fills all but the first and last with the time at column boundary i.
     */
    public void setTimeRange(int rangeType) {
        this.range = rangeType;
        // The day range reuses refreshXLabels, which spans 24 hours: 86400000 / 96 gives a
        // 15-minute step.
        if (this.range == 1001) {
            columnCount = 96;
            refreshXLabels();
        }
        // Week: 7 days over 42 columns, so each step is 604800000 / 42 = 14400000 ms, four hours,
        // labelled with weekday and time.
        if (this.range == 1007) {
            columnCount = 42;
            final int gridLabelTextColor = Color.parseColor("#9E9E9F");
            if (xLabels != null) {
                LinearLayout lay = findViewById(R.id.nxtchart_layout_label_x); //循环删除所有子表头
                lay.removeAllViews();
                xLabels = null;
            }
            if (xLabels == null) {
                xLabels = new ArrayList<>();
                final LinearLayout xLayout = findViewById(R.id.nxtchart_layout_label_x);
                final LinearLayout.LayoutParams txtParamsNoMargin = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1f
                );
                final LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 2f
                );
                // End labels get weight 1 and inner ones weight 2, so the total weight is
                // 2*columnCount and inner label i is centred exactly i columns in; with 42 columns
                // label 1 spans 1/84 to 3/84 of the width, centred at 1/42.
                for (int i = 0; i <= columnCount; i++) {
                    TextView view = new TextView(context);
                    view.setVisibility(VISIBLE);
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    view.setTextColor(gridLabelTextColor);
                    if (i == 0 || i == columnCount) {
                        view.setLayoutParams(txtParamsNoMargin);
                    } else {
                        view.setLayoutParams(txtParams);
                    }
                    xLayout.addView(view);
                    xLabels.add(view);
                }
            }
            SimpleDateFormat sdf ;
            final double rangeMilliseconds = 1000l * 60 * 60 * 24 * 7;
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            final long beginTimeInMilliseconds = c.getTime().getTime();
            final long gridTimeInMilliseconds = (long) (rangeMilliseconds / columnCount);
            for (int i = 1; i < xLabels.size() - 1; i++) {
                sdf = new SimpleDateFormat("EEE\nHH:mm");
                if (!hour24){
                    sdf = new SimpleDateFormat("EEE\nhh:mm a");
                }
                Date d = new Date(gridTimeInMilliseconds * i + beginTimeInMilliseconds);
                System.out.println(sdf.format(d));
                String time = sdf.format(d);//时间戳转换成时间
                xLabels.get(i).setText(time);
            }
        }
        // Month: two columns for each day of currentDate's month, so a 30-day month gives 60
        // columns and a 28-day February 56.
        if (this.range == 1031) {
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(currentDate);
            int day = aCalendar.getActualMaximum(Calendar.DATE);
            columnCount = 2 * day;
            final int gridLabelTextColor = Color.parseColor("#9E9E9F");
            if (xLabels != null) {
                LinearLayout lay = findViewById(R.id.nxtchart_layout_label_x); //循环删除所有子表头
                lay.removeAllViews();
                xLabels = null;
            }
            if (xLabels == null) {
                xLabels = new ArrayList<>();
                final LinearLayout xLayout = findViewById(R.id.nxtchart_layout_label_x);
                final LinearLayout.LayoutParams txtParamsNoMargin = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1f
                );
                final LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 2f
                );
                for (int i = 0; i <= columnCount; i++) {
                    TextView view = new TextView(context);
                    view.setVisibility(VISIBLE);
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    view.setTextColor(gridLabelTextColor);
                    if (i == 0 || i == columnCount) {
                        view.setLayoutParams(txtParamsNoMargin);
                    } else {
                        view.setLayoutParams(txtParams);
                    }
                    xLayout.addView(view);
                    xLabels.add(view);
                }
            }
            SimpleDateFormat sdf ;
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            int maxDate = c.getActualMaximum(Calendar.DATE);
            // The span holds as many days as the month, so dividing by 2*days gives 43200000 ms,
            // twelve hours, for any month length.
            final double rangeMilliseconds = 1000l * 60 * 60 * 24 * maxDate;
            final long beginTimeInMilliseconds = c.getTime().getTime();
            final long gridTimeInMilliseconds = (long) (rangeMilliseconds / columnCount);
            for (int i = 1; i < xLabels.size() - 1; i++) {
                sdf = new SimpleDateFormat("MMM dd\nHH:mm");
                if (!hour24){
                    sdf = new SimpleDateFormat("MMM dd\nhh:mm a");
                }
                Date d = new Date(gridTimeInMilliseconds * i + beginTimeInMilliseconds);
                System.out.println(sdf.format(d));
                String time = sdf.format(d);//时间戳转换成时间
                time = time.replace("\\\n", System.getProperty("line.separator"));
                xLabels.get(i).setText(time);
            }
        }
        // Year: 24 columns over the days in currentDate's year; 365 days give 31536000000 / 24 =
        // 1314000000 ms, about 15.2 days per step, and a leap year gives 15.25 days.
        if (this.range == 10365) {
            columnCount = 24;
            final int gridLabelTextColor = Color.parseColor("#9E9E9F");
            if (xLabels != null) {
                LinearLayout lay = findViewById(R.id.nxtchart_layout_label_x); //循环删除所有子表头
                lay.removeAllViews();
                xLabels = null;
            }
            if (xLabels == null) {
                xLabels = new ArrayList<>();
                final LinearLayout xLayout = findViewById(R.id.nxtchart_layout_label_x);
                final LinearLayout.LayoutParams txtParamsNoMargin = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1f
                );
                final LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 2f
                );
                for (int i = 0; i <= columnCount; i++) {
                    TextView view = new TextView(context);
                    view.setVisibility(VISIBLE);
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    view.setTextColor(gridLabelTextColor);
                    if (i == 0 || i == columnCount) {
                        view.setLayoutParams(txtParamsNoMargin);
                    } else {
                        view.setLayoutParams(txtParams);
                    }
                    xLayout.addView(view);
                    xLabels.add(view);
                }
            }
            SimpleDateFormat sdf;
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            int maxDate = c.getActualMaximum(Calendar.DAY_OF_YEAR);
            final double rangeMilliseconds = 1000l * 60 * 60 * 24 * maxDate;
            final long beginTimeInMilliseconds = c.getTime().getTime();
            final long gridTimeInMilliseconds = (long) (rangeMilliseconds / columnCount);
            for (int i = 1; i < xLabels.size() - 1; i++) {
                sdf = new SimpleDateFormat("MMM dd\nHH:mm");
                if (!hour24) {
                    sdf = new SimpleDateFormat("MMM dd\nhh:mm a");
                }
                Date d = new Date(gridTimeInMilliseconds * i + beginTimeInMilliseconds);
                System.out.println(sdf.format(d));
                String time = sdf.format(d);//时间戳转换成时间
                xLabels.get(i).setText(time);
            }
        }
    }

    /**
     * Draws a constant line as a two-point series from currentDate to 366 days later, in epoch
     * seconds, so it covers even the longest window, a leap year. Equal min and max pull the value
     * into the y range.
     */
    public void addHorizontalLine(String id, float value, int color) {
        Map<String, Object> series = new HashMap<> ();
        series.put("min", value);
        series.put("max", value);
        ArrayList<Map<String, Object>> lineDataList = new ArrayList<Map<String, Object>> ();
        Map<String, Object> p = new HashMap<> ();
        p.put("dateline", this.currentDate.getTime()/1000);
        p.put("value", value);
        Map<String, Object> p2 = new HashMap<> ();
        p2.put("dateline", this.currentDate.getTime()/1000 + 3600*24*366);
        p2.put("value", value);
        lineDataList.add(p);
        lineDataList.add(p2);
        series.put("list", lineDataList);
        addSeries(series, id, color, false);
    }

    /**
     * Splits wherever two consecutive dateline values differ by more than
     * fillLineIfLessThanMinutes*60 and adds each run as its own view under the same id with the
     * parent's min and max. With 10 minutes (600), points at 0, 300 and 1500 give the runs [0,
     * 300] and [1500]. A threshold of zero or less skips splitting; an empty list adds nothing.
     * Points must ascend in time, since a negative difference never splits, and dateline must be a
     * boxed Long for the cast.
     */
    public void addSeriesSplitByGap(Map<String, Object> series, String id, int mColor, long fillLineIfLessThanMinutes, Boolean connectWithLine) {
        if (fillLineIfLessThanMinutes <= 0) {
            addSeries(series, id, mColor, connectWithLine);
            return;
        }
        ArrayList<Map<String, Object>> lineDataList = new ArrayList<Map<String, Object>> ();
        ArrayList<Map<String, Object>> data = (ArrayList) series.get("list");
        Long previousUnixTime = null;
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> point = data.get(i);
            long nowUnixTime = (long) point.get("dateline");
            // The first point has no predecessor, so it only opens the first run.
            if (previousUnixTime != null) {
                long difference = nowUnixTime - previousUnixTime;
                if (difference > fillLineIfLessThanMinutes * 60) {
                    Map<String, Object> seriesSplit = new HashMap<> ();
                    seriesSplit.put("min", series.get("min"));
                    seriesSplit.put("max", series.get("max"));
                    seriesSplit.put("list", lineDataList);
                    addSeries(seriesSplit, id, mColor, connectWithLine);
                    // A new list is started rather than clearing the old one, because the run just
                    // added still refers to it.
                    lineDataList = new ArrayList<Map<String, Object>> ();
                }
            }
            lineDataList.add(point);
            previousUnixTime = nowUnixTime;
        }
        // Adds the last run, which the loop itself never emits.
        if (lineDataList.size() > 0) {
            Map<String, Object> seriesSplit = new HashMap<> ();
            seriesSplit.put("min", series.get("min"));
            seriesSplit.put("max", series.get("max"));
            seriesSplit.put("list", lineDataList);
            addSeries(seriesSplit, id, mColor, connectWithLine);
        }
    }

    /**
     * Rebuilds columnCount+1 labels and stamps the inner ones with times over 24 hours from
     * currentDate; the first and last labels stay blank.
     */
    public final void refreshXLabels(){
        int gridLabelTextColor = Color.parseColor("#9E9E9F");
        if (xLabels != null) {
            LinearLayout lay = findViewById(R.id.nxtchart_layout_label_x); //循环删除所有子表头
            lay.removeAllViews();
            xLabels = null;
        }
        if (xLabels == null) {
            xLabels = new ArrayList<>();
            final LinearLayout xLayout = findViewById(R.id.nxtchart_layout_label_x);
            final LinearLayout.LayoutParams txtParamsNoMargin = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1f
            );
            final LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 2f
            );
            for (int i = 0; i <= columnCount; i++) {
                TextView view = new TextView(context);
                view.setVisibility(VISIBLE);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                view.setTextColor(gridLabelTextColor);
                if (i == 0 || i == columnCount) {
                    view.setLayoutParams(txtParamsNoMargin);
                } else {
                    view.setLayoutParams(txtParams);
                }
                xLayout.addView(view);
                xLabels.add(view);
            }
        }
        SimpleDateFormat sdf ;
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        final long beginTimeInMilliseconds = c.getTime().getTime();
        // 86400000 fits in an int; with 96 columns this is 900000 ms, so for a day starting at
        // 00:00 label 1 reads 00:15 and label 95 reads 23:45.
        final long gridTimeInMilliseconds = (1000 * 60 * 60 * 24) / columnCount;
        for (int i = 1; i < xLabels.size() - 1; i++) {
            sdf = new SimpleDateFormat("HH:mm");
            if (!hour24) {
                sdf = new SimpleDateFormat("hh:mm a");
            }
            Date d = new Date(gridTimeInMilliseconds * i + beginTimeInMilliseconds);
            System.out.println(sdf.format(d));
            String time = sdf.format(d);//时间戳转换成时间
            xLabels.get(i).setText(time);
        }
    }

    /**
     * Label views are built only while yLabels is null, so a new rowCount takes effect only after
     * clear drops them.
     */
    public final void refreshYLabels(float maxValue, float minValue) {
        int gridLabelTextColor = Color.parseColor("#9E9E9F");
        if (yLabels == null) {
            yLabels = new ArrayList<>();
            final LinearLayout yLayout = findViewById(R.id.nxtchart_layout_label_y);
            final LinearLayout.LayoutParams txtParamsNoMargin = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1f
            );
            final LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 2f
            );
            // Weights 2,...,2,1 cut the strip into 2*rowCount+1 units, so label i centres at
            // (i+0.5)/(rowCount+0.5) of the height, the same fraction at which the grid draws row
            // line i; the last label fills the final half unit and sits at the bottom.
            for (int i = 0; i <= rowCount; i++) {
                TextView view = new TextView(context);
                view.setVisibility(VISIBLE);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                view.setTextColor(gridLabelTextColor);
                if (i == rowCount) {
                    view.setLayoutParams(txtParamsNoMargin);
                    view.setGravity(Gravity.BOTTOM|Gravity.CENTER);
                } else {
                    view.setLayoutParams(txtParams);
                }
                yLayout.addView(view);
                yLabels.add(view);
            }
        }
        //依次尝试各刻度步长，取第一个能覆盖数据范围的
        int Y[] = {1, 5, 10, 25, 50, 100, 150, 200, 250, 500, 1000};
        // For each step, beD rounds minValue toward zero to a multiple of the step (Java's
        // remainder keeps the sign, so -3 with step 5 gives 0) and then subtracts one step; ed
        // adds rowCount steps. With min 20.5, max 180 and 7 rows, steps 1, 5, 10 and 25 end at 26,
        // 50, 80 and 150, too low, so step 50 wins with -50 to 300. Both tests are strict, and if
        // no step fits the bounds of step 1000 stay.
        for (int y : Y) {
            int beD = (int) minValue - ((int) minValue % y) - y;
            int ed = beD + (y * rowCount);
            labelMax = ed;
            labelMin = beD;
            if (beD < minValue && ed > maxValue) {
                break;
            }
        }
        // vStep equals the chosen step, so labels run from labelMax at index 0 down to labelMin at
        // index rowCount.
        final int vStep = (labelMax - labelMin) / rowCount;
        for (int i = 0; i < yLabels.size(); i++) {
            int nowValue = labelMax - i * vStep;
            yLabels.get(i).setText(String.valueOf(nowValue));
        }
    }

    /**
     * Zeroes hour, minute and second in the default time zone, so every window starts at the
     * beginning of that day.
     */
    public void setCurrentDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),0,0,0);

        currentDate = c.getTime();
    }

    public void setHour24(Boolean hour24) {
        this.hour24 = hour24;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }
}
