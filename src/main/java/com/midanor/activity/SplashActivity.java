/*
 * On creation, logs a message and starts the login screen; it sets no layout and does not finish
 * itself.
 */
package com.midanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.midanor.activity.Login.LoginActivity;

public class SplashActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("debug", "create  sucess");
		
		
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		
		
	}
}
