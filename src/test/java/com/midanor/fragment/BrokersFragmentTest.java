/*
 * Checks that the broker screen lists the launcher apps installed on the device, and that Buy on a
 * chart launches the broker chosen there. install registers a package, its Main activity and a
 * MAIN/LAUNCHER filter with the shadow package manager. The test then logs in, picks the only
 * broker listed, opens a chart from the workspace, and reads the activity that Buy started.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrokersFragmentTest {

	/** Installs an app with a launcher activity, as a broker app on the device. */
	private static void install(String packageName, String label) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// The package alone is not enough. The Main activity with a MAIN/LAUNCHER filter is what
		// makes the app show up when launchable apps are queried.
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void installedBrokersFromTheLoginAreListedAndTheChosenOneIsLaunchedByBuy() throws Exception {
		// Installing happens before login, so the broker list built during login already includes
		// this app.
		install("org.example.tradedesk", "Trade Desk");
		IndexActivity index = AppHost.login();
		index.getActionBar().getCustomView().findViewById(R.id.menu_btn).performClick();
		index.findViewById(R.id.item_broker).performClick();
		AppHost.waitFor(() -> index.findViewById(R.id.grid) != null);
		GridView grid = (GridView) index.findViewById(R.id.grid);
		// Quick Order is not installed
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("Trade Desk", ((TextView) item.findViewById(R.id.broker_name)).getText().toString());
		// The item click marks the broker as chosen. getView is then called afresh to read the
		// check mark that the adapter draws now.
		grid.performItemClick(item, 0, 0);
		View chosen = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.broker_check).getVisibility());

		index.findViewById(R.id.item_worksapce).performClick();
		AppHost.settle(100);
		((WorkspaceFragment) index.getFragmentManager().findFragmentById(R.id.fram_content)).clickSymbol(0);
		StickActivity chart = AppHost.waitForActivity(StickActivity.class);
		chart.findViewById(R.id.Btn_Buy).performClick();
		// The package of the started intent shows which app Buy launched, and it must be the
		// broker chosen above.
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("org.example.tradedesk", launched.getComponent().getPackageName());
	}
}
