/*
 * Follows the settings path and sign-out with the alerts switch turned off. Setting replaces the
 * menu, About opens in the content frame and Back returns to the settings. Sign out asks first: No
 * stays, while Yes opens the login screen and finishes the index activity. After signing in again
 * the server pushes the alerts anew, and they must be stored without raising new notifications.
 * alertIds reads the ids in the alert table, which tells when the new batch has been stored.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.model.Alert;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Test
	public void aboutAndSignOutBackToLoginWithTheAlertSwitchKept() throws Exception {
		IndexActivity index = AppHost.login();
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		AppHost.waitFor(() -> nm.size() > 0);
		AppHost.settle(1000);
		// The count and ids are taken once the first push has settled, as the baseline compared
		// after the second login.
		int notified = nm.size();
		Set<Integer> stored = alertIds();
		// Turns the alerts switch off before signing out, and the end of the test shows it stayed
		// off.
		index.findViewById(R.id.alerts_btn).performClick();

		// Setting replaces the menu; About shows in the content; Back returns to the menu
		index.findViewById(R.id.item_setting).performClick();
		AppHost.waitFor(() -> index.findViewById(R.id.item_about) != null);
		index.findViewById(R.id.item_about).performClick();
		AppHost.settle(100);
		assertTrue(index.getFragmentManager().findFragmentById(R.id.fram_content) instanceof AboutFragment);
		assertEquals("About", ((TextView) index.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		index.findViewById(R.id.back_btn).performClick();
		AppHost.waitFor(() -> index.findViewById(R.id.item_setting) != null);
		assertFalse(index.getFragmentManager().popBackStackImmediate()); // what Back does first: nothing left to reverse

		// Sign out asks first: No stays, Yes logs out and returns to the login screen
		index.findViewById(R.id.item_setting).performClick();
		AppHost.waitFor(() -> index.findViewById(R.id.sign_out_btn) != null);
		index.findViewById(R.id.sign_out_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Sign out now?", ((TextView) confirm.findViewById(R.id.warning_content)).getText().toString());
		confirm.findViewById(R.id.nega_btn).performClick();
		AppHost.settle(500);
		// After No, no activity has been started, so the user stays on the index screen.
		assertNull(AppHost.nextActivity());
		index.findViewById(R.id.sign_out_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.posi_btn).performClick();
		LoginActivity login = AppHost.waitForActivity(LoginActivity.class);
		assertTrue(index.isFinishing());
		// the host's part: the system ends a finished activity (Robolectric leaves it running)
		Instrumentation host = ReflectionHelpers.getField(index, "mInstrumentation");
		// Pause, stop and destroy are called in the order the system uses on the finished index
		// activity.
		host.callActivityOnPause(index);
		host.callActivityOnStop(index);
		host.callActivityOnDestroy(index);

		// signed in again, the server pushes the alerts anew: stored, but not notified (switch off)
		AppHost.type(login, "demo_user", "demo1234", "12345");
		AppHost.waitForActivity(IndexActivity.class);
		// An id that was not stored before shows that the second push has arrived and been saved.
		AppHost.waitFor(() -> !stored.containsAll(alertIds()));
		AppHost.settle(1000);
		// An equal count means no notification was posted for the new batch.
		assertEquals(notified, nm.size());
	}

	/**
	 * Collects the id of every stored alert; a set ignores order and duplicates.
	 */
	private static Set<Integer> alertIds() {
		Set<Integer> ids = new HashSet<Integer>();
		for (Alert alert : OrmDateBaseHelper.getAlertDao().queryForAll())
			ids.add(alert.getId());
		return ids;
	}
}
