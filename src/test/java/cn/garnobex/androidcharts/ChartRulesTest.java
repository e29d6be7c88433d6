/*
 * Each test builds a chart view directly under Robolectric with native graphics, sizes it through
 * draw, and checks pixel colours, the scroll offset xAxisOffset, the value range, or which bar a
 * touch selects. The helpers bar, draw and candles build the shared fixtures. The last test calls
 * DataCenter.mergeData with no view at all, checking the order and replacement rules for bars
 * merged into a held series.
 */
package cn.garnobex.androidcharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.LineChart;
import cn.garnobex.androidcharts.view.MACandleStickChart;
import cn.garnobex.androidcharts.view.MAStickChart;
import cn.garnobex.androidcharts.view.WarmmpView;

import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart views with the settings StickInfoFragment gives them (40 bars in view), 402 px wide so
 * that each bar has a 10 px slot, and the merge of older bars they are fed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {

	/**
	 * The rising and falling colours are parsed from the chart's own defaults, so the pixel checks
	 * compare against what the chart paints.
	 */
	private static final int UP = Color.parseColor(GridChart.defaultRed);
	private static final int DOWN = Color.parseColor(GridChart.defaultGreen);

	/**
	 * A rising bar opens at 100 and closes at 110, a falling one the reverse; high 112 and low 98
	 * are the same for both, so only the direction differs.
	 */
	private static OHLCEntity bar(String timeStamp, boolean rise) {
		OHLCEntity bar = new OHLCEntity();
		bar.setTimeStamp(timeStamp);
		bar.setOpen(rise ? 100 : 110);
		bar.setClose(rise ? 110 : 100);
		bar.setHigh(112);
		bar.setLow(98);
		return bar;
	}

	private static Bitmap draw(View chart) {
		// Laying out at a fixed 402 by 200 before drawing gives every test the same geometry
		// without attaching the view to a window.
		chart.layout(0, 0, 402, 200);
		Bitmap bitmap = Bitmap.createBitmap(402, 200, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Candles as the fragment sets them up, bars rising and falling in turn, drawn once. */
	private static MACandleStickChart candles(int count, List<OHLCEntity> bars) {
		MACandleStickChart chart = new MACandleStickChart(RuntimeEnvironment.getApplication());
		chart.setPositiveStickFillColor(UP);
		chart.setNegativeStickFillColor(DOWN);
		chart.setDisplayAxisXTitle(false);
		chart.setDisplayAxisYTitle(false);
		chart.setDisplayLongitude(false);
		chart.setStickCount(40);
		// The last six digits count up with i, so the timestamps sort in the order the bars are
		// added; even i gives a rising bar.
		for (int i = 0; i < count; i++)
			bars.add(bar(String.format("20260101%06d", i), i % 2 == 0));
		chart.setOHLCData(bars);
		// The chart is drawn once here, so later tests start from the state a first draw leaves,
		// such as the -600 offset asserted below.
		draw(chart);
		return chart;
	}

	@Test
	public void barsAreDrawnInTheirSlotsInRisingAndFallingColours() {
		Bitmap bitmap = draw(candles(40, new ArrayList<OHLCEntity>()));
		// x = 4 + 10i lies inside slot i; at y 80 an even slot must show the rising colour and an
		// odd one the falling colour.
		for (int i = 0; i < 40; i++)
			assertEquals("candle " + i, i % 2 == 0 ? UP : DOWN, bitmap.getPixel(4 + 10 * i, 80));

		MAStickChart volume = new MAStickChart(RuntimeEnvironment.getApplication());
		volume.setDisplayAxisXTitle(false);
		volume.setDisplayAxisYTitle(false);
		volume.setDisplayLatitude(false);
		volume.setStickCount(40);
		List<OHLCEntity> sticks = new ArrayList<OHLCEntity>();
		// Every stick gets the same value 100 and alternates only the boolean, which the check
		// below ties to the stick's colour.
		for (int i = 0; i < 40; i++)
			sticks.add(new OHLCEntity(100, 0, 0, i % 2 == 0));
		volume.setStickData(sticks);
		bitmap = draw(volume);
		// Sticks are sampled at x = 6 + 10i, also inside slot i, at y 100.
		for (int i = 0; i < 40; i++)
			assertEquals("volume " + i, i % 2 == 0 ? UP : DOWN, bitmap.getPixel(6 + 10 * i, 100));
	}

	@Test
	public void draggingScrollsAndReachingTheOldestBarAsksForMoreOnce() {
		MACandleStickChart chart = candles(100, new ArrayList<OHLCEntity>());
		int[] asked = new int[1];
		// The loader only counts calls in a one-element array, because a lambda can capture only
		// effectively final locals.
		chart.setLoader(() -> asked[0]++);
		// 100 bars in 10 px slots with the newest 40 shown leaves 60 older bars, 600 px to the
		// left, hence -600.
		assertEquals("newest 40 bars in view", -600, chart.xAxisOffset, 0);

		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moving from x 100 to 150 drags 50 px right, and the offset follows by the same 50.
		chart.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		assertEquals(-550, chart.xAxisOffset, 0);
		assertEquals(0, asked[0]);
		// The move to 800 adds 650 px, which would give -550 + 650 = 100; the offset is held at 0
		// instead, and the further move to 900 must not call the loader a second time.
		chart.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 800, 100, 0));
		chart.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 900, 100, 0));
		assertEquals("stops at the oldest bar", 0, chart.xAxisOffset, 0);
		assertEquals(1, asked[0]);
	}

	@Test
	public void aLayoutAroundTheChartPassesTheDragOn() {
		MACandleStickChart chart = candles(100, new ArrayList<OHLCEntity>());
		// WarmmpView gets an empty attribute set; only its touch handling matters here.
		WarmmpView layout = new WarmmpView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		layout.addView(chart);
		// Events enter through the layout's dispatchTouchEvent; the chart moving by the full 50 px
		// shows the layout did not keep the drag.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		assertEquals(-550, chart.xAxisOffset, 0);
	}

	@Test
	public void valueRangesCoverTheLinesAndSticksInView() {
		LineChart empty = new LineChart(RuntimeEnvironment.getApplication());
		empty.setLineData(new ArrayList<LineEntity>());
		// This passes as long as laying out and drawing an empty line list does not throw.
		draw(empty); // no lines, nothing drawn

		// point i has value i; dragged 200 px right, points 40..79 are in view
		List<Double> values = new ArrayList<Double>();
		for (int i = 0; i < 100; i++)
			values.add((double) i);
		LineEntity line = new LineEntity();
		line.setLineData(values);
		LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
		chart.setLineData(Arrays.asList(line));
		draw(chart);
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// min and max are taken only over the points in view, so after the drag they are 40 and
		// 79, not 0 and 99.
		chart.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		assertEquals(40, chart.getMinValue(), 0);
		assertEquals(79, chart.getMaxValue(), 0);

		// a 5-point average line on 40 volume sticks, the last one twice as tall: it fits the plot
		MAStickChart volume = new MAStickChart(RuntimeEnvironment.getApplication());
		volume.setDisplayAxisXTitle(false);
		volume.setDisplayLatitude(false);
		// The same LineEntity is attached first and then cut to its first five values; the chart
		// sees the change because it holds the entity itself.
		volume.setLineData(Arrays.asList(line));
		line.setLineData(values.subList(0, 5));
		List<OHLCEntity> sticks = new ArrayList<OHLCEntity>();
		for (int i = 0; i < 40; i++)
			sticks.add(new OHLCEntity(i == 39 ? 200 : 100, 0, 0, true));
		volume.setStickData(sticks);
		Bitmap bitmap = draw(volume);
		// The top of the last slot stays transparent while lower down it is filled, so the tallest
		// stick and the average line are scaled to fit inside the plot.
		assertEquals(0, bitmap.getPixel(396, 5));
		assertEquals(UP, bitmap.getPixel(396, 30));
	}

	@Test
	public void theBarUnderATouchIsTheCurrentOne() {
		List<OHLCEntity> bars = new ArrayList<OHLCEntity>();
		// The bars list is passed in so the test can check the chart returns the very same entity
		// object.
		MACandleStickChart chart = candles(100, bars);
		// bars 60..99 in view: x 55 is in the sixth slot
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 55, 100, 0));
		// 55 / 10 gives slot 5 counting from 0, and the view starts at bar 60, so the current
		// index is 60 + 5 = 65.
		assertEquals(65, chart.getCurrenIndex());
		assertSame(bars.get(65), chart.getCurrentEntity());
	}

	@Test
	public void olderBarsMergeInTimeOrderAndReplaceABarOfTheSameTime() {
		SymbolEntity held = new SymbolEntity();
		held.setDatas(new ArrayList<OHLCEntity>(Arrays.asList(bar("20260102100000", true),
				bar("20260102100500", false))));
		// The first merge puts two bars under the key X5, and the second merge below extends that
		// held series.
		DataCenter.mergeData("X5", held);
		OHLCEntity again = bar("20260102100000", false);
		SymbolEntity older = new SymbolEntity();
		// The older bars arrive out of order, and one of them shares its timestamp with a held
		// bar.
		older.setDatas(new ArrayList<OHLCEntity>(Arrays.asList(bar("20260102095500", true), again,
				bar("20260102095000", true))));

		List<OHLCEntity> merged = DataCenter.mergeData("X5", older).getDatas();
		List<String> times = new ArrayList<String>();
		for (OHLCEntity bar : merged)
			times.add(bar.getTimeStamp());
		// The result is in ascending timestamp order with no duplicate time, four bars from five
		// inputs.
		assertEquals(Arrays.asList("20260102095000", "20260102095500", "20260102100000", "20260102100500"), times);
		// The bar from the later merge takes the place of the held bar with the same time.
		assertSame(again, merged.get(2));
	}
}
