/*
 * Shows the user's workspaces as a swipeable pager, one symbol grid per workspace, with a
 * scrolling row of name tabs, and handles adding, removing, editing and dragging symbols and
 * creating, renaming and deleting workspaces. The model is the static DataCenter.workspaceData
 * list; initPages builds one tab and one grid per entry in order, so a tab's tag, a page position
 * and a list index name the same workspace. Each model change ends in sycWorkSpace, which sends
 * the whole list to the server. The static currentIdnex follows the pager, currentSpaceIndex
 * follows the tabs, and the static helpers need onCreate to have set baseActivity first.
 */
package com.midanor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.StickActivity;
import cn.garnobex.androidcharts.view.MyViewPager;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.SearchActivity;
import com.midanor.adapter.SpaceAdapter;
import com.midanor.adapter.SymbolItemAdapter;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SpaceData;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.net.Index;
import com.midanor.net.MinaResonse;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastService;
import com.midanor.service.scoket.SocketClientTask;
import com.midanor.util.CommonUtils;
import com.midanor.util.DateFormateUtil;
import com.midanor.widget.CreateWorkspaceDialog;
import com.midanor.widget.DeleteWorkspaceDialog;
import com.midanor.widget.EditSymbolDialog;
import com.dravetix.modle.space.UnitsUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the create-workspace button; the other overridden hooks
 * (resortPanel, refreshView, clickSymbol, showSymbolTools, dismissSymbolTools) are called by code
 * outside this class, such as the grid adapters.
 */
public class WorkspaceFragment extends BaseFragment implements OnClickListener {
	/**
	 * settingInfo holds per-symbol button and head settings, keyed by user name, symbol and
	 * interval.
	 */
	public static final String SHAREDPREFERENCES_NAME = "setting_info";
	/**
	 * userInfo holds the USERNAME, the USER_INFO_TOKEN sent with every server request, and the
	 * per-symbol indicator values and flags.
	 */
	public static final String SHAREDPREFERENCES_NAME_USER = "base_info";
	/**
	 * Static so that sycWorkSpace and deleteSymbolData, which are static, can open the
	 * preferences; it stays null until an instance has passed onCreate.
	 */
	static Activity baseActivity;
	/**
	 * Static pager position: it survives the fragment being recreated, and onCreateView restores
	 * the pager to it.
	 */
	private static int currentIdnex = 0;
	private SharedPreferences settingInfo;
	private SharedPreferences userInfo;
	private ImageView garbage;
	private ImageView pencle;
	private SpaceAdapter spaceAdapter;
	private MyViewPager pages;
	private List<View> spacePages;
	private LinearLayout spaceNames;
	private View workspace;
	private IndexActivity slidingMenu;
	private HorizontalScrollView spaceNameScroller;
	Dialog dialog;
	/**
	 * Index of the selected name tab; onPageSelected and setCurrentSpaceIndex bring it back in
	 * line with currentIdnex.
	 */
	private int currentSpaceIndex = 0;
	private SpaceData currentSpaceData;
	private IndexActivity mActivity;
	CreateWorkspaceDialog workspaceDialog;
	BaseApplication application;
	/**
	 * Preferences and the application are read here, before onCreateView, because removeSymbol and
	 * the edit listener use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = getActivity();
		settingInfo = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		userInfo = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME_USER, Context.MODE_PRIVATE);
		application=(BaseApplication) baseActivity.getApplication();
		// Runs once on creation so a restored tab selection is scrolled into view.
		backScroller();
	}
   /**
    * Keeps currentSpaceIndex inside the page list before reading the grid; it expects spacePages
    * to hold at least one page.
    */
   @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		backScroller();
		if(currentSpaceIndex>=spacePages.size())
			currentSpaceIndex=spacePages.size()-1;
		GridView grid = (GridView) spacePages.get(currentSpaceIndex);
			
		// Landscape shows 5 columns and portrait shows 3, on every page the pager keeps.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			for (View page : spacePages) ((GridView) page).setNumColumns(LAND_SYMBOL_NUM);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			for (View page : spacePages) ((GridView) page).setNumColumns(PORTRAIT_SYMBOL_NUM);
		}
		// Only the current page's adapter is told to redraw after the column change.
		SymbolItemAdapter gridAdapter=(SymbolItemAdapter) grid.getAdapter();
		gridAdapter.notifyDataSetChanged();

		Log.e("debug","onConfigurationChanged");
	
	}

	/**
	 * Sleeps 500 ms on a background thread, then on the UI thread scrolls the tab row so the tab
	 * at currentSpaceIndex sits at the left edge. Width divided by child count is one tab's width:
	 * with 5 tabs over 1000 px each is 200 px, so index 3 scrolls to 600. Nothing happens while
	 * the pager is on its first page.
	 */
	public void backScroller() {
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

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (currentIdnex != 0) {
					spaceNameScroller.smoothScrollTo(spaceNames.getWidth() / spaceNames.getChildCount() * (currentSpaceIndex), 0);
				}
			}
		});
	}
