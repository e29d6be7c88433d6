/*
 * Forwards each received broadcast to the activity it was registered on by calling that activity's
 * onReceiveResponse with the Intent. BaseActivity is tested first, so a context that is both types
 * takes that branch; any other context gets only the log line.
 */
package com.midanor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midanor.activity.BaseActivity;
import com.midanor.activity.IndexActivity;

public class LocalBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context,  Intent intent) {
		Log.e("",
				"receive broadcast : " + intent.getAction());
		if (context instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) context;
			act.onReceiveResponse(intent);
			Log.e("",
					"receive broadcast BaseActivity : " + intent.getAction());
		} else if (context instanceof IndexActivity) {
			IndexActivity act = (IndexActivity) context;
			act.onReceiveResponse(intent);
			Log.e("",
					"receive broadcast IndexActivity : " + intent.getAction());
		}
	}

}
