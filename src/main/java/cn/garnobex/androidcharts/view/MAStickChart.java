/*
 * Stick chart with moving-average line data whose vertical range covers both the lines and the
 * sticks' highs and lows. resetMax scans the visible window after the parent's own reset. It runs
 * again on every touch, after the parent has handled the touch. onDraw calls drawLines only when
 * line data is present and then lets StickChart draw.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import java.util.List;

public class MAStickChart extends StickChart {

	public List<LineEntity> lineData;

	public MAStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MAStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAStickChart(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lineData != null && lineData.size() != 0) {
			drawLines(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		resetMax();
		return true;
	}

	/**
	 * 重设最大值
	 */
	@Override
	public void resetMax() {
		super.resetMax();
		int firstPos = getFirstIndex();
		// The window starts at getFirstIndex and spans stickCount sticks, cut off at the end of
		// the stick list; a negative start skips the scan.
		int lastPos = firstPos + stickCount;
		List<OHLCEntity> stickData = getStickData();
		if (stickData == null) {
			return;
		}
		if (lastPos > stickData.size()) {
			lastPos = stickData.size();
		}
		if (firstPos < 0) {
			return;
		}

		// Float.MIN_VALUE is the smallest positive float, so values at or below zero never raise
		// maxValue.
		float maxPrice = Float.MIN_VALUE;
		float minPrice = Float.MAX_VALUE;
		for (int i = firstPos; i < lastPos; i++) {
			if (this.lineData != null) {
				for (int j = 0; j < this.lineData.size(); j++) {
					LineEntity lineEntity = this.lineData.get(j);
					List<Double> lineData = lineEntity.getLineData();
					// A line shorter than the current index is skipped for it; the sticks still
					// count.
					if (i > lineData.size() - 1) {
						continue;
					}
					double temp = lineData.get(i);
					if (temp > maxPrice) {
						maxPrice = (float) temp;
						maxValue = maxPrice;
					}
					if (temp < minPrice) {
						minPrice = (float) temp;
						minValue = minPrice;
					}
				}
			}

			OHLCEntity ohlcEntity = stickData.get(i);
			// 最大值增加10%，最小值保持不变
			if (ohlcEntity.getHigh() > maxPrice) {
				maxPrice = (float) ohlcEntity.getHigh();
				// A stick high of 100 sets maxValue to 110, but a line value of 105 at a later
				// index then replaces it with 105, because the comparison uses the unscaled
				// maxPrice.
				maxValue = maxPrice * 1.1f;
			}
			if (ohlcEntity.getLow() < minPrice) {
				minPrice = (float) ohlcEntity.getLow();
				minValue = minPrice;
			}
		}
	}

	protected void drawLines(Canvas canvas) {
		stickWidth = (super.getWidth() - super.getAxisMarginLeft() - super
				.getAxisMarginRight())
				/ (float) stickCount - 1;

		stickWidth = 1;

		for (int i = 0; i < lineData.size(); i++) {

		}
	}

	public List<LineEntity> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity> lineData) {
		this.lineData = lineData;
	}

}
