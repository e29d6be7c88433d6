/*
 * Lets the user type a symbol and shows matches in a list, in one of two modes chosen by the
 * launching intent's action. In server and need-hide modes, each keystroke upper-cases the text,
 * updates a footer row and runs a background match through the security DAO, cancelling any
 * earlier match. Tapping a row either opens a period dialog or returns the chosen symbol and
 * interval to the caller. In local mode, each keystroke scans the workspace and market lists held
 * in DataCenter, and tapping a result opens the chart activity at that symbol. onCreate must set
 * the content view and the DAO before initView wires the listeners.
 */
package com.midanor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.abletrend.R;
import com.midanor.activity.search.SecurityAdapter;
import com.midanor.activity.search.SymbolAdapter;
import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.db.dao.SecurityDaoImpl;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.db.dao.model.Security;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.PanelData;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.service.BaseApplication;
import com.midanor.util.CommonUtils;
import com.midanor.widget.ChoosePeriodDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	
	public final static int RESULT_CODE = 0x02;
	/**
	 * Bundle key under which the chosen SymbolEntity is returned to the caller in need-hide mode.
	 */
	public final static String RESULT_DATA = "SYMBOL";

	/**
	 * Intent actions that pick the mode in initView: server and need-hide use the online adapter
	 * with a footer, and any other action uses the local adapter.
	 */
	public static final String ACTION_SEARCH_SERVER ="ACTION_SEARCH_SERVER";
	public static final String ACTION_SEARCH_NATIVE ="ACTION_SEARCH_NATIVE";
	public static final String ACTION_NEED_HIDE = "ACTION_NEED_HIDE";
	
	/**
	 * Set in onCreate; if it is null, both background queries return null, and that null is handed
	 * to the adapters.
	 */
	SecurityDaoImpl securityDao;
	/**搜索框架显示的内容*/
	private EditText editor;
	/**搜索结果*/
	private ListView searchResultlist;
	
	
	private SecurityAdapter securityAdapter;
	
	/***在线搜索的ADAPTER*/
	private SecurityAdapter securitiesAdapter;
	
	/***本地搜索的ADAPTER*/
	private SymbolAdapter symbolAdapter;
	List<Security> securities;
	private String action;
	private String[] periodNames;
	/**
	 * Holds the latest online match so the next keystroke can cancel it before starting another
	 * one.
	 */
	private AsyncTask<String, Object, Object> querySecurityBySymbolTask;
	

	/**
	 * Intent extra key read in initView; the workspace index it carries feeds the duplicate check
	 * and the period dialog.
	 */
	private final static String BUNDLE_WORL_SPACE_INDEX = "WORK_SPACE_INDEX";
	/** Current workspace index */
	private int currentWorkSpaceIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search);
		OrmDateBaseHelper helper = BaseApplication.helper;
		securityDao = OrmDateBaseHelper.getSecuriyDao();
		super.onResume();
		
		// initView looks up views by id, so it must run after setContentView.
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button acts here; the search button also routes to this listener but
		// matches no branch.
		if ( v.getId() == R.id.cancel_btn) {
			this.finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Trading interval passed in by a need-hide caller and copied onto the returned SymbolEntity;
	 * it stays empty in other modes.
	 */
	private String interval = "";

	private void initView() {
		
		Intent intent = getIntent();
		// Without an intent, action stays null, and the null check in equalsIgnoreCase sends it to
		// the local branch.
		if(intent!=null) {
			action = intent.getAction();
			if ( intent.hasExtra(BUNDLE_WORL_SPACE_INDEX)) {
				this.currentWorkSpaceIndex =  intent.getIntExtra(BUNDLE_WORL_SPACE_INDEX, 0);
			}
		}

		/**搜索框架下的listview*/
		searchResultlist = (ListView)findViewById(R.id.search_result_list);
		/**监听输入*/
		editor = (EditText) findViewById(R.id.editor);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		// Labels indexed in step with the state array the period dialog returns.
		periodNames = getResources().getStringArray(R.array.chart_periods);
		
		
		// Server and need-hide modes share the online adapter and footer; every other action, or
		// none, takes the local branch.
		if(ACTION_SEARCH_SERVER.equalsIgnoreCase(action) 
				|| ACTION_NEED_HIDE.equalsIgnoreCase(action)){//在线
			/**如果需要交易周期*/
			if(action.equals(ACTION_NEED_HIDE)){
				// If the extras lack "interval", getString yields null and interval becomes null.
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					interval = bundle.getString("interval");
				}
			}
			/**初始化底部LAYOUT*/
			initFooterView();
			editor.addTextChangedListener(new TextWatcher() {
				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Stored upper-cased in inputContent so the footer tap and the need-hide
					// return use the same text that was queried; typing "abc" stores and searches
					// "ABC".
					inputContent = s.toString();
					Log.e("debug","text:" + inputContent);
					inputContent = inputContent.toUpperCase();
					// Blank or whitespace-only input resets the footer prompt and skips the query,
					// so the list keeps its previous results.
					if(inputContent.trim().equalsIgnoreCase("")){
						footerText.setText(R.string.please_input_symbol);
						return;
					}else{
						footerText.setText("Add \"" + inputContent+ "\" to WorkSpace");
					}
					querySecurityBySymbol(inputContent);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			// Starts with no data; results arrive through querySecurityBySymbol's onPostExecute.
			securitiesAdapter = new SecurityAdapter(null, SearchActivity.this);
			searchResultlist.setAdapter(securitiesAdapter);
			//为每一项添加事件
			searchResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The footer follows the data rows, so its position equals the adapter count;
					// with 3 results, position 3 is the footer. In server mode it opens the period
					// dialog for the typed text.
					if(!action.equals(ACTION_NEED_HIDE) && position == securitiesAdapter.getCount()){
						if(inputContent == null || inputContent.equals("")) return;
						choosePeriod(inputContent);
						return;
					}
					
					// In server mode a data row passes the text of its stock_name view to the
					// period dialog.
					if(action.equals(ACTION_SEARCH_SERVER)){
						String alias = (String)((TextView) view.findViewById(R.id.stock_name)).getText();						
						choosePeriod(alias);
					}else if(action.equals(ACTION_NEED_HIDE)){
						String itemName = null;
						
						// In need-hide mode the footer returns the typed text instead of a row's
						// name.
						if(position == securitiesAdapter.getCount()){
							itemName = inputContent;
						}else{
							itemName = (String)((TextView) view.findViewById(R.id.stock_name)).getText();
						}
						if(itemName == null || itemName.trim().equals("")) return;
						SymbolEntity entity = new SymbolEntity();
						entity.setName(itemName);
						entity.setInterval(interval);
						
						/** If user has added the symbol to current wok space, 'Has Exits' will be tips.*/
						if ( DataCenter.workspaceContain(currentWorkSpaceIndex, entity.getSymbolAndInterval())) {
							Toast.makeText(getApplication(), " Symbol:"+entity.getName() 
									+ "  interval:" + entity.getInterval() +"  has exits", Toast.LENGTH_SHORT).show();
							return;
						}
						
						Intent newIntent = new Intent();
						Intent data = new Intent();
						Bundle b = new Bundle();
						// The entity travels as a Serializable under RESULT_DATA; setResult comes
						// before finish so the caller receives it.
						b.putSerializable(RESULT_DATA, entity);
						data.putExtras(b);
						SearchActivity.this.setResult(RESULT_OK, data);
						SearchActivity.this.finish();
					}
		
				}
				
			});
		}else{//离线
			
			// Every change runs a local scan; empty text makes the scan return null.
			editor.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					String text = s.toString();
					Log.e("debug","text:" + text);
					querySymbol(text);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			symbolAdapter = new SymbolAdapter(null, this);
			
			searchResultlist.setAdapter(symbolAdapter);
			
			searchResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position indexes the adapter's list directly, since no footer is added in
					// this mode.
					SymbolEntity symbolEntity = symbolAdapter.getSecurities().get(position);
					// Index into workspaceData or marketsData that querySymbol stamped on this
					// entity.
					int workspaceIndx = symbolEntity.getWorkSpaceIndex();
					Intent intent = null;
					intent = new Intent(SearchActivity.this, StickActivity.class);
					// Stays 0 if nothing matches. The loops do not break, so the last entry with
					// this symbol's key wins.
					int index = 0;
					// isWorkSpace selects both the chart action and which DataCenter list is
					// searched for the symbol's position.
					if(symbolEntity.isWorkSpace()){
						intent.setAction(StickActivity.ACTION_WORKSPACE);
						List<SymbolEntity> workSpace = DataCenter.workspaceData.get(workspaceIndx).getSymbolList();
						for(int i=0;i<workSpace.size();i++){
							if(workSpace.get(i).getSymbolAndInterval().equals(symbolEntity.getSymbolAndInterval()))
								index = i;
						}
						
					}else{
						intent.setAction(StickActivity.ACTION_MARKET);
						List<SymbolEntity> workSpace = DataCenter.marketsData.get(workspaceIndx).getSymbolList();
						for(int i=0;i<workSpace.size();i++){
							if(workSpace.get(i).getSymbolAndInterval().equals(symbolEntity.getSymbolAndInterval()))
								index = i;
						}
					}
					
					Bundle bundle = new Bundle();
					
					// The chart activity receives the list index and the symbol's position within
					// that list.
					intent.putExtra(StickActivity.data_index,workspaceIndx);
					intent.putExtra(StickActivity.action_index, index);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			});
			
		}
	}
	RelativeLayout footerView;
	TextView footerText;
	View footer;
	/**
	 * Inflates the footer whose text shows either the prompt or the "Add ... to WorkSpace" line,
	 * wraps it in a RelativeLayout and appends it below the results. It runs before setAdapter,
	 * which older ListView versions require for footers.
	 */
	private void initFooterView(){
		footer = this.getLayoutInflater().inflate(R.layout.layout_search_footer,null);
		footerText = (TextView)footer.findViewById(R.id.Tv_Footer);
		footerView = new RelativeLayout(SearchActivity.this);
		TextView t = new TextView(SearchActivity.this);
		t.setText("123");
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		t.setLayoutParams(p);
		// The inflated footer is added with the centering params built above.
		footerView.addView(footer,p);
		searchResultlist.addFooterView(footerView);
	}
	private String inputContent;
	@SuppressWarnings("unchecked")
	private void querySecurityBySymbol(String key){
		if(querySecurityBySymbolTask!= null){
			querySecurityBySymbolTask.cancel(true);
		}
		querySecurityBySymbolTask = new AsyncTask<String, Object, Object>() {
			
			@Override
			protected Object doInBackground(String... params) {
				if(securityDao!=null) {
					List<Security> results = null;
					// An empty key yields null without touching the database; otherwise
					// matchBySymbol supplies the matches.
					results = !params[0].toString().equals("")?securityDao.matchBySymbol(params[0].toString()) : results;
					return results;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Runs on the UI thread; a null result is passed straight to the adapter.
				List<Security> securities = (List<Security>) result;
				securitiesAdapter.setSecurities(securities);
				securitiesAdapter.notifyDataSetChanged();
			}
			
		};
		querySecurityBySymbolTask.execute(key);
	}

	/**
	 * Case-insensitive substring scan over every workspace symbol and then every market symbol, in
	 * list order; "ab" matches both "XABC" and "Ab1". Matches are the DataCenter objects
	 * themselves. The scan writes each match's list index, position, container name and workspace
	 * flag onto it for the click handler to read.
	 */
	private void querySymbol(final String text){
		
		CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				if(securityDao != null){
					List<SymbolEntity> symbols = new ArrayList<SymbolEntity>();
					// Empty text falls through and returns null.
					if(!text.equals("")){
						for(int i=0;i<DataCenter.workspaceData.size();i++){
							WorkspaceEntity wEntity = DataCenter.workspaceData.get(i);
							List<SymbolEntity> symbolEntities = wEntity.getSymbolList();
							for(int j=0;j<symbolEntities.size();j++){
								SymbolEntity symb = symbolEntities.get(j);
								if(symb.getName().toLowerCase().contains(text.toLowerCase())){
									symb.setWorkSpaceIndex(i);
									symb.setSymboIndex(j);
									symb.setWokspaceName(wEntity.getWorkspaceName());
									symb.setWorkSpace(true);
									symbols.add(symb);
								}
							}
						}
						
						// Market matches are appended after all workspace matches.
						for(int i=0;i<DataCenter.marketsData.size();i++){
							MarketsEntity mEntity = DataCenter.marketsData.get(i);
							List<SymbolEntity> symbolEntities = mEntity.getSymbolList();
							for(int j=0;j<symbolEntities.size();j++){
								SymbolEntity symb = symbolEntities.get(j);
								if(symb.getName().toLowerCase().contains(text.toLowerCase())){
									symb.setWorkSpaceIndex(i);
									symb.setSymboIndex(j);
									symb.setWokspaceName(mEntity.getMarketsName());
									symbols.add(symb);
									symb.setWorkSpace(false);
								}
							}
						}
						return symbols;
					}
				}
				return null;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				List<SymbolEntity> securities = (List<SymbolEntity>) result;
				symbolAdapter.setSecurities(securities);
				symbolAdapter.notifyDataSetChanged();
			}
			
		});
	}
	
	
	/**
	 * Shows the period dialog for a name. On confirm in server mode, each period whose state is 1
	 * pairs the name with the periodNames label at the same index; states {0,1,1} give two
	 * PanelData entries, for the second and third labels.
	 */
	private void choosePeriod(final String name) {
		
		ChoosePeriodDialog dialog = new ChoosePeriodDialog(this, name,currentWorkSpaceIndex);
		dialog.setCancelable(true);
		// Back can dismiss the dialog, but touches outside it cannot.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setChoosePeriodDialogListener(new ChoosePeriodDialog.ChoosePeriodDialogListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void choosePeriod(int[] periodStates) {
				if(action.equals(ACTION_SEARCH_SERVER)){
					
					List<PanelData> data = new ArrayList<PanelData>();
					for (int i = 0; i < periodStates.length; i++) {
						if (periodStates[i] == 1) {
							PanelData spanel = new PanelData();
							spanel.setAlias(name);
							spanel.setInterval(periodNames[i]);
							data.add(spanel);
							
							}
						
						}
						Intent newIntent = new Intent();
						SearchActivity.this.setResult(RESULT_OK, newIntent);
				}else if(action.equals(ACTION_NEED_HIDE)){
					
				}
				
			}

		});
		dialog.show();
	}
	private void searchByKeyword(final String key){
		
	}

	
}
