/*
 * Draws a bar chart of high-to-low sticks over GridChart's grid, which shares its scroll and zoom.
 * setStickData stores the list, sets dataCount and clamps the scroll. A toLast flag defers the
 * jump to the newest stick until the view has a width. Each onDraw paints the sticks first, then
 * makes Y titles from the range, then lets GridChart draw grid, titles, border and cross on top.
 * This class never computes the range from the data; it comes from setMaxValue and setMinValue.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import java.util.List;

/**
 * Sticks from each entity's high down to its low, between minValue and maxValue. A stick with a
 * rise flag takes highColor (rise) or lowColor, one without it stickFillColor.
 */
public class StickChart extends GridChart {

	protected float maxValue;
	protected float minValue;
	protected String lowColor = defaultGreen;
	protected String highColor = defaultRed;

	private List<OHLCEntity> stickData;
	private int stickFillColor = Color.RED;
	// 0: no border
	private int stickBorderColor;

	public StickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickChart(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sticks go first so the grid, titles, border and cross paint over them.
		drawSticks(canvas);
		initAxisY();
		super.onDraw(canvas);
	}

	@Override
	protected void initAxisY() {
		setAxisYTitles(formatPrice(maxValue, minValue, getLatitudeNum()));
	}

	/**
	 * Stick i starts at axisMarginLeft + 1 + i * (stickWidth + 1) + xAxisOffset and is stickWidth
	 * wide; only the plot area is painted.
	 */
	protected void drawSticks(Canvas canvas) {
		float step = stickStep();
		// A one-pixel gap is left per slot; width 402 with both margins 1 and 40 sticks gives step
		// 10 and a 9-pixel stick.
		stickWidth = step - 1;
		if (stickData == null) {
			return;
		}
		if (toLast && getWidth() > 0) {
			toLast = false;
			// Puts the newest stick at the right edge: 100 sticks, 40 shown and step 10 give -600.
			// With 20 sticks the result is +200, which resetMax clamps to 0.
			xAxisOffset = -(stickData.size() - stickCount) * step;
			resetMax();
		}
		// With no range set, both values are 0 and nothing is drawn; this also keeps the mapping
		// below from dividing by zero.
		if (maxValue <= minValue) {
			return;
		}
		float bottom = getHeight() - getAxisMarginBottom();
		int up = Color.parseColor(highColor);
		int down = Color.parseColor(lowColor);
		Paint paint = new Paint();
		canvas.save();
		canvas.clipRect(getAxisMarginLeft(), 0, getWidth() - getAxisMarginRight(), bottom);
		int first = getFirstIndex();
		// The extra slot (<=) draws a partly scrolled-in stick at the right edge, and the clip
		// trims it.
		for (int i = first; i < stickData.size() && i <= first + stickCount; i++) {
			OHLCEntity entity = stickData.get(i);
			float left = getAxisMarginLeft() + 1 + i * step + xAxisOffset;
			// minValue maps to bottom and maxValue to y 0, the view top; min 0, max 100, bottom
			// 300 and high 75 give y 75.
			float top = (1 - ((float) entity.getHigh() - minValue) / (maxValue - minValue)) * bottom;
			float low = (1 - ((float) entity.getLow() - minValue) / (maxValue - minValue)) * bottom;
			Boolean rise = entity.getRise();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(rise == null ? stickFillColor : rise ? up : down);
			canvas.drawRect(left, top, left + stickWidth, low, paint);
			if (stickBorderColor != 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(stickBorderColor);
				canvas.drawRect(left, top, left + stickWidth, low, paint);
			}
		}
		canvas.restore();
	}

	public List<OHLCEntity> getStickData() {
		return stickData;
	}

	/**
	 * The first data after none scrolls to the newest stick; later data keeps the scroll.
	 */
	public void setStickData(List<OHLCEntity> stickData) {
		if (this.stickData == null || this.stickData.isEmpty()) {
			toLast = true;
		}
		this.stickData = stickData;
		setDataSize(stickData == null ? 0 : stickData.size());
		// Clamps the scroll to the new count, so a shorter list cannot leave the view past its
		// newest stick.
		resetMax();
		postInvalidate();
	}

	public int getStickFillColor() {
		return stickFillColor;
	}

	public void setStickFillColor(int stickFillColor) {
		this.stickFillColor = stickFillColor;
	}

	public int getStickBorderColor() {
		return stickBorderColor;
	}

	public void setStickBorderColor(int stickBorderColor) {
		this.stickBorderColor = stickBorderColor;
	}

	/**
	 * The range is never taken from stickData, so callers set both bounds before drawing.
	 */
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}
}
