/*
 * Starts the app without a usable connection and checks the login screen's two failure paths: no
 * active network, and a server address nobody listens on. launch() builds SplashActivity, waits
 * for LoginActivity and then pauses and stops the splash. warnings() counts the showing dialogs
 * that contain the warning_content view, which is how the timeout warning is told apart from other
 * dialogs. The second test turns reconnection off before its listening socket closes.
 */
package com.midanor.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.SplashActivity;
import com.midanor.net.MinaResponseController;
import com.midanor.service.LocalBroadCastService;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen before a connection: no network, server out of reach. */
@RunWith(RobolectricTestRunner.class)
public class LoginConnectionTest {

	/** Starts the app; the splash screen is paused and stopped beneath the login, as on a device. */
	private static LoginActivity launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppHost.waitForActivity(LoginActivity.class);
		// Pausing and stopping the splash brings its lifecycle to where the system leaves a
		// covered screen.
		splash.pause().stop();
		return login;
	}

	private static int warnings() {
		int n = 0;
		// A dialog counts only while it is showing and contains warning_content.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(R.id.warning_content) != null)
				n++;
		return n;
	}

	@Test
	public void withoutNetworkTheLoginShowsTheNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the network cleared before launch, the login screen sees no network from its first
		// check.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.netWorkErrorDialogIsShowing());
		assertEquals("The  network  is  disconnected", shadowOf(dialog).getTitle().toString());
		assertEquals("Network is not connected", ShadowToast.getTextOfLatestToast());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted, so the settings start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
		// Pressing login while the dialog is up keeps the dialog showing and sends nothing: the
		// response list is null or empty.
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(dialog.isShowing());
		assertTrue(MinaResponseController.getResponses() == null || MinaResponseController.getResponses().isEmpty());
	}

	@Test
	public void unreachableServerOffersRetry() throws Exception {
		LocalBroadCastService.ADDRESS = "127.0.0.3"; // nothing listens there yet
		LoginActivity login = launch();
		assertTrue(login.connectDialogIsShowing());
		assertEquals("Connecting  to  server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The service is created only after the login screen is up. Its connection attempt to the
		// silent alias fails and turns the connecting dialog into a timeout warning.
		Robolectric.buildService(LocalBroadCastService.class).create();
		AppHost.waitFor(() -> warnings() > 0);
		// After a short settle there must still be exactly one warning, not one per attempt.
		AppHost.settle(200);
		assertEquals(1, warnings());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Connection timed out.", ((TextView) warning.findViewById(R.id.warning_content)).getText().toString());
		assertFalse(login.connectDialogIsShowing());
		// The listener opens before Retry, so the retried connection succeeds and the warning
		// closes.
		try (ServerSocket server = new ServerSocket(LocalBroadCastService.PORT, 5, InetAddress.getByName("127.0.0.3"))) {
			TextView retry = (TextView) warning.findViewById(R.id.posi_btn);
			assertEquals("Retry", retry.getText().toString());
			retry.performClick();
			AppHost.waitFor(LocalBroadCastService::isConnect);
			assertEquals(0, warnings());
			// Turns reconnection off while the listener is still open, before the try block closes
			// it.
			LocalBroadCastService.setCanReconnect(false);
		}
	}
}
