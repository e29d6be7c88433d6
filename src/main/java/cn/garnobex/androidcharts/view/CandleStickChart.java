package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.DetailAdapter;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.entity.PlotEntity;
import com.midanor.net.Index;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Candles in three types (0 normal, 1 American bars, 2 a line of closes) with the server's
 * indicator heads drawn on them. Values map from minValue at the bottom axis to maxValue at the
 * top of the view. The cross sits on the bar under the touch at its close, with the close and the
 * bar's date beside it.
 */
public class CandleStickChart extends GridChart {

	// An indicator value the server left empty
	private static final double NO_VALUE = Integer.MIN_VALUE;

	/**
	 * Bars, index 0 the oldest.
	 */
	public List<OHLCEntity> OHLCData;
	/**
	 * Index of the newest bar, -1 with no bars.
	 */
	public int maxIndex = -1;
	/**
	 * Shows the bar under the cross while the cross moves.
	 */
	public DetailAdapter detailAdapter;

	private List<Index> indexs;
	private float maxValue;
	private float minValue;
	private String chartName;
	private String firstStamp;
	private boolean needUpdate;
	private float candleType;
	private boolean needXColor = true;
	private int positiveStickFillColor = Color.parseColor(defaultRed);
	private int negativeStickFillColor = Color.parseColor(defaultGreen);
	private int panelTextColor = Color.DKGRAY;
	private int panelTextSize = 20;

	public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CandleStickChart(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = stickStep();
		stickWidth = step - 1;
		if (toLast && getWidth() > 0) {
			// resetMax below stops this at the newest bar
			toLast = false;
			xAxisOffset = -(OHLCData == null ? 0 : OHLCData.size()) * step;
		}
		resetMax();
		initAxisY();
		initAxisX();
		syncBind();
		if (OHLCData != null && !OHLCData.isEmpty() && maxValue > minValue) {
			canvas.save();
			canvas.clipRect(getAxisMarginLeft(), 0, getWidth() - getAxisMarginRight(), getHeight()
					- getAxisMarginBottom());
			drawCandles(canvas);
			drawIndexs(canvas);
			canvas.restore();
		}
		if (chartName != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(panelTextColor);
			paint.setTextSize(panelTextSize);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(chartName, getWidth() - getAxisMarginRight() - 4,
					getAxisMarginTop() + panelTextSize + 4, paint);
		}
		super.onDraw(canvas);
	}

	private float yOf(double value) {
		return (float) ((1 - (value - minValue) / (maxValue - minValue)) * (getHeight() - getAxisMarginBottom()));
	}

	private float leftOf(int index) {
		return getAxisMarginLeft() + 1 + index * stickStep() + xAxisOffset;
	}

	private void drawCandles(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(candleType == 0 ? 1 : lineWidth);
		int first = getFirstIndex();
		for (int i = first; i < OHLCData.size() && i <= first + stickCount; i++) {
			OHLCEntity entity = OHLCData.get(i);
			float left = leftOf(i);
			float center = left + stickWidth / 2;
			float open = yOf(entity.getOpen());
			float close = yOf(entity.getClose());
			paint.setColor(entity.getClose() >= entity.getOpen() ? positiveStickFillColor
					: negativeStickFillColor);
			if (candleType == 2) {
				// A line of closes, joined to the bar before
				paint.setColor(panelTextColor);
				if (i > 0) {
					canvas.drawLine(center - stickStep(), yOf(OHLCData.get(i - 1).getClose()),
							center, close, paint);
				}
				continue;
			}
			canvas.drawLine(center, yOf(entity.getHigh()), center, yOf(entity.getLow()), paint);
			if (candleType == 1) {
				// American bar: open tick to the left, close tick to the right
				canvas.drawLine(left, open, center, open, paint);
				canvas.drawLine(center, close, left + stickWidth, close, paint);
			} else {
				canvas.drawRect(left, Math.min(open, close), left + stickWidth,
						Math.max(Math.max(open, close), Math.min(open, close) + 1), paint);
			}
		}
	}

