/*
 * Drives a logged-in IndexActivity through its session under Robolectric, with AppHost supplying
 * the login, the waits and the shared server. Every test except the service test starts from
 * AppHost.login(). The service test binds its own ServerSocket on a loopback alias and points
 * LocalBroadCastService.ADDRESS at it before creating the service. Session state is read from the
 * static LocalBroadCastService.isConnect(), from DataCenter.workspaceData and from the
 * USER_INFO_TOKEN entry in the base_info preferences. Assertions poll these values with
 * AppHost.waitFor instead of sleeping for a fixed time.
 */
package com.midanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastService;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** IndexActivity's session: network loss and reconnect, the server's codes 8 and 7, exit. */
@RunWith(RobolectricTestRunner.class)
public class IndexSessionTest {

	/**
	 * The empty default stands for "no session": the network-loss test waits for it and the exit
	 * test asserts it.
	 */
	private static String token() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("base_info", Context.MODE_PRIVATE)
				.getString("USER_INFO_TOKEN", "");
	}

	@Test
	public void topBarSitsInTheActionBar() throws Exception {
		IndexActivity index = AppHost.login();
		assertNotNull(index.getActionBar());
		// Finding menu_btn through getCustomView() shows that the top bar was installed as the
		// action bar's custom view, not just placed in the content.
		assertNotNull(index.getActionBar().getCustomView().findViewById(R.id.menu_btn));
		// a key it does not handle, such as volume, is left to the window
		assertFalse(index.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void lostNetworkShowsTheDialogAndTheAppReconnectsAndLogsInAgain() throws Exception {
		IndexActivity index = AppHost.login();
		ConnectivityManager cm = (ConnectivityManager) index.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Only the shadow's network state changes here and no broadcast is sent, so the app has to
		// notice the loss by itself. The wait needs three things at once: the dialog exists, it is
		// showing, and the token has been cleared.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppHost.waitFor(() -> index.connectErrorDialog != null && index.connectErrorDialog.isShowing() && token().isEmpty());
		assertFalse(LocalBroadCastService.isConnect());
		index.getActionBar().getCustomView().findViewById(R.id.search_btn).performClick(); // a screen opened offline
		assertTrue(AppHost.waitForActivity(SearchActivity.class).netWorkErrorDialogIsShowing());
		// Clearing workspaceData lets the last wait tell a fresh login apart from the data the
		// first login left behind.
		DataCenter.workspaceData = null;
		shadowOf(cm).setActiveNetworkInfo(network);
		// Restoring the network through the shadow notifies nobody. A CONNECTIVITY_ACTION
		// broadcast limited to the app's own package is therefore sent by hand to wake its
		// receiver.
		index.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(index.getPackageName()));
		AppHost.waitFor(() -> !index.connectErrorDialog.isShowing());
		AppHost.waitFor(() -> LocalBroadCastService.isConnect() && DataCenter.workspaceData != null); // logged in again
	}

	@Test
	public void unbindingKeepsTheSessionAndADestroyedServiceStaysClosedTillCreatedAgain() throws Exception {
		try (ServerSocket server = new ServerSocket(LocalBroadCastService.PORT, 5, InetAddress.getByName("127.0.0.4"))) {
			server.setSoTimeout(8000);
			LocalBroadCastService.ADDRESS = "127.0.0.4";
			ServiceController<LocalBroadCastService> service = Robolectric.buildService(LocalBroadCastService.class).create();
			// Returns once the new service dials in, or throws SocketTimeoutException after 8 s if
			// it never does.
			server.accept();
			AppHost.waitFor(LocalBroadCastService::isConnect);
			((BaseApplication) RuntimeEnvironment.getApplication()).unBindService();
			assertTrue(LocalBroadCastService.isConnect());
			service.destroy();
			AppHost.waitFor(() -> !LocalBroadCastService.isConnect());
			// After destroy, this accept() has to time out. A connection here would mean that
			// reconnecting carried on without the service.
			try {
				server.accept();
				fail("the destroyed service connected again");
			} catch (SocketTimeoutException e) {
				// stays closed
			}
			// A newly created service must dial in again, so destroy did not turn reconnection off
			// for good. It is destroyed again so that it does not outlive the test.
			service = Robolectric.buildService(LocalBroadCastService.class).create();
			server.accept();
			service.destroy();
		}
	}

	@Test
	public void unknownTokenMakesTheAppLogInAgain() throws Exception {
		IndexActivity index = AppHost.login();
		// commit() writes synchronously, so the refresh below is sure to send the bogus token.
		RuntimeEnvironment.getApplication().getSharedPreferences("base_info", Context.MODE_PRIVATE).edit()
				.putString("USER_INFO_TOKEN", "expired").commit();
		index.getActionBar().getCustomView().findViewById(R.id.fresh_btn).performClick();
		// A token that is neither the bogus one nor empty can only come from a new login. The
		// toast shows the app chose to log in again rather than drop the session.
		AppHost.waitFor(() -> !token().equals("expired") && !token().isEmpty());
		assertEquals("Relogining", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFromAnotherDeviceSendsTheAppBackToTheLogin() throws Exception {
		IndexActivity index = AppHost.login();
		// A second raw client on the shared port logs in as the same user with a different
		// deviceID.
		try (Socket other = new Socket("127.0.0.1", LocalBroadCastService.PORT)) {
			byte[] login = "{\"method\":\"Able_login\",\"username\":\"demo_user\",\"password\":\"demo1234\",\"serialNumber\":\"12345\",\"deviceID\":\"other-phone\"}"
					.getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			// Frame as written here: a 4-byte big-endian body length, a zero first byte, then the
			// UTF-8 JSON. LoginActivityTest's reader skips frames whose first byte is zero.
			out.writeInt(login.length);
			out.writeByte(0);
			out.write(login);
			out.flush();
			// Gives the server time to register the other device before the app sends its next
			// request.
			AppHost.settle(500);
			// The refresh goes out on the session that the other login has superseded. The reply
			// must send the app to LoginActivity and finish the index screen.
			index.getActionBar().getCustomView().findViewById(R.id.fresh_btn).performClick();
			AppHost.waitForActivity(LoginActivity.class);
			assertTrue(index.isFinishing());
		}
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		IndexActivity index = AppHost.login();
		// The host's manager is kept so that finally can restore it whatever happens.
		SecurityManager host = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status. The exit then lands in the catch below instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Baseline for counting the "press again" toasts.
			int toasts = ShadowToast.shownToastCount();
			index.onBackPressed();
			assertEquals(index.getString(R.string.back_press_sure), ShadowToast.getTextOfLatestToast());
			// 3.5 s is past the three-second window, so the next press counts as a first press
			// again. It shows a second toast (toasts + 2) and does not finish.
			AppHost.settle(3500);
			index.onBackPressed(); // too late: asks again
			assertEquals(toasts + 2, ShadowToast.shownToastCount());
			assertFalse(index.isFinishing());
			// This press falls within the window of the previous one, so it must call exit.
			// Reaching the throw means it did not.
			index.onBackPressed();
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(host);
		}
		// After exit the activity is finishing, a HOME-category intent was started and the stored
		// token is empty.
		assertTrue(index.isFinishing());
		assertEquals(Intent.CATEGORY_HOME, shadowOf(index).getNextStartedActivity().getCategories().iterator().next());
		assertEquals("", token());
	}
}
