/*
 * A touch layer for a history chart that keeps a list of data points and, each time a finger
 * lifts, finds the point nearest the touch and marks it. On that lift it maps every point to
 * pixels from the range mode, start date and axis settings, keeps the closest one, and hands it to
 * showLabelByPoint. showLabelByPoint places a vertical line, a dot and a value/time label there,
 * flipping the label to stay inside the view. Callers must call setComponent and setAxis before a
 * touch, because onTouchEvent reads date, gridLines, maxValue and minValue; prepareData appends
 * points and clear empties them.
 */
package com.garvalia.bbq.module.chart.nxtchart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalia.bbq.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class NxtViewHistoryChartTouch extends RelativeLayout {

    public int viewHeight;
    public int viewWidth;

    public int gridLines;
    /**
     * timeScale is pixels per second and valueScale pixels per value unit; both are recomputed on
     * every finger lift from the current size.
     */
    public float timeScale;
    public float valueScale;

    public int minValue;
    public int maxValue;

    /**
     * Each map needs "value" as a Float and "dateline" as a Long in epoch seconds, because
     * onTouchEvent unboxes them with those casts.
     */
    public ArrayList<Map<String, Object>> dataList;

    // 1001: day, 1007: week, 1031: month, 10365: year
    public int rangeMode = 1001;

    /**
     * Start of the displayed range, mapped to x = 0; it must be non-null before a touch, since
     * onTouchEvent calls getTime on it.
     */
    public Date date;
    public Boolean hour24 = true;

    public String unit;

    /**
     * Pixel position inside this view, with y growing downward.
     */
    public class Point {
        public float x;
        public float y;
    }

    /**
     * Kept between taps: a tap with no point nearer than viewHeight leaves the previous selection,
     * which is then shown again.
     */
    public Point selectedPoint;

    public Map<String, Object> selectedData;

    public NxtViewHistoryChartTouch(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below can reach them.
        inflater.inflate(R.layout.nxt_view_history_chart_touch, this, true);

        dataList = new ArrayList<>();

        lineView = findViewById(R.id.nxtchart_view_line);
        pointView = findViewById(R.id.nxtchart_view_point);
        floatLabelView = findViewById(R.id.nxtchart_view_float_label);

        // The markers stay hidden until a tap selects a point.
        lineView.setVisibility(GONE);
        pointView.setVisibility(GONE);
        floatLabelView.setVisibility(GONE);
    }

    public View lineView;
    public View pointView;
    public View floatLabelView;

    public void setHour24(Boolean hour24) {
        this.hour24 = hour24;
    }

    public void setUnitString(String unit) {
        this.unit = unit;
    }

    public void setComponent(int rangeMode, Date date) {
        this.rangeMode = rangeMode;
        this.date = date;
    }

    public void setAxis(int gridLines, int maxValue, int minValue) {
        this.gridLines = gridLines;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * Appends rather than replaces, so calling this twice without clear duplicates every point; a
     * missing "list" entry makes addAll throw.
     */
    public void prepareData(Map<String, Object> series) {
        dataList.addAll((ArrayList<Map<String, Object>>) series.get("list"));
    }

    public void clear() {
        dataList = new ArrayList<>();
        selectedPoint = null;
        selectedData = null;
        lineView.setVisibility(GONE);
        pointView.setVisibility(GONE);
        floatLabelView.setVisibility(GONE);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("ViewHistoryChartTouch", "onTouchEvent: "+event.getAction());
        // Returning true for the down and move events keeps the gesture coming to this view; only
        // the lift selects a point.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        // The axis holds gridLines steps plus half a step of headroom, e.g. height 600, gridLines
        // 5, range 0–300: step 60, so 600 / 5.5 / 60 ≈ 1.82 px per unit. The step uses integer
        // division, so gridLines must be nonzero.
        valueScale = viewHeight / (gridLines + 0.5f) / ((maxValue - minValue) / gridLines);
        // Each mode sets the seconds spanned by the width, e.g. a day at width 1080 gives 0.0125
        // px/s. Month and year use the actual length of the month or year that holds date, such as
        // 28 days or 366 days. Any other mode keeps the previous timeScale.
        if (rangeMode == 1001) {
            timeScale = viewWidth / (86400f);
        } else if (rangeMode == 1007) {
            timeScale = viewWidth / (86400f * 7);
        } else if (rangeMode == 1031) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayNum = calendar.getActualMaximum(Calendar.DATE);
            timeScale = viewWidth / (86400f * dayNum);
        } else if (rangeMode == 10365) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            timeScale = viewWidth / (86400f * dayNum);
        }

        float x = event.getX();
        float y = event.getY();

        Log.d("ViewHistoryChartTouch", "onTouchEvent: X:"+x);
        Log.d("ViewHistoryChartTouch", "onTouchEvent: Y:"+y);

        // Starting at viewHeight means only points within that many pixels of the touch can be
        // picked.
        float distance = viewHeight;
        for (int i = 0;i < dataList.size();i++) {
            Map<String, Object> map = dataList.get(i);
            float value = (float) map.get("value");
            long dateline = (long) map.get("dateline");
            // dateline is in seconds while getTime is in milliseconds, hence the division.
            long secondsFromStart = dateline - (date.getTime() / 1000);

            Point p = new Point();
            p.x = secondsFromStart * timeScale;
            p.y = (value - minValue) * valueScale;
            // Values grow upward but screen y grows downward, so the height is flipped.
            p.y = viewHeight - p.y;
            double rawDistance = Math.sqrt(Math.pow(x-p.x, 2.0) + Math.pow(y-p.y, 2.0));
            double pointDistance = Math.abs(rawDistance);
            // A strict comparison keeps the earlier point when two are equally near.
            if (pointDistance < distance) {
                distance = (float) pointDistance;
                selectedPoint = p;
                selectedData = map;
            }
        }

        if (selectedPoint!= null) {
            showLabelByPoint(selectedPoint, selectedData);
        }

        return super.onTouchEvent(event);
    }

    @SuppressLint("DefaultLocale")
    void showLabelByPoint(Point point, Map<String, Object> dataMap) {
        Log.d("ViewHistoryChartTouch", "showLabelByPoint: x "+point.x);
        Log.d("ViewHistoryChartTouch", "showLabelByPoint: x "+point.y);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
        // Centres the line on the point, e.g. x 540 and width 4 give margin 538; the layout must
        // give these views fixed pixel sizes for this to work.
        layoutParams.leftMargin = (int)point.x - layoutParams.width / 2;
        lineView.setLayoutParams(layoutParams);
        lineView.setVisibility(VISIBLE);

        LayoutParams pointLayoutParams = (LayoutParams) pointView.getLayoutParams();
        pointLayoutParams.leftMargin = (int)point.x - pointLayoutParams.width / 2;
        pointLayoutParams.topMargin = (int)point.y - pointLayoutParams.height / 2;
        pointView.setLayoutParams(pointLayoutParams);
        pointView.setVisibility(VISIBLE);

        layoutParams = (RelativeLayout.LayoutParams)floatLabelView.getLayoutParams();
        layoutParams.leftMargin = (int)point.x + lineView.getLayoutParams().width;
        // By default the label sits up and to the right, with its bottom edge level with the
        // point.
        layoutParams.topMargin = (int)point.y - layoutParams.height;

        boolean isFlipped = false;
        boolean isFlippedY = false;

        // All four backgrounds are hidden first, so the checks below leave only one visible.
        findViewById(R.id.nxtchart_view_bg_right).setVisibility(GONE);
        findViewById(R.id.nxtchart_view_bg_left).setVisibility(GONE);
        findViewById(R.id.nxtchart_view_bg_right_bottom).setVisibility(GONE);
        findViewById(R.id.nxtchart_view_bg_left_bottom).setVisibility(GONE);

        // If the label would go past the top, it drops below the point.
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = (int)point.y;
            isFlippedY = true;
        }

        if (layoutParams.leftMargin + layoutParams.width > viewWidth) {
            layoutParams.leftMargin = (int)point.x - lineView.getLayoutParams().width - layoutParams.width;
            isFlipped = true;
        }

        floatLabelView.setLayoutParams(layoutParams);
        floatLabelView.setVisibility(VISIBLE);

        // Show the label background that matches the label's side of the point
        if (!isFlipped && !isFlippedY) {
            findViewById(R.id.nxtchart_view_bg_right).setVisibility(VISIBLE);
        }
        if (isFlipped && !isFlippedY) {
            findViewById(R.id.nxtchart_view_bg_left).setVisibility(VISIBLE);
        }
        if (!isFlipped && isFlippedY) {
            findViewById(R.id.nxtchart_view_bg_right_bottom).setVisibility(VISIBLE);
        }
        if (isFlipped && isFlippedY) {
            findViewById(R.id.nxtchart_view_bg_left_bottom).setVisibility(VISIBLE);
        }

        TextView valueText = findViewById(R.id.nxtchart_text_value);
        TextView unitText = findViewById(R.id.nxtchart_text_unit);
        TextView dateText = findViewById(R.id.nxtchart_text_time);

        // Shows one decimal place in the device's default locale.
        valueText.setText(String.format("%.1f", (float) dataMap.get("value")));
        unitText.setText("°"+unit);

        // Shows only the time of day, in 24-hour form or, when hour24 is false, 12-hour form with
        // an AM/PM marker; a null hour24 throws on unboxing.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String timeText = df.format(new Date((long)dataMap.get("dateline") * 1000));
        if (!hour24) {
            timeText = new SimpleDateFormat("hh:mm a").format(new Date((long)dataMap.get("dateline") * 1000));
        }
        dateText.setText(timeText);
    }
}
