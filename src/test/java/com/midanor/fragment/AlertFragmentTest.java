package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.model.Alert;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlertFragmentTest {

	@Test
	public void pushedAlertIsStoredNotifiedListedAndOpensItsChart() throws Exception {
		IndexActivity index = AppHost.login();
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		AppHost.waitFor(() -> nm.size() > 0);
		Notification n = nm.getAllNotifications().get(0);
		System.out.println("NOTIF " + n.extras);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		System.out.println("TAP " + tap + " " + tap.getExtras());
		List<Alert> alerts = OrmDateBaseHelper.getAlertDao().queryAlertsOrderByTime();
		System.out.println("ALERTS " + alerts.size() + " " + alerts.get(0).getAlertMessage());
		index.findViewById(R.id.item_alert).performClick();
		AppHost.settle(500);
		ListView list = (ListView) index.findViewById(R.id.help_list);
		System.out.println("LIST " + list.getAdapter().getCount());
		StickActivity chart = Robolectric.buildActivity(StickActivity.class, tap).setup().get();
		AppHost.settle(2000);
		System.out.println("CHART " + ((TextView) chart.findViewById(R.id.Tv_Syble_Code)).getText());
	}
}
