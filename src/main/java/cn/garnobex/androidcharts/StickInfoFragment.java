/*
 * Shows one symbol's price bars in a candle chart inside a pager page, with one switchable
 * indicator chart below it: MACD sticks, volume sticks, or a line chart for CCI, ATR, ADX or RSI.
 * initData takes this page's symbol from the static stickes list, fills the header and builds the
 * symbolNameAndInterval key. update then copies DataCenter's bars into the candle chart, and
 * initIndexData rebuilds the indicator named by btnCurrent. Indicator, candle type and head
 * choices are saved in preferences under keys that start with that key, and indicator show flags
 * and periods in the host activity's user store; changing interval moves all of them to the new
 * key. A bottom menu slides in and out with vertical drags, and a timer hides it after use.
 */
package cn.garnobex.androidcharts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.LineChart;
import cn.garnobex.androidcharts.view.MACandleStickChart;
import cn.garnobex.androidcharts.view.MAStickChart;
import cn.garnobex.androidcharts.view.MinusStickChart;

import com.midanor.abletrend.R;
import com.midanor.activity.IndexActivity;
import com.midanor.activity.IndicatorActivity;
import com.midanor.activity.IndicatorActivity.IndicatorType;
import com.midanor.activity.StickSearchActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.SymbolEntity;
import com.midanor.fragment.WorkspaceFragment;
import com.midanor.net.Index;
import com.midanor.net.MinaResonse;
import com.midanor.net.MinaResponseController;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastReceiver;
import com.midanor.service.LocalBroadCastService;
import com.midanor.service.scoket.SocketClientTask;
import com.midanor.util.CommonUtils;
import com.midanor.util.DateFormateUtil;
import com.midanor.util.IndicatorUtil;
import com.midanor.util.PriceUtil;
import com.midanor.widget.ChildViewPager;
import com.midanor.widget.LoadToast;
import com.midanor.widget.MyScrollview;
import com.dravetix.modle.space.UnitsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner  fragment in K line page.
 * Display the Line Chart,Stick  Chart,MACD Chart,and All Indicator Line
 * 
 */
public class StickInfoFragment extends Fragment implements OnClickListener {
	/**
	 * Format for the two fling velocities that recodeInfo receives on each move event of the
	 * scroll view.
	 */
	private static final String sFormatStr = "velocityX=%f\nvelocityY=%f";
	/**
	 * Name of the preferences file that holds per-key view choices: the selected indicator
	 * (_BtnIndex), the candle type (_BtnType) and each head button's on/off state, all prefixed by
	 * symbolNameAndInterval.
	 */
	public static final String SHAREDPREFERENCES_NAME = "setting_info";
	/**
	 * Static, so it governs every page at once. It is read when a page's view is built: when
	 * false, the period radio buttons are made unclickable, and setChartInterval refuses any
	 * change with a toast.
	 */
	public static Boolean changleablInterval=true;
	/**
	 * The currentSymbol
	 */
	public SymbolEntity mSymbolEntity;
	/**
	 * Symbols of all pager pages, shared statically; each fragment reads and replaces only the
	 * entry at its own index.
	 */
	public static List<SymbolEntity> stickes;
	/**
	 * Pager shared by the pages; setTouch sets the left boundary it uses.
	 */
	public static ChildViewPager viewPager;

	MAStickChart mastickchart;
	LineChart lineChart;
	/**
	 * Vertical drag, 50 dp converted to pixels in onCreateView, that the scroll view's touch
	 * listener needs before it shows or hides the bottom menu.
	 */
	private static int DISTANCE_SHOW_BOTTOM_MENT;
	
	MinusStickChart minusstickchart;
	MACandleStickChart macandlestickchart;
	BaseApplication  baseApplication;
	List<OHLCEntity> ohlc;
	/**
	 * Volume sticks, rebuilt from the current bars by trans2Vol on every initVOl call.
	 */
	List<OHLCEntity> vol;
	ListView lvDetail;
	private SharedPreferences settingInfo;
	private String symbolNameAndInterval;
	
	/**
	 * Font sizes passed to the latitude and longitude labels of all four charts.
	 */
	int defaultYFontSize = 30;
	int defaultXFontSize = 30;

	/**
	 * Sticks shown at first and the most a chart may show, passed to each chart when it is set up.
	 */
	private  int stickCount=40;
	private  int MaxStickCount=152;
	/**
	 * Text colour that marks the selected indicator button and the head buttons that are on.
	 */
	private String btnSelectedColor="#27a8e1";
	/**
	 * Resource id of the indicator button whose chart is shown below the candles, or -1 when none
	 * is. onCreateView starts it at the MACD button, and initIndexData uses it to pick which
	 * indicator to rebuild on each update.
	 */
	private int btnCurrent=0;
	/**
	 * Which indicator buttons are visible; initIndex loads them from the host activity's user
	 * booleans under keys such as <key>_show_macd.
	 */
	private boolean showMacd=false;
	private boolean showVOL=false;
	private boolean showCCI=false;
	private boolean showATR=false;
	private boolean showADX=false;
	private boolean showRSI=false;
	/**
	 * First part of symbolNameAndInterval, so saved choices are kept apart per user.
	 */
	private String username;
	
	
	/**
	 * Bar count seen by the previous update, or -1 before the first; update compares the chart's
	 * cursor with it to tell whether the cursor sits on the newest bar.
	 */
	private int preSize=-1;
	
	View bottomMenu;
	RelativeLayout layoutIndex;
	RelativeLayout layoutAble_Index;
	View layoutType;
	Button btnShow;
	public IndicatorActivity.IndicatorType indicatorType;
	ScrollView scrollView;
	private ProgressBar progressBar ;
	private Button btnVol;
	private Button btnAdx;
	private Button btnCCI;
	private Button btnRsi;
	private Button btnAtr;
	private Button btnMacd;
	
	RadioGroup radioGroup;
	private Button btnShowBottom;
	
	TextView tvSign;
	TextView tvSybleName;
	TextView tvSybleCode;
	TextView  tvPerioid;
	TextView tvOne;
	TextView tvPrecent;
	TextView tvUpdateTime;
	/**
	 * This page's position in stickes and in the pager; setViewPagerIndex must set it before the
	 * view is built, since initData reads stickes at it.
	 */
	private int index ;
	/*
	 * candle type
	 */
	View btnNormal,btnAmerican,btnLine;
	
	
	/**
	 * Upper bound given to computeCurrentVelocity when move velocities are measured.
	 */
	private int mMaxVelocity;
	private int mPointerId;
	View view;
	private VelocityTracker mVelocityTracker;
	/**
	 * Milliseconds in one second; stopTime is a multiple of it.
	 */
	private static int second = 1000;
	/**
	 * Time of the last menu button click or touch release; the hide timer hides the bottom menu
	 * only if nine seconds have passed since then.
	 */
	private long unTouchTime;
	
	View viewPeriod;

	private MyScrollview myScrollView ;
	
	private View detailView;
	DetailAdapter detailAdapter;
	
	float sybleTextSize ;
	/**
	 * Both fields hold the host StickActivity; activity is set again on every resume.
	 */
	StickActivity saActivity;
	private StickActivity  activity;
	
	
	View btnIndex;
	View btnType;
	
	/**
	 * Interval popup under the period label, or null when none is open; a period click or any
	 * scroll touch dismisses it and clears the field.
	 */
	PopupWindow mPopupWindow;
	List<Button> headBtns;
	LocalBroadCastReceiver receiver;

	/**
	 * preY is the Y of the previous touch event, oriUp tells whether the finger moved up since
	 * then, and downY is where the current drag distance is measured from; -1 marks a value not
	 * yet taken.
	 */
	float preY=-1f;
	boolean oriUp=false;
	float downY =-1f;

