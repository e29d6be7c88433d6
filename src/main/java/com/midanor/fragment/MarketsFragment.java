/*
 * Shows one page per market held in DataCenter.marketsData: a horizontal strip of market-name
 * labels above a pager whose pages are grids of that market's symbols. initViews finds the label
 * strip, initPages fills labels and grid pages from the market list, and then the pager gets its
 * adapter and a listener. That listener keeps the selected label, the strip's scroll position and
 * the sliding menu's touch mode in step with the visible page. Dragging a symbol onto the add
 * button opens a dialog that copies it into a workspace chosen from DataCenter.workspaceData. The
 * two static indexes keep the chosen market across fragment instances, and onCreateView reopens
 * that page.
 */
package com.midanor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.StickActivity;
import cn.garnobex.androidcharts.view.MyViewPager;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.adapter.SpaceAdapter;
import com.midanor.adapter.SymbolItemAdapter;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.SpaceData;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.CommonUtils;
import com.midanor.widget.BaseDialog;
import com.dravetix.modle.space.UnitsUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MarketsFragment extends BaseFragment {
	private View workspace;
	public IndexActivity slidingMenu;
	private List<View> spacePages;

	private ImageView addBtn;

	private HorizontalScrollView spaceNameScroller;
	private MyViewPager pages;
	private LinearLayout spaceNames;
	/**
	 * This is static, so it outlives this fragment. Page selection sets it to the pager position,
	 * refershData reads its market, and clickSymbol sends it as DATA_INDEX.
	 */
	private static int currentIdnex;
	/**
	 * Static index of the selected label and page. Label clicks and page selection write it;
	 * resortPanel, clickSymbol, the add dialog and onCreateView's restored page read it.
	 */
	private static int currentSpaceIndex;
	private SpaceData currentSpaceData;
	BaseApplication application;
	Activity baseActivity;
	/**
	 * Symbol index from the last drop on the add button, kept so the workspace list's click
	 * listener can read it after the dialog is open.
	 */
	private int currentSymbolIndex;
	private BaseDialog dialog;
	private ListView spaceNamelist;
	/**
	 * Taken from DataCenter.workspaceData when the dialog opens, so its positions match the
	 * dialog's rows.
	 */
	List<WorkspaceEntity> works;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = getActivity();
		application = (BaseApplication) baseActivity.getApplication();
	}


	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		workspace = inflater.inflate(R.layout.space, null);
		mActivity = (IndexActivity) getActivity();
		// initViews creates the pager and its adapter, so it must run first. setCurrentItem then
		// reopens the market chosen before, which the static currentSpaceIndex keeps even when the
		// view is recreated.
		initViews();
		pages.getAdapter().finishUpdate(pages);
		pages.setCurrentItem(currentSpaceIndex);
		return workspace;
	}

	/**
	 * change order of real time trend dots
	 * 
	 * @param fromIndex
	 * @param toIndex
	 */
	public void resortPanel(int fromIndex, int toIndex) {
		// Acts on the grid of the selected market: exchange swaps the two entries, and
		// notifyDataSetChanged redraws the grid in the new order.
		SymbolItemAdapter adapter = (SymbolItemAdapter) ((GridView) spacePages.get(currentSpaceIndex)).getAdapter();
		adapter.exchange(fromIndex, toIndex);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests symbol heads for every symbol of the market at currentIdnex. The requests run on
	 * the caller's thread, and the progress dialog closes as soon as the loop returns.
	 */
	public void refershData() {
		showProgressBar();
		List<SymbolEntity> symbolList = DataCenter.marketsData.get(currentIdnex).getSymbolList();
		for (int i = 0; i < symbolList.size(); i++) {

			// Each symbol is requested with the mode "new", 0 and the application's maximum line
			// count.
			LocalBroadCastService.getSymbolHead(symbolList.get(i), "new",0,application.getMaxLine());
		}
		progressDialog.dismiss();
		Toast.makeText(baseActivity, "Refersh finish", Toast.LENGTH_LONG).show();
	}

	public void showProgressBar() {
		// A new dialog is made on each call, and the field keeps it so that refershData can
		// dismiss it.
		progressDialog = new ProgressDialog(baseActivity);
		progressDialog.setTitle("Refershing");
		progressDialog.show();
	}

	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Waits 500 ms off the UI thread, then scrolls the label strip to the selected label in
		// onPostExecute on the UI thread, using widths read after that pause.
		CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (currentSpaceIndex != 0) {
					// The offset treats all labels as equal width. For example, 4 labels over 400
					// px put index 2 at 400 / 4 * 2 = 200 px.
					spaceNameScroller.smoothScrollTo(
							spaceNames.getWidth() / spaceNames.getChildCount() * currentSpaceIndex, 0);
				}
			}

		});
		Log.e("debug", "onConfigurationChanged");
	}

	@Override
	public void clickSymbol(int index) {
		Intent intent = new Intent(getActivity(), StickActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("ACTION_INDEX", index);
		MarketsEntity marketsEntity = null;
		// The null check catches only a null element, because List.get throws for an index out of
		// range.
		marketsEntity = DataCenter.marketsData.get(currentSpaceIndex);
		if (marketsEntity != null) {
			// StickActivity gets ACTION_MARKET, the tapped symbol's index as ACTION_INDEX and
			// currentIdnex as DATA_INDEX.
			intent.setAction(StickActivity.ACTION_MARKET);
			intent.putExtra("ACTION_INDEX", index);
			intent.putExtra("DATA_INDEX", currentIdnex);
			intent.putExtras(bundle);
			baseActivity.startActivity(intent);
		}

	}

	@Override
	public void showSymbolTools() {
		addBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissSymbolTools() {
		addBtn.setVisibility(View.GONE);
	}

	/**
	 * Initialize all view.The upside workspace name and the content.
	 */
	private void initViews() {
		// spaceNames must be found before initPages runs, because initPages returns early, with no
		// labels or pages, while it is null.
		spaceNameScroller = (HorizontalScrollView) workspace.findViewById(R.id.space_name_scroller);
		spaceNames = (LinearLayout) workspace.findViewById(R.id.space_names);
		workspace.findViewById(R.id.create_space_btn).setVisibility(View.GONE);
		initPages();
		pages = (MyViewPager) workspace.findViewById(R.id.pages);
		// SpaceAdapter receives the list that initPages filled; later calls to initPages clear and
		// refill this same list.
		pages.setAdapter(new SpaceAdapter(MarketsFragment.this, spacePages));
		
		pages.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentIdnex follows the visible page, while currentSpaceIndex moves only once
				// the old label has been found and deselected.
				currentIdnex = position;
				// first page: the sliding menu can be dragged open from anywhere; other pages: only from the margin
				if (currentIdnex == 0) {
					mActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				} else {
					mActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				}
				// A position above the label count steps currentIdnex back by one; for example, 3
				// labels and position 4 give 3.
				if (spaceNames.getChildCount() < currentIdnex) {
					currentIdnex = currentIdnex - 1;
				}
				View v = spaceNames.getChildAt(currentSpaceIndex);
				if (v != null) {
					v.setSelected(false);
					currentSpaceIndex = position;
				}
				spaceNames.getChildAt(position).setSelected(true);

				// Scrolls the strip so the chosen label comes to the left edge, using the same
				// equal-width offset as onConfigurationChanged.
				spaceNameScroller.smoothScrollTo(
						spaceNames.getWidth() / spaceNames.getChildCount() * position, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			

		});


		addBtn = (ImageView) workspace.findViewById(R.id.add_btn);
		// A drop anywhere on the screen hides the add button and returns false, which marks the
		// drop as not handled. Every other drag event returns true, so this view keeps receiving
		// the drag.
		workspace.setOnDragListener(new View.OnDragListener() {
			public boolean onDrag(View view, DragEvent event) {
				final int action = event.getAction();
				switch (action) {
				case DragEvent.ACTION_DROP:
					dismissSymbolTools();
					return false;

				}
				return true;
			}
		});
		addBtn.setOnDragListener(new View.OnDragListener() {
			public boolean onDrag(View view, DragEvent event) {
				final int action = event.getAction();
				switch (action) {
				case DragEvent.ACTION_DRAG_STARTED:

					break;
				case DragEvent.ACTION_DROP:
					// The dragged item's text must be a decimal symbol index, since
					// Integer.parseInt throws on anything else. The button is hidden only after
					// the dialog has been opened.
					ClipData.Item item = event.getClipData().getItemAt(0);
					String index = item.getText().toString();
					addSymbolToWorkspace(Integer.parseInt(index));
					dismissSymbolTools();
					return false;
				}
				return true;
			}
		});
	}


	/**
	 * Rebuilds labels and grid pages from DataCenter.marketsData, one pair per market in list
	 * order, so the label index, page index and market index all match. It returns before building
	 * anything when the market data is null or the label strip has not been found yet.
	 */
	public void initPages() {
		if (DataCenter.marketsData == null) {
			return;
		}
		if (spacePages == null) {
			spacePages = new ArrayList<View>();
		} else {
			spacePages.clear();
		}

		if(spaceNames==null){
			return;
		}
		spaceNames.removeAllViews();
		int index = 0;
		for (MarketsEntity marketsEntity : DataCenter.marketsData) {

			TextView spaceNameTv = (TextView) mActivity.getLayoutInflater().inflate(R.layout.space_name_text, null);
			spaceNameTv.setLayoutParams(
					new LinearLayout.LayoutParams(UnitsUtil.dip2px(getActivity(), 100), LinearLayout.LayoutParams.MATCH_PARENT));
			spaceNameTv.setText(marketsEntity.getMarketsName());
			spaceNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// The tag holds the market's index, which the click listener reads to know which label
			// was tapped.
			spaceNameTv.setTag(index);
			spaceNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselects the old label, selects the tapped one and jumps to its page
					// without animation.
					int index = (Integer) v.getTag();
					spaceNames.getChildAt(currentSpaceIndex).setSelected(false);
					currentSpaceIndex = index;
					spaceNames.getChildAt(currentSpaceIndex).setSelected(true);
					pages.setCurrentItem(index, false);
				}
			});
			spaceNames.addView(spaceNameTv);
			View spacePage = mActivity.getLayoutInflater().inflate(R.layout.space_widget, null);
			GridView spaceTrendList = (GridView) spacePage;
			SymbolItemAdapter symbolItemAdapter = new SymbolItemAdapter(MarketsFragment.this,
					marketsEntity.getSymbolList());
			symbolItemAdapter.setIsCrossShwon(false);
			spaceTrendList.setAdapter(symbolItemAdapter);
			spacePages.add(spacePage);
			index++;
		}

		// Marks the selected label again after a rebuild. If currentSpaceIndex points past the new
		// labels, getChildAt gives null and no label is marked.
		if (spaceNames.getChildCount() > 0) {
			View v = spaceNames.getChildAt(currentSpaceIndex);
			if (v != null) {
				v.setSelected(false);
				v.setSelected(true);
			}
		}
	}

	/**
	 * Shows a dialog to copy the symbol at the given index of the current market into a chosen workspace.
	 * 
	 * @param itemIndex
	 *            index of the symbol in the current market
	 */
	private void addSymbolToWorkspace(int itemIndex) {
		this.currentSymbolIndex = itemIndex;
		works = DataCenter.workspaceData;
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < works.size(); i++) {
			names.add(works.get(i).getWorkspaceName());
		}
		spaceNamelist = new ListView(mActivity);
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(mActivity, R.layout.choose_workspace_itme, names);
		spaceNamelist.setAdapter(adapt);
		spaceNamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The symbol is taken from the market at currentSpaceIndex as it stands at click
				// time, at the index stored when the drop happened.
				SymbolEntity addedSymbolEntity = DataCenter.marketsData
						.get(currentSpaceIndex).getSymbolList().get(currentSymbolIndex);
				WorkspaceEntity workEntity = works.get(position);
				int size = 0;
				if (workEntity.getSymbolList() != null) {
					size = workEntity.getSymbolList().size();
				}
				// A symbol with the same symbol-and-interval key is turned down. The toast appears
				// only when both name and interval are non-null.
				if (containsSymbolByIndex(addedSymbolEntity, position)) {// already present
					if (addedSymbolEntity.getName() != null && addedSymbolEntity.getInterval() != null) {
						Toast.makeText(getActivity(), "Symbol:"+addedSymbolEntity.getName() + " interval:"+addedSymbolEntity.getInterval() + " has  exits",
								Toast.LENGTH_SHORT).show();
					}
				} else {// not present yet
					// A workspace holds at most 15 symbols: with 15 present the add is refused,
					// and with 14 it goes ahead.
					if (size >= 15) {
						Toast.makeText(getActivity(), "WorkSpace:"+workEntity.getWorkspaceName() + "'s  sieze is  "+ 15
								+ " ,Can't add more ", Toast.LENGTH_SHORT).show();
					} else {
						spaceNamelist.setItemChecked(position, true);
						dialog.dismiss();
						// The workspace receives the copy returned by colonEntity rather than the
						// market's own object, and WorkspaceFragment.sycWorkSpace is called after
						// the add.
						SymbolEntity newSymbolEntity = new SymbolEntity();
						newSymbolEntity = addedSymbolEntity.colonEntity(addedSymbolEntity);
						workEntity.getSymbolList().add(newSymbolEntity);
						Toast.makeText(getActivity(), "Add  symbol success!", Toast.LENGTH_SHORT).show();
						WorkspaceFragment.sycWorkSpace();
					}

				}

			}
		});
		// The dialog is built on each call, so it shows this call's list of the current workspaces.
		dialog = new BaseDialog(mActivity);
		dialog.setDialogTitle(getString(R.string.choose_workspace));
		dialog.setDialogContent(spaceNamelist);
		dialog.setPositiveButtonVisiable(false);
		dialog.setNegativeButtonVisiable(false);
		dialog.show();

	}

	/**
	 * Whether the workspace at the given index already holds a symbol with the same symbol and interval.
	 * 
	 * @param workId
	 * @return boolean
	 */
	public boolean containsSymbolByIndex(SymbolEntity addedSymbolEntity, int workId) {
		// Compares getSymbolAndInterval values ignoring case and returns true at the first match,
		// so two keys that differ only in letter case count as the same.
		WorkspaceEntity workSpace = DataCenter.workspaceData.get(workId);
		List<SymbolEntity> symbollist = workSpace.getSymbolList();
		for (int j = 0; j < symbollist.size(); j++) {
			if (symbollist.get(j).getSymbolAndInterval().equalsIgnoreCase(addedSymbolEntity.getSymbolAndInterval())) {
				Log.e("debug", "contains " + workSpace.getWorkspaceName() + " j:" + j);
				return true;
			}
		}
		return false;
	}
}
