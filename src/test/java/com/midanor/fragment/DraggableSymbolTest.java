/*
 * Exercises the two drop targets that appear while a workspace tile is dragged, reusing
 * WorkspaceFragmentTest's helpers to open the screen, reach tiles and read what the server stores.
 * The trash removes a tile. The app's debug log shows it unsubscribes only when no other workspace
 * still holds that symbol and interval. The pencil opens an edit dialog whose name, interval and
 * alert choices apply to one tile or, with the to-all buttons, to every tile of the workspace.
 * Results are checked both in DataCenter and in the stored workspaces.
 */
package com.midanor.fragment;

import static com.midanor.fragment.WorkspaceFragmentTest.drop;
import static com.midanor.fragment.WorkspaceFragmentTest.open;
import static com.midanor.fragment.WorkspaceFragmentTest.stored;
import static com.midanor.fragment.WorkspaceFragmentTest.symbol;
import static com.midanor.fragment.WorkspaceFragmentTest.symbols;
import static com.midanor.fragment.WorkspaceFragmentTest.text;
import static com.midanor.fragment.WorkspaceFragmentTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A tile dragged to the trash (remove) or to the pencil (edit). */
@RunWith(RobolectricTestRunner.class)
public class DraggableSymbolTest {

	/**
	 * Clicking a tab shows that workspace, and the short settle lets the page change finish before
	 * tiles are read.
	 */
	private static void showWorkspace(WorkspaceFragment ws, int i) {
		((LinearLayout) ws.getView().findViewById(R.id.space_names)).getChildAt(i).performClick();
		AppHost.settle(100);
	}

	/** Long-presses a tile of the shown workspace and drops it on the trash or the pencil. */
	private static void drag(WorkspaceFragment ws, int page, int i, int target) {
		// The long press starts the drag and shows the tools. The drop on the tool must then hide
		// it again.
		tile(ws, page, i).performLongClick();
		View tool = ws.getView().findViewById(target);
		assertEquals(View.VISIBLE, tool.getVisibility());
		tool.dispatchDragEvent(drop(i));
		assertEquals(View.GONE, tool.getVisibility());
	}

	/** Unsubscribe replies the app logged for this symbol and interval. */
	private static long unsubscribed(String key) {
		// Counts debug log lines equal to delete plus the key. For example, MSFT at 15 is logged
		// as deleteMSFT15.
		return ShadowLog.getLogsForTag("debug").stream().filter(log -> log.msg.equals("delete" + key)).count();
	}

	@Test
	public void droppingOnTheTrashRemovesAndUnsubscribesTheLastCopy() throws Exception {
		WorkspaceFragment ws = open();
		showWorkspace(ws, 1);
		SymbolEntity copy = new SymbolEntity(); // Futures also holds Main's MSFT 15
		copy.setName("MSFT");
		copy.setInterval("15");
		// The copy goes to the end of Futures, which is why last indexes it.
		ws.addSymbol(copy);
		int last = DataCenter.workspaceData.get(1).getSymbolList().size() - 1;
		drag(ws, 1, last, R.id.garbage_btn);
		assertFalse(symbols(1).contains("MSFT15"));

		showWorkspace(ws, 0);
		// Index 1 of Main is MSFT 15, now its only copy. The later tiles shift left, so GOOG moves
		// into slot 1.
		drag(ws, 0, 1, R.id.garbage_btn);
		assertEquals(List.of("AAPL5", "GOOG60", "AMZND"), symbols(0).subList(0, 3));
		assertEquals("GOOG", text(tile(ws, 0, 1), R.id.symbol_name));
		// After the first unsubscribe appears, the settle gives any second one time to be logged,
		// so the count of one means it really happened once.
		AppHost.waitFor(() -> unsubscribed("MSFT15") > 0);
		AppHost.settle(500);
		assertEquals(1, unsubscribed("MSFT15")); // only for the last copy
		assertEquals(List.of("AAPL5", "GOOG60", "AMZND"), stored(ws, 0).subList(0, 3));
	}

	@Test
	public void droppingOnThePencilEditsNameIntervalAndAlertForOneOrAll() throws Exception {
		WorkspaceFragment ws = open();
		showWorkspace(ws, 1);
		// Tile 0 of Futures is ES5 at 30, so the dialog opens on that name with the 30-minute
		// period selected.
		drag(ws, 1, 0, R.id.pencle_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("ES5", ((EditText) dialog.findViewById(R.id.name_editor)).getText().toString());
		assertTrue(dialog.findViewById(R.id.period_30m).isSelected());
		((EditText) dialog.findViewById(R.id.name_editor)).setText("IBM");
		dialog.findViewById(R.id.period_240m).performClick();
		dialog.findViewById(R.id.alert_btn).performClick();
		dialog.findViewById(R.id.done_btn).performClick();
		View tile = tile(ws, 1, 0);
		// The tile first shows the new name, then a price other than 0.0 once IBM 240's data has
		// arrived.
		AppHost.waitFor(() -> text(tile, R.id.symbol_name).equals("IBM") && !text(tile, R.id.symbol_change_text).equals("0.0"));
		assertEquals("240", text(tile, R.id.symbol_period));
		// Only tile 0 changed here, because NQ5 at 240 and GC5 at W were held that way already.
		assertEquals(List.of("IBM240", "NQ5240", "GC5W"), symbols(1));
		assertTrue(DataCenter.workspaceData.get(1).getSymbolList().get(0).isAlertOpen());
		// The edit leaves behind the old pair ES5 30, so exactly one unsubscribe for it is
		// expected.
		AppHost.waitFor(() -> unsubscribed("ES530") == 1);
		assertEquals(List.of("IBM240", "NQ5240", "GC5W"), stored(ws, 1));

		// interval and alert to all
		showWorkspace(ws, 1);
		// MSFT 15 becomes Futures' fourth tile before the edit that applies to all tiles.
		ws.addSymbol(symbol("MSFT", "15")); // Main holds it too
		drag(ws, 1, 0, R.id.pencle_btn);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.period_to_all_btn).performClick();
		dialog.findViewById(R.id.period_120m).performClick();
		dialog.findViewById(R.id.alert_btn).performClick(); // the alert is kept on this device only
		dialog.findViewById(R.id.alert_to_all_btn).performClick();
		dialog.findViewById(R.id.done_btn).performClick();
		// Interval to all moves every tile to 120: the three earlier tiles plus MSFT.
		assertEquals(List.of("IBM120", "NQ5120", "GC5120", "MSFT120"), symbols(1));
		assertTrue(DataCenter.workspaceData.get(1).getSymbolList().stream().allMatch(SymbolEntity::isAlertOpen));
		// MSFT 120 is a pair no tile held before the change, so the test waits for its data before
		// going on.
		AppHost.waitFor(() -> DataCenter.getSymbol("MSFT120") != null);

		// name to all: one per interval held
		drag(ws, 1, 0, R.id.pencle_btn);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name_editor)).setText("ORCL");
		dialog.findViewById(R.id.name_to_all_btn).performClick();
		dialog.findViewById(R.id.done_btn).performClick();
		// Name to all makes every tile ORCL. All four are at 120, so one ORCL120 is left, one per
		// interval held.
		assertEquals(List.of("ORCL120"), symbols(1));
		assertEquals(List.of("ORCL120"), stored(ws, 1));
	}
}
