/*
 * Draws a time series as a smoothed line. Each onDraw reads the "list" of value/dateline maps from
 * data and scales them to pixels from the view size, the value range and rangeType. It then joins
 * neighbouring points with cubic Bézier segments. minValue, maxValue, gridCount and startDate must
 * be set before drawing. With followLatest on and a host attached, it scrolls the host so the
 * newest point is centred.
 */
package app.home.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.garvalia.bbq.module.chart.nxtchart.NxtViewHistoryChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class LineChartView extends View{

	public ChartHost host;
	public Map<String, Object> data;
	public Date startDate ;//开始时间
	public int lineColor ;//线条颜色
	public int minValue ;//最小值
	public int maxValue ;//最大值
	public int gridCount;
	public Boolean followLatest = true;
	public int rangeType = 1001;//按日统计
	public float xScale ;//x轴的像素缩放比例
	public float yScale ;//y轴的像素缩放比例

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (data == null){
			return;
		}

		int measuredHeight =this.getHeight();//控件高度
		int measuredWidth = this.getWidth();

		// The step per grid line uses integer division, so gridCount must be nonzero; e.g. range
		// 0..100, 4 grids, height 450 gives 450/4.5/25 = 4 px per unit.
		yScale = measuredHeight/(gridCount+0.5f)/((maxValue-minValue) / gridCount );

		// rangeType sets the seconds the full width covers: 1001 one day, 1007 seven days, 1031
		// the days of startDate's month, 10365 the days of its year; other values keep the
		// previous xScale.
		if (this.rangeType == 1001) {
			xScale =  (float) (measuredWidth) / (86400 - 0);
		}else if (this.rangeType == 1007) {
			xScale =  (float) (measuredWidth) / (86400*7 - 0);
		}else if (this.rangeType == 1031) {
			Calendar mCalendar= Calendar.getInstance();
			mCalendar.setTime(startDate);
			int maxDays = mCalendar.getActualMaximum(Calendar.DATE);
			xScale =  (float) (measuredWidth) / (86400*maxDays - 0);
		}else if (this.rangeType == 10365) {
			Calendar mCalendar= Calendar.getInstance();
			mCalendar.setTime(startDate);
			int maxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			xScale =  (float) (measuredWidth) / (86400*maxDays - 0);
		}

		points = new ArrayList<>();

		ArrayList<Map> list = (ArrayList<Map>) data.get("list");

		for (int i=0; i<list.size(); i++){
			// The map values must be a boxed Float and a Long; any other Number type throws
			// ClassCastException.
			float value = (float) list.get(i).get("value");
			long dateline = (long) list.get(i).get("dateline");
			// dateline is in seconds, so startDate's milliseconds are divided by 1000 to give
			// seconds since the range start.
			dateline -= startDate.getTime() / 1000;
			Point point = new Point();
			point.x = (float) dateline * xScale;
			point.y = (value - minValue) * yScale;
			// Canvas y grows downward, so subtracting from the height puts larger values higher on
			// screen.
			point.y = measuredHeight - point.y;
			points.add(point);
		}

		Paint paint = new Paint();
		paint.setStrokeWidth(3);//设置线和点的粗细
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);

		for (int i=0; i<points.size(); i++){
			Point point = points.get(i);
			// At the ends, missing neighbours fall back to the point itself, so the first segment
			// runs from the point to itself.
			Point next = i < points.size()-1 ? points.get(i+1) : point;
			Point prev = i > 0 ? points.get(i-1) : point;
			Point prev2 = i > 1 ? points.get(i-2) : prev;

			Point control1 = null;
			// A neighbour at (0,0) counts as absent, and the control point then falls on an
			// existing point.
			if (prev.x == 0 && prev.y == 0) {
				control1 = point;
			}else if (prev2.x == 0 && prev2.y == 0) {
				control1 = prev;
			}else{
				// Averages the incoming and outgoing slopes, then puts the control point a quarter
				// of the horizontal gap right of prev, on a line of that slope through prev.
				float slope = (prev.y - prev2.y) / (prev.x - prev2.x);
				float slope2 = (point.y - prev.y) / (point.x - prev.x);
				slope = safeAverage(slope,slope2) ;

				//平滑曲线
				Point mid = midpoint(prev, point);
				mid = midpoint(prev, mid);
				float dx = Math.abs(prev.x - point.x);

				float x = prev.x + dx/4;
				float y = slope*x - slope*prev.x + prev.y;
				control1 = new Point(x,y);
			}

			Point control2 = null;
			if ( (prev.x == 0 && prev.y == 0) || (next.x == 0 && next.y == 0) ) {
				control2 = point;
			}else{
				// control2 uses the slopes on each side of point and sits a quarter gap left of
				// point, on a line of that slope.
				float slope = (prev.y - point.y) / (prev.x - point.x);
				float slope2 = (point.y - next.y) / (point.x - next.x);
				slope = safeAverage(slope,slope2);

				//平滑曲线
				float dx = Math.abs(point.x - prev.x);

				float x = point.x - dx/4;
				float y = slope*x - slope*point.x + point.y;
				control2 = new Point(x,y);
			}

			// Each segment is drawn as its own path from prev to point.
			Path path = new Path();
			path.moveTo(prev.x,prev.y);
			path.cubicTo(control1.x,control1.y,control2.x,control2.y,point.x,point.y);
			canvas.drawPath(path, paint);
		}

		if (points.size()>0 && this.followLatest){
			Point point = points.get(points.size()-1);
			if (host != null){
				NxtViewHistoryChart chart = (NxtViewHistoryChart) host;
				int viewWidth = chart.getWidth();

				// E.g. point.x 900, host width 400, chart width 1000: 900-200 gives 700, and since
				// 700+400 exceeds 1000 it is clamped to 600.
				float dx = point.x - viewWidth/2;
				if (dx <= 0) {
					dx = 0;
				}
				if ((dx + (float) viewWidth) > measuredWidth){
					dx = (float) measuredWidth - viewWidth;
				}
				chart.scrollView.scrollTo((int) dx, 0);
			}
		}
	}

	public final Point midpoint(Point p1, Point p2) {
		Point point = new Point();
		point.x = (p1.x + p2.x) / 2;
		point.y = (p1.y + p2.y) / 2;
		return point;
	}

	public final float safeAverage(float slope1, float slope2) {
		float slope = 0;
		// Zero or opposite-sign slopes give 0, which flattens the curve at peaks and troughs; e.g.
		// 2 and -1 give 0, while 2 and 4 give 3.
		if (slope1 == 0 || slope2 == 0 || (slope1 > 0 & slope2 < 0) || (slope1 < 0 & slope2 > 0) ) {
			slope = 0;
		}else{
			slope = (slope1 + slope2) / 2;
		}
		return slope;
	}

	public class Point{
		public Point() {
		}

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float x;
		public float y;
	}

	public LineChartView(Context context) {
		super(context);
	}

	/**
	 * Rebuilt on every draw, it holds the pixel positions of the points drawn last.
	 */
	public ArrayList<Point> points ;

	/**
	 * onDraw casts the host to NxtViewHistoryChart, so any other implementation throws
	 * ClassCastException.
	 */
	public interface ChartHost {

	}

}