	/**
	 * Value j of head k on each bar is drawn as that head's plot j says (hisgram, cross, upArrow,
	 * downArrow, trendStop, line, anything else a point), in the plot's colour and weight. Hidden
	 * heads and empty values are left out.
	 */
	private void drawIndexs(Canvas canvas) {
		if (indexs == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float bottom = getHeight() - getAxisMarginBottom();
		float size = Math.max(3, stickWidth / 2);
		int first = getFirstIndex();
		for (int i = first; i < OHLCData.size() && i <= first + stickCount; i++) {
			List<List<Double>> values = OHLCData.get(i).getIndex();
			float left = leftOf(i);
			float x = left + stickWidth / 2;
			for (int k = 0; values != null && k < values.size() && k < indexs.size(); k++) {
				Index index = indexs.get(k);
				if (!index.isShow()) {
					continue;
				}
				List<PlotEntity> plots = index.getPlotEntities();
				for (int j = 0; j < plots.size() && j < values.get(k).size(); j++) {
					double value = values.get(k).get(j);
					if (value == NO_VALUE) {
						continue;
					}
					PlotEntity plot = plots.get(j);
					float y = yOf(value);
					paint.setColor(plot.getColorValue());
					paint.setStrokeWidth(Math.max(1, plot.getWeight()));
					switch (plot.getType()) {
					case 0:
						canvas.drawLine(x, y, x, bottom, paint);
						break;
					case 1:
						canvas.drawLine(x - size, y, x + size, y, paint);
						canvas.drawLine(x, y - size, x, y + size, paint);
						break;
					case 2:
					case 3:
						// The tip is on the value: up arrows hang below it, down arrows above.
						float tail = plot.getType() == 2 ? 2 * size : -2 * size;
						Path path = new Path();
						path.moveTo(x, y);
						path.lineTo(x - size, y + tail);
						path.lineTo(x + size, y + tail);
						path.close();
						canvas.drawPath(path, paint);
						break;
					case 4:
						canvas.drawLine(left, y, left + stickWidth, y, paint);
						break;
					case 5:
						Double before = valueAt(i - 1, k, j);
						if (before != null) {
							canvas.drawLine(x - stickStep(), yOf(before), x, y, paint);
						}
						break;
					default:
						canvas.drawCircle(x, y, Math.max(2, plot.getWeight()), paint);
					}
				}
			}
		}
	}

	private Double valueAt(int bar, int head, int plot) {
		if (bar < 0) {
			return null;
		}
		List<List<Double>> values = OHLCData.get(bar).getIndex();
		if (values == null || head >= values.size() || plot >= values.get(head).size()) {
			return null;
		}
		Double value = values.get(head).get(plot);
		return value == NO_VALUE ? null : value;
	}

	@Override
	protected void drawCross(Canvas canvas, int index) {
		OHLCEntity entity = OHLCData.get(index);
		float x = leftOf(index) + stickWidth / 2;
		float y = yOf(entity.getClose());
		float bottom = getHeight() - getAxisMarginBottom();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(panelTextColor);
		paint.setTextSize(panelTextSize);
		if (displayCrossXOnTouch) {
			canvas.drawLine(x, getAxisMarginTop(), x, bottom, paint);
			if (entity.getxData() != null) {
				drawLabel(canvas, paint, entity.getxData(), x, bottom + panelTextSize / 2 + 4, true);
			}
		}
		if (displayCrossYOnTouch) {
			canvas.drawLine(getAxisMarginLeft(), y, getWidth() - getAxisMarginRight(), y, paint);
			drawLabel(canvas, paint, new DecimalFormat("#0.#####").format(entity.getClose()),
					getAxisMarginLeft(), y, false);
		}
	}

	/**
	 * White text on a box of the panel colour, centred on x (or starting at x) and on y.
	 */
	private void drawLabel(Canvas canvas, Paint paint, String text, float x, float y, boolean centre) {
		float width = paint.measureText(text) + 8;
		float left = centre ? x - width / 2 : x;
		paint.setColor(panelTextColor);
		canvas.drawRect(left, y - panelTextSize / 2 - 4, left + width, y + panelTextSize / 2 + 4, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, left + 4, y + panelTextSize / 2 - 2, paint);
		paint.setColor(panelTextColor);
	}

	/**
	 * X titles: the date of the bar under each longitude line.
	 */
	private void initAxisX() {
		if (OHLCData == null || OHLCData.isEmpty()) {
			setAxisXTitles(null);
			return;
		}
		List<String> titles = new ArrayList<String>();
		float plotWidth = getWidth() - getAxisMarginLeft() - getAxisMarginRight();
		for (int i = 1; i <= longitudeNum; i++) {
			float x = getAxisMarginLeft() + plotWidth * i / (longitudeNum + 1);
			int index = (int) ((x - getAxisMarginLeft() - xAxisOffset) / stickStep());
			String title = index >= 0 && index < OHLCData.size() ? OHLCData.get(index).getxData() : null;
			titles.add(title == null ? "" : title);
		}
		setAxisXTitles(titles);
	}

	@Override
	protected void initAxisY() {
		setAxisYTitles(formatPrice(maxValue, minValue, getLatitudeNum()));
	}

	@Override
	protected int xTitleColor() {
		return needXColor ? super.xTitleColor() : panelTextColor;
	}

	/**
	 * The range covers the highs, lows and shown head values of the visible bars, with 5% room
	 * above and below. With no bars the range stays.
	 */
	@Override
	public void resetMax() {
		setDataSize(OHLCData == null ? 0 : OHLCData.size());
		super.resetMax();
		if (OHLCData == null) {
			return;
		}
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		int first = getFirstIndex();
		for (int i = first; i < OHLCData.size() && i <= first + stickCount; i++) {
			OHLCEntity entity = OHLCData.get(i);
			max = Math.max(max, entity.getHigh());
			min = Math.min(min, entity.getLow());
			List<List<Double>> values = entity.getIndex();
			for (int k = 0; indexs != null && values != null && k < values.size()
					&& k < indexs.size(); k++) {
				if (!indexs.get(k).isShow()) {
					continue;
				}
				for (Double value : values.get(k)) {
					if (value != NO_VALUE) {
						max = Math.max(max, value);
						min = Math.min(min, value);
					}
				}
			}
		}
		if (min > max) {
			return;
		}
		double room = max > min ? (max - min) * 0.05 : 1;
		maxValue = (float) (max + room);
		minValue = (float) (min - room);
	}

	/**
	 * Keeps the same bars in view when older bars come in front, and follows the newest bar when
	 * it was in view or the data is new.
	 */
	public void setOHLCData(List<OHLCEntity> OHLCData) {
		int added = -1;
		for (int i = 0; OHLCData != null && firstStamp != null && i < OHLCData.size(); i++) {
			if (firstStamp.equals(OHLCData.get(i).getTimeStamp())) {
				added = i;
				break;
			}
		}
		boolean atNewest = getFirstIndex() + stickCount >= dataCount;
		this.OHLCData = OHLCData;
		maxIndex = OHLCData == null ? -1 : OHLCData.size() - 1;
		firstStamp = maxIndex < 0 ? null : OHLCData.get(0).getTimeStamp();
		if (added < 0 || atNewest) {
			toLast = true;
		} else {
			xAxisOffset -= added * stickStep();
		}
		resetMax();
		postInvalidate();
	}

	public OHLCEntity getCurrentEntity() {
		int index = getCurrenIndex();
		return index < 0 ? null : OHLCData.get(index);
	}

	/**
	 * The newest bar while needUpdate is set, else the bar under the touch.
	 */
	@Override
	public int getCurrenIndex() {
		if (OHLCData == null || OHLCData.isEmpty()) {
			return -1;
		}
		return needUpdate ? OHLCData.size() - 1 : super.getCurrenIndex();
	}

	/**
	 * While the cross shows, a move also shows its bar in detailAdapter.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (showCross && detailAdapter != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detailAdapter.setIndexs(indexs);
			detailAdapter.setOhlcEntity(getCurrentEntity());
			detailAdapter.notifyDataSetChanged();
		}
		return true;
	}

	public List<Index> getIndexs() {
		return indexs;
	}

	public void setIndexs(List<Index> indexs) {
		this.indexs = indexs;
		postInvalidate();
	}

	/**
	 * A new name (another symbol or period) scrolls to the newest bar.
	 */
	public void setChartName(String chartName) {
		if (chartName != null && !chartName.equals(this.chartName)) {
			toLast = true;
		}
		this.chartName = chartName;
		postInvalidate();
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setCandleType(float candleType) {
		this.candleType = candleType;
		postInvalidate();
	}

	public void setPositiveStickFillColor(int positiveStickFillColor) {
		this.positiveStickFillColor = positiveStickFillColor;
	}

	public void setNegativeStickFillColor(int negativeStickFillColor) {
		this.negativeStickFillColor = negativeStickFillColor;
	}

	public void setPanelTextColor(int panelTextColor) {
		this.panelTextColor = panelTextColor;
	}

	public void setPanelTextSize(int panelTextSize) {
		this.panelTextSize = panelTextSize;
	}

	public void setNeedXColor(boolean needXColor) {
		this.needXColor = needXColor;
	}
}
