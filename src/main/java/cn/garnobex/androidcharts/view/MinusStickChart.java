/*
 * Draws each entry as a bar spanning its low to its high value, coloured lowColor when high equals
 * zero and highColor otherwise, with optional line series drawn over the bars. drawSticks and
 * drawLines share the stickWidth field, and each overwrites it with its own formula. Both methods
 * shift their output by the same xAxisOffset, so a single offset scrolls bars and lines together.
 * setLineData swaps the series and then recomputes the value range and y axis.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import java.util.List;

/**
 * 间隔柱状图（high为0时使用lowColor，否则使用highColor）
 */
public class MinusStickChart extends MAStickChart {
    /**
     * Extra pixels added to each bar's right edge, beyond half of stickWidth.
     */
    private int width=1;
    /**
     * Number of bars painted in the latest drawSticks pass; reset to zero at the start of each
     * pass.
     */
    private int rendingCount=0;
    public MinusStickChart(Context context) {
        super(context);
    }

    public MinusStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinusStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(lineData != null)
        {
            lineData.size();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void drawSticks(Canvas canvas) {

        rendingCount=0;
        // Each slot is stickWidth plus a one-pixel gap; e.g. width 420, margins 10 and 10,
        // stickCount 40 gives 400/40 - 1 = 9.
        stickWidth = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / (stickCount)-1f;
        float x = 1.0f + super.getAxisMarginLeft();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(super.getStickFillColor());
        Paint downPaint = new Paint();
        downPaint.setColor(Color.RED);
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setStrokeWidth(2.0f);

        downPaint.setColor(super.getStickBorderColor());

        Paint upPaint = new Paint();
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setColor(Color.BLUE);
        downPaint.setStrokeWidth(2.0f);

        downPaint.setColor(super.getStickBorderColor());
        List<OHLCEntity> stickData = super.getStickData();
        // Scrolls to the newest entries once, then clears the flag; e.g. stickWidth 9 and 100
        // entries with 40 fitting gives offset -(10)*(100-40) = -600, while fewer entries than fit
        // give a positive offset.
        if(toLast)
        {
            toLast = false;
            int fullCount = (int) ((getMeasuredWidth() - getAxisMarginLeft() - getAxisMarginRight())/(stickWidth+1));
            if(stickData != null)
            {
                 xAxisOffset = -(stickWidth+1)*(stickData.size() - fullCount);
            }
            resetMax();
        }
        if (stickData != null) {


            for (int i = 0; i < stickData.size(); i++) {

                OHLCEntity stickEntity = stickData.get(i);
                // Maps the value to a height inverted against the value range, so larger values
                // sit higher, then subtracts the top margin; y2 does the same for low.
                float y1 =  (float) ((1f - ((stickEntity
                        .getHigh() - super.minValue) / (super.maxValue - super.minValue)))
                        * (super.getHeight() - super.getAxisMarginBottom()) -
                        super.getAxisMarginTop());

                float y2 =  (float) ((1f - ((stickEntity
                        .getLow() - super.minValue) / (super.maxValue - super.minValue)))
                        * (super.getHeight() - super.getAxisMarginBottom()) -
                        super.getAxisMarginTop());

                // x advances for every entry whether drawn or not, so the offset moves the whole
                // series together.
                float left = xAxisOffset + x;
                float right =  stickWidth;

                // The inequalities are strict, so a bar starting exactly on either margin is
                // skipped.
                if (left > getAxisMarginLeft() && left < (getWidth() - getAxisMarginRight())) {

                    Log.e("debug","x:"+xAxisOffset +"  MnusChar "+i +"  left:"+left +"");
                    rendingCount++;
                    if (stickEntity.getHigh() == 0) {
                        upPaint.setColor(Color.parseColor(lowColor));
                    } else {
                        upPaint.setColor(Color.parseColor(highColor));
                    }

                    // A bar is half of stickWidth plus width pixels wide; with stickWidth 9 that
                    // is 4.5 + 1 = 5.5 pixels.
                    canvas.drawRect(left, y1, right / 2 + left + width, y2, upPaint);
                }
                x += stickWidth + 1;
            }
        }
    }

    @Override
    protected void drawLines(Canvas canvas) {
        // Without the one-pixel gap, points are spaced a full slot apart; e.g. the earlier 400/40
        // gives 10.
        stickWidth = (super.getWidth() - super.getAxisMarginLeft()
                - super.getAxisMarginRight())
                / (stickCount);
        for(int i=0; i<this.lineData.size();i++)
        {
            LineEntity line = this.lineData.get(i);
            if(!line.isDisplay())
            {
                // 不显示折线
                continue;
            }
            Paint linePaint = new Paint();
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setAntiAlias(true);

            List<Double> data = line.getLineData();

            // The first point is centred in the first slot; prePoint keeps unshifted x, and
            // xAxisOffset is added only when drawing.
            float x = super.getAxisMarginLeft() + stickWidth / 2;
            PointF prePoint = null;
            if (data != null) {
                for (int j = 0; j < data.size(); j++) {
                    float d = data.get(j).floatValue();
                    float y = (1 - ((d - super.minValue) / (super.maxValue - super.minValue)))
                            * (super.getHeight() - super.getAxisMarginBottom());
                    if (j > 0) {

                        float prevX = xAxisOffset + prePoint.x ;
                        // A segment is drawn only when its start lies in [left margin, right
                        // margin); its end may cross the right margin.
                        if (prevX  < (getWidth() - getAxisMarginRight())) {
                            // 起点在左边界之外的线段不绘制
                            if (prevX >= getAxisMarginLeft()) {
                                canvas.drawLine(prePoint.x + xAxisOffset , prePoint.y, x + xAxisOffset, y,
                                        linePaint);
                            }

                        }
                    }
                    prePoint = new PointF(x, y);
                    x += stickWidth;
                }
            }
        }

    }

    @Override
    public List<LineEntity> getLineData() {
        return lineData;
    }

    @Override
    public void setLineData(List<LineEntity> lineData) {
        // The range and axis are rebuilt after assignment so they take the new series into
        // account.
        this.lineData = lineData;
        resetMax();
        initAxisY();
    }
}
