package com.midanor.activity.Login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.SplashActivity;
import com.midanor.db.dao.model.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity open() throws Exception {
		AppHost.start();
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = AppHost.waitForActivity(LoginActivity.class);
		assertEquals("v1.0", ((TextView) login.findViewById(R.id.Tv_Version)).getText().toString());
		return login;
	}

	private void type(LoginActivity login, String name, String password, String serial) {
		((EditText) login.findViewById(R.id.name_editor)).setText(name);
		((EditText) login.findViewById(R.id.pswd_editor)).setText(password);
		((EditText) login.findViewById(R.id.serial_editor)).setText(serial);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void goodCredentialsOpenTheWorkspaces() throws Exception {
		AppHost.login();
		assertEquals("Main", DataCenter.workspaceData.get(0).getWorkspaceName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = open();
		type(login, "demo_user", "wrong-pass", "12345");
		AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
	}
}
