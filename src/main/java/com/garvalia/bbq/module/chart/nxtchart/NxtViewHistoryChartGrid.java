/*
 * Draws the chart's background: rowCount horizontal lines and 96 vertical lines, nothing at all
 * until both counts are positive. The chart sets the two public counts and calls invalidate, and
 * each onDraw recomputes spacing from the current view size.
 */
package com.garvalia.bbq.module.chart.nxtchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class NxtViewHistoryChartGrid extends View {

    public int rowCount;
    public int columnCount;

    public NxtViewHistoryChartGrid(Context context, AttributeSet attributeSet) {
        super (context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("ViewHistoryChartGrid", "onDraw: ");
        //获取整个View内容的宽高
        int height = getHeight();
        int width  = getWidth();
        if (columnCount > 0 && rowCount > 0) {
            int mainGridColor = Color.parseColor("#cfcfcf");
            Paint paint = new Paint(); //new一个画笔
            paint.setStrokeWidth(1); //画笔大小
            float aWidth = width;
            float aHeight = height;
            // Dividing by rowCount+0.5 leaves half a row above the first line and a full row below
            // the last; with 7 rows on a 300-pixel view each row is 40 pixels and the lines fall
            // at 20, 60, ..., 260.
            float rHeight = aHeight / (rowCount + 0.5f);
            float cWidth = aWidth / columnCount;

                for (int i = 0; i < rowCount; i++) {
                    paint.setColor(mainGridColor);  //画笔颜色
                    //画笔粗细
                    paint.setStrokeWidth(1);

                    float height_i = rHeight/2 + i * rHeight; //该行y坐标

                    float viewStartX = 0;
                    float viewStartY = height_i;
                    float viewEndX = aWidth;
                    float viewEndY = height_i;
                    canvas.drawLine(viewStartX, viewStartY, viewEndX, viewEndY, paint);
                }

                for (int i = 0; i < 96; i++) {
                    paint.setColor(mainGridColor);
                    //画笔粗细
                    paint.setStrokeWidth(1);

                    // Each line sits 1 pixel left of a column's right edge, so with columnCount 96
                    // the last line stays inside the view.
                    float width_i = i * cWidth + cWidth - 1;

                    float viewStartX = width_i;
                    float viewStartY = 0;
                    float viewEndX = width_i;
                    float viewEndY = aHeight;
                    canvas.drawLine(viewStartX, viewStartY, viewEndX, viewEndY, paint);
                }
            }
    }
}
