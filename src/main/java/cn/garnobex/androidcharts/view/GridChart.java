package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: border, axes, latitude lines with Y titles, longitude lines with X titles
 * and a cross on the bar under the touch. Bar i takes the slot starting at axisMarginLeft + i *
 * step + xAxisOffset, where step is the plot width split into stickCount slots; dragging moves
 * xAxisOffset (0 shows the oldest bar at the left, more negative shows newer bars) and two fingers
 * change stickCount. A bound chart (setBindView) follows scroll, zoom and cross.
 */
public class GridChart extends View {

	/**
	 * Called when a drag reaches the oldest bar.
	 */
	public interface loadmore {
		void loadmore();
	}

	/**
	 * Called with the touch point while the cross follows the finger.
	 */
	public interface onMoveListenner {
		void onMove(float x, float y);
	}

	public static String defaultGreen = "#1bbf7d";
	public static String defaultRed = "#fb2f3b";
	public static String defaultYellow = "#f5a623";

	private static final int MIN_STICKS = 10;

	public float xAxisOffset;
	protected float stickWidth;
	protected int stickCount = 40;
	/**
	 * Scroll to the newest bar on the next draw.
	 */
	protected boolean toLast;
	protected float lineWidth = 2f;
	protected int dataCount;
	protected int longitudeNum = 3;
	protected boolean showCross;
	/**
	 * Last touch point; a y below 0 draws no horizontal cross line.
	 */
	protected PointF touchPoint = new PointF(-1, -1);
	public boolean displayCrossXOnTouch = true;
	public boolean displayCrossYOnTouch = true;

	private float axisMarginLeft = 1;
	private float axisMarginRight = 1;
	private float axisMarginTop;
	private int latitudeNum = 4;
	private int maxSticksNum = 152;
	private List<String> axisXTitles;
	private List<String> axisYTitles;
	private boolean displayAxisXTitle = true;
	private boolean displayAxisYTitle = true;
	private boolean displayLatitude = true;
	private boolean displayLongitude = true;
	private int axisXColor = Color.LTGRAY;
	private int axisYColor = Color.LTGRAY;
	private int latitudeColor = Color.GRAY;
	private int longitudeColor = Color.GRAY;
	private int borderColor = Color.LTGRAY;
	private int latitudeFontColor = Color.GRAY;
	private int longitudeFontColor = Color.GRAY;
	private int latitudeFontSize = 20;
	private int longitudeFontSize = 20;

