/*
 * Drives the whole app through AppHost: login, a tile click on the workspace, then the
 * StickActivity page for that tile. It checks the chart data, the header texts, the MACD pane,
 * shake feedback, period switching, a new intent, and drags over the chart. openChart leaves the
 * index and stick fields set for the test to use. AppHost.waitFor runs the main looper, so replies
 * and pushes arrive before each assertion.
 */
package cn.garnobex.androidcharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.view.GridChart;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.fragment.WorkspaceFragment;
import com.midanor.util.DateFormateUtil;
import com.midanor.util.IndicatorUtil;
import com.midanor.util.PriceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The chart screen as a user reaches it: a tap on a tile of the workspace "Main". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickActivityTest {

	/**
	 * Both fields are set by openChart; tests that need the menu or the activity itself read them
	 * afterwards.
	 */
	private IndexActivity index;
	private StickActivity stick;

	/** Tile 0 is AAPL 5, tile 1 MSFT 15; the stand-in keeps a changed period for later logins. */
	private StickInfoFragment openChart(int tile) throws Exception {
		// Each call logs in afresh and returns the IndexActivity once workspace data is loaded.
		index = AppHost.login();
		WorkspaceFragment workspace = (WorkspaceFragment) index.getFragmentManager()
				.findFragmentById(R.id.fram_content);
		// The click makes the app start StickActivity; waitForActivity then creates and resumes it
		// as the system would.
		workspace.clickSymbol(tile);
		stick = AppHost.waitForActivity(StickActivity.class);
		// The activity keeps one page fragment per tile, in tile order, so the tile number is also
		// the page index.
		StickInfoFragment page = stick.fragments.get(tile);
		// A maxIndex above 0 is the sign that bars have reached the candle chart; assertions made
		// before it would see an empty chart.
		AppHost.waitFor(() -> page.macandlestickchart.maxIndex > 0);
		return page;
	}

	private static String text(StickInfoFragment page, int id) {
		return ((TextView) page.view.findViewById(id)).getText().toString();
	}

	/** The lower chart's sticks are the MACD histogram (periods fast, 10, 15) of these bars. */
	private static void assertMacdOf(StickInfoFragment page, String symbolAndInterval, int fast) {
		// Element 2 of getMACD's result is taken as the histogram, and each value must equal high
		// plus low of the stick at the same index.
		double[] hist = IndicatorUtil.getMACD(fast, 10, 15, null, null, null, "", symbolAndInterval).get(2);
		List<OHLCEntity> sticks = page.minusstickchart.getStickData();
		// Equal sizes mean one histogram stick per bar.
		assertEquals(hist.length, sticks.size());
		for (int i = 0; i < hist.length; i++)
			assertEquals(hist[i], sticks.get(i).getHigh() + sticks.get(i).getLow(), 0);
	}

	private void choosePeriod(StickInfoFragment page, int button, String symbolAndInterval) {
		// Tapping the period label opens the popup, whose buttons choose the interval.
		page.tvPerioid.performClick();
		page.mPopupWindow.getContentView().findViewById(button).performClick();
		// The wait ends only when the chart holds the very list DataCenter keeps for the new key,
		// not just one equal to it.
		AppHost.waitFor(() -> page.macandlestickchart.OHLCData != null
				&& page.macandlestickchart.OHLCData == DataCenter.getSymbolData(symbolAndInterval));
	}

	private static String checkedPeriod(StickInfoFragment page) {
		// With nothing checked the id is -1, findViewById finds no view and the method returns
		// null.
		View checked = page.radioGroup.findViewById(page.radioGroup.getCheckedRadioButtonId());
		return checked == null ? null : ((RadioButton) checked).getText().toString();
	}

	@Test
	public void tileOpensTheChartWithBarsPriceHeaderAndMacd() throws Exception {
		StickInfoFragment page = openChart(0);
		// The data key joins the symbol and the interval, as AAPL with 5 becomes AAPL5.
		List<OHLCEntity> bars = DataCenter.getSymbolData("AAPL5");
		OHLCEntity last = bars.get(bars.size() - 1);
		// assertSame: the chart draws DataCenter's own list, not a copy.
		assertSame(bars, page.macandlestickchart.OHLCData);
		assertEquals("AAPL", text(page, R.id.Tv_Syble_Name));
		assertEquals("5", text(page, R.id.Tv_Syble_Period));
		// The price header shows the last bar's close, formatted the way the app formats prices.
		assertEquals(PriceUtil.formamtSymolPrice(last.getClose()), text(page, R.id.Tv_Sign));
		assertEquals(DateFormateUtil.detailFormat(last.getTimeStamp()), text(page, R.id.Tv_update_time));

		Bitmap bitmap = Bitmap.createBitmap(page.macandlestickchart.getWidth(),
				page.macandlestickchart.getHeight(), Bitmap.Config.ARGB_8888);
		page.macandlestickchart.draw(new Canvas(bitmap));
		// Every pixel is counted for both colours; more than 50 of each means rising and falling
		// candles were both painted.
		int up = 0, down = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++) {
				up += bitmap.getPixel(x, y) == Color.parseColor(GridChart.defaultRed) ? 1 : 0;
				down += bitmap.getPixel(x, y) == Color.parseColor(GridChart.defaultGreen) ? 1 : 0;
			}
		assertTrue(up + " rising and " + down + " falling candle pixels", up > 50 && down > 50);

		// MACD is the lower chart at first; its button hides it and shows it again.
		assertEquals(View.VISIBLE, page.minusstickchart.getVisibility());
		// A fast period of 5 is expected for AAPL 5 when no other period has been set.
		assertMacdOf(page, "AAPL5", 5);
		// The same button hides the MACD pane on one click and shows it again on the next.
		page.view.findViewById(R.id.Btn_Macd).performClick();
		assertEquals(View.GONE, page.minusstickchart.getVisibility());
		page.view.findViewById(R.id.Btn_Macd).performClick();
		assertEquals(View.VISIBLE, page.minusstickchart.getVisibility());

		// A long press shows the details of the bar under the finger.
		page.macandlestickchart.performLongClick();
		assertEquals(View.VISIBLE, page.view.findViewById(R.id.Layout_Detail).getVisibility());
		// The detail adapter must hold the exact entity the chart reports as current.
		assertSame(page.macandlestickchart.getCurrentEntity(), page.detailAdapter.getOhlcEntity());
	}

	@Test
	public void shakingGivesFeedbackAtMostOnceIn10Seconds() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the host has none
		// The sensor is added before the chart opens so the activity can find an accelerometer
		// when it starts.
		openChart(0);
		// A reading of 25 on the y axis is used as a shake.
		SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 25, 0 }).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertNull(ShadowToast.getTextOfLatestToast()); // shake is off in the menu at first
		// The shake switch sits in the IndexActivity menu, so it is clicked there and not on the
		// chart screen.
		index.findViewById(R.id.shake_fresh_btn).performClick();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		// Once the switch is on, a shake both shows the Updating toast and starts the vibrator.
		assertEquals("Updating", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf((Vibrator) stick.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// A second shake straight after falls inside the 10 second window and only gets the
		// warning toast.
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals("Shaking too often", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingAPeriodLoadsBarsAtThatInterval() throws Exception {
		StickInfoFragment page = openChart(1);
		// The key is built from user, symbol, interval and macd_1; after the switch to 30, MSFT's
		// MACD is expected to use 7 as its fast period.
		stick.putUserInt("demo_user_MSFT_15_macd_1", 7); // a MACD period set for MSFT 15 goes along
		choosePeriod(page, R.id.Btn_30, "MSFT30");
		assertEquals("30", text(page, R.id.Tv_Syble_Period));
		assertEquals("30", checkedPeriod(page));
		// Characters 10 and 11 of each timestamp are the minutes, and every bar must fall on a
		// multiple of 30.
		for (OHLCEntity bar : page.macandlestickchart.OHLCData)
			assertEquals(bar.getTimeStamp(), 0, Integer.parseInt(bar.getTimeStamp().substring(10, 12)) % 30);
		assertMacdOf(page, "MSFT30", 7);
		// Layout_Index and one row of head buttons, however often the heads came in
		assertEquals(2, page.layoutAble_Index.getChildCount());

		// The month button loads the M series, and the radio group must follow with M checked.
		choosePeriod(page, R.id.Btn_Mon, "MSFTM");
		assertEquals("M", checkedPeriod(page));
		// The sixth radio button is expected to switch to the day series, as the D header below
		// confirms.
		page.radioGroup.getChildAt(5).performClick();
		AppHost.waitFor(() -> page.macandlestickchart.OHLCData == DataCenter.getSymbolData("MSFTD")
				&& page.macandlestickchart.OHLCData != null);
		assertEquals("D", text(page, R.id.Tv_Syble_Period));
	}

	@Test
	public void aNewIntentShowsItsOwnPages() throws Exception {
		openChart(0);
		// The new intent names data_index 0 and action_index 1, so the activity must rebuild its
		// pages and show page 1, the MSFT tile.
		stick.onNewIntent(new Intent(stick, StickActivity.class).setAction(StickActivity.ACTION_WORKSPACE)
				.putExtra(StickActivity.data_index, 0).putExtra(StickActivity.action_index, 1));
		StickInfoFragment page = stick.fragments.get(1);
		// Waiting for isResumed as well makes sure the page shown after the new intent is live
		// before its texts are read.
		AppHost.waitFor(() -> page.isResumed() && page.macandlestickchart.maxIndex > 0);
		assertEquals(1, stick.vp.getCurrentItem());
		assertEquals("MSFT", text(page, R.id.Tv_Syble_Name));
		// heads that come in while another chart screen is being made, before its page has a view
		Robolectric.buildActivity(StickActivity.class, stick.getIntent()).create().get()
				.onReceiveResponse(new Intent("Able_get_data_head_return"));
	}

	@Test
	public void draggingUpOverTheChartScrollsThePage() throws Exception {
		StickInfoFragment page = openChart(0);
		// The ScrollView inside the page is the view the vertical drag must move.
		View scroll = page.view.findViewById(R.id.ScrollView);
		int[] at = new int[2];
		page.macandlestickchart.getLocationInWindow(at);
		// The touch starts 5 px above the chart's bottom edge, in its horizontal middle, in window
		// coordinates.
		float x = at[0] + page.macandlestickchart.getWidth() / 2f, y = at[1] + page.macandlestickchart.getHeight() - 5;
		long down = SystemClock.uptimeMillis();
		// Events go to the decor view, so every parent gets its chance to intercept them, as with
		// a real finger.
		View window = stick.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves straight up in 40 px steps to 400 px, with no sideways movement.
		for (int d = 40; d <= 400; d += 40)
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 440, MotionEvent.ACTION_UP, x, y - 400, 0));
		// A scrolled ScrollView shows that the chart let the vertical drag go to the page.
		assertTrue(scroll.getScrollY() > 0);
	}

	@Test
	public void draggingToTheOldestBarLoadsOlderBarsInFront() throws Exception {
		StickInfoFragment page = openChart(0);
		// The list is held by reference: older bars are expected to be inserted into this same
		// list.
		List<OHLCEntity> bars = page.macandlestickchart.OHLCData;
		int before = bars.size();
		OHLCEntity oldest = bars.get(0);
		int[] at = new int[2];
		page.macandlestickchart.getLocationInWindow(at);
		float y = at[1] + page.macandlestickchart.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View window = stick.getWindow().getDecorView();
		// The drag starts at x 10 and moves right in 100 px steps to 2010, well past the point
		// where the oldest bar is reached.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int x = 110; x <= 2010; x += 100)
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 2010, y, 0));

		// The loop ends once the list has grown, that is when the older bars have been merged in.
		AppHost.waitFor(() -> bars.size() > before);
		int added = bars.size() - before;
		// The former oldest bar now sits right after the added ones, so every new bar went in
		// front.
		assertSame(oldest, bars.get(added));
		// Each timestamp must be strictly greater than the one before it, so there are neither
		// gaps in order nor duplicate times.
		for (int i = 1; i < bars.size(); i++)
			assertTrue(bars.get(i - 1).getTimeStamp().compareTo(bars.get(i).getTimeStamp()) < 0);
		// the bars in view stay in view
		assertEquals(added, page.macandlestickchart.getFirstIndex());
	}
}
