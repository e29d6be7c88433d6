/*
 * Lets the user pick a chart indicator for one symbol and interval and tune up to three slider
 * values for it, stored under keys built from the SymbolNameAndInterval extra. onCreate wires the
 * fixed indicator buttons, the sliders and a row of extra buttons from DataCenter.indexHeads.
 * onResume then shows or hides each fixed button from stored show flags. Clicking a fixed button
 * sets the current type, highlights the button, loads stored values into the sliders and shows the
 * matching slider rows. Releasing a slider saves its value for the current type and marks the
 * result so the caller knows to refresh.
 */
package com.midanor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.net.Index;
import com.midanor.widget.FlowLayout;
import com.dravetix.modle.space.UnitsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标设置
 * 
 */
public class IndicatorActivity extends BaseActivity implements OnClickListener {
	/**
	 * 指标类型
	 */
	public enum IndicatorType {
		/**
		 * Each constant matches one fixed button in onClick; changeUserInfo and
		 * initIndicatorLayout switch on it to choose storage keys and which slider rows to show.
		 */
		MACD, VOL, CCI, ATX, ADX,  RIS;
	}

	/**
	 * 返回结果中是否需要刷新的标记
	 */
	public static String ACTION_UPDATE = "UPDATE";
	/**
	 * 回调
	 */
	private static int RESULT_CODE;
	/**
	 * 当前的指标类型
	 */
	IndicatorType type;
	Button btnMACD, btnVOL, btnCCI, btnATR, btnADX,  btnRSI;
	/**
	 * 滑块布局
	 */
	private View layoutOne, layoutTwo, layoutThree;
	/**
	 * 滑动条
	 */
	SeekBar seekBarOne, seekBarTwo, seekThree;
	/**
	 * Filled from stored per-symbol flags by changeStatus on each resume; each flag decides
	 * whether its fixed button is visible.
	 */
	private boolean showMacd = false;
	private boolean showVOL = false;
	private boolean showCCI = false;
	private boolean showATR = false;
	private boolean showADX = false;
	private boolean showRSI = false;
	/**
	 * 滑条的显示label
	 */
	TextView tvLableOne, tvLableTwo, tvLableThree;
	Button one, two, three;
	/**
	 * Container toggled by selectedButton and the custom menu buttons: INVISIBLE for MACD and for
	 * custom entries, VISIBLE for the other fixed indicators. INVISIBLE keeps its layout space.
	 */
	private View seekView;
	/**
	 * Prefix of every stored key, read once from the launching Intent; if the extra is missing,
	 * string concatenation makes every key begin with the text null.
	 */
	private String symbolNameAndInterval;
	List<Button> buttons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator);
		
		overridePendingTransition(R.anim.right_enter_anim, R.anim.right_exit_anim);
		
		symbolNameAndInterval = getIntent().getStringExtra("SymbolNameAndInterval");
		
		// MACD is the starting type, matching the selectedButton(R.id.Btn_MACD) call below, so
		// slider releases before any click store under MACD keys.
		type = IndicatorType.MACD;
		layoutOne = findViewById(R.id.Seek_Layout_one);
		layoutTwo = findViewById(R.id.Seek_Layout_two);
		layoutThree = findViewById(R.id.Seek_Layout_Three);
		btnMACD = (Button) findViewById(R.id.Btn_MACD);
		btnVOL = (Button) findViewById(R.id.Btn_VOL);
		btnCCI = (Button) findViewById(R.id.Btn_CCI);
		btnATR = (Button) findViewById(R.id.Btn_ATXx);
		btnADX = (Button) findViewById(R.id.Btn_ADX);
		btnRSI = (Button) findViewById(R.id.Btn_RIS);
		tvLableOne = (TextView) findViewById(R.id.Lable_one);
		tvLableTwo = (TextView) findViewById(R.id.Lable_two);
		tvLableThree = (TextView) findViewById(R.id.Lable_three);
		seekView = findViewById(R.id.Layout_seek);
		
		btnMACD.setOnClickListener(this);
		btnVOL.setOnClickListener(this);
		btnCCI.setOnClickListener(this);
		btnATR.setOnClickListener(this);
		btnADX.setOnClickListener(this);
		btnRSI.setOnClickListener(this);
		
		findViewById(R.id.Btn_Ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.Btn_Edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndicatorActivity.this, EditIndicatorActivity.class);
				intent.putExtra("SymbolNameAndInterval", symbolNameAndInterval);
				startActivity(intent);
			}
		});
	
		/************************************ 滑动条定义  ************************************************/
		seekBarOne = (SeekBar) findViewById(R.id.SeekBar_One);
		seekBarTwo = (SeekBar) findViewById(R.id.SeekBar_Two);
		seekThree = (SeekBar) findViewById(R.id.SeekBar_Three);
		// The sliders get their stored MACD values and their listeners here, before selectedButton
		// below reloads them and sets the labels.
		initSeekBar();

		// Default result reports no refresh; needUpdate replaces it with true after the first
		// slider release.
		Intent intent = new Intent();
		intent.putExtra(ACTION_UPDATE, false);
		this.setResult(RESULT_CODE, intent);

		selectedButton(R.id.Btn_MACD);
		
		/************************************ 菜单布局  ************************************************/
		buttons = new ArrayList<Button>();
		initIndicatorMenu();
	}

	private void initIndicatorMenu() {
		FlowLayout view=(FlowLayout) findViewById(R.id.Layout_List);
		//FlowLayout.LayoutParams 参数的设置注意  要按照左，上，右，下 的顺序来依次设置
	    int width=UnitsUtil.dip2px(this, 73);
	    int height=UnitsUtil.dip2px(this, 39);
	    
	    List<Index> list=DataCenter.indexHeads;
	    // With no index list, no extra buttons are added and buttons stays empty.
	    if (list != null) {
			
	    	for(int i=0;i<list.size();i++){
	        	
	        	final String indexName=list.get(i).getName();
	            final Button button = new Button(this);
	            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width,height);
	            int margins=UnitsUtil.dip2px(this, 10);
	            layoutParams.setMargins(margins, margins, margins, margins);
	            button.setTextColor(Color.parseColor("#5f5f5f"));
	            button.setBackgroundResource(R.drawable.indicator_unselected);
	            button.setText(indexName);
	            // A custom button clears all highlights and hides the slider area but leaves type
	            // unchanged. A later slider release therefore still stores under the last fixed
	            // indicator chosen.
	            button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						seekView.setVisibility(View.INVISIBLE);
						unselectAll();
						button.setBackgroundResource(R.drawable.indicator_selected);
						button.setTextColor(Color.WHITE);
					}
				});
	            buttons.add(button);
	            view.addView(button,i, layoutParams);
	        }
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		changeStatus();
	}
	
	/**
	 * Runs on every resume, so button visibility reflects flags changed while another screen, such
	 * as the edit screen, was in front. The ATR and RSI buttons read the _show_atx and _show_ris
	 * keys.
	 */
	private void changeStatus() {
		showMacd = getUserBoolean(symbolNameAndInterval+"_show_macd");
		showADX = getUserBoolean(symbolNameAndInterval+"_show_adx");
		showATR = getUserBoolean(symbolNameAndInterval+"_show_atx");
		showCCI = getUserBoolean(symbolNameAndInterval+"_show_cci");
		showRSI = getUserBoolean(symbolNameAndInterval+"_show_ris");
		showVOL = getUserBoolean(symbolNameAndInterval+"_show_vol");
		
		if (showMacd) {
			btnMACD.setVisibility(View.VISIBLE);
		}else {
			btnMACD.setVisibility(View.GONE);
		}
		
		if (showADX) {
			btnADX.setVisibility(View.VISIBLE);
		}else {
			btnADX.setVisibility(View.GONE);
		}
		
		if (showATR) {
			btnATR.setVisibility(View.VISIBLE);
		}else {
			btnATR.setVisibility(View.GONE);
		}
		
		if (showCCI) {
			btnCCI.setVisibility(View.VISIBLE);
		}else {
			btnCCI.setVisibility(View.GONE);
		}
		
		if (showRSI) {
			btnRSI.setVisibility(View.VISIBLE);
		}else {
			btnRSI.setVisibility(View.GONE);
		}
		
		if (showVOL) {
			btnVOL.setVisibility(View.VISIBLE);
		}else {
			btnVOL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 需要刷新界面
	 */
	private void needUpdate() {
		Intent intent = new Intent();
		intent.putExtra(ACTION_UPDATE, true);
		this.setResult(RESULT_CODE, intent);
	}

	/**
	 * The current type picks the key prefix and whichTagNum picks the suffix, with 1 to 3 meaning
	 * one slider each. ATX and ADX store only slider 1. VOL, and any other slider number, store
	 * nothing. Example: with type MACD, releasing slider 2 at 14 stores 14 under the prefix plus
	 * _macd_2.
	 */
	public void changeUserInfo(int whichTagNum, int process) {
		switch (type) {
		case MACD:
			if (whichTagNum == 1) {
				putUserInt(symbolNameAndInterval+"_macd_1",process);
			}
			if (whichTagNum == 2) {
				putUserInt(symbolNameAndInterval+"_macd_2",process);
			}
			if (whichTagNum == 3) {
				putUserInt(symbolNameAndInterval+"_macd_3",process);
			}
			break;
		case CCI:
			if (whichTagNum == 1) {
				putUserInt(symbolNameAndInterval+"_cci_1",process);
			}
			if (whichTagNum == 2) {
				putUserInt(symbolNameAndInterval+"_cci_2",process);
			}
			if (whichTagNum == 3) {
				putUserInt(symbolNameAndInterval+"_cci_1",process);
			}
			break;
		case ATX:
			if (whichTagNum == 1) {
				putUserInt(symbolNameAndInterval+"_atx_1",process);
			}
			break;
		case ADX:
			if (whichTagNum == 1) {
				putUserInt(symbolNameAndInterval+"_adx_1",process);
			}
			break;
		case RIS:
			if (whichTagNum == 1) {
				putUserInt(symbolNameAndInterval+"_ris_1",process);
			}
			if (whichTagNum == 2) {
				putUserInt(symbolNameAndInterval+"_ris_2",process);
			}
			if (whichTagNum == 3) {
				putUserInt(symbolNameAndInterval+"_ris_3",process);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the MACD values into all three sliders, then attaches the listeners. Dragging only
	 * rewrites the label, for example 14 shows as 14day. Releasing also saves the value through
	 * changeUserInfo and marks the result for refresh.
	 */
	private void initSeekBar() {
		int process = getUserInt(symbolNameAndInterval+"_macd_1");
		seekBarOne.setProgress(process);
		int process2 = getUserInt(symbolNameAndInterval+"_macd_2");
		seekBarTwo.setProgress(process2);
		int process3 = getUserInt(symbolNameAndInterval+"_macd_3");
		seekThree.setProgress(process3);

		seekBarOne.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("debug\t", "process:" + seekBar.getProgress());
				int process = seekBar.getProgress();
				tvLableOne.setText(String.format("%sday", process+""));
				changeUserInfo(1, process);
				needUpdate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvLableOne.setText(String.format("%sday", progress+""));
			}
		});

		seekBarTwo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("debug", "process:" + seekBar.getProgress());
				int process = seekBar.getProgress();
				tvLableTwo.setText(String.format("%sday", process+""));
				changeUserInfo(2, process);
				needUpdate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvLableTwo.setText(String.format("%sday", progress+""));
			}
		});

		seekThree.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int process = seekBar.getProgress();
				tvLableThree.setText(String.format("%sday", process+""));
				changeUserInfo(3, process);
				Log.e("debug",
						"process:" + getUserInt(symbolNameAndInterval+"_macd_3"));
				needUpdate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvLableThree.setText(String.format("%sday", progress+""));
			}
		});
	}

	/**
	 * Plays the same slide animation as on entry; the call has to follow finish to apply to this
	 * exit.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_enter_anim, R.anim.right_exit_anim);
	}

	/**
	 * Resets every fixed button and each custom menu button to the unselected background and grey
	 * text, so at most one button stays highlighted after the caller selects the next.
	 */
	public void unselectAll() {
		btnMACD.setBackgroundResource(R.drawable.indicator_unselected);
		btnVOL.setBackgroundResource(R.drawable.indicator_unselected);
		btnCCI.setBackgroundResource(R.drawable.indicator_unselected);
		btnATR.setBackgroundResource(R.drawable.indicator_unselected);
		btnADX.setBackgroundResource(R.drawable.indicator_unselected);
		btnRSI.setBackgroundResource(R.drawable.indicator_unselected);
		
		btnMACD.setTextColor(Color.parseColor("#5f5f5f"));
		btnVOL.setTextColor(Color.parseColor("#5f5f5f"));
		btnCCI.setTextColor(Color.parseColor("#5f5f5f"));
		btnATR.setTextColor(Color.parseColor("#5f5f5f"));
		btnADX.setTextColor(Color.parseColor("#5f5f5f"));
		btnRSI.setTextColor(Color.parseColor("#5f5f5f"));
		//自定义的也要
		for(int i=0;i<buttons.size();i++){
			Button button = buttons.get(i);
			button.setTextColor(Color.parseColor("#5f5f5f"));
			button.setBackgroundResource(R.drawable.indicator_unselected);
		}
		
	}

	/**
	 * Highlights the button with this id and loads that indicator's stored values into the
	 * sliders. Only MACD also writes the three day labels and hides the slider area. CCI, ATX and
	 * ADX load slider 1 only, RIS loads all three and VOL loads none. The listeners are attached
	 * by now, so a changed progress also rewrites labels through onProgressChanged.
	 */
	public void selectedButton(int id) {
		Button button = (Button) findViewById(id);
		button.setBackgroundResource(R.drawable.indicator_selected);
		button.setTextColor(Color.parseColor("#ffffff"));
		int progrsss = 0;
		int progrsss1 = 0;
		int progrsss2 = 0;
	
		switch (id) {
		case R.id.Btn_MACD:
			progrsss = getUserInt(symbolNameAndInterval+"_macd_1");
			seekBarOne.setProgress(progrsss);

			progrsss1 = getUserInt(symbolNameAndInterval+"_macd_2");
			seekBarTwo.setProgress(progrsss1);

			progrsss2 = getUserInt(symbolNameAndInterval+"_macd_3");
			seekThree.setProgress(progrsss2);

			tvLableOne.setText(progrsss + "day");
			tvLableTwo.setText(progrsss1 + "day");
			tvLableThree.setText(progrsss2 + "day");

			seekView.setVisibility(View.INVISIBLE);
			break;
		case R.id.Btn_CCI:
			progrsss = getUserInt(symbolNameAndInterval+"_cci_1");
			seekBarOne.setProgress(progrsss);

			seekView.setVisibility(View.VISIBLE);
			break;
		case R.id.Btn_ATXx:
			progrsss = getUserInt(symbolNameAndInterval+"_atx_1");
			seekBarOne.setProgress(progrsss);

			seekView.setVisibility(View.VISIBLE);
			break;
		case R.id.Btn_ADX:
			progrsss = getUserInt(symbolNameAndInterval+"_adx_1");
			seekBarOne.setProgress(progrsss);

			seekView.setVisibility(View.VISIBLE);
			break;
	
		case R.id.Btn_RIS:
			progrsss = getUserInt(symbolNameAndInterval+"_ris_1");
			seekBarOne.setProgress(progrsss);

			seekView.setVisibility(View.VISIBLE);
			
			progrsss1 = getUserInt(symbolNameAndInterval+"_ris_2");
			seekBarTwo.setProgress(progrsss1);

			progrsss2 = getUserInt(symbolNameAndInterval+"_ris_3");
			seekThree.setProgress(progrsss2);
			
			break;
		case R.id.Btn_VOL:
		
			seekView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every fixed button follows the same order: set type, clear highlights, highlight this
		// button, then show its slider rows.
		int btnId = v.getId();

		switch (btnId) {
		case R.id.Btn_MACD:
			type = IndicatorType.MACD;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
		case R.id.Btn_VOL:
			type = IndicatorType.VOL;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
		case R.id.Btn_CCI:
			type = IndicatorType.CCI;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
		case R.id.Btn_ATXx:
			type = IndicatorType.ATX;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
		case R.id.Btn_ADX:
			type = IndicatorType.ADX;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
	
		case R.id.Btn_RIS:
			type = IndicatorType.RIS;
			unselectAll();
			selectedButton(btnId);
			initIndicatorLayout(type);
			break;
		default:
			break;
		}
	}

	/**
	 * MACD and RIS show all three slider rows, CCI, ATX and ADX show only the first, and VOL shows
	 * none.
	 */
	public void initIndicatorLayout(IndicatorType type) {
		switch (type) {
		case MACD:

			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.VISIBLE);
			layoutThree.setVisibility(View.VISIBLE);
			break;
		case VOL:

			layoutOne.setVisibility(View.GONE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
			break;
		case CCI:

			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
			break;
		case ATX:

			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
			break;
		case ADX:

			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
			break;
	
		case RIS:

			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.VISIBLE);
			layoutThree.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
