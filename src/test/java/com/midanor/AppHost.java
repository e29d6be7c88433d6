package com.midanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.activity.SplashActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.service.LocalBroadCastService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import marketdata.MarketDataServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of running the app here, for the launcher and the tests: the market-data server
 * stand-in, the service that Robolectric records but does not create, the activities the app starts
 * and the main looper.
 */
public final class AppHost {

	public static MarketDataServer server;

	/** Starts the stand-in in this JVM (once), then the app's service, pointed at it. */
	public static void start() throws Exception {
		if (server == null) {
			server = new MarketDataServer(LocalBroadCastService.PORT);
			server.start();
		}
		connect();
	}

	/** Points the app at this machine and creates the service that BaseApplication started. */
	public static void connect() {
		LocalBroadCastService.ADDRESS = "127.0.0.1";
		Robolectric.buildService(LocalBroadCastService.class).create();
		waitFor(LocalBroadCastService::isConnect);
	}

	/**
	 * Starts the app from its launcher and logs in as a user would (remember me off); returns the
	 * IndexActivity once the workspaces from the stand-in are in.
	 */
	public static IndexActivity login(String name, String password, String serial) throws Exception {
		start();
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = waitForActivity(LoginActivity.class);
		type(login, name, password, serial);
		IndexActivity index = waitForActivity(IndexActivity.class);
		waitFor(() -> DataCenter.workspaceData != null);
		return index;
	}

	/** Fills the login form and presses Log in, as a user would. */
	public static void type(LoginActivity login, String name, String password, String serial) {
		((EditText) login.findViewById(R.id.name_editor)).setText(name);
		((EditText) login.findViewById(R.id.pswd_editor)).setText(password);
		((EditText) login.findViewById(R.id.serial_editor)).setText(serial);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Logs in as the stand-in's demo user. */
	public static IndexActivity login() throws Exception {
		return login("demo_user", "demo1234", "12345");
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, letting replies and pushes arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The next activity the app started, created and resumed as the system would, or null. */
	@SuppressWarnings("unchecked")
	public static Activity nextActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
			return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start an activity of the given class and returns it. */
	public static <T extends Activity> T waitForActivity(Class<T> type) {
		Activity[] found = new Activity[1];
		waitFor(() -> {
			Activity next = nextActivity();
			if (next != null && type.isInstance(next))
				found[0] = next;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Draws a view to a PNG file. */
	public static void screenshot(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
