/*
 * Shows a swipeable pager of chart fragments, one StickInfoFragment per symbol. The symbol list
 * comes from the launching intent's action: a workspace entry, a single symbol from a
 * notification, or a market entry, each looked up in DataCenter. init builds the list, the
 * fragments, the adapter and the page listener, and onNewIntent runs it again. The static
 * currenFragment follows the page on screen and receives the chart-data and indicator-head
 * broadcasts through update and setIndex. A shake listener, active between onResume and onPause,
 * shows a toast and vibrates at most once per ten seconds, and a background task fills each
 * symbol's description from the security table.
 */
package cn.garnobex.androidcharts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.abletrend.R;
import com.midanor.activity.BaseActivity;
import com.midanor.activity.IndexActivity;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.SecurityDaoImpl;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.db.dao.model.Security;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.net.Index;
import com.midanor.service.BaseApplication;
import com.midanor.util.CommonUtils;
import com.midanor.util.ShakeListenerUtils;
import com.midanor.widget.ChildViewPager;
import com.dravetix.modle.space.UnitsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StickActivity extends BaseActivity {
	List<OHLCEntity> datas;
	public List<StickInfoFragment> fragments;
	/**
	 * index is the pager position that is shown; dataIndex is the position of the chosen workspace
	 * in DataCenter.workspaceData.
	 */
	public int index, dataIndex;
	public static String data_index = "DATA_INDEX";
	public static String action_workspace = "ACTION_SYMBOL_LIST", action_index = "ACTION_INDEX";
	public static String ACTION_WORKSPACE = "ACTION_WORKSPACE";
	public static String ACTION_NOTIFY = "ACTION_NOTIFY";
	public static String ACTION_NOTIFY_SYMBOL = "ACTION_NOTIFY_SYMBOL";
	public static String ACTION_MARKET = "ACTION_MARKET_DATA";
	MyAdapter myAdapter;
	ChildViewPager vp;
	private SharedPreferences userInfo;
	/**
	 * 用户信息
	 */
	public static final String SHAREDPREFERENCES_NAME = "base_info";
	private SecurityDaoImpl securityDao;
	private List<SymbolEntity> symbolList;
	/**
	 * Static, so it is shared by every instance. It is set in init and on each page change, and
	 * both broadcast handlers act only on it.
	 */
	private static StickInfoFragment currenFragment;
	private SensorManager mSensorManager;
	private ShakeListenerUtils shakeUtils;
	private BaseApplication baseApplication;
	private StickInfoFragmentListener listener;

	public interface StickInfoFragmentListener {
		void changeIndex(String data, Index index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stick);
		Intent intent = getIntent();
		init(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers the two actions handled in onReceiveResponse.
		IntentFilter filter = new IntentFilter();
		filter.addAction("Able_candlestick_chart_data");
		filter.addAction("Able_get_data_head_return");
		registerReceiver(receiver, filter);
		// shakeUtils was already created in init during onCreate, so it exists here. Its
		// registration is undone in onPause.
		initSensor();
	}

	private void initSensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(shakeUtils);
	}

	@Override
	public boolean onReceiveResponse(Intent intent) {
		String action = intent.getAction();
		if (action.equals("Able_candlestick_chart_data")) {
			// x周期的数据重新赋值，并作更新通知操作
			String data = intent.getStringExtra("data");
			try {
				JSONObject root = new JSONObject(data);
				// The key is the symbol joined directly to its interval, for example "EURUSD" and
				// "H1" give "EURUSDH1". Only the fragment on screen is refreshed, and only when
				// its key matches. JSON errors are caught and printed.
				String symbolAndInterval = root.getString("symbol") + root.getString("interval");
				SymbolEntity mSymbolEntity = currenFragment.mSymbolEntity;
				// Indicator heads are applied before the key check, so the current fragment
				// receives them even when the data belongs to another symbol.
				currenFragment.setIndex(DataCenter.indexHeads);
				if (mSymbolEntity.getSymbolAndInterval().equals(symbolAndInterval)) {
					currenFragment.update();
					if (DataCenter.indexHeads != null) {
						currenFragment.setIndex(DataCenter.indexHeads);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (action.equals("Able_get_data_head_return")) {
			intent.getStringExtra("data");
			currenFragment.setIndex(DataCenter.indexHeads);
		}
		return super.onReceiveResponse(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setListener(StickInfoFragmentListener listener) {
		this.listener = listener;
	}

	public boolean hasInitTouch = false;

	private void init(Intent intent) {
		baseApplication = (BaseApplication) getApplication();
		userInfo = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		securityDao = OrmDateBaseHelper.getSecuriyDao();
		symbolList = new ArrayList<SymbolEntity>();
		// The first page is 0 unless the launch bundle supplies action_index.
		index = 0;
		if (intent != null) {
			String action = intent.getAction();
			// Interval changes are allowed by default. Only a market launch turns them off.
			StickInfoFragment.changleablInterval = true;

			if (action.equals(ACTION_WORKSPACE)) {
				// 工作区启动
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					dataIndex = bundle.getInt(data_index);
					WorkspaceEntity workspaceEntity = DataCenter.workspaceData.get(dataIndex);
					index = bundle.getInt(action_index);
					symbolList = workspaceEntity.getSymbolList();
				}
			} else if (action.equals(ACTION_NOTIFY)) {
				// 通知启动
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int id = bundle.getInt("id");
					// A notification launch opens exactly one symbol, so index stays 0.
					SymbolEntity symbolEntity = (SymbolEntity) bundle.get(ACTION_NOTIFY_SYMBOL);
					symbolList.add(symbolEntity);
					Log.e("debug", "notify Symbol:  id:" + id + "  " + symbolEntity.getSymbolAndInterval());
				}
			} else if (action.equals(ACTION_MARKET)) {
				// 行情中心启动
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int marketIndex = bundle.getInt(data_index);
					MarketsEntity marketsEntity = DataCenter.marketsData.get(marketIndex);
					 index = bundle.getInt(action_index);
					symbolList = marketsEntity.getSymbolList();
					StickInfoFragment.changleablInterval = false;
				}
			}

			vp = (ChildViewPager) findViewById(R.id.pager);
			// The fragments read the symbol list and the pager through these static fields.
			StickInfoFragment.stickes = symbolList;
			StickInfoFragment.viewPager = vp;
			// The pages of an earlier init go, or the pager would find them again under their tags
			// and show them in place of the new ones.
			if (fragments != null) {
				vp.setAdapter(null);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				for (StickInfoFragment fragment : fragments) {
					transaction.remove(fragment);
				}
				transaction.commitNowAllowingStateLoss();
			}
			// Each fragment is told its own position, which it uses to pick its symbol from the
			// shared list.
			fragments = new ArrayList<StickInfoFragment>();
			for (int i = 0; i < symbolList.size(); i++) {
				StickInfoFragment fragment = new StickInfoFragment();
				fragment.setViewPagerIndex(i);
				StickInfoFragment.viewPager = vp;
				fragments.add(fragment);
			}

			myAdapter = new MyAdapter(getSupportFragmentManager());
			myAdapter.setFragments(fragments);
			vp.setCanMoveY(UnitsUtil.dip2px(this, 60));
			vp.setAdapter(myAdapter);
			// index must lie inside the symbol list. An empty list or an out-of-range action_index
			// throws here.
			currenFragment = fragments.get(index);
			vp.setCurrentItem(index);
			SymbolEntity symbolEntity = DataCenter.getSymbol(symbolList.get(index).getSymbolAndInterval());
			if (symbolEntity != null) {
				// Turns off the alert of the symbol that is opened first.
				symbolEntity.setAlertOpen(false);
			}
			vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the static current fragment in step with the page on screen, so
					// broadcasts reach it, then refreshes it and applies the current indicator
					// heads.
					StickActivity.currenFragment = fragments.get(position);
					StickActivity.currenFragment.update();
					Log.e("debug", "changeIndex  onPageSelected");
					Log.e("debug", "tv.width:" + position + "  ");
					StickActivity.currenFragment.setTouch(position);
					index = position;
					List<Index> indexs = DataCenter.indexHeads;
					String userName = BaseActivity.getUserInfo("USERNAME");
					StringBuffer buffer = new StringBuffer();
					buffer.append(userName).append("_").append((symbolList.get(position).getName()))
							.append("_").append(symbolList.get(position).getInterval());
					currenFragment.setIndex(DataCenter.indexHeads);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		}
		shakeUtils = new ShakeListenerUtils(this);
		shakeUtils.setOnShark(new ShakeListenerUtils.onSharkListenner() {

			@Override
			public void onShark() {
				if (BaseApplication.canShark) {
					long currentTime = System.currentTimeMillis();
					// Milliseconds since the last accepted shake.
					long time = currentTime - shakeUtils.getPreSharkTime();
					Log.e("debug",
							"currentTime:" + currentTime + "  preShaarkTime:" + shakeUtils.getPreSharkTime());
					// Example: with the last accepted shake at 100000 and a new one at 105000, the
					// gap of 5000 is too short. preSharkTime is left unchanged, so the next shake
					// is accepted only after 110000.
					if (time > 1000 * 10) {
						shakeUtils.setPreSharkTime(currentTime);
						Toast.makeText(StickActivity.this, "Updating", Toast.LENGTH_SHORT).show();
						// The pattern waits 100 ms and then vibrates for 400 ms.
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// ｛｝里面是节奏数组，-1为不重复
						vibrator.vibrate(new long[] { 100, 400 }, -1);
					} else {
						Toast.makeText(StickActivity.this, "Shaking too often", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// For each symbol, looks up its name in the security table and copies the first match's
		// name into its description. Errors are caught per symbol, so one failed lookup does not
		// stop the others.
		CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				for (int i = 0; i < symbolList.size(); i++) {
					try {
						SymbolEntity symbolEntity = symbolList.get(i);

						List<Security> securities = securityDao.queryBySymbol(symbolEntity.getName());

						if (!securities.isEmpty()) {
							Security security = securities.get(0);
							symbolEntity.setDesc(security.getName());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Each new intent rebuilds the symbol list, fragments and adapter through init, in place of
		// the earlier ones.
		init(intent);
		// setIntent is not called, so getIntent still returns the launching intent.
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the index screen was not the start point, back opens IndexActivity and closes
			// this one. The key is still passed to the base class.
			if (!BaseApplication.isStartIndex) {
				Intent intent = new Intent(this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 适配器
	 * 
	 */
	public static class MyAdapter extends FragmentPagerAdapter {

		public List<StickInfoFragment> getFragments() {
			Log.e("debug", "fargment");
			return fragments;
		}

		public void setFragments(List<StickInfoFragment> fragments) {
			this.fragments = fragments;
		}

		/**
		 * Prebuilt fragments supplied by the activity. getCount reports 0 until this list is set.
		 */
		public List<StickInfoFragment> fragments;

		public MyAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public int getCount() {

			if (fragments != null)
				return fragments.size();
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment at that position instead of creating a new one.
			return fragments.get(position);
		}
	}
}
