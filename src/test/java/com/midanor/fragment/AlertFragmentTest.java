/*
 * Drives the alert flow under Robolectric. After login, alerts the server pushes become
 * notifications and also rows in the Alert list, which is read from the database. Tapping a
 * notification opens that symbol's chart, where shake refresh stays off until the menu switch
 * turns it on. A second test writes alerts straight through the DAO to check that the store trims
 * itself, dropping the oldest, and lists the newest first. Both tests share the application's
 * database and notification shadow, so they assert on containment and id ranges rather than exact
 * totals.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.AlertDaoImpl;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.model.Alert;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertFragmentTest {

	@Test
	public void pushedAlertIsStoredNotifiedListedAndOpensItsChart() throws Exception {
		IndexActivity index = AppHost.login();
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// The wait ends at the first notification, and the settle gives later pushes of the same
		// batch time to arrive before their texts are collected.
		AppHost.waitFor(() -> nm.size() > 0);
		AppHost.settle(1000);
		List<String> texts = new ArrayList<>();
		for (Notification n : nm.getAllNotifications())
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));

		// each one is stored and shown in the Alert list (read from the database)
		index.findViewById(R.id.item_alert).performClick();
		// The list view may not exist yet right after the click, hence the null check. Its row
		// count must also reach the number of notifications before any rows are read.
		AppHost.waitFor(() -> index.findViewById(R.id.help_list) != null
				&& ((ListView) index.findViewById(R.id.help_list)).getAdapter().getCount() >= texts.size());
		ListView list = (ListView) index.findViewById(R.id.help_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Tv_alert)).getText().toString());
		assertTrue(rows + " has " + texts, rows.containsAll(texts));

		// tapping the notification opens that symbol's chart
		Notification n = nm.getAllNotifications().get(0);
		// The symbol is the first space-separated word of the notification text, and the chart
		// title is expected to show exactly that word.
		String symbol = n.extras.getString(Notification.EXTRA_TEXT).split(" ")[0];
		// The intent saved in the notification's PendingIntent is what a tap would launch, so
		// building StickActivity from it plays the tap.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is registered before the chart is built, so the shake events below have
		// a default sensor to come from.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		StickActivity chart = Robolectric.buildActivity(StickActivity.class, tap).setup().get();
		AppHost.settle(500);
		assertEquals(symbol, ((TextView) chart.findViewById(R.id.Tv_Syble_Name)).getText().toString());

		// shake refresh is off until switched on in the menu
		Runnable shake = () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25, 0, 0 }).build());
		// A reading of 25 on the x axis is the shake. The toast record is cleared first, so a null
		// afterwards means this shake produced no toast.
		ShadowToast.reset();
		shake.run();
		AppHost.settle(100);
		assertNull(ShadowToast.getLatestToast());
		// The switch that turns shake refresh on is a button in the index activity's menu, not on
		// the chart.
		index.findViewById(R.id.shake_fresh_btn).performClick();
		shake.run();
		AppHost.settle(100);
		assertEquals("Updating", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeKeepsAbout200AlertsDroppingTheOldestAndListsNewestFirst() throws Exception {
		// Ids at or below -1000 mark this test's rows. The 1990 row and the 1991 rows sort before
		// every other time, so these are the oldest entries and the first ones to be trimmed.
		AlertDaoImpl dao = OrmDateBaseHelper.getAlertDao();
		// the database may hold alerts from earlier runs (times "MM/dd/yyyy/ HH:mm", compared as
		// text), all newer than these
		dao.create(alert(-1000, "01/01/1990/ 00:00"));
		// Each row i gets the time i/60 hours and i%60 minutes. For example, i=204 gives 03:24
		// with id -2204, the newest of this batch.
		for (int i = 0; i < 205; i++)
			dao.create(alert(-2000 - i, String.format("01/01/1991/ %02d:%02d", i / 60, i % 60)));
		long count = dao.countOf();
		// 206 rows are added, yet the total must come out at 200 or 201, so the store trims after
		// each insert.
		assertTrue("count " + count, count >= 200 && count <= 201);
		List<Alert> ours = new ArrayList<>();
		for (Alert a : dao.queryAlertsOrderByTime())
			if (a.getId() <= -1000)
				ours.add(a);
		// Newest first means id -2204 (03:24) leads and each following id is one higher, one
		// minute older. A surviving -1000 would break the +1 chain right after -2000, so it must
		// have been dropped.
		assertEquals(-2204, ours.get(0).getId());
		for (int i = 1; i < ours.size(); i++)
			assertEquals(ours.get(i - 1).getId() + 1, ours.get(i).getId());
		// Removes the surviving test rows so that later tests see only the app's own alerts.
		dao.delete(ours);
	}

	/**
	 * Builds an unsaved Alert with a chosen id, so create stores it under that id, with a message
	 * that names it.
	 */
	private static Alert alert(int id, String time) {
		Alert alert = new Alert();
		alert.setId(id);
		alert.setAlertMessage("test " + id);
		alert.setAlertTime(time);
		return alert;
	}
}
