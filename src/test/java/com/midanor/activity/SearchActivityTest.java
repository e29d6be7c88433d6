/*
 * Covers SearchActivity reached two ways. The "+" tile on the first workspace page returns the
 * chosen symbols to IndexActivity as a result. The top bar's search button opens a chart.
 * tapPlus() plays the system's part: it builds SearchActivity from the recorded for-result intent
 * and keeps the request so the test can deliver the result with receiveResult. storedWorkspaces()
 * reads the saved workspaces back through the app's own request, which lets the first test check
 * that the new symbol was synced.
 */
package com.midanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.AppHost;
import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;
import com.midanor.net.MinaResonse;
import com.midanor.service.LocalBroadCastService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Shared by tapPlus() and the tests: index is the logged-in screen, and request is the start
	 * that tapPlus() must answer.
	 */
	private IndexActivity index;
	private IntentForResult request;

	/** Taps the "+" tile of the first workspace page; returns the search screen it opens. */
	private SearchActivity tapPlus() {
		View root = index.getFragmentManager().findFragmentById(R.id.fram_content).getView();
		// The first page of the ViewPager is a GridView of symbol tiles.
		GridView grid = (GridView) ((ViewPager) root.findViewById(R.id.pages)).getChildAt(0);
		AppHost.waitFor(() -> grid.getChildCount() > 0);
		// The last tile is the "+" one, recognised by its tag of -1.
		View plus = grid.getChildAt(grid.getChildCount() - 1);
		assertEquals(-1, plus.getTag());
		plus.performClick();
		// The host's part: start the requested screen from a copy, keeping the request for its result.
		request = shadowOf(index).getNextStartedActivityForResult();
		// Also pops the application-level record of the same start, so later
		// getNextStartedActivity calls see only new starts.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SearchActivity.class, new Intent(request.intent)).setup().get();
	}

	/** Types into the search box; returns the result list once it shows at least rows rows. */
	private ListView type(SearchActivity search, String text, int rows) {
		((EditText) search.findViewById(R.id.editor)).setText(text);
		ListView list = (ListView) search.findViewById(R.id.search_result_list);
		// The adapter count alone is not enough, because rows are read through getChildAt, so the
		// list must also have laid them out.
		AppHost.waitFor(() -> list.getAdapter().getCount() >= rows && list.getChildCount() >= rows);
		return list;
	}

	private static String row(ListView list, int i) {
		// The row's visible text, read from its stock_name view.
		return ((TextView) list.getChildAt(i).findViewById(R.id.stock_name)).getText().toString();
	}

	/** Asks the server for the stored workspaces as the app does. */
	public static JSONArray storedWorkspaces() throws Exception {
		// The reply may arrive on another thread, so it is held in an AtomicReference and polled.
		AtomicReference<String> reply = new AtomicReference<String>();
		LocalBroadCastService.requertWorkSpace(new MinaResonse.MinaResponser() {
			public void onResponse(String response) {
				reply.set(response);
			}

			public void ontimeOut() {
			}
		});
		AppHost.waitFor(() -> reply.get() != null);
		// The reply's workspaceList is itself a JSON string. The outer object is parsed, then that
		// string, and the array is taken from the inner object.
		return new JSONObject(new JSONObject(reply.get()).getString("workspaceList")).getJSONArray("workspaceList");
	}

	@Test
	public void plusTileSearchAndPeriodAddTheSymbolToTheWorkspace() throws Exception {
		index = AppHost.login();
		SearchActivity search = tapPlus();
		// Lower-case "nq" still lists NQ5 first.
		ListView list = type(search, "nq", 2);
		assertEquals("NQ5", row(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.period_120m).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		assertTrue(search.isFinishing());
		// Hands the search result to IndexActivity as the system would, using the request kept by
		// tapPlus().
		shadowOf(index).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		List<SymbolEntity> main = DataCenter.workspaceData.get(0).getSymbolList();
		// The symbol is appended as the fifth entry of Main (index 4). Its key is name plus
		// interval: NQ5 + 120 gives NQ5120.
		assertEquals("NQ5120", main.get(4).getSymbolAndInterval());
		// No symbolData entry is keyed by the bare interval.
		assertFalse(DataCenter.symbolData.containsKey("120"));
		// its head is asked for: bars arrive
		AppHost.waitFor(() -> DataCenter.getSymbol("NQ5120") != null && DataCenter.getSymbol("NQ5120").getDatas() != null);
		// and the workspace was synced
		JSONArray stored = storedWorkspaces().getJSONObject(0).getJSONArray("symbolList");
		// The server's copy of Main now has five symbols, the last being NQ5 with interval 120.
		assertEquals(5, stored.length());
		assertEquals("NQ5", stored.getJSONObject(4).getString("name"));
		assertEquals("120", stored.getJSONObject(4).getString("interval"));
	}

	@Test
	public void periodDialogMapsEachButtonAndRefusesNoneOrAHeldOne() throws Exception {
		index = AppHost.login();
		SearchActivity search = tapPlus();
		ListView list = type(search, "MSFT", 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok_btn).performClick();
		// OK with no period chosen is refused with a toast.
		assertEquals("Please select  at least one interval!", ShadowToast.getTextOfLatestToast());
		// All eight buttons are clicked, including 15m, which MSFT already holds in Main.
		int[] buttons = { R.id.period_15m, R.id.period_30m, R.id.period_60m, R.id.period_120m, R.id.period_240m,
				R.id.period_day, R.id.period_week, R.id.period_month };
		for (int id : buttons)
			dialog.findViewById(id).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		// MSFT 15 is already in Main
		assertEquals(" Symbol:MSFT  interval:15  has exits", ShadowToast.getTextOfLatestToast());
		// The held period blocks the whole choice, so the screen stays open.
		assertFalse(search.isFinishing());
		// A second click on 15m deselects it, leaving seven new periods that are accepted.
		dialog.findViewById(R.id.period_15m).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		assertTrue(search.isFinishing());
		List<String> intervals = new ArrayList<String>();
		for (Object o : (List<?>) shadowOf(search).getResultIntent().getSerializableExtra("symbol"))
			intervals.add(((SymbolEntity) o).getSymbolAndInterval());
		// The result follows button order: minute periods 30 to 240, then D, W and M.
		assertEquals(List.of("MSFT30", "MSFT60", "MSFT120", "MSFT240", "MSFTD", "MSFTW", "MSFTM"), intervals);
	}

	@Test
	public void topBarSearchFindsHeldSymbolsAndOpensTheChosenChart() throws Exception {
		index = AppHost.login();
		// Waits for market data first, because the search lists market entries after the workspace
		// ones.
		AppHost.waitFor(() -> DataCenter.marketsData != null);
		index.getActionBar().getCustomView().findViewById(R.id.search_btn).performClick();
		SearchActivity search = AppHost.waitForActivity(SearchActivity.class);
		// workspaces first (Futures: ES5 30), then markets (Futures: ES5 15, XES5 15)
		ListView list = type(search, "es5", 3);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("ES5(30)", row(list, 0));
		assertEquals("ES5(15)", row(list, 1));
		assertEquals("XES5(15)", row(list, 2));

		// The data_index and action_index expected for each row, in row order: the workspace hit,
		// then the two market hits.
		int[][] expected = { { 1, 0 }, { 2, 0 }, { 2, 1 } };
		for (int i = 0; i < 3; i++) {
			// Each click starts a chart; getNextStartedActivity pops that start, so the next row
			// is checked on its own.
			list.performItemClick(list.getChildAt(i), i, 0);
			Intent chart = shadowOf(search).getNextStartedActivity();
			assertNotNull(chart);
			assertEquals(i == 0 ? StickActivity.ACTION_WORKSPACE : StickActivity.ACTION_MARKET, chart.getAction());
			assertEquals(expected[i][0], chart.getIntExtra(StickActivity.data_index, -1));
			assertEquals(expected[i][1], chart.getIntExtra(StickActivity.action_index, -1));
		}
		// started with no action, it searches the same way
		SearchActivity plain = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("XES5(15)", row(type(plain, "es5", 3), 2));
	}
}