	private GridChart bindView;
	private loadmore loader;
	private onMoveListenner moveListenner;
	private boolean canScroll = true;
	private boolean loadAsked;
	private float lastX;
	private float startDistance;
	private int startCount;

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridChart(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = axisMarginLeft;
		float right = getWidth() - axisMarginRight;
		float top = axisMarginTop;
		float bottom = getHeight() - getAxisMarginBottom();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Line i stands for Y title i, the first on the bottom axis and the last at the top, the
		// same 0..bottom scale the subclasses map values on. Titles sit above their line, the top
		// one below it.
		paint.setTextSize(latitudeFontSize);
		for (int i = 0; latitudeNum > 0 && i <= latitudeNum; i++) {
			float y = bottom - bottom * i / latitudeNum;
			if (displayLatitude && i > 0 && i < latitudeNum) {
				paint.setColor(latitudeColor);
				canvas.drawLine(left, y, right, y, paint);
			}
			if (displayAxisYTitle && axisYTitles != null && i < axisYTitles.size()) {
				paint.setColor(latitudeFontColor);
				canvas.drawText(axisYTitles.get(i), left + 2, i == latitudeNum ? y
						+ latitudeFontSize : y - 2, paint);
			}
		}

		// longitudeNum lines split the plot evenly; X title i-1 goes under line i.
		paint.setTextSize(longitudeFontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 1; i <= longitudeNum; i++) {
			float x = left + (right - left) * i / (longitudeNum + 1);
			if (displayLongitude) {
				paint.setColor(longitudeColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			if (displayAxisXTitle && axisXTitles != null && i <= axisXTitles.size()) {
				paint.setColor(xTitleColor());
				canvas.drawText(axisXTitles.get(i - 1), x, bottom + longitudeFontSize, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setColor(axisXColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setColor(axisYColor);
		canvas.drawLine(left, top, left, bottom, paint);

		if (showCross) {
			int index = getCurrenIndex();
			if (index >= 0) {
				drawCross(canvas, index);
			}
		}
	}

	/**
	 * Vertical line through the middle of bar index, horizontal line at the touch height.
	 */
	protected void drawCross(Canvas canvas, int index) {
		float x = axisMarginLeft + (index + 0.5f) * stickStep() + xAxisOffset;
		Paint paint = new Paint();
		paint.setColor(longitudeColor);
		if (displayCrossXOnTouch) {
			canvas.drawLine(x, axisMarginTop, x, getHeight() - getAxisMarginBottom(), paint);
		}
		if (displayCrossYOnTouch && touchPoint.y >= 0) {
			canvas.drawLine(axisMarginLeft, touchPoint.y, getWidth() - axisMarginRight,
					touchPoint.y, paint);
		}
	}

	/**
	 * Colour of the X titles.
	 */
	protected int xTitleColor() {
		return longitudeFontColor;
	}

	/**
	 * One finger drags the bars (or moves the cross while it shows and scrolling is off), two
	 * fingers zoom. Every event also goes to View.onTouchEvent for the long click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchPoint.set(x, event.getY());
			lastX = x;
			loadAsked = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			startCount = stickCount;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startDistance = 0;
			// Goes on from the finger that stays down.
			lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1 && startDistance > 0) {
				zoom(Math.round(startCount * startDistance / spacing(event)));
			} else if (showCross && !canScroll) {
				touchPoint.set(x, event.getY());
				if (moveListenner != null) {
					moveListenner.onMove(x, event.getY());
				}
			} else if (canScroll) {
				scroll(x - lastX);
			}
			lastX = x;
			break;
		}
		syncBind();
		invalidate();
		super.onTouchEvent(event);
		return true;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * The first drag of a gesture that reaches the oldest bar asks for more bars, through this
	 * chart's loader or else the bound chart's.
	 */
	private void scroll(float dx) {
		xAxisOffset += dx;
		resetMax();
		if (dx > 0 && xAxisOffset >= 0 && dataCount > 0 && !loadAsked) {
			loadAsked = true;
			loadmore l = loader != null ? loader : bindView != null ? bindView.loader : null;
			if (l != null) {
				l.loadmore();
			}
		}
	}

	/**
	 * Shows count bars, keeping the bar at the right edge in place.
	 */
	private void zoom(int count) {
		count = Math.max(MIN_STICKS, Math.min(maxSticksNum, count));
		float step = stickStep();
		if (count == stickCount || step <= 0) {
			return;
		}
		float right = -xAxisOffset / step + stickCount;
		stickCount = count;
		xAxisOffset = -(right - count) * stickStep();
		resetMax();
	}

	/**
	 * Gives the bound chart this chart's bar count, scroll (in bars) and cross.
	 */
	protected void syncBind() {
		if (bindView == null) {
			return;
		}
		float step = stickStep();
		bindView.stickCount = stickCount;
		float bindStep = bindView.stickStep();
		bindView.xAxisOffset = step > 0 ? xAxisOffset / step * bindStep : xAxisOffset;
		bindView.showCross = showCross;
		bindView.touchPoint.set(bindView.axisMarginLeft + (getCurrenIndex() + 0.5f) * bindStep
				+ bindView.xAxisOffset, -1);
		bindView.resetMax();
		bindView.postInvalidate();
	}

	/**
	 * Width of one bar's slot, gap included.
	 */
	protected float stickStep() {
		return (getWidth() - axisMarginLeft - axisMarginRight) / stickCount;
	}

	/**
	 * Keeps the scroll between the oldest bar at the left edge and the newest at the right edge.
	 * Subclasses then recompute their value range for the visible bars.
	 */
	public void resetMax() {
		float step = stickStep();
		if (step <= 0) {
			return;
		}
		float min = -Math.max(0, dataCount - stickCount) * step;
		xAxisOffset = Math.max(min, Math.min(0, xAxisOffset));
	}

	/**
	 * Subclasses that know their value range fill the Y titles here.
	 */
	protected void initAxisY() {
	}

	/**
	 * n + 1 titles from min to max; for example 10, 0 and 2 give "0.00", "5.00", "10.00".
	 */
	public List<String> formatPrice(float max, float min, int n) {
		float span = max - min;
		DecimalFormat format = new DecimalFormat(Math.abs(span) >= 100 ? "#0"
				: Math.abs(span) >= 1 ? "#0.00" : "#0.0000");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i <= n; i++) {
			// Rounded first, so a float error around 0 does not print "-0.00"
			float value = min + (n > 0 ? span * i / n : 0);
			titles.add(format.format(Math.round(value * 10000d) / 10000d));
		}
		return titles;
	}

	/**
	 * Bar under the touch point, within the visible bars; -1 with no bars.
	 */
	public int getCurrenIndex() {
		if (dataCount <= 0) {
			return -1;
		}
		float step = stickStep();
		int first = getFirstIndex();
		int index = step > 0 ? (int) Math.floor((touchPoint.x - axisMarginLeft - xAxisOffset)
				/ step) : first;
		int last = Math.min(dataCount, first + stickCount) - 1;
		return Math.max(first, Math.min(last, index));
	}

	public int getFirstIndex() {
		float step = stickStep();
		return step > 0 && xAxisOffset < 0 ? (int) (-xAxisOffset / step) : 0;
	}

	public void setShowCrossInfo(boolean showCross) {
		this.showCross = showCross;
		syncBind();
	}

	public void setBindView(GridChart bindView) {
		this.bindView = bindView;
	}

	public void setLoader(loadmore loader) {
		this.loader = loader;
	}

	public void setMoveListenner(onMoveListenner moveListenner) {
		this.moveListenner = moveListenner;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public float getAxisMarginLeft() {
		return axisMarginLeft;
	}

	public float getAxisMarginRight() {
		return axisMarginRight;
	}

	public void setAxisMarginRight(float axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public float getAxisMarginTop() {
		return axisMarginTop;
	}

	public void setAxisMarginTop(float axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	/**
	 * Room for the X titles when they show.
	 */
	public float getAxisMarginBottom() {
		return displayAxisXTitle ? longitudeFontSize * 1.5f : 1;
	}

	public int getLatitudeNum() {
		return latitudeNum;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	public void setLongitudeNum(int longitudeNum) {
		this.longitudeNum = longitudeNum;
	}

	public void setMaxSticksNum(int maxSticksNum) {
		this.maxSticksNum = maxSticksNum;
	}

	public void setStickCount(int stickCount) {
		this.stickCount = stickCount;
	}

	public void setDataSize(int dataSize) {
		this.dataCount = dataSize;
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
		this.displayAxisXTitle = displayAxisXTitle;
	}

	public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
		this.displayAxisYTitle = displayAxisYTitle;
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}

	public void setDisplayLongitude(boolean displayLongitude) {
		this.displayLongitude = displayLongitude;
	}

	public void setDisplayCrossXOnTouch(boolean displayCrossXOnTouch) {
		this.displayCrossXOnTouch = displayCrossXOnTouch;
	}

	public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
		this.displayCrossYOnTouch = displayCrossYOnTouch;
	}

	public void setAxisXColor(int axisXColor) {
		this.axisXColor = axisXColor;
	}

	public void setAxisYColor(int axisYColor) {
		this.axisYColor = axisYColor;
	}

	public void setLatitudeColor(int latitudeColor) {
		this.latitudeColor = latitudeColor;
	}

	public void setLongitudeColor(int longitudeColor) {
		this.longitudeColor = longitudeColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public void setLongitudeFontColor(int longitudeFontColor) {
		this.longitudeFontColor = longitudeFontColor;
	}

	public void setLatitudeFontSize(int latitudeFontSize) {
		this.latitudeFontSize = latitudeFontSize;
	}

	public void setLongitudeFontSize(int longitudeFontSize) {
		this.longitudeFontSize = longitudeFontSize;
	}
}
