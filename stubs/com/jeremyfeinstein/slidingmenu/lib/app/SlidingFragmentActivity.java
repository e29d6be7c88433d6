/*
 * Stand-in for the SlidingMenu library's activity, which no served jar holds: only the members
 * the app calls. A SlidingMenu is the window's content view; setContentView(int) fills its content
 * frame and setBehindContentView(int) its menu frame, so findViewById finds views of both. The
 * preference helpers use SharedPreferences "base_info" like BaseActivity's.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	/** Fills the content frame (child 1 of the SlidingMenu). */
	@Override
	public void setContentView(int layoutResId) {
		ViewGroup above = (ViewGroup) slidingMenu.getChildAt(1);
		above.removeAllViews();
		getLayoutInflater().inflate(layoutResId, above);
	}

	/** Fills the menu frame (child 0 of the SlidingMenu) behind the content. */
	public void setBehindContentView(int layoutResId) {
		ViewGroup behind = (ViewGroup) slidingMenu.getChildAt(0);
		behind.removeAllViews();
		getLayoutInflater().inflate(layoutResId, behind);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private SharedPreferences userInfo() {
		return getSharedPreferences("base_info", Context.MODE_PRIVATE);
	}

	public String getUserInfo(String key) {
		return userInfo().getString(key, "");
	}

	public void putUserInfo(String key, String value) {
		// commit writes synchronously, so a following getUserInfo sees the new value
		userInfo().edit().putString(key, value).commit();
	}

	public boolean getUserBoolean(String key, boolean defValue) {
		return userInfo().getBoolean(key, defValue);
	}

	public void setUserBoolean(String key, boolean value) {
		userInfo().edit().putBoolean(key, value).commit();
	}
}
