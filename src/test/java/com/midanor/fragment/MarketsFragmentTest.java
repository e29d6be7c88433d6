/*
 * Tests the Markets screen: its three market tabs, dragging a market tile onto the plus button to
 * copy it into a chosen workspace, and the top bar's refresh. Refresh asks again for the heads of
 * the symbols on screen. openMarket finds the page whose adapter holds the very list of the chosen
 * market. dropOnPlus returns the list of workspace names from the dialog the drop opens. Each test
 * sets index from its login before either helper uses it.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipData;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.SearchActivityTest;
import com.midanor.adapter.SymbolItemAdapter;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.WorkspaceEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketsFragmentTest {

	private IndexActivity index;

	/** Opens Markets from the menu, checks its tabs and picks one; returns its symbol grid. */
	private GridView openMarket(int tab) {
		index.getActionBar().getCustomView().findViewById(R.id.menu_btn).performClick();
		index.findViewById(R.id.item_markets).performClick();
		AppHost.settle(100);
		View root = index.getFragmentManager().findFragmentById(R.id.fram_content).getView();
		LinearLayout tabs = (LinearLayout) root.findViewById(R.id.space_names);
		assertEquals(3, tabs.getChildCount());
		assertEquals("US Stocks", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Tech", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("Futures", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(tab).performClick();
		ViewPager pages = (ViewPager) root.findViewById(R.id.pages);
		// A one-element array lets the lambda hand back the grid it finds, because a lambda cannot
		// assign a local variable.
		GridView[] grid = new GridView[1];
		AppHost.waitFor(() -> {
			for (int p = 0; p < pages.getChildCount(); p++) {
				GridView g = (GridView) pages.getChildAt(p);
				// Pages are matched by the identity of their symbol list with the market's list,
				// and they must already have drawn tiles.
				if (((SymbolItemAdapter) g.getAdapter()).getSymbolList() == DataCenter.marketsData.get(tab).getSymbolList()
						&& g.getChildCount() > 0)
					grid[0] = g;
			}
			return grid[0] != null;
		});
		return grid[0];
	}

	/** Long-presses a tile, drops it on "+"; returns the dialog's list of workspace names. */
	private ListView dropOnPlus(View tile) {
		View add = index.findViewById(R.id.add_btn);
		tile.performLongClick();
		assertEquals(View.VISIBLE, add.getVisibility());
		// The clip's text is the dragged tile's tag, which tells the plus button which symbol was
		// dropped.
		add.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setClipData(ClipData.newPlainText("", String.valueOf(tile.getTag()))).build());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content holds the list of workspace names as its first child.
		return (ListView) ((LinearLayout) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
	}

	@Test
	public void marketSymbolDraggedToPlusJoinsTheChosenWorkspace() throws Exception {
		index = AppHost.login();
		GridView futures = openMarket(2);
		View xes5 = futures.getChildAt(1);
		assertEquals("XES5", ((TextView) xes5.findViewById(R.id.symbol_name)).getText().toString());
		// The same tile goes to Main twice. The first drop makes XES5 15 Main's fifth symbol and
		// the second is refused, so Main stays at 5.
		for (int attempt = 0; attempt < 2; attempt++) {
			ListView names = dropOnPlus(xes5);
			assertEquals("Main", names.getAdapter().getItem(0));
			names.performItemClick(null, 0, 0);
		}
		// the second drop is refused
		assertEquals("Symbol:XES5 interval:15 has  exits", ShadowToast.getTextOfLatestToast());
		assertEquals(5, DataCenter.workspaceData.get(0).getSymbolList().size());
		// a workspace that arrives meanwhile is listed at the next drop
		WorkspaceEntity desk = new WorkspaceEntity();
		desk.setWorkspaceName("Desk");
		// Desk is appended after Main and Futures, so it is item 2 in the dialog's list.
		DataCenter.workspaceData.add(desk);
		ListView names = dropOnPlus(xes5);
		assertEquals("Desk", names.getAdapter().getItem(2));
		names.performItemClick(null, 2, 0);
		assertEquals("XES515", desk.getSymbolList().get(0).getSymbolAndInterval());
		// back on the workspaces (a workspace list arriving while Markets shows is not handled)
		index.getActionBar().getCustomView().findViewById(R.id.menu_btn).performClick();
		index.findViewById(R.id.item_worksapce).performClick();
		AppHost.settle(100);
		// In the stored Main list, index 4 is the fifth symbol, the XES5 15 added by the first
		// drop.
		JSONObject stored = SearchActivityTest.storedWorkspaces().getJSONObject(0).getJSONArray("symbolList").getJSONObject(4);
		assertEquals("XES5", stored.getString("name"));
		assertEquals("15", stored.getString("interval"));
	}

	@Test
	public void refreshAsksForTheHeadsOfTheShownWorkspaceOrMarket() throws Exception {
		index = AppHost.login();
		// Row 0 holds Main's keys, shown after login, and row 1 the Futures market keys, shown
		// after openMarket(2). Each key is the symbol followed by its interval.
		String[][] shown = { { "AAPL5", "MSFT15", "GOOG60", "AMZND" }, { "ES515", "XES515", "NQ515", "GC560" } };
		for (int screen = 0; screen < 2; screen++) {
			for (String key : shown[screen])
				AppHost.waitFor(() -> DataCenter.getSymbol(key) != null);
			if (screen == 1)
				openMarket(2);
			// Removing the cached heads means their return after refresh proves that refresh asked
			// for exactly what is shown.
			for (String key : shown[screen])
				DataCenter.symbolData.remove(key);
			index.getActionBar().getCustomView().findViewById(R.id.fresh_btn).performClick();
			assertEquals("Refersh finish", ShadowToast.getTextOfLatestToast());
			for (String key : shown[screen])
				AppHost.waitFor(() -> DataCenter.getSymbol(key) != null);
		}
	}
}