/**
 * The layout is inflated without a parent; initViews must run before the pager is touched because
 * it assigns pages and sets its adapter.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	workspace = inflater.inflate(R.layout.space, null);
	mActivity = (IndexActivity) this.getActivity();
	initViews();
	// Completes the adapter's update pass before the saved page is restored.
	pages.getAdapter().finishUpdate(pages);
	pages.setCurrentItem(currentIdnex);
	// Keeps one neighbouring page on each side alive.
	pages.setOffscreenPageLimit(1);
	return workspace;
}


	/**
	 * Only the create-workspace button is routed here; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		 if (v.getId() == R.id.create_space_btn) {
				createWorkspace();
				return;

			} 
	}


	@Override
	public void onResume() {
		super.onResume();
	}

    private final static int LAND_SYMBOL_NUM = 5;
	private final static int PORTRAIT_SYMBOL_NUM = 3;

	/**
	 * Reorders the current page after a drag within the grid.
	 */
	@Override
	public void resortPanel(int fromIndex, int toIndex) {
	// The grid adapter holds the workspace's own list, so one swap reorders both. -1 means there
	// is no target slot.
	SymbolItemAdapter sadapter=(SymbolItemAdapter) ((GridView) spacePages.get(currentSpaceIndex)).getAdapter();
	if(toIndex!=-1){
	    sadapter.exchange(fromIndex, toIndex);
	}

	}
    @Override
    public void refreshView(){
    	pages.getAdapter().notifyDataSetChanged();
    }
	/**
	 * Adds one symbol to the current workspace, capped at 15 per workspace. The capacity check
	 * reads the grid at currentSpaceIndex, while the add and trim act on workspace currentIdnex;
	 * the two agree once a page has been selected.
	 */
	public void addSymbol(SymbolEntity symbolEntity) {
		if (symbolEntity != null) {
			// Keeps currentSpaceIndex at most the last workspace, so a stale index after a
			// deletion still finds a page.
			if(currentSpaceIndex>=DataCenter.workspaceData.size()-1)
				currentSpaceIndex=DataCenter.workspaceData.size()-1;	
			SymbolItemAdapter gridAdapter=(SymbolItemAdapter) ((GridView) spacePages.get(currentSpaceIndex)).getAdapter();
			if (gridAdapter.getSymbolList() != null) {
				if (gridAdapter.getSymbolList().size() < 15) {
				Toast.makeText(baseActivity, "Symbol Added Successfully",Toast.LENGTH_SHORT).show();	
	            DataCenter.workspaceData.get(currentIdnex).getSymbolList().add(symbolEntity);
					int size = DataCenter.workspaceData.get(currentIdnex).getSymbolList().size();
					// Drops every entry from index 15 upward, e.g. a list of 16 loses index 15 and
					// keeps 15 entries.
					if (size > 15) {
						for (int i = size - 1; i >= 15; i--) {
							DataCenter.workspaceData.get(currentIdnex).getSymbolList().remove(i);
						}
						Toast.makeText(baseActivity, "Symbol's count  can't more than 15",Toast.LENGTH_SHORT).show();
					}
				// Registers the symbol under its combined symbol-and-interval key; a second add of
				// the same key replaces the stored entity.
				DataCenter.symbolData.put(symbolEntity.getSymbolAndInterval(), symbolEntity);
			}else{
				Toast.makeText(baseActivity, "Symbol's count  can't more than 15",Toast.LENGTH_SHORT).show();
			}
		}
				gridAdapter.notifyDataSetChanged();
		}
		// Runs even when symbolEntity is null or the workspace is full, so the server receives the
		// list unchanged.
		sycWorkSpace();
	}
   
	 
    /**
     * Rebinds the grid at currentIdnex and the grid at currentSpaceIndex to their workspaces'
     * symbol lists, then redraws the latter.
     */
    public void freshSymbol() {
    	// canRefersh is false while a page is mid-swipe, so the grids are not rebound during a
    	// drag of the pager.
    	if(!canRefersh)
    		return ;
    	Log.e("debug","workspacefresh current:"+currentSpaceIndex+"  ");
		if (spacePages == null || spacePages.size() <= 0) {
			return;
		}
		// Clamps the pager index to the last page before indexing both spacePages and
		// workspaceData with it.
		if(currentIdnex>=spacePages.size()-1)
			currentIdnex=spacePages.size()-1;	
		GridView grid = (GridView) spacePages.get(currentIdnex);
		SymbolItemAdapter gridAdapter = (SymbolItemAdapter) grid.getAdapter();
		if(DataCenter.workspaceData==null)
			return ;
		WorkspaceEntity workSpace = DataCenter.workspaceData.get(currentIdnex);
		if (workSpace != null) {
			gridAdapter.setSymbolList(workSpace.getSymbolList());
		}
		// The grid at currentSpaceIndex is rebound too, since it can differ from currentIdnex when
		// a tab was tapped before the page change arrived.
		if(currentSpaceIndex<=spacePages.size()-1){
			GridView grid1 = (GridView) spacePages.get(currentSpaceIndex);
			SymbolItemAdapter gridAdapter1 = (SymbolItemAdapter) grid1.getAdapter();
			WorkspaceEntity spaceData = DataCenter.workspaceData.get(currentSpaceIndex);
			if (workSpace != null) {
				gridAdapter1.setSymbolList(spaceData.getSymbolList());
			}
			gridAdapter1.notifyDataSetChanged();
		}
	
	}
	

	/**
	 * A negative index opens the server search for a new symbol, passing the workspace it should
	 * go to; any other index opens the chart for that symbol in workspace currentIdnex.
	 */
	@Override
	public void clickSymbol(int indexSymbol) {
		if(indexSymbol<0){
			Intent intent = new Intent(SearchActivity.ACTION_SEARCH_SERVER);
			intent.putExtra("WORK_SPACE_INDEX",currentIdnex );
			getActivity().startActivityForResult(intent,0);	
		}else{
			if (DataCenter.workspaceData != null) {
				Intent intent = new Intent(baseActivity,StickActivity.class);
				Bundle bundle = new Bundle();
				intent.setAction(StickActivity.ACTION_WORKSPACE);
				intent.putExtra("ACTION_INDEX", indexSymbol);
				intent.putExtra("DATA_INDEX", currentIdnex);
				intent.putExtra("isNotification", false);
				intent.putExtras(bundle);
				baseActivity.startActivity(intent);
			}
		}
	}
	/**
	 * Shows the garbage and pencle drop targets while a symbol is dragged.
	 */
	@Override
	public void showSymbolTools() {
		super.showSymbolTools();
		Log.e("debug","  freshSymbol1 showSymbolTools  ");
		garbage.setVisibility(View.VISIBLE);
		pencle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Re-enables refresh and hides both drop targets; called on every drop and when a drag over
	 * the garbage ends.
	 */
	@Override
	public void dismissSymbolTools() {
		canRefersh=true;
		Log.e("debug","  freshSymbol1 dismissSymbolTools  ");
		garbage.setVisibility(View.GONE);
		pencle.setVisibility(View.GONE);
	}
	/**
	 * Builds tabs and pages and wires the pager and the drop targets. spaceNames must be found
	 * before initPages, which clears and refills it; the method runs again after each workspace is
	 * created or deleted, giving the pager a fresh SpaceAdapter over the rebuilt page list.
	 */
	public void initViews() {
		spaceNameScroller = (HorizontalScrollView) workspace.findViewById(R.id.space_name_scroller);
		spaceNames = (LinearLayout) workspace.findViewById(R.id.space_names);
		workspace.findViewById(R.id.create_space_btn).setOnClickListener(this);
		initPages();
		pages = (MyViewPager) workspace.findViewById(R.id.pages);
		spaceAdapter = new SpaceAdapter(this, spacePages);
		pages.setAdapter(spaceAdapter);
		pages.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
			
			// Any change of scroll state, including settling, allows refresh again.
			@Override
			public void onPageScrollStateChanged(int state) {
				canRefersh=true;
				
			}
			
			// A nonzero offset means a page is partly on screen, so refresh is held off until the
			// scroll state changes.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(positionOffset!=0){
			canRefersh=false;
			}
			}
			
			// Moves the tab selection to the shown page, scrolls the tab row and rebinds the
			// grids.
			@Override
			public void onPageSelected(final int position) {
				currentIdnex = position;
				// sliding menu touch mode: 0 = margin only, 1 = full screen
				if(position!=0){
					mActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				}else{
					mActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
				// If the tab row holds fewer tabs than the position, the pager index steps back
				// one.
				if (spaceNames.getChildCount() < currentIdnex) {
					currentIdnex--;
				}
				// currentSpaceIndex is updated only when the previously selected tab still exists.
				View old =spaceNames.getChildAt(currentSpaceIndex);
				
				if (old != null) {
					old.setSelected(false);
					currentSpaceIndex = position;
				}
				spaceNames.getChildAt(position).setSelected(true);
				// Scrolls one tab short of the selected one, so the previous tab stays visible:
				// with 200 px tabs, position 3 scrolls to 400.
				spaceNameScroller.smoothScrollTo(spaceNames.getWidth()
						/ spaceNames.getChildCount() * (position - 1), 0);
				freshSymbol();
			}
			
		});
		garbage = (ImageView) workspace.findViewById(R.id.garbage_btn);
		pencle = (ImageView) workspace.findViewById(R.id.pencle_btn);
		workspace.setOnDragListener(new OnDragListener() {
			
			// A drop on the workspace outside the two targets just hides them; returning true for
			// the other events keeps this view receiving the drag.
			@Override
			public boolean onDrag(View v, DragEvent event) {
				Log.e("debug","dragaction1:"+event.getAction()+"   ID:"+v.getId());
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;

				case DragEvent.ACTION_DROP:
					dismissSymbolTools();
					return false;

				}

				return true;
			}			
		});
		// The dragged item carries its grid position as text in the clip's first item; dropping it
		// here removes that symbol from workspace currentSpaceIndex. Text that is not a number
		// makes Integer.parseInt throw.
		garbage.setOnDragListener(new OnDragListener() {

			public boolean onDrag(View v, DragEvent event) {
				Log.e("debug","dragaction:"+event.getAction()+"   ID:"+v.getId());
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;

				case DragEvent.ACTION_DROP:
					ClipData clipData = event.getClipData();
					ClipData.Item item = clipData.getItemAt(0);
					String objectID = item.getText().toString();
					removeSymbol(Integer.parseInt(objectID),currentSpaceIndex);
					dismissSymbolTools();
					return false;

				// Hides the tools when the drag ends anywhere, so they go away even when the
				// symbol was not dropped on the garbage.
				case DragEvent.ACTION_DRAG_ENDED:
					dismissSymbolTools();
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Only logs; returning false leaves the touch unconsumed.
		garbage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("debug","dragaction  touch:"+event.getAction());
				
				return false;
			}
		});
	
		// Dropping on the pencle opens the edit dialog for the dragged position; the drag ending
		// elsewhere does not hide the tools here.
		pencle.setOnDragListener(new OnDragListener() {
			public boolean onDrag(View v, DragEvent event) {
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;

				case DragEvent.ACTION_DROP:
					ClipData clipData = event.getClipData();
					ClipData.Item item = clipData.getItemAt(0);
					String objectID = item.getText().toString();
					editSymbol(Integer.parseInt(objectID));
					dismissSymbolTools();

					return false;

				case DragEvent.ACTION_DRAG_ENDED:
				case DragEvent.ACTION_DRAG_EXITED:
				default:
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Selects the tab at index and scrolls it to the left edge; it deselects the tab at
	 * currentSpaceIndex but leaves that field unchanged.
	 */
	public void smoothTo(int index) {

		// A width of 0 means the row has not been laid out yet, so the scroll offset cannot be
		// computed.
		if (spaceNames == null || spaceNames.getWidth() == 0)
			return;
		View old =spaceNames.getChildAt(currentSpaceIndex);

		if (old != null) {
			old.setSelected(false);
		}
		spaceNameScroller.smoothScrollTo(spaceNames.getWidth()
				/ spaceNames.getChildCount() * (index), 0);

		this.spaceNames.getChildAt(index).setSelected(true);

	}

	/**
	 * Shows the server's message and removes every entry with exactly this name and interval from
	 * every workspace; the match here is case-sensitive, unlike containsSymbo.
	 */
	public void addWrongSymbol(String name, String interval, String result) {
		Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
		for (int i = 0; i < DataCenter.workspaceData.size(); i++) {
			WorkspaceEntity work = DataCenter.workspaceData.get(i);
			for (int j = 0; j < work.getSymbolList().size(); j++) {
				SymbolEntity s = work.getSymbolList().get(j);
				if (s.getName().equals(name)
						&& s.getInterval().equals(interval)) {
					// The next entry moves into slot j, so j is checked again.
					removeSymbol(j--,i);
				}
			}
		}
	}
	/**
	 * Removes one symbol from a workspace and resets all settings stored for its user, name and
	 * interval. An index outside the list is ignored.
	 */
	private void removeSymbol(int index, int workIndex) { 
		List<SymbolEntity> symbolList = DataCenter.workspaceData.get(workIndex).getSymbolList();
		if (index < 0 || index >= symbolList.size()) {			 
			return;
		}
		SymbolEntity s;
		{
			//处理index在面板中的的所有关联数据
			s = symbolList.get(index);
					// Unsubscribing happens before the removal so containsSymbo still counts this
					// entry itself; removed first, a key held by one other entry would count once
					// and be unsubscribed.
					deleteSymbolData(s);
			       Log.e("debug", "index:"+index);
					// The grid for workIndex is rebound to the shortened list.
					symbolList.remove(index);
					((SymbolItemAdapter) ((GridView) spacePages.get(workIndex)).getAdapter()).setSymbolList(symbolList);
			sycWorkSpace();
		}
		// Prefix for all stored keys of this symbol, e.g. user "u", name "A", interval "5" gives
		// "u_A_5", so the button index key is "u_A_5_BtnIndex".
		String prefixString = getUserInfo("USERNAME") + "_" + s.getName() + "_" + s.getInterval();
		String saveIndex = "";
		// 保存当前的指标 设为""
		putSettingInfo(prefixString + "_BtnIndex", saveIndex);
		int showType = -1;
		putSettingInfoInteger(prefixString + "_BtnType", showType);
		// Each index head in DataCenter.indexHeads gets its display type under prefix_headname
		// reset to -1.
		List<Index> idxList = DataCenter.indexHeads;
		for (int j = 0; j < idxList.size(); j++) {
			Index head = idxList.get(j);
			String headname = head.getName();
			String infoKey = prefixString + "_" + headname;
			// 获取当前头部展示类型设为-1
			int headtype = -1;
			putSettingInfoInteger(infoKey, headtype);
		}
		// 清空分析指标跟配置文件读取的相关信息 也得从中删除
		boolean isShowCCI = false;
		boolean isShowMacd = false;
		boolean isShowVol = false;
		String ccikey = prefixString + "_cci_1";
		String showccikey = prefixString + "_show_cci";
		String showmacdkey = prefixString + "_show_macd";
		String showvolkey = prefixString + "_show_vol";
		// Indicator values go back to 0 and show flags to false in the user preferences, covering
		// the cci, macd, vol, atx, adx and the three ris values.
		putUserInt(ccikey, 0);
		setUserBoolean(showccikey, isShowCCI);
		setUserBoolean(showmacdkey, isShowMacd);
		setUserBoolean(showvolkey, isShowVol);
		// 动向指数的相关信息也得去除
		int atxValues = 0;// atx
		boolean isShowAtx = false;// showatx
		String atxkey = prefixString + "_atx_1";
		String showatxkey = prefixString + "_show_atx";
		putUserInt(atxkey, atxValues);
		setUserBoolean(showatxkey, isShowAtx);
		int adxValues = 0;
		boolean isShowadx = false;// show adx
		String adxkey = prefixString + "_adx_1";
		String showadxkey = prefixString + "_show_adx";
		putUserInt(adxkey, adxValues);
		setUserBoolean(showadxkey, isShowadx);
		// 支撑阻力的相关信息也得去除
		int inputValues1 = 0;// output1
		int inputValues2 = 0;// output2
		int inputValues3 = 0;// output3
		boolean isShowRis = false;// showris
		String rikey1 = prefixString + "_ris_1";
		String rikey2 = prefixString + "_ris_2";
		String rikey3 = prefixString + "_ris_3";
		String showrikey = prefixString + "_show_ris";
		putUserInt(rikey1, inputValues1);
		putUserInt(rikey2, inputValues2);
		putUserInt(rikey3, inputValues3);
		setUserBoolean(showrikey, isShowRis);
	}
	
	/**
	 * Requests fresh head data for each symbol of workspace currentIdnex while a progress dialog
	 * is up.
	 */
	public void refershData(){
		this.showProgressBar();
		List<SymbolEntity> symbolList = DataCenter.workspaceData.get(currentIdnex).getSymbolList();
		 for(int i=0;i<symbolList.size();i++){
			 SymbolEntity symbolEntity= symbolList.get(i);
			 LocalBroadCastService.getSymbolHead(symbolEntity,"new",0,application.getMaxLine());
		 }
		 // The dialog closes as soon as the loop has issued the requests, so it is visible only
		 // while the getSymbolHead calls return.
		 dialog.dismiss();
		 Toast.makeText(baseActivity, "Refersh finish", Toast.LENGTH_LONG).show();
	}
	/**
	 * Stores the dialog in the field that refershData dismisses.
	 */
	public void showProgressBar() {
		dialog = new ProgressDialog(baseActivity);
		dialog.setTitle("Refershing");
		dialog.show();
	}
	/**
	 * Opens the edit dialog for the symbol at index in workspace currentSpaceIndex; negative or
	 * out-of-range indices do nothing.
	 */
	private void editSymbol(int index) {
		if (index < 0) {
			return;
		} else {
			WorkspaceEntity work = DataCenter.workspaceData.get(currentSpaceIndex);
			if (index < work.getSymbolList().size()) {
				final SymbolEntity symbol = work.getSymbolList().get(index);
				EditSymbolDialog dialog = new EditSymbolDialog(this);
				dialog.setSymbolEntity(symbol);
				dialog.setWorkSpaceIndex(currentSpaceIndex);
				Log.e("hehe", "this  is first  test");
				
				dialog.setEditSymbolDialogListener(new EditSymbolDialog.EditSymbolDialogListener() {

					// Acts only after setSlidingMenu has been called; otherwise the dialog's
					// result is dropped.
					@Override
					public void editSymbol(SymbolEntity oldEntity, SymbolEntity newEntity, boolean isApplyToAllName,
							int period, boolean isApplyToAllInterval, boolean isAlertOpen, boolean isApplyToAllAlert) {
						if (slidingMenu != null) {
							// A changed key unsubscribes the old one when
							// DataCenter.workspaceContain reports it is no longer held, then
							// requests heads for the new one.
							if (!oldEntity.getSymbolAndInterval().equalsIgnoreCase(newEntity.getSymbolAndInterval())) {
								boolean flag = DataCenter.workspaceContain(oldEntity.getSymbolAndInterval());

								if (!flag) {
									deleteSymbolData(oldEntity);
								}
								LocalBroadCastService.getSymbolHead(newEntity,"new",0,application.getMaxLine());
								
								// The entity in the list is changed in place, so the grid shows
								// the new name and interval without rebinding; its data is cleared
								// because it belonged to the old key.
								symbol.setName(newEntity.getName());
								symbol.setInterval(newEntity.getInterval());
								symbol.setDatas(null);
							}
							symbol.setAlertOpen(newEntity.isAlertOpen());
							// alertAll turns alerts on in workspace currentIdnex, which can differ
							// from the workspace the dialog edited.
							if (isApplyToAllAlert) {
								alertAll();
							}
							sycWorkSpace();
						}
					}

					// Reloads head data for the symbol and sends the workspace list.
					@Override
					public void refershSymbo(SymbolEntity symbolEntity) {
						LocalBroadCastService.getSymbolHead(symbolEntity,"new",0,application.getMaxLine());
						sycWorkSpace();
					}

					
				});
				
				dialog.show();

			}
		}

	}

	/**
	 * Sets every alert in workspace currentIdnex on; it sends nothing itself, the caller then runs
	 * sycWorkSpace.
	 */
	private void alertAll() {
		List<SymbolEntity> symbolList = DataCenter.workspaceData.get(currentIdnex).getSymbolList();
		for (int i = 0; i < symbolList.size(); i++) {
			SymbolEntity symbolEntity = symbolList.get(i);
			symbolEntity.setAlertOpen(true);
		}
	}

	/**
	 * Replaces the names of the current workspace's symbols with symbolName, keeping one entry per
	 * interval in use.
	 */
	public void applySymbolNameToAll(String symbolName) {
		List<SymbolEntity> symbolList = DataCenter.workspaceData.get(currentIdnex).getSymbolList();
		// The flags mark which of the intervals the current workspace uses. The list is then
		// rebuilt with one entry per marked interval under the new name, e.g. [A/5, B/5, C/D] with
		// "X" gives [X/5, X/D].
		int[] intervalsFlag = new int[intervalsStr.length];
		for (int j = 0; j < symbolList.size(); j++) {
			SymbolEntity symbolEntity = symbolList.get(j);
			// An interval missing from intervalsStr sets no flag, so its symbol is dropped when
			// the list is rebuilt.
			intervalsFlag = getToAddInterval(intervalsFlag, symbolEntity);
			// Runs before the clear so each old entity still counts itself in containsSymbo.
			if (!containsSymbo(symbolEntity)) {
				deleteSymbolData(symbolEntity);
			}
		}
		symbolList.clear();
		for (int k = 0; k < intervalsFlag.length; k++) {
			if (intervalsFlag[k] == 1) {
				SymbolEntity symbolEntity = new SymbolEntity();
				symbolEntity.setName(symbolName);
				symbolEntity.setInterval(intervalsStr[k]);
				// A key held twice already is fed already; the entry joins the list either way.
				if (!containsSymbo(symbolEntity)) {
					LocalBroadCastService.getSymbolHead(symbolEntity,"new",0,application.getMaxLine());
				}
				symbolList.add(symbolEntity);
			}
		}
		freshSymbol();
		sycWorkSpace();
	}
	/**
	 * The order defines the slot used by intervalsFlag.
	 */
	String[] intervalsStr = { "5", "10", "15", "30", "60", "120", "240", "D", "W", "M" };

	/**
	 * Marks the slot of the symbol's interval in the given array and returns the same array; an
	 * unknown interval leaves it unchanged.
	 */
	public int[] getToAddInterval(int[] intervalsFlag, SymbolEntity symbolEntity) {
		for (int i = 0; i < intervalsStr.length; i++) {
			if (intervalsStr[i].equals(symbolEntity.getInterval())) {
				intervalsFlag[i] = 1;
			}
		}
		return intervalsFlag;
	}
	 

	/**
	 * Every symbol takes symbol's interval (the one chosen in the dialog). Entries that then
	 * share name and interval, ignoring case, are collapsed, keeping the first: [A/5, A/15, B/5]
	 * with "D" becomes [A/D, B/D].
	 */
	public void applyToAllInterval(SymbolEntity symbol, int indexInterval) {
		WorkspaceEntity workspaceEntity = DataCenter.workspaceData.get(currentIdnex);
		List<SymbolEntity> symbolList = workspaceEntity.getSymbolList();
		for (int j = 0; j < symbolList.size(); j++) {
			SymbolEntity symbolEntity = symbolList.get(j);
			boolean flag = containsSymbo(symbolEntity);
			if (!flag) {
				deleteSymbolData(symbolEntity);
			}
			// The interval is set before the second check, so the entity counts itself under
			// the new key. A head request is made only when no other entry already uses that
			// key, whether or not the old key is still held elsewhere.
			symbolEntity.setInterval(symbol.getInterval());
			boolean flag1 = containsSymbo(symbolEntity);
			if (!flag1) {
				LocalBroadCastService.getSymbolHead(symbolEntity,"new",0,application.getMaxLine());
			}
		}
		// Deduplication keeps the first entry of each key, compared ignoring case; because the
		// workspace then gets a new list object, freshSymbol is needed to rebind the grid to it.
		List<SymbolEntity> uniqueSymbols = new ArrayList<SymbolEntity>();
		for (int k = 0; k < symbolList.size(); k++) {
			SymbolEntity symbolEntity = symbolList.get(k);
			if (!containSymbolName(uniqueSymbols, symbolEntity.getSymbolAndInterval())) {
				uniqueSymbols.add(symbolEntity);
			}
		}
		workspaceEntity.setSymbolList(uniqueSymbols);
		freshSymbol();
		sycWorkSpace();
	}

	/**
	 * Linear scan of symbols for a key equal to symbolName, ignoring case; an empty list gives
	 * false.
	 */
	public boolean containSymbolName(List<SymbolEntity> symbols, String symbolName) {
		for (int j = 0; j < symbols.size(); j++) {
			if (symbols.get(j).getSymbolAndInterval().equalsIgnoreCase(symbolName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the alert flag on each symbol of workspace currentIdnex; nothing is sent or redrawn
	 * here.
	 */
	public void applyToAllAlert(boolean alertOpen) {
		List<SymbolEntity> symbolList = DataCenter.workspaceData.get(currentIdnex).getSymbolList();
		for (int i = 0; i < symbolList.size(); i++) {
			symbolList.get(i).setAlertOpen(alertOpen);
		}

	}

	/**
	 * Shows the create dialog, reusing it while it is already showing. A new name gets a numeric
	 * suffix when taken: with only "Main", a new "Main" becomes "Main(2)"; with "Main" and
	 * "Main(2)", getLastIndex then gives "Main(3)".
	 */
	private void createWorkspace() {
		if (workspaceDialog != null && workspaceDialog.isShowing()) {
			workspaceDialog.show();
		} else {
			workspaceDialog = new CreateWorkspaceDialog(mActivity);
			workspaceDialog.setCreateWorksapceListener(new CreateWorkspaceDialog.CreateWorksapceListener() {

				@Override
				public void createWorkspaceByName(String workspaceName) {
					// An empty name is refused with a message and nothing is created.
					if (workspaceName == null || workspaceName.length() == 0) {
						Toast.makeText(getActivity(), "Name  can't be  null",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						WorkspaceEntity newWorkSapceEntity = new WorkspaceEntity();
						// Names already in the form word(digits) are refused.
						boolean b = checkFormat(workspaceName);
						if (b) {
							Toast.makeText(getActivity(), "Error Formant!",
									Toast.LENGTH_SHORT).show();
						} else {
							// When names of the form name(n) exist, a suffix is added only if the
							// exact name is also taken; otherwise isSameName counts names equal
							// after stripping a suffix.
							List<String> names = getPatternResult(workspaceName);
							if (names.size() > 0) {
								boolean isExits = isExits(workspaceName);
								if (isExits) {
									workspaceName = workspaceName + "("
											+ getLastIndex(workspaceName, names) + ")";

								}
							} else {
								int isSame = isSameName(workspaceName);
								if (isSame >= 2) {
									workspaceName = workspaceName + "(" + isSame + ")";
								}
							}
							newWorkSapceEntity.setWorkspaceName(workspaceName);
							if (DataCenter.workspaceData == null) {
								DataCenter.workspaceData = new ArrayList<WorkspaceEntity>();
							}
							// The new workspace is appended, so its index is the last one.
							DataCenter.workspaceData.add(newWorkSapceEntity);
							pages.getAdapter().notifyDataSetChanged();
							currentSpaceIndex = DataCenter.workspaceData.size() - 1;
							// The page switch is posted 500 ms later, after initViews below has
							// rebuilt the pages, so the pager can show the new last page.
							pages.postDelayed(new Runnable() {

								public void run() {
									pages.setCurrentItem(currentSpaceIndex, true);
								}
							}, 500);

							initViews();
							sycWorkSpace();
						}

					}

				}
			});
			// Back closes the dialog, a touch outside does not.
			workspaceDialog.setCancelable(true);
			workspaceDialog.setCanceledOnTouchOutside(false);
			workspaceDialog.show();
		}
	}

	/**
	 * True when the whole name is word characters followed by a number in brackets: "Main(2)"
	 * matches, "My Space(2)" does not because of the space.
	 */
	public boolean checkFormat(String workspaceName) {
		Pattern pattern = Pattern.compile("\\w+\\(\\d+\\)");
		return pattern.matcher(workspaceName).matches();
	}

	/**
	 * Exact, case-sensitive name lookup; it expects workspaceData to exist, which getPatternResult
	 * ensures when it runs first.
	 */
	public boolean isExits(String workspaceName) {
		List<Integer> nums = new ArrayList<Integer>();
		for (int i = 0; i < DataCenter.workspaceData.size(); i++) {
			WorkspaceEntity w = DataCenter.workspaceData.get(i);
			if (workspaceName.equals(w.getWorkspaceName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the existing names that are workspaceName plus a bracketed number; it creates an
	 * empty workspaceData list when there is none.
	 */
	public List<String> getPatternResult(String workspaceName) {
		List<String> names = new ArrayList<String>();
		if (DataCenter.workspaceData == null)
			DataCenter.workspaceData = new ArrayList<WorkspaceEntity>();
		for (int i = 0; i < DataCenter.workspaceData.size(); i++) {
			WorkspaceEntity w = DataCenter.workspaceData.get(i);
			boolean isPattern = isPattern(workspaceName, w.getWorkspaceName());
			if (isPattern) {
				names.add(w.getWorkspaceName());
			}
		}
		return names;
	}

	/**
	 * Returns the smallest number from 2 upward not taken by a suffix of the matching names:
	 * [2,3,5] gives 4, [3] gives 2, an empty list gives 2.
	 */
	public static int getLastIndex(String workspaceName, List<String> names) {
		int lastIndex = 0;
		List<Integer> nums = new ArrayList<Integer>();
		for (int j = 0; j < names.size(); j++) {
			boolean isPattern = isPattern(workspaceName, names.get(j));
			if (isPattern) {
				int m = getMtchVal(names.get(j));
				nums.add(m);
			}
		}
		Collections.sort(nums);
		// m walks the sorted numbers while they run 2, 3, 4…; the first gap stops it, and the
		// final assignment returns m in every case.
		int m = 2;
		for (int k = 0; k < nums.size(); k++) {
			if (m == nums.get(k)) {
				m++;
			} else {
				lastIndex = m;
				break;
			}
		}
		lastIndex = m;

		return lastIndex;
	}

	// the backslash is escaped first so that escapes added for the other characters are kept
	static String[] regularStr = { "\\", "?", "+", "(", ")", "*", ".", "^",
			"{", "}", "|", "$", "[", "]" };

	/**
	 * Prefixes each regex metacharacter in the name with a backslash so the name matches itself
	 * literally, e.g. "A.B" becomes "A\.B".
	 */
	public static String checkResult(String workspaceName1) {
		String workspaceName = workspaceName1;
		for (int i = 0; i < regularStr.length; i++) {
			String regular = regularStr[i];
			if (workspaceName.contains(regular)) {
				int index = workspaceName.indexOf(regular);
				workspaceName = workspaceName.replace(regular, "\\" + regular);
			}
		}

		return workspaceName;
	}

	/**
	 * True when matchName is exactly regularName followed by a bracketed number: "Main" against
	 * "Main(4)" is true, against "Main(x)" or "Main" false.
	 */
	public static boolean isPattern(String regularName, String matchName) {
		Pattern pp = null;
		String regular = checkResult(regularName);
		pp = Pattern.compile(regular + "\\(\\d+\\)");
		Matcher mm = pp.matcher(matchName);
		return mm.matches();
	}

	/**
	 * Parses the digits between the last '(' and the last character: "Main(12)" gives 12. It
	 * expects names already matched by isPattern, which end in ')'.
	 */
	public static int getMtchVal(String matchName) {
		int num = 0;
		for (int i = 0; i < matchName.length(); i++) {
			if (matchName.charAt(i) == '(') {
				num = i + 1;
			}
		}

		CharSequence charSequence = matchName.subSequence(num,
				matchName.length() - 1);
		return Integer.parseInt(charSequence.toString());
	}

	/**
	 * Sends the whole workspace list to the server, with only the fields marked for Gson export,
	 * and only logs the reply or a timeout.
	 */
	public static void sycWorkSpace() {
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			List<WorkspaceEntity> dataList = DataCenter.workspaceData;
			String workspaceJson = gson.toJson(dataList);
			Log.e("debug", "str:" + workspaceJson);
			final JSONObject jsonObject = new JSONObject();
			try {
				// The list is turned into a JSON array using the generic list type so each element
				// is written as a WorkspaceEntity.
				JsonElement jsonElement = gson.toJsonTree(dataList,new  TypeToken<List<WorkspaceEntity>>(){}.getType());
				JsonArray array = jsonElement.getAsJsonArray();
				JSONObject object = new JSONObject();
				
				object.put("workspaceList", array);
				String workspaceStr ="{\"workspaceList\":"+array.toString()+"}";
				jsonObject.put("method","Able_update_workspace_data");
				SharedPreferences sp = baseActivity.getSharedPreferences(SHAREDPREFERENCES_NAME_USER,
						Context.MODE_PRIVATE);
				jsonObject.put("token", sp.getString("USER_INFO_TOKEN", ""));
				jsonObject.put("time", DateFormateUtil.getCurrentTime());
				// workspaceList goes out as a string holding a JSON object with a workspaceList
				// array, not as a nested object.
				jsonObject.put("workspaceList", workspaceStr);

			    SocketClientTask task=new SocketClientTask(new MinaResonse.MinaResponser() {

						@Override
						public void onResponse(String message) {
							Log.i("debug", "data:"+message);
						}

						@Override
						public void ontimeOut() {
							Log.i("debug", "timeout");
						}
					});
					task.execute(jsonObject);
			} catch (JSONException e) {
			e.printStackTrace();
			}
	}

	/**
	 * Returns 1 plus the number of workspaces whose name, with any bracket suffix removed, equals
	 * workspaceName ignoring case; "Main" against ["Main", "main(2)"] gives 3.
	 */
	public int isSameName(String workspaceName) {
		int size = 1;
		if (DataCenter.workspaceData != null) {
			for (int i = 0; i < DataCenter.workspaceData.size(); i++) {
				String work = DataCenter.workspaceData.get(i).getWorkspaceName();
				// Everything from the first '(' is cut only when a ')' comes after it.
				if (work.contains("(") && work.contains(")")) {
					int indexA = work.indexOf("(");
					int indexB = work.indexOf(")");
					if (indexA < indexB) {
						work = work.substring(0, indexA);
					}
				}
				if (work.equalsIgnoreCase(workspaceName)) {
					size++;
				}
			}
		}
		return size;
	}

	/**
	 * Unsubscribes each symbol of a workspace that is held nowhere else; it must run before the
	 * workspace leaves workspaceData so containsSymbo still counts each entry itself.
	 */
	public void deleteWorkSpaceData(int index) {
		if (DataCenter.workspaceData != null) {
			WorkspaceEntity workspaceEntity = DataCenter.workspaceData.get(index);
			List<SymbolEntity> symbolList = workspaceEntity.getSymbolList();
			for (int j = 0; j < symbolList.size(); j++) {
				SymbolEntity symbolEntity = symbolList.get(j);
				deleteSymbolData(symbolEntity);
			}
		}
	}

	/**
	 * Sends an unsubscribe for the symbol's name and interval unless another entry holds the same
	 * key; the caller must still have this entry in the list.
	 */
	public static void deleteSymbolData(final SymbolEntity symbolEntity) {
		boolean b = containsSymbo(symbolEntity);
		if (b) {
			Log.e("debug", "contains");
		} else {
			final JSONObject joInput = new JSONObject();
			try {
				joInput.put("method", "Able_unsubscribe");
				joInput.put("symbol", symbolEntity.getName());
				SharedPreferences sp = baseActivity.getSharedPreferences(SHAREDPREFERENCES_NAME_USER,
						Context.MODE_PRIVATE);
				joInput.put("token", sp.getString("USER_INFO_TOKEN", ""));
				joInput.put("interval", symbolEntity.getInterval());
				final String key = symbolEntity.getName() + symbolEntity.getInterval();
				SocketClientTask mSocketClientTask = new SocketClientTask(new MinaResonse.MinaResponser() {

					@Override
					public void onResponse(String message) {
						Log.e("debug", "delete" + key);

					}

					@Override
					public void ontimeOut() {

					}
				});
				mSocketClientTask.execute(joInput);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean containsSymbo(SymbolEntity symbolEntity) {
		// true when the symbol and interval occur more than once over all workspaces
		int num = 0;
		// An entry still in the list counts itself, so a key held once gives false and held twice
		// gives true.
		for (WorkspaceEntity workspaceEntity : DataCenter.workspaceData) {
			List<SymbolEntity> symbolList = workspaceEntity.getSymbolList();
			for (int j = 0; j < symbolList.size(); j++) {
				SymbolEntity symbol = symbolList.get(j);
				if (symbol.getSymbolAndInterval().equalsIgnoreCase(symbolEntity.getSymbolAndInterval())) {
					num++;
					if (num > 1) {
						Log.e("debug", "contains " + workspaceEntity.getWorkspaceName() + " j:" + j);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the given workspace holds the key at least once, ignoring case, unlike
	 * containsSymbo, which needs two occurrences across all workspaces.
	 */
	public boolean containsSymbolByIndex(SymbolEntity symbolEntity, int indexSpace) {
		WorkspaceEntity workspaceEntity = DataCenter.workspaceData.get(indexSpace);
		List<SymbolEntity> symbolList = workspaceEntity.getSymbolList();
		for (int j = 0; j < symbolList.size(); j++) {
			SymbolEntity symbol = symbolList.get(j);
			if (symbol.getSymbolAndInterval().equalsIgnoreCase(symbolEntity.getSymbolAndInterval())) {
				Log.e("debug", "contains " + workspaceEntity.getWorkspaceName() + " j:" + j);
				return true;
			}
		}
		return false;
	}
	/**
	 * Rebuilds one tab and one grid per workspace. With no workspaceData it returns before
	 * clearing, so the old tabs and pages stay.
	 */
	public void initPages() {
		if (DataCenter.workspaceData == null) {
			return;
		}
		// The same list object is cleared and refilled rather than replaced.
		if (spacePages == null) {
			spacePages = new ArrayList<View>();
		} else {
			spacePages.clear();
		}
		spaceNames.removeAllViews();
		int index = 0;
		for (WorkspaceEntity workspaceEntity : DataCenter.workspaceData) {
			TextView spaceName = (TextView) mActivity.getLayoutInflater().inflate(R.layout.space_name_text, null);
			spaceName.setLayoutParams(new LinearLayout.LayoutParams(UnitsUtil.dip2px(getActivity(), 100.0F), LinearLayout.LayoutParams.MATCH_PARENT));
			spaceName.setText(workspaceEntity.getWorkspaceName());
			// The tag is the tab's position at build time; it stays right only until the next
			// rebuild, which initViews does after each create or delete.
			spaceName.setTag(index++);
			spaceName.setMaxLines(1);
			spaceName.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			spaceName.setOnClickListener(new View.OnClickListener() {

				// Deselects every tab, selects the tapped one and jumps the pager without
				// animation; onPageSelected then updates currentIdnex.
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					View child =null;
					for(int i=0;i<spaceNames.getChildCount();i++){
						child=spaceNames.getChildAt(i);
						if(child!=null){
							child.setSelected(false);
						}
					}
					currentSpaceIndex = index;
					spaceNames.getChildAt(currentSpaceIndex).setSelected(true);
					pages.setCurrentItem(index,false);
				}

			});
			// long press opens the rename / delete dialog
			spaceName.setOnLongClickListener(new View.OnLongClickListener() {
				
				// A long press opens the rename/delete dialog for that tab's workspace and leaves
				// the event unconsumed.
				@Override
				public boolean onLongClick(View view) {
					int index=(Integer) view.getTag();
					removeWorkspace(index);
					return false;
				}
			});
			spaceName.setSingleLine(true);
			spaceName.setEllipsize(TextUtils.TruncateAt.END);
			spaceNames.addView(spaceName);
			View spacePage = mActivity.getLayoutInflater().inflate(R.layout.space_widget, null);
			GridView grid = (GridView) spacePage;
			// Each grid's adapter gets the workspace's own symbol list, so changes made to that
			// list show after the adapter is notified.
			grid.setAdapter(new SymbolItemAdapter(this, workspaceEntity.getSymbolList()));
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("debug", "longclick item");
					return false;
				}
			});
			spacePages.add(spacePage);
		}
		// Reselects the tab at currentSpaceIndex after the rebuild; an index past the end finds no
		// tab and nothing is selected.
		if (spaceNames.getChildCount() > 0) {
			View view=spaceNames.getChildAt(currentSpaceIndex);
			if(view!=null){	
				view.setSelected(false);
				view.setSelected(true);
			}
		}
	}

	/**
	 * Name of the workspace when its dialog opened; the rename listener compares against it.
	 */
	String deleteName="";
	/**
	 * One dialog serves both renaming and deleting the workspace at index; a workspace without a
	 * name gets no dialog.
	 */
	private void removeWorkspace(final int index) {
		 WorkspaceEntity workspaceEntity = DataCenter.workspaceData.get(index);
		 if(workspaceEntity.getWorkspaceName()==null)
			 return;
		 deleteName=workspaceEntity.getWorkspaceName();
		 DeleteWorkspaceDialog customDialog = new DeleteWorkspaceDialog(mActivity, workspaceEntity.getWorkspaceName());
		 customDialog.setEditWorkspaceNameListener(new DeleteWorkspaceDialog.EditWorkspaceNameListener() {
			@Override
			public void editWorkspaceName(String workspaceName) {
				// Keeping the same name changes nothing and sends nothing.
				if(workspaceName.equals(deleteName))
					return; 
				if (workspaceName == null || workspaceName.length() == 0) {
					Toast.makeText(getActivity(), "Name  can't be  null",Toast.LENGTH_SHORT).show();
				}else{
					WorkspaceEntity newWorkSapceEntity = new WorkspaceEntity();
					boolean b = checkFormat(workspaceName);
					if (b) {
						Toast.makeText(getActivity(), "Error Formant!",Toast.LENGTH_SHORT).show();
						return;
					}
					// If the old name is "x(n)" with a one-digit n, cutting three characters gives
					// "x"; renaming to that base keeps the old label, e.g. "Main(2)" renamed to
					// "Main" stays "Main(2)".
					boolean sameName = checkFormat(deleteName);
					if (sameName) {
						String name2 = deleteName.substring(0, deleteName.length() - 3);
						if(name2.equals(workspaceName)){
							TextView name = (TextView) spaceNames.getChildAt(index);
							name.setText(deleteName);
							return;
						}
					}
					// Suffixes are then chosen the same way as when creating a workspace.
					List<String> names = getPatternResult(workspaceName);
					if (names.size() > 0) {
						boolean isExits = isExits(workspaceName);
						if (isExits) {
							workspaceName = workspaceName + "("+ getLastIndex(workspaceName, names) + ")";
						}
					} else {
						int isSame = isSameName(workspaceName);
						if (isSame >= 2) {
							workspaceName = workspaceName + "(" + isSame + ")";
						}
					}
					DataCenter.workspaceData.get(index).setWorkspaceName(workspaceName);
					TextView name = (TextView) spaceNames.getChildAt(index);
					name.setText(workspaceName);
					sycWorkSpace();				
				}
			}
		});
		 
		 customDialog.setDeleteWorkspaceListener(new DeleteWorkspaceDialog.DeleteWorkspaceListener() {
				
				// Deletes the workspace at index and keeps the selection on a workspace that still
				// exists.
				@Override
				public void deleteWorkspaceName() {
					Log.e("aaa", "deleteWorkspaceName "+index);
					// With 4 workspaces: current 3 and delete 1 gives 2; current 3 and delete 3
					// gives 2; current 1 and delete 3 stays 1; current 1 and delete 1 stays 1, now
					// the workspace that moved into that slot.
					if (currentSpaceIndex > index) {
						currentSpaceIndex--;
					} else if (currentSpaceIndex >= index) {
		                if (currentSpaceIndex == index) {
							int count = DataCenter.workspaceData.size();
							if (currentSpaceIndex == count - 1) {
								currentSpaceIndex--;
							}
						}
					}
					// Unsubscribing happens before the removal so each deleted entry still counts
					// itself in containsSymbo.
					deleteWorkSpaceData(index);
					DataCenter.workspaceData.remove(index);
					initViews();
					// Deleting the only workspace leaves -1, which is raised to 0.
					if (currentSpaceIndex < 0)
						currentSpaceIndex = 0;
					pages.setCurrentItem(currentSpaceIndex);
					currentIdnex = currentSpaceIndex;
					sycWorkSpace();
				}
			});

		 customDialog.setCancelable(true);
		 customDialog.setCanceledOnTouchOutside(true);
		 customDialog.show();
	}

	/**
	 * Until this is called, results from the edit dialog are ignored.
	 */
	public void setSlidingMenu(IndexActivity slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * Writes one string to settingInfo; commit writes to disk before returning.
	 */
	public void putSettingInfo(String key, String value) {
		SharedPreferences.Editor editor = settingInfo.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public void putSettingInfoInteger(String key, Integer value) {
		SharedPreferences.Editor editor = settingInfo.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * Returns "" when the key is absent.
	 */
	public String getUserInfo(String key) {
		return userInfo.getString(key, "");
	}
	/**
	 * Writes the flag to userInfo and returns the value it was given.
	 */
	public Boolean setUserBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return value;
	}
	public void putUserInt(String key, Integer value) {
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * Returns the static pager index, not the tab index.
	 */
	public int getWorkSpaceIndex() {
		return currentIdnex;
	}
	public int getCurrentSpaceIndex() {
		return currentSpaceIndex;
	}
	/**
	 * Sets both indices to the same value; the pager and tabs are not moved.
	 */
	public void setCurrentSpaceIndex(int currentSpaceIndex) {
		this.currentSpaceIndex = currentSpaceIndex;
		currentIdnex = currentSpaceIndex;
	}
}
