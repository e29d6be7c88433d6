/*
 * Candlestick chart that overlays moving-average lines on the candles drawn by CandleStickChart,
 * using the parent's min, max and stick width so the lines share the candles' scale. init
 * recomputes the range and the axis titles at construction. It runs once more on the first onDraw,
 * guarded by inited. The lines are drawn after the parent, on top of the candles, unless needLine
 * is false or no lines are set.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import java.util.List;

public class MACandleStickChart extends CandleStickChart {

	private List<LineEntity> lineData;
	private boolean needLine = true;
	private boolean inited = false;

	public MACandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MACandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MACandleStickChart(Context context) {
		super(context);
		init();
	}
	
	public void init(){
		resetMax();
	     initAxisY();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!inited) {
			init();
			inited=true;
		}
		super.onDraw(canvas);
		if (lineData == null || lineData.size() == 0) {
			return;
		}

		if (needLine) {
			drawLines(canvas);
		}

	}

	protected void drawLines(Canvas canvas) {
		float stickWidth = super.stickWidth;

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
			float xAxis = super.getAxisMarginLeft() + stickWidth / 2;
			float yAxis = 0.0f;

			if (lindeData != null) {
				for (int j = 0; j < lindeData.size(); j++) {

					float lineDatum = lindeData.get(j).floatValue();

					// The parent's max maps to y 0 and its min maps to the plot bottom, which is
					// the height minus the bottom margin.
					yAxis = (1 - (lineDatum - super.getMinValue())
							/ (super.getMaxValue() - super.getMinValue()))
							* (super.getHeight() - super.getAxisMarginBottom());

					if (j > 0) {

						float pointOldAxis = pointOld.x + xAxisOffset;
						float xAxisZ = xAxis + xAxisOffset;

						// When a segment starts left of the margin but ends inside it, a short
						// stub runs from the margin at the old height to the margin plus half a
						// stick at the new height; if both ends are left of the margin, nothing is
						// drawn.
						if (pointOldAxis < super.getAxisMarginLeft()) {

							// 起点在左边界之外时，从左边界开始画
							if (xAxisZ > super.getAxisMarginLeft()) {
								canvas.drawLine(super.getAxisMarginLeft(),
										pointOld.y, super.getAxisMarginLeft()
												+ stickWidth / 2, yAxis, paint);
							}

						} else {
							float pointOldAxisX = pointOld.x + xAxisOffset;
							float xAxisZX = xAxis + xAxisOffset;
							canvas.drawLine(pointOldAxisX, pointOld.y, xAxisZX,
									yAxis, paint);
						}

					}
					pointOld = new PointF(xAxis, yAxis);
					// Points advance stickWidth + 1 pixels each, so with stickWidth 8 the third
					// point sits 18 pixels right of the first.
					xAxis = xAxis + 1 + stickWidth;
				}
			}
		}
	}

	public List<LineEntity> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity> lineData) {
		this.lineData = lineData;
	}

	public boolean isNeedLine() {
		return needLine;
	}

	public void setNeedLine(boolean needLine) {
		this.needLine = needLine;
	}

	/**
	 * Returns null when OHLCData is null or empty.
	 */
	public OHLCEntity getFirstOhlcEntity() {
		OHLCEntity ohlcEntity = null;
		if (OHLCData != null && !OHLCData.isEmpty()) {
			ohlcEntity = OHLCData.get(0);
		}
		return ohlcEntity;
	}

	public OHLCEntity getLastOhlcEntity() {
		OHLCEntity ohlcEntity = null;
		// The last element is at index size - 1, so a list with one item returns the same entity
		// from both getters.
		if (OHLCData != null && !OHLCData.isEmpty()) {
			ohlcEntity = OHLCData.get(OHLCData.size() - 1);
		}
		return ohlcEntity;
	}
}
