/*
 * Builds the sliding menu: a version label, navigation rows, and on/off toggles for alerts and
 * shake refresh. onCreateView reads both toggles from the activity's saved user booleans, with
 * SP_IS_ALERT defaulting to true and SP_IS_SHAKE to false. It copies them into BaseApplication's
 * static canAlert and canShark flags and sets the icons to match. Each toggle click flips the
 * field, the static flag, the saved value and the icon together, so the four stay in step.
 * Navigation clicks ask IndexActivity to switch its content, except settings, which replaces the
 * menu container with a SettingFragment.
 */
package com.midanor.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.service.BaseApplication;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private View menu;// the sliding menu page
	private ImageView alertsBtn;// alerts on/off toggle
	private TextView title;
	private SlidingFragmentActivity activity;// activity hosting the sliding menu
	private boolean isAlertsOn = false;// whether alerts are on
	/**
	 * Holds only the saved value read in onCreateView; later toggles change isShakeFresh instead.
	 */
	private boolean isShark = false;// saved shake setting
	private ImageView shakeFreshBtn;// shake refresh on/off toggle
	private boolean isShakeFresh = false;// whether shake refresh is on

	public MenuFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menu = inflater.inflate(R.layout.menu, null);
		alertsBtn = (ImageView) menu.findViewById(R.id.alerts_btn);
		shakeFreshBtn = (ImageView) menu.findViewById(R.id.shake_fresh_btn);
		TextView Tv_Version = (TextView) menu.findViewById(R.id.Tv_Version);
		try {
			// Shows the installed versionName prefixed with "v". If the package lookup fails, the
			// label keeps its layout text.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			Tv_Version.setText("v" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		alertsBtn.setOnClickListener(this);
		shakeFreshBtn.setOnClickListener(this);
		menu.findViewById(R.id.item_worksapce).setOnClickListener(this);
		menu.findViewById(R.id.item_markets).setOnClickListener(this);
		menu.findViewById(R.id.item_help).setOnClickListener(this);
		menu.findViewById(R.id.item_setting).setOnClickListener(this);
		menu.findViewById(R.id.item_alert).setOnClickListener(this);
		menu.findViewById(R.id.item_broker).setOnClickListener(this);
		// The host must be a SlidingFragmentActivity, since both saved flags are read and written
		// through it.
		activity = (SlidingFragmentActivity) getActivity();
		isAlertsOn = activity.getUserBoolean("SP_IS_ALERT", true);
		isShark = activity.getUserBoolean("SP_IS_SHAKE", false);
		isShakeFresh = isShark;
		BaseApplication.canAlert = isAlertsOn;
		BaseApplication.canShark = isShark;
		if (isAlertsOn) {
			alertsBtn.setImageResource(R.drawable.turn_on_icon);
		} else {
			alertsBtn.setImageResource(R.drawable.turn_off_icon);
		}
		if (isShark) {
			shakeFreshBtn.setImageResource(R.drawable.turn_on_icon);
		} else {
			shakeFreshBtn.setImageResource(R.drawable.turn_off_icon);
		}
		return menu;
	}

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Menu rows map to content indexes as follows: workspace 1, markets 2, help 3, alert 5 and
		// broker 6.
		switch (v.getId()) {
		case R.id.item_worksapce:
			switchFragment(1);
			break;
		case R.id.item_markets:
			switchFragment(2);
			break;
		case R.id.item_help:
			switchFragment(3);
			break;
		case R.id.item_setting:
			// Settings replace the fram_menu container and go on the back stack, so Back returns
			// to the menu. The new fragment also gets a reference to this one.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.addToBackStack("");
			SettingFragment settingFragment = new SettingFragment();
			settingFragment.menuFragment = this;
			transaction.replace(R.id.fram_menu, settingFragment).commit();
			break;
		case R.id.item_alert:
			switchFragment(5);
			break;
		case R.id.item_broker:
			switchFragment(6);
			break;
		case R.id.shake_fresh_btn:
			if (isShakeFresh) {
				BaseApplication.canShark = false;
				activity.setUserBoolean("SP_IS_SHAKE", false);
				isShakeFresh = false;
				shakeFreshBtn.setImageResource(R.drawable.turn_off_icon);
			} else {
				BaseApplication.canShark = true;
				activity.setUserBoolean("SP_IS_SHAKE", true);
				isShakeFresh = true;
				shakeFreshBtn.setImageResource(R.drawable.turn_on_icon);
			}
			break;
		case R.id.alerts_btn:
			if (isAlertsOn) {
				isAlertsOn = false;
				BaseApplication.canAlert = false;
				activity.setUserBoolean("SP_IS_ALERT", false);
				alertsBtn.setImageResource(R.drawable.turn_off_icon);
			} else {
				isAlertsOn = true;
				BaseApplication.canAlert = true;
				activity.setUserBoolean("SP_IS_ALERT", true);
				alertsBtn.setImageResource(R.drawable.turn_on_icon);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the content page of the hosting IndexActivity.
	 * 
	 * @param pasition
	 *            index of the page to show
	 */
	private void switchFragment(int pasition) {
		// Does nothing when the fragment is detached or when its host is not an IndexActivity.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof IndexActivity) {
			IndexActivity fca = (IndexActivity) getActivity();
			fca.switchContent(pasition);
		}
	}
}
