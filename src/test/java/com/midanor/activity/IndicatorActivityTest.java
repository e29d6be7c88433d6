/*
 * Opens the first workspace symbol's chart and drives the indicator settings reached through its
 * Setting button. Robolectric records activity starts without running them. next() therefore
 * builds each requested screen from the recorded intent, and settings() hands IndicatorActivity's
 * result back to the chart by hand. The test checks two things: choosing RSI makes the line-chart
 * button appear, and changing RSI's period to 10 replaces the plotted series.
 */
package com.midanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import cn.garnobex.androidcharts.StickActivity;
import cn.garnobex.androidcharts.view.LineChart;
import cn.garnobex.androidcharts.view.MACandleStickChart;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.fragment.WorkspaceFragment;
import com.midanor.util.IndicatorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Indicator settings reached from the chart of AAPL 5 (Setting in its bottom menu). */
@RunWith(RobolectricTestRunner.class)
public class IndicatorActivityTest {

	/**
	 * Shared with settings(): the chart screen receives the results, and chart is the first
	 * fragment's view, which holds the Setting button.
	 */
	private StickActivity stick;
	private View chart;

	/** The next started activity, created as the system would, with its controller. */
	private static <T extends Activity> ActivityController<T> next(Class<T> type) {
		// Pops the recorded start, so each call consumes one intent. The assert fails if the app
		// started a different screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the settings from the chart, lets the user act there, and hands the result back. */
	private void settings(java.util.function.Consumer<ActivityController<IndicatorActivity>> user) {
		chart.findViewById(R.id.Btn_Setting).performClick();
		// Peeking keeps the original request intent, which receiveResult below needs to match the
		// reply to it.
		Intent request = shadowOf(stick).peekNextStartedActivityForResult().intent;
		ActivityController<IndicatorActivity> settings = next(IndicatorActivity.class);
		user.accept(settings);
		// Ok sets the settings result; the code and intent are then delivered to the chart as the
		// system would deliver them.
		settings.get().findViewById(R.id.Btn_Ok).performClick();
		shadowOf(stick).receiveResult(request, shadowOf(settings.get()).getResultCode(),
				shadowOf(settings.get()).getResultIntent());
	}

	@Test
	public void showingRsiAndSettingItsPeriodRecomputesTheChart() throws Exception {
		WorkspaceFragment workspace = (WorkspaceFragment) AppHost.login().getFragmentManager()
				.findFragmentById(R.id.fram_content);
		// Opens the chart of the first symbol in the first workspace, which the class comment
		// names as AAPL 5.
		workspace.clickSymbol(0);
		stick = AppHost.waitForActivity(StickActivity.class);
		chart = stick.fragments.get(0).getView();
		LineChart lineChart = (LineChart) chart.findViewById(R.id.machart);
		// Waits until candles are drawn (maxIndex above zero) before the settings are opened.
		// Until RSI is chosen, the line-chart button stays hidden.
		AppHost.waitFor(() -> ((MACandleStickChart) chart.findViewById(R.id.macandlestickchart)).maxIndex > 0);
		assertEquals(View.GONE, chart.findViewById(R.id.Btn_Chart_Line).getVisibility());

		settings(settings -> {
			settings.get().findViewById(R.id.Btn_Edit).performClick();
			EditIndicatorActivity edit = next(EditIndicatorActivity.class).get();
			// MACD is on: RSI and VOL make three, a fourth is refused
			edit.findViewById(R.id.Btn_RIS).performClick();
			edit.findViewById(R.id.Btn_VOL).performClick();
			edit.findViewById(R.id.Btn_CCI).performClick();
			// The toast must match the app's text exactly, double spaces included. The refused CCI
			// flag, stored per user, symbol and period, stays false.
			assertEquals("Should be  less than  3", ShadowToast.getTextOfLatestToast());
			assertFalse(edit.getUserBoolean("demo_user_AAPL_5_show_cci"));
			edit.findViewById(R.id.Btn_Ok).performClick();
			// ACTION_UPDATE set to true in the result is what the settings screen reacts to.
			assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra(EditIndicatorActivity.ACTION_UPDATE, false));
			// The pause and resume replay the return from the edit screen. After it, RSI's button
			// shows and CCI's stays hidden.
			settings.pause().resume();
			assertEquals(View.VISIBLE, settings.get().findViewById(R.id.Btn_RIS).getVisibility());
			assertEquals(View.GONE, settings.get().findViewById(R.id.Btn_CCI).getVisibility());
		});
		chart.findViewById(R.id.Btn_Chart_Line).performClick();
		assertEquals(View.VISIBLE, lineChart.getVisibility());
		// The first line must equal IndicatorUtil's RSI for AAPL5 with period 6, the value in
		// place before any change.
		assertEquals(IndicatorUtil.getRsi(6, "AAPL5"), lineChart.getLineData().get(0).getLineData());

		settings(settings -> {
			settings.get().findViewById(R.id.Btn_RIS).performClick();
			SeekBar slider = (SeekBar) settings.get().findViewById(R.id.SeekBar_One);
			// setProgress does not call onStopTrackingTouch, so the listener is invoked by hand,
			// as a finished drag would invoke it.
			slider.setProgress(10);
			shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		});
		// After the second result, the same line holds RSI recomputed with period 10.
		assertEquals(IndicatorUtil.getRsi(10, "AAPL5"), lineChart.getLineData().get(0).getLineData());
	}
}
