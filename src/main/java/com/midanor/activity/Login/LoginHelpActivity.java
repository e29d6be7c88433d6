package com.midanor.activity.Login;

import android.os.Bundle;

import com.midanor.abletrend.R;
import com.midanor.activity.BaseActivity;

/**
 * The help screen opened from the login screen's problem link.
 */
public class LoginHelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_help);
	}
}
