package com.midanor;

import android.app.Activity;

import com.midanor.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher under Robolectric, the Android host here, against the running
 * market-data server stand-in (see README). It does only the host's part: the application is built
 * by Robolectric, SplashActivity is started, the service the app starts is created, and the main
 * looper runs for -Dlauncher.seconds (60); each screen the app reaches is written to
 * target/screens/ as a PNG. Not a test: surefire runs it only when named with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.connect();
		int count = 0;
		shoot(screen, count++);
		long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 60) * 1000;
		while (System.currentTimeMillis() < end) {
			AppHost.settle(200);
			Activity next = AppHost.nextActivity();
			if (next != null)
				shoot(next, count++);
		}
	}

	private static void shoot(Activity screen, int count) throws Exception {
		File file = new File("target/screens/" + count + "-" + screen.getClass().getSimpleName() + ".png");
		AppHost.screenshot(screen.getWindow().getDecorView(), file);
		System.out.println("screen: " + file);
	}
}
