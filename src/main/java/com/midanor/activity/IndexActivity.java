/*
 * Hosts the app's main screen: a sliding side menu and a content area that switches between
 * workspace, markets, alert, broker and about fragments. onCreate builds the views, registers a
 * broadcast receiver for server results and sends the workspace and markets requests behind a
 * "Loading..." dialog. Broadcasts handed to onReceiveResponse then drive the dialogs, a login with
 * the stored credentials, and the refresh of the workspace and markets fragments from DataCenter.
 * A Handler scrolls the workspace back to its first page once a re-login has reloaded the data. A
 * second back press within three seconds exits, stopping the service and clearing the stored
 * token.
 */
package com.midanor.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.abletrend.R;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.fragment.AboutFragment;
import com.midanor.fragment.AlertFragment;
import com.midanor.fragment.BrokersFragment;
import com.midanor.fragment.MarketsFragment;
import com.midanor.fragment.MenuFragment;
import com.midanor.fragment.WorkspaceFragment;
import com.midanor.net.MinaResonse;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastReceiver;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.NetworkUtil;
import com.midanor.util.StateCode;
import com.dravetix.modle.space.UnitsUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends SlidingFragmentActivity implements View.OnClickListener {

	private TextView titleText;
	/**
	 * The "Loading..." dialog, built by initDialog() only when a connection exists, and dismissed
	 * by the workspace responses in requestSpace and relogin and by the workspace-list broadcast.
	 */
	private ProgressDialog initDialog;
	/**
	 * Created in onCreate with no Looper argument, so it binds to the main thread's looper;
	 * relogin's network callback posts MSG_SMOOTHTO here, so the workspace scroll runs on that
	 * thread.
	 */
	UIHandler uiHandler;
	AlertDialog connectErrorDialog;
	ProgressDialog connectDialog;
	
	/**
	 * Keeps a second relogin from starting while one is pending: the ACTION_CONNECT branch sets it
	 * before calling relogin(), and relogin's response clears it.
	 */
	private boolean isLogin = false;

	// 不同的 view
	private WorkspaceFragment workspaceView;
	private BrokersFragment brokersView;
	protected ListFragment menulis;
	private MarketsFragment marketsView;
	private AlertFragment alertView;

	// 网络请求管理和广播相关
	private LocalBroadCastReceiver receiver;
	// 全局变量
	private BaseApplication baseApplication;
	private long lastBackPress = -1; // 记录最后一次“返回键”的点击时间，实现双击“返回键”退出的效果
	BaseApplication application;

	private View topBar;
	/**
	 * 1 means workspace and 2 means markets; the refresh button refreshes the workspace only on 1
	 * and the markets on any other value.
	 */
	private int current = 1;
	private SharedPreferences userInfoPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "base_info" holds the session token under USER_INFO_TOKEN; relogin writes it and
		// exitApplication blanks it.
		userInfoPreferences = getSharedPreferences("base_info", MODE_PRIVATE);
		uiHandler = new UIHandler();

		// On a new instance both fields are null, so these blocks run every time; workspaceView
		// must exist before initView puts it into fram_content.
		if (workspaceView == null) {
			workspaceView = new WorkspaceFragment();
			workspaceView.setSlidingMenu(this);
		}
		if (marketsView == null) {
			marketsView = new MarketsFragment();
			marketsView.slidingMenu = this;
			marketsView.mActivity = this;
		}

		// 获取应用程序下唯一的 AppContext
		baseApplication = (BaseApplication) getApplication();
		// Stays true while this activity is alive; onDestroy clears it.
		baseApplication.isStartIndex = true;

		receiver = new LocalBroadCastReceiver();
		application = (BaseApplication) IndexActivity.this.getApplication();

		// 初始化 view 控件
		initView();

		// 登录后初始化向服务器端请求的数据
		// 初始化 workspace 相关消息处理机制
		IntentFilter newIntentFilter = new IntentFilter();
		newIntentFilter.addAction("Able_get_workspace_list_return");
		newIntentFilter.addAction("Able_get_markets_list_return");
		newIntentFilter.addAction("Able_get_data_head_return");
		newIntentFilter.addAction("Able_candlestick_chart_data");
		newIntentFilter.addAction("ACTION_NETWORK_ERR");
		// This registration covers the data actions during start-up. onResume registers the same
		// receiver with a filter that adds the connect, connectivity and jump-to-login actions,
		// and onPause unregisters it.
		this.registerReceiver(receiver, newIntentFilter);
		// The requests go out first and the loading dialog is shown after them; the workspace
		// response, or the workspace-list broadcast, dismisses it.
		requestSpace();

		initDialog();
	}

	/**
	 * Asks for the workspace list and the market list. Only the workspace response closes the
	 * loading dialog. A timeout only logs, which leaves the dialog to the workspace-list
	 * broadcast, and the market responses do nothing here.
	 */
	private void requestSpace() {
		LocalBroadCastService.requertWorkSpace(new MinaResonse.MinaResponser() {

			@Override
			public void ontimeOut() {
				Log.e("debug", "mina  request  ontimeOut");
			}

			@Override
			public void onResponse(String result) {
				Log.e("debug", "mina  request  getdata");
				initDialog.dismiss();
			}
		});

		LocalBroadCastService.requertMarket(new MinaResonse.MinaResponser() {

			@Override
			public void ontimeOut() {
			}

			@Override
			public void onResponse(String result) {
			}
		});

	}

	/**
	 * Logs in again with the user name, password, serial and version name held as statics on
	 * LocalBroadCastService. A timeout calls relogin() again, so it retries with no limit until a
	 * response arrives. A response re-requests the workspace and the markets, and both requests
	 * share workResponser. Each of those two replies dismisses the loading dialog and posts
	 * MSG_SMOOTHTO.
	 */
	private void relogin() {
		MinaResonse.MinaResponser workResponser = new MinaResonse.MinaResponser() {

			@Override
			public void ontimeOut() {
				Log.e("debug", "mina  request  ontimeOut");
			}

			@Override
			public void onResponse(String result) {
				IndexActivity.this.initDialog.dismiss();
				Message message = new Message();
				message.what = UIHandler.MSG_SMOOTHTO;
				uiHandler.sendMessage(message);
			}
		};
		MinaResonse.MinaResponser actionResponser = new MinaResonse.MinaResponser() {

			@Override
			public void ontimeOut() {
			}

			@Override
			public void onResponse(String result) {
			}
		};
		LocalBroadCastService.relogin(new MinaResonse.MinaResponser() {

			@Override
			public void ontimeOut() {
				Log.e("debug", "senting login onTimeout");
				relogin();
			}

			@Override
			public void onResponse(String result) {
				Log.e("debug", "senting login onresponse");
				// The flag is cleared before parsing, so a bad reply still lets the next
				// successful ACTION_CONNECT start another login.
				isLogin = false;
				try {
					JSONObject resultJson = new JSONObject(result);
					if (resultJson.has("token")) {
						String feedToken = resultJson.getString("token");
						// commit() writes synchronously. A reply with no "token" key leaves the
						// previously stored token in place.
						userInfoPreferences.edit().putString("USER_INFO_TOKEN", feedToken).commit();
					}
					LocalBroadCastService.requertWorkSpace(workResponser);
					LocalBroadCastService.requertMarket(workResponser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, LocalBroadCastService.userName, LocalBroadCastService.passWord, LocalBroadCastService.serial, LocalBroadCastService.versionName);
	}

	/**
	 * Does nothing when offline. If a dialog is already showing, show() is called on it again;
	 * otherwise a new non-cancelable dialog replaces any earlier hidden one.
	 */
	public void initDialog() {
		if (NetworkUtil.isConnectInternet(this)) {
			if (initDialog != null && initDialog.isShowing()) {
				initDialog.show();
			} else {
				initDialog = new ProgressDialog(this);
				initDialog.setTitle("Loading...");
				initDialog.setCancelable(false);
				initDialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs only whether a token is stored, never its value.
		Log.i("IndexActivity", "token:" + (TextUtils.isEmpty(getUserInfo("USER_INFO_TOKEN")) ? "none" : "set"));
		Log.e("debug", "IndexActivity  onResume");
		// needSync is a public static flag. The first resume after it is set syncs the workspace
		// and refreshes its symbols, then clears the flag so later resumes skip this.
		if (needSync) {
			WorkspaceFragment.sycWorkSpace();
			workspaceView.freshSymbol();
			needSync = false;
		}

		// 初始化 workspace 相关消息处理机制
		IntentFilter newIntentFilter1 = new IntentFilter();
		newIntentFilter1.addAction("ACTION_CONNECT");
		newIntentFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		newIntentFilter1.addAction("Able_get_markets_list_return");
		newIntentFilter1.addAction("Able_get_workspace_list_return");
		newIntentFilter1.addAction("Able_get_data_head_return");
		newIntentFilter1.addAction("Able_candlestick_chart_data");
		newIntentFilter1.addAction("ACTION_JUMP_TO_LOGIN");
		newIntentFilter1.addAction("ACTION_NETWORK_ERR");
		registerReceiver(receiver, newIntentFilter1);

		// When offline on resume, the network dialog stays up until a CONNECTIVITY_CHANGE with a
		// connection, or a successful ACTION_CONNECT, dismisses it.
		if (!NetworkUtil.isConnectInternet(this)) {
			Log.e("debug", "check  NetWork  false  NetworkUtil");
			showNetWorkErrorDialog();
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registerReceiver call made in onResume.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onStop() {
		// Every stop, including the app going to the background, asks the application's local
		// service to stop itself; if there is no application or no service, nothing is stopped.
		Log.e("debug", "IndexActivity  stop");
		BaseApplication application = (BaseApplication) IndexActivity.this.getApplication();
		if (application != null) {
			LocalBroadCastService localService = application.getLocalService();
			if (localService != null) {
				localService.stopSelf();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("debug", "IndexActivity  onDestroy");
		baseApplication.isStartIndex = false;
		super.onDestroy();
	}

	/**
	 * Routes each broadcast by action and returns true on every path. A null intent or action
	 * returns at once. ACTION_JUMP_TO_LOGIN and ACTION_CONNECT return from their own branches.
	 * Every other action runs through independent checks, and the data actions are matched with
	 * contains(), so "Able_get_workspace_list_return" selects the workspace branch.
	 */
	public boolean onReceiveResponse(Intent resultIntent) {
		Log.e("", "onReceiveResponse: ");
		if (resultIntent == null || resultIntent.getAction() == null) {
			Log.e("", "intent == null: ");
			return true;
		}
		Log.e("", "intent != null ");
		String action = resultIntent.getAction();
		final String msg = resultIntent.getStringExtra("error_msg");
		// This falls back to -1 when the extra is missing, while the ACTION_CONNECT branch falls
		// back to 0.
		int errorCode = resultIntent.getIntExtra("error_code", -1);
		// Candlestick broadcasts are the one action left out of this log line.
		if (!action.equals("Able_candlestick_chart_data"))
			Log.e("debug", "onReceiveResponse " + action + "   error_code:" + errorCode);

		if (action.equals("ACTION_JUMP_TO_LOGIN")) {
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP together with finish() keeps this screen off the back stack once the login
			// screen opens.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}

		if (action.contains("Able_candlestick_chart_data")) {
			// 这里云往 workspaceView 更新 K 线数据!
			workspaceView.freshSymbol();
		}

		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.e("debug", "action change:" + NetworkUtil.isConnectInternet(this));
			if (NetworkUtil.isConnectInternet(this)) dissmissNetWorkErrortDialog();
		}

		// An error_code of 0 means connected: the connect and network dialogs close, loading is
		// shown, and one relogin starts if none is pending. -2 shows the "Connecting" dialog, and
		// any other code does nothing. Because the default here is 0, an intent with no error_code
		// extra is treated as connected.
		if (action.equals("ACTION_CONNECT")) {
			// step 2 网络请求连接
			int error_code = resultIntent.getIntExtra("error_code", 0);
			if (error_code == 0) {
				disssmissConnectDialog();
				dissmissNetWorkErrortDialog();
				initDialog();
				Log.e("debug",
						"sent onReceiveResponse Login senting token:"
								+ (TextUtils.isEmpty(userInfoPreferences.getString("USER_INFO_TOKEN", "")) ? "none" : "set")
								+ " isLogin:" + isLogin);
				if (!isLogin) {
					isLogin = true;
					relogin();
				}
			} else if (error_code == -2) {
				showConnctDialog();
			}
			return true;
		}

		if (action.equals("ACTION_NETWORK_ERR")) {
			showNetWorkErrorDialog();
		}

		// Closes the loading dialog, resets the workspace to index 0, rebuilds its pages and
		// views, then requests heads for every symbol in every non-null workspace.
		if (action.contains("Able_get_workspace_list")) {
			// 刷新显示主界面
			Log.e("debug", "mina  request  receive");
			initDialog.dismiss();
			if (DataCenter.workspaceData != null) {
				workspaceView.setCurrentSpaceIndex(0);
				workspaceView.initPages();
				workspaceView.initViews();
				for (WorkspaceEntity entity : DataCenter.workspaceData) {
					if (entity != null) getNewHead(entity.getSymbolList());
				}
			}
		} else if (action.contains("Able_get_markets_list")) {
			// If the "data" extra has no marketsList key, getString throws, the exception is
			// caught, and initPages and the head requests are skipped.
			try {
				JSONObject jObject = new JSONObject(resultIntent.getStringExtra("data"));
				String marketString = jObject.getString("marketsList");
				marketsView.initPages();
				for (MarketsEntity entity : DataCenter.marketsData) {
					if (entity != null) getNewHead(entity.getSymbolList());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.contains("Able_get_data_head")) {
			try {
				JSONObject dataObject;
				dataObject = new JSONObject(resultIntent.getStringExtra("data"));
				// Only a NO_SUCH_SYMBOL code acts here: the workspace marks that symbol and
				// interval as wrong, using the broadcast's error_msg. Other head results are not
				// handled in this method.
				if (errorCode == StateCode.NO_SUCH_SYMBOL) // 有可能是：没数据
				{
					workspaceView.addWrongSymbol(dataObject.getString("symbol"), dataObject.getString("interval"), msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/** 显示网络问题 */
	private void showNetWorkErrorDialog() {
		if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
			if (!connectErrorDialog.isShowing()) {
				Log.e("debug", "showNetWorkErrorDialog show");
				connectErrorDialog.show();
			}
			return;
		} else {
			if (connectDialog != null) Log.d("debug", "showNetWorkErrorDialog new   isshow:" + connectDialog.isShowing());
			else Log.d("debug", "showNetWorkErrorDialog new");
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			connectErrorDialog = build.setTitle("The  network  is  disconnected")
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.settings.WIFI_SETTINGS");
							startActivity(intent);
							connectErrorDialog.dismiss();
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * One progress dialog is made on the first call and reused afterwards; show() runs only when
	 * it is hidden.
	 */
	public void showConnctDialog() {
		if (connectDialog == null) {
			connectDialog = new ProgressDialog(this);
			connectDialog.setTitle("Connecting  to  server");
			connectDialog.setCancelable(false);
			connectDialog.show();
		} else {
			if (!connectDialog.isShowing()) {
				connectDialog.show();
			}
		}
	}

	/**
	 * Only changes the title of the connect dialog, if one exists.
	 */
	public void Login() {
		if (connectDialog != null) {
			connectDialog.setTitle("Loging");
		}
	}

	public void dissmissNetWorkErrortDialog() {
		if (connectErrorDialog != null) {
			if (connectErrorDialog.isShowing()) connectErrorDialog.dismiss();
		}
	}

	public void disssmissConnectDialog() {
		if (connectDialog != null) {
			if (connectDialog.isShowing()) {
				Log.e("debug", "action change dialog");
				connectDialog.dismiss();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		resetBehindOffset();
	}

	/**
	 * The offset is a third of the display width, with the multiplication done before the integer
	 * division: 1080 gives 360 and 1000 gives 333. It runs again on each configuration change, so
	 * rotation recomputes it.
	 */
	private void resetBehindOffset() {
		SlidingMenu smenu = getSlidingMenu();

		int offset = getWindowManager().getDefaultDisplay().getWidth() * 1 / 3;

		smenu.setBehindOffset(offset);
	}

	/** 捕获 Menu 按键，切换侧滑菜单 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the sliding menu and is consumed; other keys are consumed only when
		// super handles them, so the window's default handling (volume, for example) still runs.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			switchMenu();
			return true;
		}
		return handled;
	}

	/**
	 * 双击 back 退出
	 */
	@Override
	public void onBackPressed() {
		// An open menu is closed first. Otherwise a press within 3000 ms of the previous press
		// exits: presses at 10000 and 12500 differ by 2500, so the app exits, while 10000 and
		// 13500 only show the toast. Since lastBackPress starts at -1, the first press always
		// toasts.
		SlidingMenu smenu = getSlidingMenu();
		if (smenu.isMenuShowing()) {
			smenu.showContent();
		} else {
			final long currTime = System.currentTimeMillis();
			if (currTime - lastBackPress < 3000) {
				super.onBackPressed(); // 调用此方法 关闭 activity
				// Reconnecting is switched off before the disconnect call.
				LocalBroadCastService.setCanReconnect(false);
				LocalBroadCastService.disconenct();
				exitApplication();
			} else
				Toast.makeText(this, R.string.back_press_sure, Toast.LENGTH_SHORT).show();
			// Updated on every press that reaches here, so each toast restarts the three-second
			// window.
			lastBackPress = currTime;
		}
	}

	/** 退出应用程序 */
	public void exitApplication() {
		final int sdkVersion = Build.VERSION.SDK_INT;
		stopService(new Intent(this, LocalBroadCastService.class));
		putUserInfo("USER_INFO_TOKEN", "");
		if (sdkVersion > 7) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0); // 杀死进程
		} else {
			// 旧版本系统下通过 restartPackage 结束进程
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.restartPackage(getPackageName());
		}
	}

	public static boolean needSync = false;

	/**
	 * Index 1 is workspace and 2 is markets; both get a fresh fragment, and later broadcasts reach
	 * the new instance. 3 reuses or makes alertView under the help title, 5 is alert, 6 is brokers and 7 is
	 * about. Any other index only closes the menu. current takes every index, and the refresh
	 * button uses it.
	 */
	public void switchContent(int index) {
		// Set before the switch, so indexes with no case (4, for example) are still stored.
		current = index;
		switch (index) {
		case 1:
			current = 1;
			workspaceView = new WorkspaceFragment();
			// commitAllowingStateLoss lets this replace run even after the activity state has been
			// saved, where commit() would throw.
			getFragmentManager().beginTransaction().replace(R.id.fram_content, workspaceView).commitAllowingStateLoss();
			titleText.setText(getString(R.string.workspace_title));
			workspaceView.setSlidingMenu(this);
			setToolsVisibility(View.VISIBLE);
			break;
		case 2:
			current = 2;
			marketsView = new MarketsFragment();
			marketsView.slidingMenu = this;
			getFragmentManager().beginTransaction().replace(R.id.fram_content, marketsView).commitAllowingStateLoss();
			titleText.setText(getString(R.string.markets_title));
			setToolsVisibility(View.VISIBLE);
			break;
		case 3:
			if (alertView == null) alertView = new AlertFragment();
			getFragmentManager().beginTransaction().replace(R.id.fram_content, alertView).commit();
			titleText.setText(getString(R.string.help_title));
			setToolsVisibility(View.INVISIBLE);
			break;
		case 5:
			alertView = new AlertFragment();
			getFragmentManager().beginTransaction().replace(R.id.fram_content, alertView).commit();
			titleText.setText(getString(R.string.alert_title));
			setToolsVisibility(View.INVISIBLE);
			break;
		case 6:
			brokersView = new BrokersFragment();
			getFragmentManager().beginTransaction().replace(R.id.fram_content, brokersView).commit();
			titleText.setText(getString(R.string.broker_title));
			setToolsVisibility(View.INVISIBLE);
			break;
		case 7:
			AboutFragment aboutFragment = new AboutFragment();
			getFragmentManager().beginTransaction().replace(R.id.fram_content, aboutFragment).commit();
			titleText.setText(getString(R.string.about));
			setToolsVisibility(View.GONE);
			break;
		}
		// Runs for every index, so picking a menu entry always closes the menu.
		getSlidingMenu().showContent();
	}

	public void showDialog(AlertDialog dialog) {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Returns null when no workspace data is loaded; otherwise one name per workspace, in list
	 * order.
	 */
	public String[] getWorkspaceNames() {
		String[] names = null;
		if (DataCenter.workspaceData != null) {
			names = new String[DataCenter.workspaceData.size()];
			for (int i = 0; i < DataCenter.workspaceData.size(); i++) {
				names[i] = DataCenter.workspaceData.get(i).getWorkspaceName();
			}
		}
		return names;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			switchMenu();
			break;
		case R.id.fresh_btn:
			// Any page other than 1 refreshes the markets. The workspace's refresh flag is set
			// afterwards either way.
			if (current == 1) workspaceView.refershData();
			else marketsView.refershData();
			workspaceView.setCanRefersh(true);
			break;
		case R.id.search_btn: {
			// Opens the search screen through an implicit action; its result comes back to
			// onActivityResult under request code 0.
			Intent searchIntent = new Intent("ACTION_SEARCH_NATIVE");
			searchIntent.setAction("ACTION_SEARCH_NATIVE");
			startActivityForResult(searchIntent, 0);
		}
			break;

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the search started from the top bar. A missing result or "symbol"
		// extra is ignored.
		if (requestCode == 0) {
			if (data == null) return;
			if (data.hasExtra("symbol")) {
				List<SymbolEntity> symbolList = (List<SymbolEntity>) data.getExtras().get("symbol");
				// Head requests go out for the whole list before each symbol is tagged with the
				// current workspace index and added.
				getNewHead(symbolList);
				int currentSpaceIndex = workspaceView.getWorkSpaceIndex();
				for (int i = 0; i < symbolList.size(); i++) {
					SymbolEntity item = symbolList.get(i);
					item.setWorkSpaceIndex(currentSpaceIndex);
					workspaceView.addSymbol(item);
				}
			}
		}
	}

	/** 初始化 界面 */
	private void initView() {
		TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		setContentView(R.layout.fragment_content);
		float actionbarSize = a.getDimension(0, 0);

		// The inflated top bar becomes the action bar's custom view, 70 dp high, full width; its
		// menu, refresh and search buttons report to onClick.
		topBar = getLayoutInflater().inflate(R.layout.space_topbar, null);
		titleText = (TextView) topBar.findViewById(android.support.v4.R.id.title);
		titleText.setText(R.string.workspace_title);

		topBar.findViewById(R.id.menu_btn).setOnClickListener(this);
		topBar.findViewById(R.id.fresh_btn).setOnClickListener(this);
		topBar.findViewById(R.id.search_btn).setOnClickListener(this);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, UnitsUtil.dip2px(this, 70));
		getActionBar().setCustomView(topBar, params);

		setBehindContentView(R.layout.fragment_menu);

		// The menu fragment fills the behind view, and the workspaceView made in onCreate fills
		// the content.
		getFragmentManager().beginTransaction().replace(R.id.fram_menu, new MenuFragment()).commit();
		getFragmentManager().beginTransaction().replace(R.id.fram_content, workspaceView).commit();
		SlidingMenu sm = getSlidingMenu();
		resetBehindOffset();
		sm.setShadowWidth(40);
		sm.setFadeDegree(1.0f);
		// Swipes anywhere on the content open the menu; while it is open, only touches on the
		// margin act.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setMode(SlidingMenu.LEFT);
		sm.setSlidingEnabled(true);
	}

	private void switchMenu() {
		SlidingMenu smenu = getSlidingMenu();
		if (smenu.isMenuShowing()) {
			smenu.showContent();
		} else {
			smenu.showMenu();
		}
	}

	/**
	 * 设置刷新、搜索按钮的可见性
	 * 
	 * @param visible View 的可见性取值
	 */
	private void setToolsVisibility(int visible) {
		// Applied to the refresh and search buttons together, so they are always shown or hidden
		// as a pair.
		topBar.findViewById(R.id.fresh_btn).setVisibility(visible);
		topBar.findViewById(R.id.search_btn).setVisibility(visible);
	}

	/**
	 * Skips a null list and null entries, and sends one getSymbolHead request per remaining
	 * symbol.
	 */
	private void getNewHead(List<SymbolEntity> symbols) {
		if (symbols != null) {
			for (SymbolEntity entity : symbols) {
				if (entity != null) {
					LocalBroadCastService.getSymbolHead(entity, "new", 0, 100);
				}
			}
		}
	}

	/**
	 * Runs messages on the looper it was bound to in onCreate.
	 */
	class UIHandler extends Handler {
		public static final int MSG_REGERSH = 1;
		public static final int MSG_SMOOTHTO = 2;

		@Override
		public void dispatchMessage(Message msg) {
			// super runs first, so any handleMessage logic still runs; only MSG_SMOOTHTO then
			// scrolls the workspace to page 0.
			super.dispatchMessage(msg);
			if (msg.what == MSG_SMOOTHTO) workspaceView.smoothTo(0);
		}

	}
}