	/**
	 * Request code 0 comes back from the indicator settings screen and 2 from the symbol search.
	 * For 0 the show flags are reloaded every time, and when the result says the settings changed,
	 * the method matching indicatorType (the indicator built last) runs again so it rereads its
	 * periods. For 2 the symbol is switched only when a symbol with a different name comes back.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			Boolean changeIndex = data.getBooleanExtra(IndicatorActivity.ACTION_UPDATE, false);
			initIndex();
			
			if (changeIndex) {
				switch (indicatorType) {
				case MACD:
					initMACD();
					break;
				case VOL:
					initMAStickChart();
					break;
				case CCI:
					initCCI();
					break;
				case RIS:
					initRsi();
					break;
				case ATX:
					initAtr();
					break;
				case ADX:
					initAdx();
					break;
				}
			}

		}else if(requestCode==2) {
			if (data!=null) {
				SymbolEntity symbol =(SymbolEntity) data.getSerializableExtra("SYMBOL");
				if (symbol!=null&&symbol.getName()!=null) {
					if (!symbol.getName().equals(mSymbolEntity.getName())) {
						changeCurrentSymbol(mSymbolEntity, symbol);
					}
				}
			}
		}

	}

	/**
	 * Swaps this page to another symbol or interval. The old symbol's data is dropped from the
	 * workspace and a fresh head request is sent for the new one. The candle and line charts are
	 * then emptied so old bars are not drawn while new data is awaited. The new symbol must be
	 * stored in stickes before initData, since initData reads it back from there.
	 */
	public void changeCurrentSymbol(SymbolEntity old,SymbolEntity newSymbol) {
		
		
		BaseApplication base = (BaseApplication)getActivity().getApplication();
		
		//1.delete Data;
		WorkspaceFragment.deleteSymbolData(old);
		//request new Data;
		LocalBroadCastService.getSymbolHead(newSymbol, "new", 0, base.getMaxLine());
		
		// Cleared together with maxIndex so the candle chart holds no bars of the old symbol.
		macandlestickchart.OHLCData = null;
		lineChart.setLineData(null);
		lineChart.setDataSise(0);
		macandlestickchart.maxIndex =-1;
		
		stickes.set(index, newSymbol);
		mSymbolEntity= newSymbol;
	    WorkspaceFragment.sycWorkSpace();
		initData();
	
	}
	
	
	/**
	 * A new receiver is registered on each resume, in place of one still registered by a resume
	 * without a stop. onStop unregisters it and nulls the field, so a second stop does not
	 * unregister it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		activity=(StickActivity)getActivity();
		if (receiver!=null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new LocalBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Able_login_return");
		filter.addAction("Able_get_securities_info_return");
		getActivity().registerReceiver(receiver, filter);
		
		Log.e("debug", "stick  onresume");
		// A page coming back to the front has its candle chart redrawn.
		if (macandlestickchart!=null) {
			Log.e("debug", "stick  onresume postInvalidate");
			macandlestickchart.postInvalidate();
			macandlestickchart.invalidate();
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		if (receiver!=null) {
			getActivity().unregisterReceiver(receiver);
			receiver=null;
		}
	}
	

	/**
	 * Loads the six show flags and shows only the buttons whose flag is set. The first visible
	 * button in the fixed order MACD, ADX, ATR, CCI, RSI, VOL gets the selected colour, and the
	 * others keep their current colour. Example: with only ADX and CCI set, those two are shown
	 * and ADX is coloured.
	 */
	private void initIndex() {
		showMacd = saActivity.getUserBoolean(symbolNameAndInterval+"_show_macd");
		showADX = saActivity.getUserBoolean(symbolNameAndInterval+"_show_adx");
		showATR = saActivity.getUserBoolean(symbolNameAndInterval+"_show_atx");
		showCCI = saActivity.getUserBoolean(symbolNameAndInterval+"_show_cci");
		showRSI = saActivity.getUserBoolean(symbolNameAndInterval+"_show_ris");
		showVOL = saActivity.getUserBoolean(symbolNameAndInterval+"_show_vol");
		boolean find =false;
		if (showMacd) {
			btnMacd.setTextColor(Color.parseColor(btnSelectedColor));
			btnMacd.setVisibility(View.VISIBLE);
			find =true;
		}else {
			btnMacd.setVisibility(View.GONE);
		}
		if (showADX) {
			btnAdx.setVisibility(View.VISIBLE);
			if (!find) {
				btnAdx.setTextColor(Color.parseColor(btnSelectedColor));
				find=true;
			}
		}else {
			btnAdx.setVisibility(View.GONE);
		}
		if (showATR) {
			btnAtr.setVisibility(View.VISIBLE);
			if (!find) {
				btnAtr.setTextColor(Color.parseColor(btnSelectedColor));
				find=true;
			}
		}else {
			btnAtr.setVisibility(View.GONE);
		}
		if (showCCI) {
			btnCCI.setVisibility(View.VISIBLE);
			if (!find) {
				btnCCI.setTextColor(Color.parseColor(btnSelectedColor));
				find=true;
			}
		}else {
			btnCCI.setVisibility(View.GONE);
		}
		if (showRSI) {
			btnRsi.setVisibility(View.VISIBLE);
			if (!find) {
				btnRsi.setTextColor(Color.parseColor(btnSelectedColor));
				find=true;
			}
		}else {
			btnRsi.setVisibility(View.GONE);
		}
		if (showVOL) {
			btnVol.setVisibility(View.VISIBLE);
			if (!find) {
				btnVol.setTextColor(Color.parseColor(btnSelectedColor));
				find=true;
			}
		}else {
			btnVol.setVisibility(View.GONE);
		}
		// With no flag set at all, MACD is switched on and saved as the chosen indicator, so at
		// least one indicator button is shown.
		if (!find) {
			saActivity.setUserBoolean(symbolNameAndInterval+"_show_macd", true);
			showMacd = saActivity.getUserBoolean(symbolNameAndInterval+"_show_macd");
			putSettingInfo(symbolNameAndInterval+"_BtnIndex", "MACD");
			btnMacd.setVisibility(View.VISIBLE);
			btnMacd.setTextColor(Color.parseColor(btnSelectedColor));
		}
	}
	/**
	 * The order matters. The scroll view is found before initMACDChart hands it the candle chart,
	 * and the four charts exist before they are bound to each other. initScrollerView finds the
	 * header views that initData fills, and initData builds symbolNameAndInterval before
	 * initIndexMenu and the preference reads below use it. The candle chart is first bound to the
	 * volume chart and later rebound to the MACD chart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		btnCurrent=R.id.Btn_Macd;
		DISTANCE_SHOW_BOTTOM_MENT = UnitsUtil.dip2px(getActivity(), 50);
		ViewConfiguration.get(getActivity());
		mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
		view = inflater.inflate(R.layout.layout_main, null);
		settingInfo = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		progressBar =(ProgressBar)view.findViewById(R.id.circleProgressBar);
		
		new IndicatorUtil();
		super.onCreate(savedInstanceState);
		saActivity =(StickActivity)getActivity();
		username= saActivity.getUserInfo("USERNAME");
		baseApplication=(BaseApplication)getActivity().getApplication();
		activity =(StickActivity)getActivity();
		myScrollView =(MyScrollview) view.findViewById(R.id.ScrollView);
		initMACDChart();
		initMAChart();
		initMAStickChart();
		initMinusStickChart();
		lvDetail =(ListView)view.findViewById(R.id.Lv_Detail);
		macandlestickchart.setBindView(mastickchart);
		detailView=view.findViewById(R.id.Layout_Detail);
		myScrollView.detailView=detailView;
		mastickchart.setBindView(macandlestickchart);
		btnNormal =view.findViewById(R.id.Btn_Normal);
		btnAmerican =view.findViewById(R.id.Btn_American);
		btnLine =view.findViewById(R.id.Btn_Line);
		tvPerioid =(TextView)view.findViewById(R.id.Tv_Syble_Period);
		
		btnNormal.setOnClickListener(this);
		btnNormal.setSelected(true);
		btnAmerican.setOnClickListener(this);
		btnLine.setOnClickListener(this);
		
		layoutAble_Index =(RelativeLayout)view.findViewById(R.id.Layout_Able_Index);
		layoutIndex =(RelativeLayout)view.findViewById(R.id.Layout_Index);
		layoutType=view.findViewById(R.id.Layout_Type);
		bottomMenu =view.findViewById(R.id.Bottom_Menu);
		btnType =view.findViewById(R.id.Btn_Type);
		btnIndex =view.findViewById(R.id.Btn_Index);
		// Opens the indicator settings for the current key; its result returns through
		// onActivityResult with request code 0.
		view.findViewById(R.id.Btn_Setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, IndicatorActivity.class);
				intent.putExtra("SymbolNameAndInterval", symbolNameAndInterval);
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.right_enter_anim,
						R.anim.right_exit_anim);
			
			}
		});
	
		// Each click marks the menu as just used and starts a thirty-second hide timer. The type
		// panel toggles, and opening it closes both index panels. The type button's background
		// shows whether its panel is open, while the index button's background is always cleared.
		view.findViewById(R.id.Btn_Type).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unTouchTime= System.currentTimeMillis();
				stopTime=second*30;
				startTimerHide();
				if (layoutType.getVisibility()==View.GONE) {
					layoutType.setVisibility(View.VISIBLE);
					layoutIndex.setVisibility(View.GONE);
					layoutAble_Index.setVisibility(View.GONE);
				}else {
					layoutType.setVisibility(View.GONE);
				}
				if (layoutType.getVisibility()==View.VISIBLE) {
					btnType.setBackgroundResource(R.drawable.bottom_menu_selected);
				}else {
					btnType.setBackgroundResource(R.color.transt);
				}
				btnIndex.setBackgroundResource(R.color.transt);
				
			}
		});
		// Works like the type button, for the index panels: both index panels open and close
		// together, and opening them closes the type panel.
		view.findViewById(R.id.Btn_Index).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unTouchTime= System.currentTimeMillis();
				stopTime=second*30;
				startTimerHide();
				btnType.setBackgroundResource(R.color.transt);
				if (layoutIndex.getVisibility()==View.GONE) {
					layoutIndex.setVisibility(View.VISIBLE);
					layoutAble_Index.setVisibility(View.VISIBLE);
					layoutType.setVisibility(View.GONE);
				}else {
					layoutIndex.setVisibility(View.GONE);
					layoutAble_Index.setVisibility(View.GONE);
				}
				if (layoutIndex.getVisibility()==View.VISIBLE) {
					btnIndex.setBackgroundResource(R.drawable.bottom_menu_selected);
				}else {
					btnIndex.setBackgroundResource(R.color.transt);
				}
				
			}
		});
		
		
		// Any open popup is dismissed and a new one made, so only one interval popup exists at a
		// time.
		tvPerioid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (mPopupWindow==null) {
					showTopIntervalBar();
				}else {
					mPopupWindow.dismiss();
					mPopupWindow=null;
					showTopIntervalBar();
				}
			}
		});
		tvPerioid.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("debug", "ttt action:"+event.getAction());
				return false;
			}
		});
		// Opening the menu starts the hide timer. Closing it hides it at once, without the slide
		// animation, and closes every panel.
		view.findViewById(R.id.Btn_Show_Slide_Menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomMenu.getVisibility()==View.GONE) {
					bottomMenu.setVisibility(View.VISIBLE);
					startTimerHide();
				}else {
					btnType.setBackgroundColor(Color.TRANSPARENT);
					btnIndex.setBackgroundColor(Color.TRANSPARENT);
					layoutIndex.setVisibility(View.GONE);
					layoutType.setVisibility(View.GONE);
					layoutAble_Index.setVisibility(View.GONE);
					bottomMenu.setVisibility(View.GONE);
				}
			}
		});
	
		radioGroup =(RadioGroup)view.findViewById(R.id.Period_Group);
		int childCount =radioGroup.getChildCount();
		// Child i of the period group stands for interValArray[i]; for example, child 1 is "30". A
		// tap does nothing when that symbol and interval are already in the workspace. Otherwise
		// the saved settings are moved to the new key first, so the reload inside setChartInterval
		// already reads them there.
		if (changleablInterval) {
			for (int i = 0; i < childCount; i++) {
				final int cliclIndex =i;
				radioGroup.getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String interval = StickInfoFragment.interValArray[cliclIndex];
						if(!checkSymbolExits(interval)){
							String oldSymbolNameAndInterval = symbolNameAndInterval;
							changeSymbolNameAndInterval(oldSymbolNameAndInterval, interval);
							setChartInterval(interval);
						}
						
					}
				});
			}
		}else {
			// With interval changes off, the radios stay visible but ignore taps.
			for (int i = 0; i < childCount; i++) {
				radioGroup.getChildAt(i).setClickable(false);
			}
		}
		// If the index screen was not started yet, this page starts it and finishes itself;
		// otherwise it simply goes back.
		view.findViewById(R.id.Btn_Back_Home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BaseApplication.isStartIndex) {
				startActivity(new Intent(activity, IndexActivity.class));
			
				activity.finish();
				}else{
					activity.onBackPressed();
				}
			}
		});
		
		// The three indicator charts sit under the candle chart and draw neither X titles nor
		// vertical grid lines.
		mastickchart.setDisplayAxisXTitle(false);
		mastickchart.setDisplayLongitude(false);
		
		lineChart.setDisplayAxisXTitle(false);
		lineChart.setDisplayLongitude(false);
		
		
		minusstickchart.setDisplayAxisXTitle(false);
		minusstickchart.setDisplayLongitude(false);
		minusstickchart.resetMax();
		
		initScrollerView();
		initData();
		initIndexMenu();
		
		// The detail adapter is created after initData; update uses it only while the detail panel
		// is visible.
		detailAdapter = new DetailAdapter(getActivity());
		lvDetail.setAdapter(detailAdapter);
		// After the views are built, the candle chart is rebound to the MACD chart, replacing the
		// volume binding made earlier.
		minusstickchart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(minusstickchart);
		
		// -1 means no candle type was saved for this key. 0, 1 and 2 are the normal, American and
		// line styles set by onClick, and only the matching type button is left selected.
		int btnTtypeIndex = settingInfo.getInt(symbolNameAndInterval+"_BtnType", -1);
		if (btnTtypeIndex!=-1) {
			macandlestickchart.setCandleType(btnTtypeIndex);
			if (btnTtypeIndex==0) {
				btnNormal.setSelected(true);
				btnAmerican.setSelected(false);
				btnLine.setSelected(false);
			}else if (btnTtypeIndex==1) {
				btnAmerican.setSelected(true);
				btnNormal.setSelected(false);
				btnLine.setSelected(false);
			}else if (btnTtypeIndex==2) {
				btnLine.setSelected(true);
				btnNormal.setSelected(false);
				btnAmerican.setSelected(false);
			}
		}
		
		// Default; whichever indicator init runs last sets it again.
		indicatorType = IndicatorType.MACD;
		// An empty string means no choice was saved for this key. Otherwise the value is one of
		// MACD, VOL, CCI, BOOL, ADX, RIS, or "null" after the selected button was toggled off. A
		// saved name applies only while its show flag is also set. Once a name has matched, the
		// later elses leave btnCurrent and its chart alone.
		String buttonName = settingInfo.getString(symbolNameAndInterval+"_BtnIndex", "");
		if (!buttonName.equals("")) {
			// Example: a saved "CCI" with its flag set. MACD fails, so btnCurrent becomes -1 and
			// the MACD chart hides. VOL fails while btnCurrent is -1 and hides the volume chart.
			// CCI matches, shows the line chart and sets btnCurrent, so BOOL, ADX and RIS skip
			// their else branches and the line chart stays. A saved "null" fails every branch and
			// leaves no sub-chart, with btnCurrent at -1.
			if (buttonName.equals("MACD")&&showMacd) {
				initMACD();
				resetIndeButton();
				btnCurrent=R.id.Btn_Macd;
				btnMacd.setTextColor(Color.parseColor(btnSelectedColor));
				mastickchart.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.VISIBLE);
				minusstickchart.setBindView(macandlestickchart);
				macandlestickchart.setBindView(minusstickchart);
			}else {
				// The MACD button is marked selected here; its click handler uses this same state
				// for MACD turned off.
				btnCurrent=-1;
				btnMacd.setTextColor(Color.parseColor("#ffffff"));
				btnMacd.setSelected(true);
				minusstickchart.setVisibility(View.GONE);
			}
			
			if (buttonName.equals("VOL")&&showVOL) {
				initVOl();
				resetIndeButton();
				btnCurrent=R.id.Btn_Vol;
				btnVol.setTextColor(Color.parseColor(btnSelectedColor));
				lineChart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.GONE);
				mastickchart.setVisibility(View.VISIBLE);
				macandlestickchart.setBindView(mastickchart);
				mastickchart.setBindView(macandlestickchart);
			}else if (btnCurrent==-1) {
				btnCurrent=-1;
				btnVol.setTextColor(Color.parseColor("#ffffff"));
				mastickchart.setVisibility(View.GONE);
			}
			if (buttonName.equals("CCI")&&showCCI) {
				initCCI();
				resetIndeButton();
				btnCurrent=R.id.Btn_CCI;
				btnCCI.setTextColor(Color.parseColor(btnSelectedColor));
				mastickchart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				lineChart.setBindView(macandlestickchart);
				macandlestickchart.setBindView(lineChart);
			}else if (btnCurrent==-1) {
				btnCurrent=-1;
				btnCCI.setTextColor(Color.parseColor("#ffffff"));
				lineChart.setVisibility(View.GONE);
			}
			if (buttonName.equals("BOOL")&&showATR) {
				initAtr();
				resetIndeButton();
				btnCurrent=R.id.Btn_BOOL;
				btnAtr.setTextColor(Color.parseColor(btnSelectedColor));
				mastickchart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				lineChart.setBindView(macandlestickchart);
				macandlestickchart.setBindView(lineChart);
			}else if (btnCurrent==-1) {
				btnCurrent=-1;
				btnAtr.setTextColor(Color.parseColor("#ffffff"));
				lineChart.setVisibility(View.GONE);
			}
			if (buttonName.equals("ADX")&&showADX) {
				initAdx();
				resetIndeButton();
				btnCurrent=R.id.Btn_ADX;
				btnAdx.setTextColor(Color.parseColor(btnSelectedColor));
				mastickchart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				lineChart.setBindView(macandlestickchart);
				macandlestickchart.setBindView(lineChart);
			}else if (btnCurrent==-1) {
				btnCurrent=-1;
				btnAdx.setTextColor(Color.parseColor("#ffffff"));
				lineChart.setVisibility(View.GONE);
			}
			if (buttonName.equals("RIS")&&showRSI) {
				initRsi();
				btnCurrent=R.id.Btn_RIS;
				resetIndeButton();
				btnRsi.setTextColor(Color.parseColor(btnSelectedColor));
				mastickchart.setVisibility(View.GONE);
				minusstickchart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				lineChart.setBindView(macandlestickchart);
				macandlestickchart.setBindView(lineChart);
			}else if (btnCurrent==-1) {
				btnCurrent=-1;
				btnRsi.setTextColor(Color.parseColor("#ffffff"));
				lineChart.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	//Check  Symbol  if  be  addedl
	private boolean checkSymbolExits(String interval) {
		//check Symbol first
		int workSpaceIndex =mSymbolEntity.getWorkSpaceIndex();
		
		// Builds the key for this symbol's name with the given interval and asks DataCenter
		// whether the workspace this symbol belongs to already holds it. On true it shows a toast,
		// and each caller drops the change instead of adding a duplicate.
		SymbolEntity entity = new SymbolEntity();
		entity.setName(mSymbolEntity.getName());
		entity.setInterval(interval);
		if(DataCenter.workspaceContain(workSpaceIndex, entity.getSymbolAndInterval())){
			Toast.makeText(activity, "The  Symbol:"+entity.getName()+" Interval:"+entity.getInterval()+"  has exits", Toast.LENGTH_SHORT).show();
			return true;
		}
			
			
		return false;
	}

	/*show top interval bar*/
	private void showTopIntervalBar() {
		// Builds the interval popup below the period label. Each interval button first checks for
		// a duplicate and then switches the chart. Only on success does it check the matching
		// bottom radio, move the saved settings from the old key, set the label and close the
		// popup.
		View view = ((LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_period, null);
		
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable, together with outside touches enabled, lets a touch outside the
		// popup close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		mPopupWindow.showAsDropDown(tvPerioid);
		
		//old  Symbol
		final String symbolNameAndIntervalOld=symbolNameAndInterval;
		view.findViewById(R.id.Btn_5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("5")){
					return;
				}
				boolean success =setChartInterval("5");
				if (success) {
					// 5, 10 and 15 pass 0, which checkBottomButton ignores, so no radio changes
					// for them.
					checkBottomButton(0);
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "5");
					tvPerioid.setText("5");
					mPopupWindow.dismiss();
				}
			} 
		});
		view.findViewById(R.id.Btn_10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("10")){
					return;
				}
				boolean success =setChartInterval("10");
				if (success) {
					checkBottomButton(0);
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "10");
					tvPerioid.setText("10");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_15).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("15")){
					return;
				}
				boolean success =setChartInterval("15");
				if (success) {
					checkBottomButton(0);
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "15");
					tvPerioid.setText("15");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_30).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("30")){
					return;
				}
				boolean success =setChartInterval("30");
				if (success) {
					// Radio indices follow interValArray: 30 is 1 and 60 is 2, up to M at 7.
					checkBottomButton(1);
					tvPerioid.setText("30");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "30");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_60).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("60")){
					return;
				}
				boolean success =setChartInterval("60");
				if (success) {
					checkBottomButton(2);
					tvPerioid.setText("60");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "60");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_120).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("120")){
					return;
				}
				boolean success =setChartInterval("120");
				if (success) {
					checkBottomButton(3);
					tvPerioid.setText("120");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "120");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_240).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("240")){
					return;
				}
				boolean success =setChartInterval("240");
				if (success) {
					checkBottomButton(4);
					tvPerioid.setText("240");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "240");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_Day).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("D")){
					return;
				}
				boolean success =setChartInterval("D");
				if (success) {
					checkBottomButton(5);
					tvPerioid.setText("D");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "D");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_Week).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("W")){
					return;
				}
				boolean success =	setChartInterval("W");
				if (success) {
					checkBottomButton(6);
					tvPerioid.setText("W");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "W");
					mPopupWindow.dismiss();
				}
			}
		});
		view.findViewById(R.id.Btn_Mon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkSymbolExits("M")){
					return;
				}
				boolean success =setChartInterval("M");
				if (success) {
					checkBottomButton(7);
					tvPerioid.setText("M");
					changeSymbolNameAndInterval(symbolNameAndIntervalOld, "M");
					mPopupWindow.dismiss();
				}
			}
		});
		
		
		
	}

	/**
	 * Checks radio i only for values from 1 up to childCount - 1; 0 and out-of-range indices are
	 * ignored.
	 */
	public void checkBottomButton(int i) {
		if (i>0) {
			if (i<radioGroup.getChildCount()) {
				RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
				rb.setChecked(true);
			}
		}

	}
	
  /**
   * Finds the six indicator buttons and gives each a toggle. Clicking a button other than the
   * current one hides the other sub-charts, builds its data, binds its chart to the candle chart
   * and shows it. Clicking the current one hides its chart and sets btnCurrent to -1. Every click
   * saves the button's name under <key>_BtnIndex, or "null" when it was turned off, and
   * onCreateView reads that value back.
   */
  private void initIndexMenu() {
	    	btnAdx = (Button)view.findViewById(R.id.Btn_ADX);
			btnCCI = (Button)view.findViewById(R.id.Btn_CCI);
			// The ATR button lives under the BOOL id and is saved as "BOOL".
			btnAtr = (Button)view.findViewById(R.id.Btn_BOOL);
			btnMacd = (Button)view.findViewById(R.id.Btn_Macd);
			
			btnMacd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", "MACD");
					hideBottomMenu();
					initMACD();
					resetIndeButton();
					mastickchart.setVisibility(View.GONE);
					lineChart.setVisibility(View.GONE);
					minusstickchart.setBindView(macandlestickchart);
					macandlestickchart.setBindView(minusstickchart);
					if (btnCurrent!=R.id.Btn_Macd) {
						btnCurrent=R.id.Btn_Macd;
						btnMacd.setTextColor(Color.parseColor(btnSelectedColor));
						btnMacd.setSelected(false);
						minusstickchart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnMacd.setTextColor(Color.parseColor("#ffffff"));
						btnMacd.setSelected(true);
						minusstickchart.setVisibility(View.GONE);
					}
					// The name saved here overwrites the one written at the top of the handler, so
					// the toggle result is what is kept.
					String putIndex =btnCurrent==R.id.Btn_Macd ?"MACD":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					macandlestickchart.invalidate();
				}
			});
			btnVol = (Button)view.findViewById(R.id.Btn_Vol);
			btnVol.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBottomMenu();
					initVOl();
					resetIndeButton();
					lineChart.setVisibility(View.GONE);
					minusstickchart.setVisibility(View.GONE);
					macandlestickchart.setBindView(mastickchart);
					mastickchart.setBindView(macandlestickchart);
					if (btnCurrent!=R.id.Btn_Vol) {
						btnCurrent=R.id.Btn_Vol;
						btnVol.setTextColor(Color.parseColor(btnSelectedColor));
						mastickchart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnVol.setTextColor(Color.parseColor("#ffffff"));
						mastickchart.setVisibility(View.GONE);
					}
					String putIndex =btnCurrent==R.id.Btn_Vol ?"VOL":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					mastickchart.invalidate();
				}
			});
			
			btnRsi = (Button)view.findViewById(R.id.Btn_Chart_Line);
			btnRsi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBottomMenu();
					initRsi();
					resetIndeButton();
					mastickchart.setVisibility(View.GONE);
					minusstickchart.setVisibility(View.GONE);
					lineChart.setBindView(macandlestickchart);
					macandlestickchart.setBindView(lineChart);
					if (btnCurrent!=R.id.Btn_RIS) {
						btnCurrent=R.id.Btn_RIS;
						btnRsi.setTextColor(Color.parseColor(btnSelectedColor));
						lineChart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnRsi.setTextColor(Color.parseColor("#ffffff"));
						lineChart.setVisibility(View.GONE);
					}
					String putIndex =btnCurrent==R.id.Btn_RIS ?"RIS":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					lineChart.invalidate();
				}
			});
			btnAdx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", "ADX");
					hideBottomMenu();
					initAdx();
					resetIndeButton();
					mastickchart.setVisibility(View.GONE);
					minusstickchart.setVisibility(View.GONE);
					lineChart.setBindView(macandlestickchart);
					macandlestickchart.setBindView(lineChart);
					if (btnCurrent!=R.id.Btn_ADX) {
						btnCurrent=R.id.Btn_ADX;
						btnAdx.setTextColor(Color.parseColor(btnSelectedColor));
						lineChart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnAdx.setTextColor(Color.parseColor("#ffffff"));
						lineChart.setVisibility(View.GONE);
					}
					String putIndex =btnCurrent==R.id.Btn_ADX ?"ADX":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					lineChart.invalidate();
				}
			});
			btnAtr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initAtr();
					hideBottomMenu();
					resetIndeButton();
					mastickchart.setVisibility(View.GONE);
					minusstickchart.setVisibility(View.GONE);
					lineChart.setBindView(macandlestickchart);
					macandlestickchart.setBindView(lineChart);
					if (btnCurrent!=R.id.Btn_BOOL) {
						btnCurrent=R.id.Btn_BOOL;
						btnAtr.setTextColor(Color.parseColor(btnSelectedColor));
						lineChart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnAtr.setTextColor(Color.parseColor("#ffffff"));
						lineChart.setVisibility(View.GONE);
					}
					String putIndex =btnCurrent==R.id.Btn_BOOL ?"BOOL":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					lineChart.invalidate();
				}
			});

			btnCCI.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBottomMenu();
					resetIndeButton();
					initCCI();
					mastickchart.setVisibility(View.GONE);
					minusstickchart.setVisibility(View.GONE);
					lineChart.setBindView(macandlestickchart);
					macandlestickchart.setBindView(lineChart);
					if (btnCurrent!=R.id.Btn_CCI) {
						btnCurrent=R.id.Btn_CCI;
						btnCCI.setTextColor(Color.parseColor(btnSelectedColor));
						lineChart.setVisibility(View.VISIBLE);
					}else {
						btnCurrent=-1;
						btnCCI.setTextColor(Color.parseColor("#ffffff"));
						lineChart.setVisibility(View.GONE);
					}
					String putIndex =btnCurrent==R.id.Btn_CCI ?"CCI":"null";
					putSettingInfo(symbolNameAndInterval+"_BtnIndex", putIndex);
					lineChart.invalidate();
				}
			});
			// Runs after all six buttons are found, since it sets their visibility.
			initIndex();
			// Launches the app whose package name is stored under SP_APP_NAME. With none stored it
			// shows a toast; when that package has no launch intent, nothing happens.
			view.findViewById(R.id.Btn_Buy).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String app =activity.getUserInfo("SP_APP_NAME");
					if (app!=null&&!app.equals("")) {
					Intent LaunchIntent = activity.getPackageManager()
							.getLaunchIntentForPackage(app);
					if (LaunchIntent != null) {
						startActivity(LaunchIntent);
					}

					}else {
						Toast.makeText(activity, "Please  select  an app  in  Broken  Menu  first", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	/**
	 * All six indicator buttons go back to white before a handler colours the chosen one.
	 */
	private void resetIndeButton() {
		btnAdx .setTextColor(Color.parseColor("#ffffff"));
		btnCCI .setTextColor(Color.parseColor("#ffffff"));
		btnAtr .setTextColor(Color.parseColor("#ffffff"));
		btnMacd .setTextColor(Color.parseColor("#ffffff"));
		btnVol .setTextColor(Color.parseColor("#ffffff"));
		btnRsi .setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Draws one line from getCCI, with the period read from <key>_cci_1, in the line chart bound
	 * to the candle chart. Setting indicatorType lets onActivityResult know which indicator to
	 * rebuild.
	 */
	public void initCCI() {
		indicatorType = IndicatorType.CCI;
		List<LineEntity> lineDatas = new ArrayList<LineEntity>();
		List<Double>  cci =IndicatorUtil.getCCI(saActivity.getUserInt(symbolNameAndInterval+"_cci_1"),mSymbolEntity.getSymbolAndInterval());
		LineEntity ma5 = new LineEntity();
		ma5.setTitle("MA5");
		ma5.setLineColor(Color.BLACK);
		ma5.setLineData(cci);
		lineDatas.add(ma5);
		lineChart.setLineData(lineDatas);
		lineChart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(lineChart);
	}

	/**
	 * Draws three RSI lines from the periods under <key>_ris_1 to _ris_3. A 0, which
	 * changeSymbolNameAndInterval also writes when it resets a period, falls back to 6, 12 and 24.
	 */
	private void initRsi() {
		Log.e("debug", "init  sucess");
		indicatorType = IndicatorType.RIS;
		
		ArrayList<LineEntity> lineDatas = new ArrayList<LineEntity>();

		StickActivity activity =(StickActivity)getActivity();
		int rmsEdit1 = activity.getUserInt(symbolNameAndInterval+"_ris_1");
		int rmsEdit2 = activity.getUserInt(symbolNameAndInterval+"_ris_2");
		int rmsEdit3 = activity.getUserInt(symbolNameAndInterval+"_ris_3");
		if (rmsEdit1==0) {
			rmsEdit1=6;
		}
		if (rmsEdit2==0) {
			rmsEdit2=12;
		}
		if (rmsEdit3==0) {
			rmsEdit3=24;
		}
		List<Double> rsi6 = IndicatorUtil.getRsi(rmsEdit1,mSymbolEntity.getSymbolAndInterval());
		List<Double> rsi12 = IndicatorUtil.getRsi(rmsEdit2,mSymbolEntity.getSymbolAndInterval());
		List<Double> rsi24 = IndicatorUtil.getRsi(rmsEdit3,mSymbolEntity.getSymbolAndInterval());
		
		LineEntity ma5 = new LineEntity();
		ma5.setTitle("MA5");
		ma5.setLineColor(Color.parseColor(GridChart.defaultGreen));
		ma5.setLineData(rsi6);

		LineEntity ma10 = new LineEntity();
		ma10.setTitle("MA10");
		ma10.setLineColor(Color.parseColor(GridChart.defaultRed));
		ma10.setLineData(rsi12);

		LineEntity ma25 = new LineEntity();
		ma25.setTitle("MA25");
		ma25.setLineColor(Color.parseColor(GridChart.defaultGreen));
		ma25.setLineData(rsi24);

		lineDatas.add(ma5);
		lineDatas.add(ma10);
		lineDatas.add(ma25);
		lineChart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(lineChart);
		lineChart.setLineData(lineDatas);
		lineChart.postInvalidate();
	  
	}

	/**
	 * Draws one ATR line from the period under <key>_atx_1, bound to the candle chart; the enum
	 * value set here is ATX.
	 */
	public void initAtr() {
		indicatorType = IndicatorType.ATX;
		List<LineEntity> lineDatas = new ArrayList<LineEntity>();
		List<Double>  atr =IndicatorUtil.getATR(saActivity.getUserInt(symbolNameAndInterval+"_atx_1"),mSymbolEntity.getSymbolAndInterval());
		LineEntity ma5 = new LineEntity();
		ma5.setTitle("MA5");
		ma5.setLineColor(Color.RED);
		ma5.setLineData(atr);
		lineDatas.add(ma5);
		lineChart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(lineChart);
		lineChart.setLineData(lineDatas);
		lineChart.postInvalidate();
	}

	/**
	 * Draws one ADX line from the period under <key>_adx_1, bound to the candle chart.
	 */
	public void initAdx() {
		indicatorType = IndicatorType.ADX;
		List<LineEntity> lineDatas = new ArrayList<LineEntity>();
		List<Double>  adx =IndicatorUtil.getADX(saActivity.getUserInt(symbolNameAndInterval+"_adx_1"),mSymbolEntity.getSymbolAndInterval());
		LineEntity ma5 = new LineEntity();
		ma5.setTitle("MA5");
		ma5.setLineColor(Color.GRAY);
		ma5.setLineData(adx);
		lineDatas.add(ma5);
		lineChart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(lineChart);
		lineChart.setLineData(lineDatas);
		lineChart.postInvalidate();
	}

	public int getIndex() {
		return index;
	}
	/**
	 * Gives the candle chart the heads and rebuilds the row of head buttons.
	 */
	public void setIndex(List<Index> headsList) {
		// A page whose view is not made yet takes the heads when it is (initData).
		if (macandlestickchart == null)
			return;
		macandlestickchart.setIndexs(headsList);
		addAbleIndex(headsList);
	}
	
	public void setViewPagerIndex(int index) {
		this.index = index;
	}

	/**
	 * The pager's left boundary is the pixel width of the symbol name as drawn, plus 78 dp. For
	 * example, a 120 px name at 2 px per dp gives 120 + 156 = 276.
	 */
	public void setTouch(int viewpagerCurrent) {
		int touchWidth =UnitsUtil.dip2px(activity, 78);
		String txt = mSymbolEntity.getName();
		tvSybleName.setText(txt);
		TextPaint paint = tvSybleName.getPaint();
		Rect bound = new Rect();
		paint.getTextBounds(txt, 0, txt.length(), bound);
		float boundWidth = bound.width();
		float leftBoundry2 =boundWidth+touchWidth;
		viewPager.setLeftBoundry(leftBoundry2);
		Log.e("debug", "tv.width:"+leftBoundry2+"  viewpagerCurrent:"+viewPager.getCurrentItem()+"  now:"+index);
	
	

	}

	/**
	 * Loads this page's symbol and fills the header. setTouch runs only for the first page that
	 * gets here, because the flag lives on the host activity. symbolNameAndInterval is built from
	 * the user, the name and the interval text (for example "u_ABC_60") and prefixes every saved
	 * choice; update then draws the bars.
	 */
	public void initData() {
		mSymbolEntity = stickes.get(index);
		mSymbolEntity.getName();
		if(!activity.hasInitTouch){
			activity.hasInitTouch=true;
			setTouch(index);
		}
		

		tvSybleName.setText(mSymbolEntity.getName());
		tvSybleCode.setText(mSymbolEntity.getDesc());
		tvPerioid.setText(mSymbolEntity.getInterval());
		tvSign.setText(""+mSymbolEntity.getPrice());
		// The last bar's timestamp is shown as the update time only when bars are already loaded.
		if (mSymbolEntity.getDatas() != null && mSymbolEntity.getDatas().size() > 0) {
			String timef = DateFormateUtil.detailFormat(mSymbolEntity.getDatas().get(mSymbolEntity.getDatas().size() - 1).getTimeStamp());
			tvUpdateTime.setText(timef);
		}
		initInterval(mSymbolEntity.getInterval());
		symbolNameAndInterval=username+"_"+tvSybleName.getText()+"_"+tvPerioid.getText();
		update();
	}
   /**
    * getIntervaIndex returns 1 to 8, and one less is the child index: "60" gives 3 and checks
    * child 2. An unknown interval gives 1, which checks the first radio.
    */
   public void initInterval(String interval){
	   int intervaIndex = getIntervaIndex(interval);
	   if (intervaIndex>=1) {
		intervaIndex=intervaIndex-1;
	}
	   RadioButton rb= (RadioButton)radioGroup.getChildAt(intervaIndex);
		rb.setChecked(true);
   }
	
	/**
	 * Copies the bars DataCenter holds for this symbol and interval into the symbol and the candle
	 * chart, then refreshes the heads, the current indicator, the price and the time.
	 */
	public void update() {
		if (mSymbolEntity==null||mSymbolEntity.getSymbolAndInterval()==null) {
			return;
		}
		
		SymbolEntity entity = DataCenter.getSymbol(mSymbolEntity.getSymbolAndInterval());
		// With no bars yet, the candle chart is emptied, the spinner is shown and the header is
		// reset; initIndexData still runs for the current indicator.
		if (entity==null||entity.getDatas()==null||entity.getDatas().size()==0) {
			macandlestickchart.setOHLCData(null);
			macandlestickchart.maxIndex=-1;
			macandlestickchart.setIndexs(null);
			progressBar.setVisibility(View.VISIBLE);
			tvSign.setText("0.0");
			tvUpdateTime.setText("");
			initIndexData(); 
			return;
		}
		if ( entity.getDatas()!= null) {
			mSymbolEntity.setDatas(entity.getDatas());
		}else {
			return;
		}
		int dataSize =entity.getDatas().size();
		// The time label and the price label follow the last bar; the price shows its formatted
		// close.
		String timef = DateFormateUtil.detailFormat(entity.getDatas().get(dataSize - 1).getTimeStamp());
		tvUpdateTime.setText(timef);
		OHLCEntity ohlc =null;
		String format;
		if (dataSize>=1) {
	      ohlc = entity.getDatas().get(dataSize-1);
		  format= PriceUtil.formamtSymolPrice(ohlc.getClose());
		  tvSign.setText(format+"");
		}
		
     	macandlestickchart.setOHLCData(mSymbolEntity.getDatas());
     	
     	macandlestickchart.setChartName(mSymbolEntity.getSymbolAndInterval());
		macandlestickchart.setIndexs(DataCenter.indexHeads);
		setIndex(DataCenter.indexHeads);
		initIndexData();
		progressBar.setVisibility(View.GONE);
		
		
		List<OHLCEntity> datas = mSymbolEntity.getDatas();
		if (datas.size()>=1) {
			OHLCEntity ohlcEntity = datas.get(datas.size()-1);
			String formamtPrice = PriceUtil.formamtSymolPrice(ohlc.getClose());
			tvSign.setText(formamtPrice+"");
		}
		// canLoad comes back once the first bar time compares at or below the time loadmore
		// stored; this is a string comparison. UpdataTime then takes the first bar time.
		if (mSymbolEntity.getUpdataTime()!=null) {
			String dataFirstrtimef = mSymbolEntity.getDataFirstrtime();
			if (dataFirstrtimef.compareTo(mSymbolEntity.getUpdataTime())<=0) {
				mSymbolEntity.setUpdataTime(dataFirstrtimef);
				canLoad=true;
			}
		}
		macandlestickchart.resetMax();
		
		// Example: with 100 bars last time and the cursor on index 99, 99 + 1 >= 100, so the
		// detail panel follows the newest bar and the chart is told to update. With the cursor on
		// 50, the panel stays on the bar the user picked. On the first update preSize is -1, so
		// nothing changes.
		if (detailView.getVisibility()==View.VISIBLE) {
			if (macandlestickchart.getCurrenIndex()+1>=preSize&&preSize!=-1) {
				dataSize =entity.getDatas().size();
				OHLCEntity ohlcEntity=ohlc;
				if (dataSize>=1) {
					ohlcEntity = entity.getDatas().get(dataSize-1);
				}
				detailAdapter.setOhlcEntity(ohlcEntity);
				detailAdapter.notifyDataSetChanged();
				macandlestickchart.setNeedUpdate(true);
			}
		}
		// Stored after the check, so the next update compares against this count.
		preSize=dataSize;
		
	
	}

	/**
	 * Rebuilds only the indicator that btnCurrent names; -1 matches no case, so nothing is built
	 * while no sub-chart is shown.
	 */
	public void initIndexData() {
		switch (btnCurrent) {
		case R.id.Btn_ADX:
			initAdx();
			break;
		case R.id.Btn_BOOL:
			initAtr();
			break;
		case R.id.Btn_CCI:
			initCCI();
			break;
		case R.id.Btn_Macd:
			initMACD();
			break;
		case R.id.Btn_RIS:
			initRsi();
			break;
		case R.id.Btn_Vol:
			initVOl();
			break;
		}
	}
	

	/**
	 * Finds the header views and wires the symbol name click and the scroll view's touch handling.
	 */
	public void initScrollerView() {
		tvSign=(TextView)view.findViewById(R.id.Tv_Sign);
		tvUpdateTime=(TextView)view.findViewById(R.id.Tv_update_time);
		tvOne =(TextView)view.findViewById(R.id.Tv_one);
		tvPrecent=(TextView)view.findViewById(R.id.Tv_One_Precent);
		tvSybleCode=(TextView)view.findViewById(R.id.Tv_Syble_Code);
		tvSybleName=(TextView)view.findViewById(R.id.Tv_Syble_Name);
		btnShow =(Button)view.findViewById(R.id.Btn_Show_Slide_Menu);
		scrollView=(ScrollView)view.findViewById(R.id.ScrollView);
		sybleTextSize = tvSybleName.getTextSize();
		
		// Opens symbol search for the current interval; the chosen symbol returns with request
		// code 2.
		tvSybleName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StickSearchActivity.class);
				intent.setAction("ACTION_NEED_HIDE");
				intent.putExtra("interval",mSymbolEntity.getInterval());
				startActivityForResult(intent, 2);
				activity.overridePendingTransition(R.anim.right_enter_anim,
						R.anim.right_exit_anim);
			}
		});
		
		
		// Tracks velocity, restarts the hide timer on release, closes the popup, moves the bottom
		// menu by drag direction and fades the header by scroll position. It returns false so the
		// ScrollView still handles the event.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScrollView scrollView=(ScrollView)v;
				acquireVelocityTracker(event);
				final VelocityTracker verTracker = mVelocityTracker;
				if (event.getAction()==MotionEvent.ACTION_UP) {
				
					// A release counts as the last touch and starts a ten-second timer.
					unTouchTime= System.currentTimeMillis();
					stopTime=second*10;
					startTimerHide();
				}
				if (mPopupWindow!=null) {
					mPopupWindow.dismiss();
					mPopupWindow=null;
				}
				
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					// The first pointer's id is kept, so move velocities are read for that finger.
					mPointerId = event.getPointerId(0);
					downY=event.getY();
				}
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					
					verTracker.computeCurrentVelocity(1000, mMaxVelocity);
					float velocityY = verTracker.getYVelocity(mPointerId);
					float velocityX = verTracker.getXVelocity(mPointerId);
					recodeInfo(velocityX,velocityY);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					releaseVelocityTracker();
				}
				if (event.getAction()==MotionEvent.ACTION_CANCEL) {
					releaseVelocityTracker();
				}
				int scrollY = scrollView.getScrollY();
				
				// f is the scroll in hundreds of pixels. At scrollY 50 the header texts sit at
				// alpha 0.5, while the name, using 2 - f, is still at 1.5, so the name only starts
				// to fade after the others have.
				float f = scrollY/100.f;
				float yAction =event.getY();
				if (preY==-1f) {
					preY=yAction;
				}
				float tem = preY-yAction;
				
				// oriUp is true when Y went down since the previous event, that is, when the
				// finger moved up.
				if (tem>0 ) {
					oriUp=true;
				}else {
					oriUp=false;
				}
				
			
			int temDiss = (int) (downY-yAction);
			int absDis = Math.abs(temDiss);
			// Example: at 3 px per dp the threshold is 150 px. A drag of 160 px downward from
			// downY shows the menu, then downY moves to the current Y, so another 150 px are
			// needed before the next change.
			if (absDis >DISTANCE_SHOW_BOTTOM_MENT) {
				if (!oriUp) {
					if (bottomMenu.getVisibility()==View.GONE) {
						showButtomMenu();
					}
					downY=yAction;
				}else {
					if (bottomMenu.getVisibility()==View.VISIBLE) {
						hideBottomMenu();
					}
					downY=yAction;
				}
				
			}
				preY=yAction;
				tvSign.setAlpha(1.f-f);
				tvUpdateTime.setAlpha(1.f-f);
				tvPerioid.setAlpha(1.f-f);
				tvPrecent.setAlpha(1.f-f);
				tvOne.setAlpha(1.f-f);
				tvSybleCode.setAlpha(1.f-f);
				
			float nameAlpha= 2.f-f;
			tvSybleName.setAlpha(nameAlpha);
			Log.e("debug", "syble  SCale:"+nameAlpha);
			
				return false;
			}
		});
	}
	/**
	 * Created lazily on the first event and fed every event; it is released on up or cancel, so
	 * the next gesture starts with a new tracker.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void recodeInfo(float velocityX, float velocityY) {
		String.format(sFormatStr, velocityX, velocityY);
	}

	

	/**
	 * Each call starts a new background task that sleeps stopTime and then hides the bottom menu
	 * if at least 9 s have passed since unTouchTime. Earlier timers are not stopped, but this
	 * check makes a stale one do nothing. Example: release at 0 s and again at 5 s; the first
	 * timer wakes at 10 s, sees 5 s and keeps the menu, and the second wakes at 15 s, sees 10 s
	 * and hides it.
	 */
	public void startTimerHide() {
		CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
			private boolean showHide=true; 
			@Override
			protected Object doInBackground(Object... params) {
				Log.e("debug", "timer start:"+System.currentTimeMillis()+"  sleep:"+stopTime);
					try {
						Thread.sleep(stopTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				return null;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				showHide=true;
			}
			@Override
			protected void onPostExecute(Object result) {

				long currentTimeMillis = System.currentTimeMillis();
				long dif = currentTimeMillis-unTouchTime;
				Log.e("debug", "timer diff:"+dif);
				if (dif >=9*1000) {
					if (bottomMenu.getVisibility()!=View.GONE) {
						hideBottomMenu();
					}
				}
			}
		});
	
	}
	/**
	 * Closes the panels and slides the menu up from one own height below over 300 ms; the menu is
	 * set visible when the slide ends.
	 */
	public  void showButtomMenu(){
		layoutIndex.setVisibility(View.GONE);
		layoutAble_Index.setVisibility(View.GONE);
		layoutType.setVisibility(View.GONE);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,0f);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomMenu.setVisibility(View.VISIBLE);
			}
		});
		bottomMenu.startAnimation(anim);
	}
	/**
	 * Closes the panels and clears the menu button backgrounds, then slides the menu down by its
	 * own height over 300 ms. The type and index buttons ignore clicks while it moves, and the
	 * menu is gone at the end.
	 */
	public  void hideBottomMenu(){
		layoutIndex.setVisibility(View.GONE);
		layoutAble_Index.setVisibility(View.GONE);
		layoutType.setVisibility(View.GONE);
		btnIndex.setBackgroundResource(R.color.transt);
		btnType.setBackgroundResource(R.color.transt);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,1);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				btnType.setClickable(false);
				btnIndex.setClickable(false);
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				btnIndex.setClickable(true);
				btnType.setClickable(true);
				bottomMenu.setVisibility(View.GONE);
				bottomMenu.setClickable(true);
			}
		});
		bottomMenu.startAnimation(anim);
	}
	/**
	 * Handles the three candle-type buttons. The style goes to the candle chart and is saved as 0,
	 * 1 or 2 under <key>_BtnType for onCreateView to restore. The menu is then hidden, and only
	 * the tapped button stays selected.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.Btn_Normal:{
			macandlestickchart.setCandleType(0.f);
			putSettingInfoInteger(symbolNameAndInterval+"_BtnType", 0);
			btnNormal.setSelected(true);
			hideBottomMenu();
			resetMenu();
			btnNormal.setSelected(true);
		}
			break;
		case R.id.Btn_American:{
			macandlestickchart.setCandleType(1.f);
			putSettingInfoInteger(symbolNameAndInterval+"_BtnType", 1);
			hideBottomMenu();
			resetMenu();
			btnAmerican.setSelected(true);
		}
			break;
		case R.id.Btn_Line:{
			macandlestickchart.setCandleType(2.f);
			putSettingInfoInteger(symbolNameAndInterval+"_BtnType", 2);
			resetMenu();
			btnLine.setSelected(true);
			hideBottomMenu();
		}
			break;
		}
	}

	/**
	 * Clears all three candle-type buttons before the tapped one is selected.
	 */
	public void resetMenu() {
		btnNormal.setSelected(false );
		btnAmerican.setSelected(false );
		btnLine.setSelected(false );
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	

	/**
	 * Sets the volume chart's colours, grid, font sizes, stick counts and a starting range of 100
	 * to 10000; it sets no data, which initVOl supplies.
	 */
	private void initMAStickChart() {

		mastickchart = (MAStickChart) view.findViewById(R.id.mastickchart);
		mastickchart.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.e("debug", "onlong  click");
				return false;
			}
		});
		mastickchart.setAxisXColor(Color.LTGRAY);
		mastickchart.setAxisYColor(Color.LTGRAY);
		mastickchart.setLatitudeColor(Color.GRAY);
		mastickchart.setLongitudeColor(Color.GRAY);
		mastickchart.setBorderColor(Color.LTGRAY);
		mastickchart.setLongitudeFontColor(Color.GRAY);
		mastickchart.setLatitudeFontColor(Color.GRAY);

		mastickchart.setBackgroundColor(Color.WHITE);
		mastickchart.setStickFillColor(getResources().getColor(R.drawable.red));
		mastickchart.setAxisMarginTop(5);
		mastickchart.setAxisMarginRight(1);

		mastickchart.setLatitudeFontSize(defaultYFontSize);
		mastickchart.setLongitudeFontSize(defaultXFontSize);
		mastickchart.setMaxSticksNum(MaxStickCount);
		mastickchart.setLatitudeNum(2);
		mastickchart.setLongitudeNum(3);
		mastickchart.setMaxValue(10000F);
		mastickchart.setStickCount( stickCount);
		mastickchart.setMinValue(100F);

		mastickchart.setDisplayAxisXTitle(true);
		mastickchart.setDisplayAxisYTitle(true);
		mastickchart.setDisplayLatitude(true);
		mastickchart.setDisplayLongitude(false);

		mastickchart.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Rebuilds the volume sticks from the current bars and binds the volume chart and the candle
	 * chart to each other.
	 */
	private void initVOl() {
		trans2Vol(mSymbolEntity.getDatas());
		mastickchart.setStickData(vol);
		mastickchart.setBindView(macandlestickchart);
		macandlestickchart.setBindView(mastickchart);
		mastickchart.postInvalidate();
	}

	/**
	 * Makes one stick per bar carrying the bar's volume. The flag is false when the close is below
	 * the open and true otherwise, so a bar opening at 10 and closing at 9 gets false and a flat
	 * bar gets true.
	 */
	private void trans2Vol(List<OHLCEntity> origin) {
		vol = new ArrayList<OHLCEntity>();
		for (int i = 0; i < origin.size(); i++) {
			OHLCEntity	entity =origin.get(i);
			double stickVlue = entity.getVolume();
			OHLCEntity vol = null;
			if (entity.getClose() < entity.getOpen()) {
				vol =new OHLCEntity(stickVlue, 0.0,0, false);
			}else{
				 vol =new OHLCEntity(stickVlue, 0.0,0, true);
			}
		 this.vol.add(vol);
		}

	}

	/**
	 * Sets up the indicator line chart with fixed axis titles, a range of 40 to 80 and at most 36
	 * points, and starts it with an empty line list; each indicator init replaces the lines.
	 */
	private void initMAChart() {
		lineChart = (LineChart) view.findViewById(R.id.machart);
		
		lineChart.setStickCount(stickCount);

		ArrayList<LineEntity> lineEntities = new ArrayList<LineEntity>();

		List<String> yTitles = new ArrayList<String>();
		yTitles.add("40");
		yTitles.add("50");
		yTitles.add("60");
		yTitles.add("70");
		yTitles.add("80");

		List<String> xTitles = new ArrayList<String>();
		xTitles.add("9:00");
		xTitles.add("10:00");
		xTitles.add("11:00");
		xTitles.add("13:00");
		xTitles.add("14:00");
		xTitles.add("15:00");
		xTitles.add(" ");

		
		
		lineChart.setAxisXColor(Color.LTGRAY);
		lineChart.setAxisYColor(Color.LTGRAY);
		lineChart.setBorderColor(Color.LTGRAY);
		lineChart.setAxisMarginTop(10);
		lineChart.setAxisYTitles(yTitles);
		lineChart.setAxisXTitles(xTitles);
		lineChart.setLongitudeFontColor(Color.GRAY);
		lineChart.setLatitudeColor(Color.GRAY);
		lineChart.setLatitudeFontColor(Color.GRAY);
		lineChart.setLongitudeColor(Color.GRAY);
		lineChart.setMaxValue(80);
		lineChart.setMinValue(40);
		lineChart.setLatitudeFontSize(defaultYFontSize);
		lineChart.setLongitudeFontSize(defaultXFontSize);
		lineChart.setMaxPointNum(36);
		lineChart.setDisplayAxisXTitle(true);
		lineChart.setDisplayAxisYTitle(true);
		lineChart.setDisplayLatitude(true);
		lineChart.setDisplayLongitude(false);

		lineChart.setBackgroundColor(Color.WHITE);
		if (ohlc!=null) {
			lineChart.setDataSize(ohlc.size());
		}
		lineChart.setMaxSticksNum(MaxStickCount);
		lineChart.setAxisMarginRight(0);
		lineChart.setLineData(lineEntities);
	}

	/**
	 * Finds and styles the candle chart, hands it to the custom scroll view, and installs the
	 * long-press and load-more behaviour.
	 */
	private void initMACDChart() {
		macandlestickchart = (MACandleStickChart) view.findViewById(R.id.macandlestickchart);
		myScrollView.setMaCandleStickChart(macandlestickchart);
		// A long press shows the detail panel only when the scroll view allows it, filling the
		// adapter with the bar under the cursor and the heads and turning on the cross info. It
		// returns false, so the press is not marked as consumed.
		macandlestickchart.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.e("debug", "long click");
				macandlestickchart.detailAdapter=detailAdapter;
				if (myScrollView.canShow()) {
					Log.e("debug", "currentIndex"+macandlestickchart.getCurrenIndex());
					detailView.setVisibility(View.VISIBLE);

					OHLCEntity ohlc = macandlestickchart.getCurrentEntity();
					Log.e("debug", "currentEntity:"+ohlc);
					detailAdapter.setIndexs(macandlestickchart.getIndexs());
					detailAdapter.setOhlcEntity(ohlc);
					detailAdapter.notifyDataSetChanged();
					macandlestickchart.setShowCrossInfo(true);
					macandlestickchart.postInvalidate();
				}
					
				return false;
			}
		});
		macandlestickchart.setBackgroundColor(Color.WHITE);

		macandlestickchart.setDisplayLongitude(true);

		macandlestickchart.setNegativeStickFillColor(Color.parseColor("#1bbf7d"));
		macandlestickchart.setPanelTextColor(Color.parseColor("#535353"));
		macandlestickchart.setPanelTextSize(15);
		macandlestickchart.setLatitudeColor(Color.parseColor("#d8dade"));
		macandlestickchart.setPositiveStickFillColor(Color.parseColor("#fb2f3b"));
		macandlestickchart.setLongitudeFontColor(Color.parseColor("#7c808d"));
		
		ArrayList<LineEntity> lineData = new ArrayList<LineEntity>();

		macandlestickchart.setAxisXColor(Color.LTGRAY);
		
		macandlestickchart.setShowCrossInfo(false);
		macandlestickchart.displayCrossXOnTouch = true;
		macandlestickchart.displayCrossYOnTouch = true;
		
		macandlestickchart.setAxisYColor(Color.LTGRAY);
		macandlestickchart.setLatitudeColor(Color.GRAY);
		macandlestickchart.setLongitudeColor(Color.GRAY);
		macandlestickchart.setBorderColor(Color.LTGRAY);
		macandlestickchart.setLongitudeFontColor(Color.WHITE);
		macandlestickchart.setLatitudeFontColor(Color.WHITE);
		macandlestickchart.setAxisMarginRight(1);
		macandlestickchart.setMaxSticksNum(MaxStickCount);
		macandlestickchart.setLatitudeNum(4);
		macandlestickchart.setLongitudeNum(3);
		macandlestickchart.setMinValue(0);

		macandlestickchart.setDisplayAxisXTitle(true);
		macandlestickchart.setDisplayAxisYTitle(true);
		macandlestickchart.setDisplayLatitude(true);
		macandlestickchart.setDisplayLongitude(false);
		macandlestickchart.setLatitudeFontSize(defaultYFontSize);
		macandlestickchart.setLongitudeFontSize(defaultXFontSize);
		macandlestickchart.setLineData(lineData);
		macandlestickchart.setLatitudeFontColor(Color.GRAY);
		macandlestickchart.setLongitudeColor(Color.GRAY);
		macandlestickchart.setNeedXColor(false);
		macandlestickchart.resetMax();
		macandlestickchart.setStickCount(stickCount);
		macandlestickchart.setNeedLine(false);
		macandlestickchart.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		// The chart calls loadmore; canLoad lets only one request out until update sees data
		// starting at or before the stored time.
		GridChart.loadmore loader = new GridChart.loadmore(){

			@Override
			public void loadmore() {
				if (canLoad) {
					canLoad=false;
				}else {
					return;
				}
				Log.e("debug", "api load  more"+mSymbolEntity.getDatas().size());
				LoadToast toast = new LoadToast(activity.getApplicationContext());
				toast.showToast();
				
				 JSONObject	json= new JSONObject();
				
					final OHLCEntity firstOhlcEntity = macandlestickchart.getFirstOhlcEntity();
					if (firstOhlcEntity!=null) {
						firstOhlcEntity.getTimeStamp();
						int count =0;
						
						try {
							if (mSymbolEntity.getDatas()!=null) {
								count =mSymbolEntity.getDatas().size();
							}
							MinaResponseController.getId();
							// The request carries the symbol, the interval, the token stored in
							// the base_info preferences, the number of bars wanted, the number
							// held and the time of the first held bar.
							json.put("method", "Able_get_data_head");
							json.put("symbol", mSymbolEntity.getName());
						
							String token = getActivity().getSharedPreferences("base_info", Context.MODE_PRIVATE).getString("USER_INFO_TOKEN", "");
							json.put("token", token);
							json.put("interval", mSymbolEntity.getInterval());
							
							json.put("type", "update");
							
							json.put("barCount", BaseApplication.initBarCount);
							json.put("currentCount",count );
					
							json.put("time", mSymbolEntity.getDataFirstrtime());
							// The first bar's timestamp is stored so that update can tell when
							// data starting at or before it has arrived.
							if (mSymbolEntity!=null&&mSymbolEntity.getDatas()!=null&&mSymbolEntity.getDatas().size()>=1) {
								OHLCEntity today = mSymbolEntity.getDatas().get(0);
								mSymbolEntity.setUpdataTime(today.getTimeStamp());
							}
							// The response is only logged here.
							SocketClientTask socketClientTask = new SocketClientTask(new MinaResonse.MinaResponser() {
								@Override
								public void onResponse(String reponse) {
									Log.e("debug", "xAxis onResponse "+macandlestickchart.xAxisOffset);
									Log.e("debug", "api  get_head response");
								}
								@Override
								public void ontimeOut() {
									
								}
								});
							socketClientTask.execute(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}
		};
		macandlestickchart.setLoader(loader);
	}

	
	/**
	 * The head row added by the last addAbleIndex call, kept so the next call can remove it.
	 */
	private LinearLayout ableIndexRow;
	/**
	 * Builds a horizontal row with one button per head and places it left of the index panel. Only
	 * on the page the activity marks as current is each head's saved state restored: 0 turns it
	 * off, while -1 (nothing saved) or 1 turns it on. A tap flips the head, saves 1 or 0 under
	 * <key>_<head name> and redraws the candle chart.
	 */
	public void addAbleIndex(List<Index> indexHeads ) {
		headBtns =new ArrayList<Button>();
		layoutAble_Index=(RelativeLayout)view.findViewById(R.id.Layout_Able_Index);
		// Local row that shadows the period RadioGroup field; everything below in this method uses
		// the row.
		final LinearLayout radioGroup = new LinearLayout(activity);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		
		Log.e("debug", "changeIndex addABleIndex");
		// With null heads it returns before the old row is removed, so that row stays.
		if (indexHeads==null) {
			return;
		}
		for (int i = 0; i < indexHeads.size(); i++) {
			final Button radioButton = new Button(activity);
			final Index index = indexHeads.get(i);
			if (index.getName()!=null) {
				radioButton.setText(index.getName());
			}
				if (activity.index== getIndex()) {
				Log.d("debug", "changeIndex activity.index"+activity.index+"  addBottom "+"  :" +getIndex());
				int isShowIndex = settingInfo.getInt(symbolNameAndInterval+"_"+index.getName(), -1);
				if (isShowIndex==0) {
					index.setShow(false);
					radioButton.setTextColor(Color.parseColor("#ffffff") );
					radioButton.setSelected(false);
				}else {
					index.setShow(true);
					radioButton.setTextColor(Color.parseColor("#27a8e1") );
					radioButton.setSelected(true);
				}
			}
			
			
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			radioButton.setHeight(UnitsUtil.dip2px(activity, 43));
			
			radioButton.setBackgroundColor(Color.TRANSPARENT);
		
			radioGroup.addView(radioButton);
			headBtns.add(radioButton);
			radioButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (radioButton.isSelected()) {
						index.setShow(false);
						radioButton.setTextColor(Color.parseColor("#ffffff") );
						radioButton.setSelected(false);
						putSettingInfoInteger(symbolNameAndInterval+"_"+index.getName(), 0);
					}else{
						index.setShow(true);
						radioButton.setTextColor(Color.parseColor("#27a8e1") );
						radioButton.setSelected(true);
						putSettingInfoInteger(symbolNameAndInterval+"_"+index.getName(), 1);
					}
					macandlestickchart.invalidate();
				}
			});
			radioButton.setVisibility(View.VISIBLE);
		
		}
		RelativeLayout.LayoutParams relativepa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativepa.addRule(RelativeLayout.LEFT_OF, R.id.Layout_Index);
		// The row of the previous call goes, so one row of head buttons stays.
		layoutAble_Index.removeView(ableIndexRow);
		ableIndexRow = radioGroup;
		layoutAble_Index.addView(radioGroup,relativepa);
	
		// Each call replaces the activity's listener with one that makes every button of this row
		// visible.
		activity.setListener(new StickActivity.StickInfoFragmentListener() {
			@Override
			public void changeIndex(String indexName,Index index) {
				Log.e("debug", "changeIndex  head:"+StickInfoFragment.this.index+" childGroup"+radioGroup.getChildCount());
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					Log.e("debug", "changeIndex  childGroup"+i+"  visisable");
					radioGroup.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	public void setSymbolName(String text) {
		tvSybleName.setText(text);
	}
	/**
	 * Styles the MACD stick chart with a symmetric starting range of -50000 to 50000, a grid and
	 * colours; initMACD supplies its data.
	 */
	private void initMinusStickChart() {
		minusstickchart = (MinusStickChart) view.findViewById(R.id.minusstickchart);

		minusstickchart.setMaxValue(50000);
		minusstickchart.setMinValue(-50000);
		minusstickchart.setAxisMarginRight(1);
		minusstickchart.setAxisMarginTop(5);
		minusstickchart.setBackgroundColor(Color.WHITE);
		minusstickchart.setBorderColor(Color.GRAY);
		minusstickchart.setAxisXColor(Color.GRAY);
		minusstickchart.setStickCount(stickCount);
		minusstickchart.setAxisYColor(Color.GRAY);
		minusstickchart.setLatitudeFontColor(Color.GRAY);
		minusstickchart.setLatitudeColor(Color.GRAY);
		minusstickchart.setLongitudeFontColor(Color.GRAY);
		minusstickchart.setLongitudeColor(Color.GRAY);

		minusstickchart.setLatitudeNum(3);
		minusstickchart.setLongitudeNum(2);

		minusstickchart.setDisplayAxisXTitle(true);
		minusstickchart.setDisplayAxisYTitle(true);
		minusstickchart.setDisplayCrossXOnTouch(false);
		minusstickchart.setDisplayCrossYOnTouch(false);
		minusstickchart.setDisplayLatitude(true);
		minusstickchart.setDisplayLongitude(true);
		minusstickchart.setStickBorderColor(Color.WHITE);

		minusstickchart.setStickFillColor(Color.RED);
		minusstickchart.setLatitudeFontSize(defaultYFontSize);
		minusstickchart.setLongitudeFontSize(defaultXFontSize);
	}
	/**
	 * Periods come from <key>_macd_1 to _3, and a 0 falls back to 5, 10 and 15. getMACD returns
	 * three arrays: the third becomes sticks and the first two become the two lines. With no bars,
	 * the chart's lines and sticks are set to null.
	 */
	private void initMACD() {
		
		int rmsEdit1 = saActivity.getUserInt(symbolNameAndInterval+"_macd_1");
		int rmsEdit2 = saActivity.getUserInt(symbolNameAndInterval+"_macd_2");
		int rmsEdit3 = saActivity.getUserInt(symbolNameAndInterval+"_macd_3");
		
		if (rmsEdit1==0) {
			rmsEdit1=5;
		}
		if (rmsEdit2==0) {
			rmsEdit2=10;
		}
		if (rmsEdit3==0) {
			rmsEdit3=15;
		}
		macandlestickchart.setBindView(minusstickchart);
		minusstickchart.setBindView(macandlestickchart);
		if (mSymbolEntity!=null&&mSymbolEntity.getDatas()!=null&&mSymbolEntity.getDatas().size()!=0) {
			List<double[]> macds = IndicatorUtil.getMACD(rmsEdit1,rmsEdit2,rmsEdit3,null, null, null, "",mSymbolEntity.getSymbolAndInterval());
			List<OHLCEntity> lines = new ArrayList<OHLCEntity>();
			double[] ma5 = macds.get(0);
			double[] ma10 = macds.get(1);
			double[] ma25 = macds.get(2);
		
			OHLCEntity entity = null;
			for (int i = 0; i < ma5.length; i++) {
				// Positive values go in the first field and others in the second, so 0.3 gives
				// (0.3, 0.0) and -0.2 gives (0.0, -0.2).
				if (ma25[i]>0) {
					entity = new OHLCEntity(ma25[i], 0.0,20110603);
				}else{
					entity = new OHLCEntity(0.0,ma25[i], 20110603);
				}
				lines.add(entity);
			}
			List<LineEntity> lineEntities = new ArrayList<LineEntity>();
			LineEntity ma5LineEntity = new LineEntity();
			ma5LineEntity.setTitle("MA5");
			ma5LineEntity.setLineColor(Color.parseColor(GridChart.defaultYellow));
			ma5LineEntity.setLineData(IndicatorUtil.getDoubles(ma5));
			lineEntities.add(ma5LineEntity);
			
			LineEntity ma10LineEntity = new LineEntity();
			ma10LineEntity.setTitle("MA10");
			ma10LineEntity.setLineColor(Color.parseColor(GridChart.defaultRed));
			ma10LineEntity.setLineData(IndicatorUtil.getDoubles(ma10));
			lineEntities.add(ma10LineEntity);
			minusstickchart.setLineData(lineEntities);
			minusstickchart.setStickData(lines);
		}else {
			minusstickchart.setLineData(null);
			minusstickchart.setStickData(null);
		}
		
	}
	/**
	 * Uppercases the period, so "d" becomes "D", and reloads this page for the same name at that
	 * interval through changeCurrentSymbol. It then flags the index screen for a sync and restarts
	 * the hide timer. It returns false only when interval changes are off, and it does not move
	 * saved settings itself.
	 */
	public boolean setChartInterval(String period) {
		if (!changleablInterval) {
			 Toast.makeText(activity, "Can not  change  interval  in  markets", Toast.LENGTH_SHORT).show();
		      return false;
		}else {
			period =period.toUpperCase();
		}
		 tvPerioid.setText(period);
	 	SymbolEntity  newSymbol = new SymbolEntity();
	 	newSymbol.setInterval(period);
	 	if (mSymbolEntity!=null&&mSymbolEntity.getName()!=null) {
	 		newSymbol.setName(mSymbolEntity.getName());
	 		changeCurrentSymbol(mSymbolEntity, newSymbol);
		}
	 	IndexActivity.needSync=true;
	 	startTimerHide();
	 	return true;
	}
	/**
	 * The first five intervals must match exactly, while D, W and M only need to occur in the
	 * string. Anything else, 5 and 10 among them, maps to 1; for example, "240" gives 5.
	 */
	private int getIntervaIndex(String interval) {
		if(interval.equals(interValArray[0])){
			return 1;
		}else if(interval.equals(interValArray[1])){
			return 2;
		}else if(interval.equals(interValArray[2])){
			return 3;
		}else if(interval.equals(interValArray[3])){
			return 4;
		}else if(interval.equals(interValArray[4])){
			return 5;
		}else if(interval.contains(interValArray[5])){
			return 6;
		}else if(interval.contains(interValArray[6])){
			return 7;
		}else if(interval.contains(interValArray[7])){
			return 8;
		}else {
			return 1;
		}
		
	}
		/**
		 * commit writes synchronously, so a read right after it sees the value.
		 */
		public void putSettingInfo(String key, String value) {
			Editor edit = settingInfo.edit();
			edit.putString(key, value);
			edit.commit();
		}
		public void putSettingInfoInteger(String key, Integer value) {
			Editor edit = settingInfo.edit();
			edit.putInt(key, value);
			edit.commit();
		}
	/**
	 * Cleared by loadmore when it sends a request and set again by update; see both.
	 */
	private boolean canLoad=true;
	/**
	 * Sleep of the next hide timer: ten seconds by default, thirty after a type or index button
	 * click.
	 */
	private long stopTime=second *10;
	/**
	 * Intervals in the order of the period radio buttons; 5 and 10 appear only in the popup.
	 */
	public static String[] interValArray = { "15", "30", "60", "120", "240", "D", "W", "M" };
	
	String interval ="5";
	
	/**
	 * Moves every saved choice from the old key to one built from the name label and the new
	 * interval, for example from "u_ABC_15" to "u_ABC_60". Each old entry is then reset: "" for
	 * _BtnIndex, -1 for _BtnType and head states, false for show flags and 0 for periods.
	 */
	private void changeSymbolNameAndInterval(String oldSymbolNameAndInterval, String newInterval) {
		symbolNameAndInterval =username+"_"+tvSybleName.getText()+"_"+newInterval;
		
		putSettingInfo(symbolNameAndInterval+"_BtnIndex", settingInfo.getString(oldSymbolNameAndInterval+"_BtnIndex", ""));
		putSettingInfoInteger(symbolNameAndInterval+"_BtnType", settingInfo.getInt(oldSymbolNameAndInterval+"_BtnType", -1));
			putSettingInfo(oldSymbolNameAndInterval+"_BtnIndex","");
			putSettingInfoInteger(oldSymbolNameAndInterval+"_BtnType",-1);
		
			// Head states are moved for every head name DataCenter holds at this moment.
			List<Index> headsList = DataCenter.indexHeads;
		
		for (int i = 0; i < headsList.size(); i++) {
			 putSettingInfoInteger(symbolNameAndInterval+"_"+headsList.get(i).getName(), settingInfo.getInt(oldSymbolNameAndInterval+"_"+headsList.get(i).getName(), -1));
			 putSettingInfoInteger(oldSymbolNameAndInterval+"_"+headsList.get(i).getName(), -1);
		}
		
			
			/*CCI*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_cci", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_cci"));
			activity.putUserInt(symbolNameAndInterval+"_cci_1", activity.getUserInt(oldSymbolNameAndInterval+"_cci_1"));
			activity.putUserInt(oldSymbolNameAndInterval+"_cci_1",0);
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_cci",false);

			/*MACD*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_macd", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_macd"));
			activity.putUserInt(symbolNameAndInterval+"_macd_1", activity.getUserInt(oldSymbolNameAndInterval+"_macd_1"));
			activity.putUserInt(symbolNameAndInterval+"_macd_2", activity.getUserInt(oldSymbolNameAndInterval+"_macd_2"));
			activity.putUserInt(symbolNameAndInterval+"_macd_3", activity.getUserInt(oldSymbolNameAndInterval+"_macd_3"));
			activity.putUserInt(oldSymbolNameAndInterval+"_macd_1",0);
			activity.putUserInt(oldSymbolNameAndInterval+"_macd_2",0);
			activity.putUserInt(oldSymbolNameAndInterval+"_macd_3",0);
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_macd",false);
			/*VOL*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_vol", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_vol"));
			// Volume has a show flag but no period, so only the flag is moved and reset.
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_vol",false);
			/*ATX*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_atx", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_atx"));
			activity.putUserInt(symbolNameAndInterval+"_atx_1", activity.getUserInt(oldSymbolNameAndInterval+"_atx_1"));
			activity.putUserInt(oldSymbolNameAndInterval+"_atx_1",0);
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_atx",false);
			/*ADX*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_adx", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_adx"));
			activity.putUserInt(symbolNameAndInterval+"_adx_1", activity.getUserInt(oldSymbolNameAndInterval+"_adx_1"));
			activity.putUserInt(oldSymbolNameAndInterval+"_adx_1",0);
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_adx",false);
			/*RIS*/
			activity.setUserBoolean(symbolNameAndInterval+"_show_ris", activity.getUserBoolean(oldSymbolNameAndInterval+"_show_ris"));
			
			activity.putUserInt(symbolNameAndInterval+"_ris_1", activity.getUserInt(oldSymbolNameAndInterval+"_ris_1"));
			activity.putUserInt(symbolNameAndInterval+"_ris_2", activity.getUserInt(oldSymbolNameAndInterval+"_ris_2"));
			activity.putUserInt(symbolNameAndInterval+"_ris_3", activity.getUserInt(oldSymbolNameAndInterval+"_ris_3"));
			
			activity.putUserInt(oldSymbolNameAndInterval+"_ris_1",0);
			activity.putUserInt(oldSymbolNameAndInterval+"_ris_2",0);
			activity.putUserInt(oldSymbolNameAndInterval+"_ris_3",0);
			
			activity.setUserBoolean(oldSymbolNameAndInterval+"_show_ris",false);
	}
	
}
