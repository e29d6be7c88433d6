/*
 * Tests the workspace screen and provides the helpers the other fragment tests import. open logs
 * in and waits for priced tiles; tile and grid reach a page's views; symbols reads a workspace
 * from DataCenter; drop builds a drop event; stored asks the server for its saved workspaces. The
 * tests cover tile prices and swiping, creating, renaming and deleting workspaces with name checks
 * and numbered suffixes, adding symbols up to the limit, a symbol the server rejects, and swapping
 * tiles by dropping one on another. Tests that create workspaces delete them before they end.
 */
package com.midanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnobex.androidcharts.StickActivity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.adapter.SpaceAdapter;
import com.midanor.adapter.SymbolItemAdapter;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;
import com.midanor.net.MinaResonse;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.PriceUtil;
import com.midanor.widget.CreateWorkspaceDialog;
import com.midanor.widget.DraggableSymbol;
import com.midanor.widget.SymbolStatusBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Workspaces: tiles and swipe, create/rename/delete, name rules, the 15-symbol limit, reorder. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceFragmentTest {

	/** Logs in; returns the workspace screen once its tiles show prices. */
	static WorkspaceFragment open() throws Exception {
		WorkspaceFragment ws = (WorkspaceFragment) AppHost.login().getFragmentManager().findFragmentById(R.id.fram_content);
		// A change text other than 0.0 is taken as the sign that prices have reached the first
		// tile.
		AppHost.waitFor(() -> !text(tile(ws, 0, 0), R.id.symbol_change_text).equals("0.0"));
		return ws;
	}

	/** Runs the main looper with its clock for the given time (animations, postDelayed). */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static GridView grid(WorkspaceFragment ws, int page) {
		ViewPager pages = (ViewPager) ws.getView().findViewById(R.id.pages);
		// The page is taken from the adapter's own page list, indexed by workspace, rather than
		// from the pager's attached children.
		return (GridView) ((SpaceAdapter) pages.getAdapter()).getSpacePages().get(page);
	}

	static DraggableSymbol tile(WorkspaceFragment ws, int page, int i) {
		GridView grid = grid(ws, page);
		// The grid must have laid out at least i+1 children before child i is read.
		AppHost.waitFor(() -> grid.getChildCount() > i);
		return (DraggableSymbol) grid.getChildAt(i);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static List<String> tabs(WorkspaceFragment ws) {
		LinearLayout names = (LinearLayout) ws.getView().findViewById(R.id.space_names);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < names.getChildCount(); i++)
			tabs.add(((TextView) names.getChildAt(i)).getText().toString());
		return tabs;
	}

	static List<String> symbols(int workspace) {
		List<String> symbols = new ArrayList<String>();
		for (SymbolEntity s : DataCenter.workspaceData.get(workspace).getSymbolList())
			symbols.add(s.getSymbolAndInterval());
		return symbols;
	}

	static SymbolEntity symbol(String name, String interval) {
		SymbolEntity symbol = new SymbolEntity();
		symbol.setName(name);
		symbol.setInterval(interval);
		return symbol;
	}

	/** A drop whose clip carries the dragged tile's position, as DraggableSymbol.onLongClick makes it. */
	static DragEvent drop(int position) {
		// Both the clip label and the item text are the position as a string, for example "2" for
		// the third tile.
		return DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(new ClipData("" + position,
				new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, new ClipData.Item("" + position))).build();
	}

	/**
	 * What the stand-in stores (asked for as the app does): a workspace's symbols, or for -1 the
	 * names. The app then shows the list afresh, from the first workspace.
	 */
	static List<String> stored(WorkspaceFragment ws, int workspace) throws Exception {
		// The current first tab is kept so the wait below can tell when the tabs have been
		// rebuilt.
		View firstTab = ((LinearLayout) ws.getView().findViewById(R.id.space_names)).getChildAt(0);
		AtomicReference<String> reply = new AtomicReference<String>();
		// The request goes through the app's own service. The callback keeps the raw reply, and a
		// timeout leaves it null, so the wait simply goes on.
		LocalBroadCastService.requertWorkSpace(new MinaResonse.MinaResponser() {
			public void onResponse(String response) {
				reply.set(response);
			}

			public void ontimeOut() {
			}
		});
		// Waiting for new tab views as well as the reply ensures the app has finished redrawing
		// before the caller reads the screen.
		AppHost.waitFor(() -> reply.get() != null
				&& ((LinearLayout) ws.getView().findViewById(R.id.space_names)).getChildAt(0) != firstTab);
		// The reply holds workspaceList as a JSON string that is itself an object with a
		// workspaceList array, hence the two parses.
		JSONArray list = new JSONObject(new JSONObject(reply.get()).getString("workspaceList")).getJSONArray("workspaceList");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++)
			names.add(list.getJSONObject(i).getString("workspaceName"));
		// Any negative index returns only the names, in stored order.
		if (workspace < 0)
			return names;
		List<String> symbols = new ArrayList<String>();
		JSONArray held = list.getJSONObject(workspace).getJSONArray("symbolList");
		for (int i = 0; i < held.length(); i++)
			symbols.add(held.getJSONObject(i).getString("name") + held.getJSONObject(i).getString("interval"));
		return symbols;
	}

	/** Types a name into the "New" dialog and creates; returns the toast shown, if any. */
	private static String create(WorkspaceFragment ws, String name) {
		// The toast record is cleared first, so a null result means this create showed no toast.
		ShadowToast.reset();
		ws.getView().findViewById(R.id.create_space_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.worksapce_name_editor)).setText(name);
		dialog.findViewById(R.id.posi_btn).performClick();
		// Runs 600 ms of looper time so the work posted by the dialog click can finish before the
		// toast is read.
		idle(600);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Long-presses a tab; returns its rename/delete dialog. */
	private static Dialog edit(WorkspaceFragment ws, String tab) {
		LinearLayout names = (LinearLayout) ws.getView().findViewById(R.id.space_names);
		// The tab is found by its shown name, so the index follows the current tab order.
		names.getChildAt(tabs(ws).indexOf(tab)).performLongClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String rename(WorkspaceFragment ws, String tab, String name) {
		// The toast record is cleared so a null result means the rename was accepted silently.
		ShadowToast.reset();
		Dialog dialog = edit(ws, tab);
		((EditText) dialog.findViewById(R.id.name_editor)).setText(name);
		dialog.findViewById(R.id.submit_btn).performClick();
		idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void delete(WorkspaceFragment ws, String tab) {
		edit(ws, tab).findViewById(R.id.delete_btn).performClick();
		idle(100);
	}

	@Test
	public void tilesShowTheServersWorkspacesAndPricesAndSwipeBetweenThem() throws Exception {
		WorkspaceFragment ws = open();
		assertEquals(List.of("Main", "Futures"), tabs(ws).subList(0, 2));
		String[][] held = { { "AAPL", "5" }, { "MSFT", "15" }, { "GOOG", "60" }, { "AMZN", "D" } };
		for (int i = 0; i < held.length; i++) {
			DraggableSymbol tile = tile(ws, 0, i);
			String key = held[i][0] + held[i][1];
			// Each tile waits for its own price before its texts are compared.
			AppHost.waitFor(() -> !text(tile, R.id.symbol_change_text).equals("0.0"));
			assertEquals(held[i][0], text(tile, R.id.symbol_name));
			assertEquals(held[i][1], text(tile, R.id.symbol_period));
			List<OHLCEntity> bars = DataCenter.getSymbolData(key);
			// The price shown is the close of the last bar, formatted by PriceUtil.
			assertEquals(PriceUtil.formamtSymolPrice(bars.get(bars.size() - 1).getClose()), text(tile, R.id.symbol_change_text));
			assertTrue(text(tile, R.id.symbol_change_precent).matches("[+-]\\d+\\.\\d{4}"));
			// The percent change is the last close over the one before, minus one, times 100. For
			// example, 101 after 100 gives 1.0, displayed as +1.0000.
			double change = (bars.get(bars.size() - 1).getClose() / bars.get(bars.size() - 2).getClose() - 1) * 100;
			assertEquals(change, Double.parseDouble(text(tile, R.id.symbol_change_precent)), 0.0001);
			SymbolEntity barSymbol = ((SymbolStatusBar) tile.findViewById(R.id.symbol_bar)).getSymbol();
			// Every held symbol must carry a buy stop or a sell stop above zero.
			assertTrue(key, barSymbol.getBuyStop() > 0 || barSymbol.getSellStop() > 0);
		}

		// a swipe to the left shows the next workspace and selects its tab
		ViewPager pages = (ViewPager) ws.getView().findViewById(R.id.pages);
		pages.beginFakeDrag();
		// A drag to the left by 70% of the pager width is expected to leave page 1 selected.
		pages.fakeDragBy(-pages.getWidth() * 0.7f);
		pages.endFakeDrag();
		idle(1000);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(1, ws.getWorkSpaceIndex());
		assertTrue(((LinearLayout) ws.getView().findViewById(R.id.space_names)).getChildAt(1).isSelected());
		assertEquals("ES5", text(tile(ws, 1, 0), R.id.symbol_name));
		assertEquals("30", text(tile(ws, 1, 0), R.id.symbol_period));

		// logging in again shows the first workspace, and its tiles open its own charts
		WorkspaceFragment again = open();
		tile(again, 0, 0).performClick();
		Intent chart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StickActivity.class.getName(), chart.getComponent().getClassName());
		// Using -1 as the default makes a missing DATA_INDEX extra fail the check.
		assertEquals(0, chart.getIntExtra("DATA_INDEX", -1));
	}

	@Test
	public void aFirstLoadOfOneBarOrOfNoneIsTaken() throws Exception {
		open();
		LocalBroadCastService.getSymbolHead(symbol("INTC", "120"), "new", 0, 1);
		// The wait ends once the symbol exists and one of its stops is set, which shows the single
		// bar was taken.
		AppHost.waitFor(() -> DataCenter.getSymbol("INTC120") != null
				&& Math.max(DataCenter.getSymbol("INTC120").getBuyStop(), DataCenter.getSymbol("INTC120").getSellStop()) > 0);
		SymbolEntity loaded = DataCenter.getSymbol("INTC120");
		assertEquals(1, loaded.getDatas().size());
		// one stop is active; the other has no value in the bar and stays unset
		assertEquals(0, Math.min(loaded.getBuyStop(), loaded.getSellStop()), 0);
		// An empty arrayData for the same symbol and interval must not clear the bar already held.
		DataCenter.parseCandleData("{\"symbol\":\"INTC\",\"interval\":\"120\",\"arrayData\":[]}");
		assertEquals(1, DataCenter.getSymbol("INTC120").getDatas().size());
	}

	@Test
	public void createRenameAndDeleteWorkspacesWithTheirErrors() throws Exception {
		WorkspaceFragment ws = open();
		// "New" pressed twice keeps one dialog
		View newButton = ws.getView().findViewById(R.id.create_space_btn);
		newButton.performClick();
		newButton.performClick();
		// distinct counts dialog objects, so two shows of the same dialog count once.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CreateWorkspaceDialog).distinct().count());
		ShadowDialog.getLatestDialog().findViewById(R.id.nega_btn).performClick();

		assertEquals("Name  can't be  null", create(ws, ""));
		assertEquals("Error Formant!", create(ws, "Main(7)"));
		assertEquals(List.of("Main", "Futures"), tabs(ws));
		create(ws, "Main"); // taken: gets the next free suffix
		assertEquals(List.of("Main", "Futures", "Main(2)"), tabs(ws));
		// The new workspace is shown at once: the pager moves to its page, index 2.
		assertEquals(2, ((ViewPager) ws.getView().findViewById(R.id.pages)).getCurrentItem());

		assertEquals("Name  can't be  null", rename(ws, "Main(2)", ""));
		assertEquals("Error Formant!", rename(ws, "Main(2)", "Spare(1)"));
		// Renaming to a taken name also gets a suffix, here Futures(2).
		rename(ws, "Main(2)", "Futures");
		assertEquals(List.of("Main", "Futures", "Futures(2)"), tabs(ws));
		// stored(ws, -1) checks that the server kept the same names in the same order.
		assertEquals(List.of("Main", "Futures", "Futures(2)"), stored(ws, -1));

		delete(ws, "Futures(2)");
		assertEquals(List.of("Main", "Futures"), tabs(ws));
		assertEquals(List.of("Main", "Futures"), stored(ws, -1));
	}

	@Test
	public void workspaceNamesTakeTheLowestFreeSuffix() throws Exception {
		WorkspaceFragment ws = open();
		// Three creates of Desk give Desk, Desk(2) and Desk(3). Deleting Desk(2) frees that number
		// for the next create.
		for (int i = 0; i < 3; i++)
			create(ws, "Desk");
		delete(ws, "Desk(2)");
		create(ws, "Desk");
		create(ws, "desk"); // names compare ignoring case
		create(ws, "Desk (2)"); // only word(digits) is refused
		// Desk(2) comes back because the lowest free number wins. desk clashes with Desk through
		// Desk(3), so it gets 4 and keeps its own case.
		List<String> created = List.of("Desk", "Desk(3)", "Desk(2)", "desk(4)", "Desk (2)");
		assertEquals(created, tabs(ws).subList(2, 7));
		rename(ws, "Desk(3)", "Desk"); // back to its own base: unchanged
		assertEquals(created, tabs(ws).subList(2, 7));
		for (String name : created)
			delete(ws, name);
		create(ws, "[Desk"); // brackets are matched as themselves
		create(ws, "[Desk");
		assertEquals(List.of("[Desk", "[Desk(2)"), tabs(ws).subList(2, 4));
		delete(ws, "[Desk(2)");
		delete(ws, "[Desk");
		// The stored names are back to the two the test started with.
		assertEquals(List.of("Main", "Futures"), stored(ws, -1));
	}

	@Test
	public void nameToAllKeepsANameHeldInTwoOtherWorkspaces() throws Exception {
		WorkspaceFragment ws = open();
		create(ws, "Desk");
		ws.addSymbol(symbol("MSFT", "15")); // Main holds it too
		create(ws, "Desk");
		ws.addSymbol(symbol("IBM", "15"));
		// Renames every tile of the shown Desk(2), its single IBM 15, to MSFT. That MSFT 15 is
		// already held by Main and Desk must not block the rename.
		ws.applySymbolNameToAll("MSFT");
		assertEquals(List.of("MSFT15"), symbols(3));
		delete(ws, "Desk(2)");
		delete(ws, "Desk");
	}

	@Test
	public void aRejectedSymbolLeavesOnlyItsOwnWorkspace() throws Exception {
		WorkspaceFragment ws = open();
		((LinearLayout) ws.getView().findViewById(R.id.space_names)).getChildAt(1).performClick();
		ws.addSymbol(symbol("ZZZ", "5")); // the stand-in has no such symbol
		List<List<SymbolEntity>> shown = new ArrayList<List<SymbolEntity>>();
		ws.getActivity().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) { // right after the app's handling
				// Error code 6 marks the rejected head. At that moment the receiver records which
				// list page 0 is showing.
				if (intent.getIntExtra("error_code", 0) == 6)
					shown.add(((SymbolItemAdapter) grid(ws, 0).getAdapter()).getSymbolList());
			}
		}, new IntentFilter("Able_get_data_head_return"));
		// the list comes back with Main shown, and every head is asked for
		assertTrue(stored(ws, 1).contains("ZZZ5"));
		AppHost.waitFor(() -> !shown.isEmpty());
		// assertSame compares the list object itself, so page 0 must show Main's own list.
		assertSame(DataCenter.workspaceData.get(0).getSymbolList(), shown.get(0));
		// Only ZZZ5 leaves Futures; its other symbols stay.
		assertEquals(List.of("ES530", "NQ5240", "GC5W"), symbols(1));
	}

	@Test
	public void aWorkspaceHoldsAtMost15Symbols() throws Exception {
		WorkspaceFragment ws = open();
		// Main's four symbols plus the first 11 of these twelve reach 15, the 11th being CSCO30.
		// CSCOW is refused with a toast.
		for (String name : List.of("IBM", "INTC", "ORCL", "CSCO"))
			for (String interval : List.of("10", "30", "W")) {
				SymbolEntity symbol = new SymbolEntity();
				symbol.setName(name);
				symbol.setInterval(interval);
				ws.addSymbol(symbol);
			}
		assertEquals("Symbol's count  can't more than 15", ShadowToast.getTextOfLatestToast());
		assertEquals(15, DataCenter.workspaceData.get(0).getSymbolList().size());
		assertEquals("CSCO30", symbols(0).get(14));
		assertEquals(16, grid(ws, 0).getAdapter().getCount()); // and the "+" tile
	}

	@Test
	public void droppingATileOnAnotherSwapsThem() throws Exception {
		WorkspaceFragment ws = open();
		// Dropping tile 0 onto tile 2 swaps AAPL and GOOG, while MSFT and AMZN keep their places.
		tile(ws, 0, 2).onDragEvent(drop(0));
		idle(100);
		assertEquals(List.of("GOOG60", "MSFT15", "AAPL5", "AMZND"), symbols(0).subList(0, 4));
		assertEquals("GOOG", text(tile(ws, 0, 0), R.id.symbol_name));
		assertEquals("AAPL", text(tile(ws, 0, 2), R.id.symbol_name));
		GridView grid = grid(ws, 0);
		((DraggableSymbol) grid.getAdapter().getView(grid.getCount() - 1, null, grid)).onDragEvent(drop(1)); // "+": no slot
		// The order is unchanged after the drop on the "+" tile.
		assertEquals(List.of("GOOG60", "MSFT15", "AAPL5", "AMZND"), symbols(0).subList(0, 4));
	}
}
