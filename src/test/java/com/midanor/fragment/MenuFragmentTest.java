/*
 * Checks the sliding menu. The top bar's menu button opens and closes it. Choosing an item must
 * close the menu, set the bar title to that item's string resource and put the matching fragment
 * into the content frame, which choose returns for a type check. Choosing Help before Alert was
 * ever chosen still gives an AlertFragment.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private IndexActivity index;

	/** Opens the menu with the top bar's button, chooses an item; returns the content fragment. */
	private Fragment choose(int item, int title) {
		View menuButton = index.getActionBar().getCustomView().findViewById(R.id.menu_btn);
		menuButton.performClick();
		// The menu must be open before an item inside it is clicked.
		assertTrue(index.getSlidingMenu().isMenuShowing());
		index.findViewById(item).performClick();
		AppHost.settle(100);
		assertFalse(index.getSlidingMenu().isMenuShowing());
		assertEquals(index.getString(title),
				((TextView) index.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		return index.getFragmentManager().findFragmentById(R.id.fram_content);
	}

	@Test
	public void menuButtonTogglesTheMenuAndEachItemShowsItsScreen() throws Exception {
		index = AppHost.login();
		assertEquals("v1.0", ((TextView) index.findViewById(R.id.Tv_Version)).getText().toString());
		View menuButton = index.getActionBar().getCustomView().findViewById(R.id.menu_btn);
		menuButton.performClick();
		assertTrue(index.getSlidingMenu().isMenuShowing());
		menuButton.performClick();
		assertFalse(index.getSlidingMenu().isMenuShowing());

		// Help before Alert was ever opened
		assertTrue(choose(R.id.item_help, R.string.help_title) instanceof AlertFragment);
		assertTrue(choose(R.id.item_markets, R.string.markets_title) instanceof MarketsFragment);
		assertTrue(choose(R.id.item_alert, R.string.alert_title) instanceof AlertFragment);
		assertTrue(choose(R.id.item_broker, R.string.broker_title) instanceof BrokersFragment);
		assertTrue(choose(R.id.item_worksapce, R.string.workspace_title) instanceof WorkspaceFragment);
	}
}
