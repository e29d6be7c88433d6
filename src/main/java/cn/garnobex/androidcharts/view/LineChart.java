/*
 * Line chart on top of GridChart that draws each displayed LineEntity as a polyline scaled between
 * minValue and maxValue. setLineData stores the lines and takes the data count from the first
 * line. It then rescans the visible range, sets the Y-axis titles and posts a redraw. onDraw draws
 * the lines before the axis titles and the parent's drawing. Touches go to the parent first, and
 * then the range is rescanned.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

public class LineChart extends GridChart {

	private List<LineEntity> lineData;
	private int maxPointNum;
	private float minValue;
	private float maxValue;

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLines(canvas);
		initAxisY();
		super.onDraw(canvas);
	}

	/**
	 * 初始化纵坐标刻度值
	 */
	protected void initAxisY() {
		super.setAxisYTitles(formatPrice(maxValue, minValue, getLatitudeNum()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		resetMax();
		return true;
	}

	/**
	 * 绘制各条线
	 * 
	 * @param canvas
	 */
	protected void drawLines(Canvas canvas) {
		// Each point gets an equal slice of the plot width; for width 500, margins of 50 and 50
		// and stickCount 40, that slice is 10 pixels.
		stickWidth = (super.getWidth() - super.getAxisMarginLeft() - super
				.getAxisMarginRight()) / (float) stickCount;
		Log.e("debug", "drawLines:" + xAxisOffset);
		if (lineData == null) {
			return;
		}
		if (toLast) {
			toLast = false;
			// toLast scrolls to the end: with measured width 500, margins of 50 and 50 and
			// stickWidth 10, fullCount is (500 - 50 - 100) / 11 = 31, so 100 points give an offset
			// of -10 * 69 = -690.
			int fullCount = (int) ((getMeasuredWidth()
					- getAxisMarginLeft() - getAxisMarginRight() * 2) / (stickWidth + 1));
			if (!lineData.isEmpty()) {
				LineEntity entity = lineData.get(0);
				if (entity != null && entity.getLineData() != null) {
					xAxisOffset = -stickWidth
							* (entity.getLineData().size() - fullCount);
				}
			}
			resetMax();
		}
		for (int i = 0; i < lineData.size(); i++) {
			LineEntity entity = lineData.get(i);
			if (!entity.isDisplay()) {
				continue;
			}
			Paint paint = new Paint();
			paint.setColor(entity.getLineColor());
			paint.setStrokeWidth(lineWidth);
			paint.setAntiAlias(true);
			List<Double> lindeData = entity.getLineData();
			PointF pointOld = null;
			float xAxis = super.getAxisMarginLeft() + stickWidth / 2.0f;
			float yAxis = 0.0f;
			if (lindeData != null) {
				for (int j = 0; j < lindeData.size(); j++) {
					float lineDatum = lindeData.get(j).floatValue();
					// A value equal to maxValue maps to y 0, and one equal to minValue maps to the
					// plot bottom, which is the height minus the bottom margin.
					yAxis = (1 - (lineDatum - minValue)
							/ (maxValue - minValue))
							* (super.getHeight() - super.getAxisMarginBottom());
					if (j > 0) {
						// A segment is drawn only when its start point, shifted by xAxisOffset,
						// lies between the left margin and the right edge of the plot.
						if (pointOld.x + xAxisOffset < super.getWidth()
								- super.getAxisMarginRight()) {
							if (pointOld.x + xAxisOffset < super
									.getAxisMarginLeft()) {
								// 起点在左边界之外，不画
							} else {
								canvas.drawLine(pointOld.x + xAxisOffset,
										pointOld.y, xAxis + xAxisOffset, yAxis,
										paint);
							}
						}
					}
					pointOld = new PointF(xAxis, yAxis);
					xAxis += stickWidth;
				}
			}
		}
	}

	@Override
	public void resetMax() {
		super.resetMax();
		int firstPos = getFirstIndex();
		int lastPos = firstPos + stickCount;
		if (lineData == null) {
			return;
		}
		if (lastPos > dataCount) {
			lastPos = dataCount;
		}
		if (firstPos < 0) {
			return;
		}
		// Because the scan starts from bounds of 0 and 99999, an all-negative window never sets
		// maxValue and a window of values all 99999 or above never sets minValue; those fields
		// keep their earlier results.
		float maxPrice = 0.0f;
		float minPrice = 99999.0f;
		for (int i = 0; i < lineData.size(); i++) {
			LineEntity entity = lineData.get(i);
			// A null line or a null data list stops the scan and leaves any bounds already set in
			// place.
			if (entity == null || entity.getLineData() == null) {
				return;
			}
			// The scan covers the visible points, firstPos up to lastPos, within each line's data.
			for (int j = firstPos; j < lastPos && j < entity.getLineData().size(); j++) {
				double temp = entity.getLineData().get(j);
				if (temp > maxPrice) {
					maxPrice = (float) temp * 1;
					maxValue = maxPrice;
				}
				if (temp < minPrice) {
					minPrice = (float) temp;
					minValue = minPrice;
				}
			}
		}
		Log.e("debug", "line max:" + maxPrice + "  min:" + minPrice);
	}

	public List<LineEntity> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity> lineData) {
		// Only a load onto a null or empty previous list sets toLast; later updates leave
		// xAxisOffset unchanged.
		if (this.lineData == null || this.lineData.size() == 0) {
			toLast = true;
		}
		this.lineData = lineData;
		if (lineData != null && !lineData.isEmpty()) {
			LineEntity firstLine = lineData.get(0);
			if (firstLine.getLineData() != null) {
				setDataSise(firstLine.getLineData().size());
			}
		}
		resetMax();
		initAxisY();
		postInvalidate();
	}

	/**
	 * Mirrors the size into dataCount, which resetMax uses to clamp the end of the window.
	 */
	public void setDataSise(int size) {
		super.setDataSize(size);
		this.dataCount = size;
	}

	public int getMaxPointNum() {
		return maxPointNum;
	}

	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}



}
