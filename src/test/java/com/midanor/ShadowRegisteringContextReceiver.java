package com.midanor;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: as on a device, a receiver gets the context that registered it (the activity) in
 * onReceive; Robolectric hands it the sender's context, and the app's LocalBroadCastReceiver
 * dispatches on the context's class. Needs -Drobolectric.createActivityContexts=true, which gives
 * each activity a ContextImpl whose outer context is the activity.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteringContextReceiver extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == realReceiver && wrapper.intentFilter.hasAction(intent.getAction())) {
				context = "android.app.ContextImpl".equals(wrapper.context.getClass().getName())
						? ReflectionHelpers.<Context>callInstanceMethod(wrapper.context, "getOuterContext")
						: wrapper.context;
				break;
			}
		}
		super.onReceive(context, intent, abort);
	}
}
