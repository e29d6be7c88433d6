/*
 * Inflates the login layout, lets ButterKnife bind the login button field, and logs the bound
 * value. The field is only set once inject runs after setContentView. Its dialog click handler
 * only writes an empty log entry.
 */
package com.midanor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midanor.abletrend.R;

public class TestActivity extends Activity implements DialogInterface.OnClickListener{

	@InjectView(R.id.login_btn)
	Button btnLogin;
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ButterKnife.inject(this);
		
		Log.e("debug", "btn:"+btnLogin + "  is  null");
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Log.e("", "");
	}
}
