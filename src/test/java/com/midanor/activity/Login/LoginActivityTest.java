/*
 * Runs the login screen against the server AppHost starts. The tests cover good and bad
 * credentials, field checks, remember-me, a login timeout, the version-update prompt and file
 * downloads. open() starts the server and then calls launch(), which builds SplashActivity and
 * waits for the LoginActivity it leads to, checking the version label on the way. Tests that need
 * a different server bind a socket on their own loopback alias and set
 * LocalBroadCastService.ADDRESS before creating the service. Outcomes are observed through toasts,
 * dialogs, recorded activity starts and written files, polled with AppHost.waitFor.
 */
package com.midanor.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.SplashActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.BrokenEntity;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.AESOperator;
import com.midanor.util.FileUtil;
import com.midanor.util.SharePerfenceUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The server starts first, then the app. Tests that bring their own server call launch()
	 * alone.
	 */
	private LoginActivity open() throws Exception {
		AppHost.start();
		return launch();
	}

	private LoginActivity launch() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash moves on to LoginActivity by itself; the wait returns that instance.
		LoginActivity login = AppHost.waitForActivity(LoginActivity.class);
		assertEquals("v1.0", ((TextView) login.findViewById(R.id.Tv_Version)).getText().toString());
		return login;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("base_info", Context.MODE_PRIVATE);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goodCredentialsOpenTheWorkspaces() throws Exception {
		// With exactly one package installed first, the broker list saved under BROKEBS can be
		// checked to hold exactly that package.
		PackageInfo broker = new PackageInfo();
		broker.packageName = "org.example.tradedesk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(broker);
		IndexActivity index = AppHost.login();
		assertEquals("Main", DataCenter.workspaceData.get(0).getWorkspaceName());
		assertTrue(prefs().getString("USER_INFO_TOKEN", "").length() > 0);
		List<BrokenEntity> brokers = (List<BrokenEntity>) SharePerfenceUtil.getData(index, "BROKEBS");
		assertEquals(1, brokers.size());
		assertEquals("org.example.tradedesk", brokers.get(0).getPackageName());
		// Every log message is scanned for the password that login() used.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) // the password stays out of the log
			assertFalse(item.msg, String.valueOf(item.msg).contains("demo1234"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = open();
		AppHost.type(login, "demo_user", "wrong-pass", "12345");
		// Waits for any toast, then requires the text the server sent back for the bad password.
		AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void illegalFieldsAreMarkedAndNothingIsSent() throws Exception {
		LoginActivity login = open();
		// Each row makes one field illegal: the name, then the password, then the serial. Row i is
		// paired with editors[i] and hints[i].
		String[][] cases = { { "demo", "demo1234", "12345" }, { "demo_user", "no pass", "12345" },
				{ "demo_user", "demo1234", "12345678901" } };
		int[] editors = { R.id.name_editor, R.id.pswd_editor, R.id.serial_editor };
		int[] hints = { R.string.hint_name_illegal, R.string.hint_pswd_illegal, R.string.hint_serial_illegal };
		for (int i = 0; i < cases.length; i++) {
			AppHost.type(login, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(login.getString(hints[i]), ((EditText) login.findViewById(editors[i])).getError().toString());
		}
		// After a short settle, the absence of both a "relogin" log entry and a toast shows that
		// no request was made for the three cases.
		AppHost.settle(500);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) // no login request was made
			assertFalse(item.msg, String.valueOf(item.msg).equals("relogin"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void rememberMeSavesTheFieldsAndLogsInAtTheNextStart() throws Exception {
		LoginActivity login = open();
		ImageView remember = (ImageView) login.findViewById(R.id.remember_btn);
		remember.performClick();
		// The switch icon must now be the "on" drawable, checked by the resource it was created
		// from.
		assertEquals(R.drawable.turn_on_icon, shadowOf(remember.getDrawable()).getCreatedFromResId());
		AppHost.type(login, "trader.two", "Tr@de77", "67890");
		AppHost.waitForActivity(IndexActivity.class);

		// Starting the splash again must fill in the three saved fields and reach IndexActivity
		// without any typing.
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity again = AppHost.waitForActivity(LoginActivity.class);
		assertEquals("trader.two", ((EditText) again.findViewById(R.id.name_editor)).getText().toString());
		assertEquals("Tr@de77", ((EditText) again.findViewById(R.id.pswd_editor)).getText().toString());
		assertEquals("67890", ((EditText) again.findViewById(R.id.serial_editor)).getText().toString());
		AppHost.waitForActivity(IndexActivity.class);
	}

	@Test
	public void loginTimeoutOffersRetry() throws Exception {
		// Counts the login frames the silent server reads. An AtomicInteger is used because the
		// reader thread writes it while the test thread polls it.
		AtomicInteger frames = new AtomicInteger();
		try (ServerSocket silent = new ServerSocket(LocalBroadCastService.PORT, 5, InetAddress.getByName("127.0.0.2"))) {
			Thread reader = new Thread(() -> { // a server that reads requests and never answers
				try (Socket socket = silent.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
					while (true) {
						// A frame is a 4-byte length n followed by n + 1 bytes: a first byte, then
						// the body. Frames with a zero first byte are skipped. For the others, the
						// high four bits minus one go to decrypt with the body. For example, 0x20
						// gives 1. Only frames whose text contains Able_login are counted.
						byte[] body = new byte[in.readInt() + 1];
						in.readFully(body);
						if (body[0] != 0 && new String(AESOperator.getInstance().decrypt(Arrays.copyOfRange(body, 1, body.length),
								((body[0] & 0xff) >> 4) - 1)).contains("Able_login")) // not the heartbeat, nor requests left by the test before
							frames.incrementAndGet();
					}
				} catch (Exception e) {
					// closed
				}
			});
			// As a daemon, the reader cannot keep the JVM alive. Its loop ends with an exception
			// once the socket closes at the end of the try.
			reader.setDaemon(true);
			reader.start();
			// The service connects to the silent server before the login screen opens, so the
			// login request goes there and is never answered.
			LocalBroadCastService.ADDRESS = "127.0.0.2";
			Robolectric.buildService(LocalBroadCastService.class).create();
			AppHost.waitFor(LocalBroadCastService::isConnect);
			AppHost.type(launch(), "demo_user", "demo1234", "12345");
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.warning_content) != null);
			// Exactly one login frame was sent before the failure dialog appeared.
			assertEquals(1, frames.get());
			AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Login Faild", ((TextView) warning.findViewById(R.id.warning_content)).getText().toString());
			TextView retry = (TextView) warning.findViewById(R.id.posi_btn);
			assertEquals("Retry", retry.getText().toString());
			// Retry must send a second login frame to the same socket.
			retry.performClick();
			AppHost.waitFor(() -> frames.get() == 2);
		}
	}

	@Test
	public void problemLinkOpensTheHelp() throws Exception {
		LoginActivity login = open();
		login.findViewById(R.id.problem_link).performClick();
		AppHost.waitForActivity(LoginHelpActivity.class);
	}

	/** Logs in while the stand-in announces version 2 and returns the "Version update" dialog. */
	private AlertDialog updatePrompt() throws Exception {
		AppHost.start();
		// Announcing version 2 makes the app offer an update after login. Resetting it in finally
		// keeps the shared server at 1 for later tests, even when the wait fails.
		AppHost.server.setVersion("2");
		try {
			AppHost.type(launch(), "demo_user", "demo1234", "12345");
			AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "Version update".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
			return ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			AppHost.server.setVersion("1");
		}
	}

	@Test
	public void declinedUpdateGoesOnToTheWorkspaces() throws Exception {
		updatePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitForActivity(IndexActivity.class);
	}

	@Test
	public void acceptedUpdateDownloadsAndInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device with storage
		updatePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The array lets the lambda pass out the intent it polled, because a lambda can only
		// capture effectively final locals.
		AppHost.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installed file must hold the update package the server serves, recognised by its
		// opening text.
		assertTrue(new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()))
				.startsWith("Stand-in update package"));
	}

	@Test
	public void securitiesFileComesFromItsUrlAndFailedDownloadsAreReported() throws Exception {
		AppHost.start();
		// The app's private files directory, for Robolectric's package name.
		String dir = "/data/data/com.midanor.abletrend/files/";
		File sql = new File(dir + "db.sql");
		// The download runs in the background, so the test waits for db.sql to become non-empty.
		LocalBroadCastService.updateDBFormFile(AppHost.server.getUpdateUrl());
		AppHost.waitFor(() -> sql.length() > 0);
		assertTrue(new String(Files.readAllBytes(sql.toPath())).startsWith("Stand-in update package"));
		// A path the server does not have makes downFile return -1.
		assertEquals(-1, new FileUtil().downFile(AppHost.server.getUpdateUrl().replace("update.apk", "none"), dir, "none"));
		// After 10 bytes, read() throws, just as a dropped connection would.
		InputStream cut = new InputStream() { // a connection that drops after 10 bytes
			int n;

			public int read() throws IOException {
				if (n++ < 10)
					return 'x';
				throw new IOException("connection reset");
			}
		};
		// A failed stream makes write2SDFromInput return null and leaves no partial file behind.
		assertNull(new FileUtil().write2SDFromInput(dir, "cut", cut));
		assertFalse(new File(dir + "cut").exists());
	}
}
