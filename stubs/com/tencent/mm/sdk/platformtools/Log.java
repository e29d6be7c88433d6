/*
 * Stand-in for the Tencent SDK's Log class, which no served jar holds: only the member the app
 * calls, handing on to android.util.Log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
