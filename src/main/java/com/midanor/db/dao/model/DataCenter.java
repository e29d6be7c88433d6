/*
 * Keeps the app's market data in static shared state and fills it from JSON messages: workspace
 * lists, indicator plot headers and candle batches. parsePlotJson must run before parseCandleData,
 * because it sets the column positions used to read each candle's base values and the indexHeads
 * list that initBar pairs with each candle's indicator arrays. parseCandleData builds a
 * SymbolEntity per batch, merges it into symbolData through mergeData, addAllCandle and isExits,
 * and then derives percent change, stop levels and status bar colors in initBar. Workspace lookups
 * read workspaceData, which parseWokSpce replaces and whose symbols it also registers in
 * symbolData.
 */
package com.midanor.db.dao.model;

import android.util.Log;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.PlotEntity;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.net.CommonResponse;
import com.midanor.net.Index;
import com.midanor.util.DateFormateUtil;
import com.midanor.util.JsonUtil;
import com.midanor.widget.SymbolStatusBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据中心
 * */
public class DataCenter {
	public static List<WorkspaceEntity> workspaceData; // 多软件列表,ListView的数据
	/**
	 * Keyed by symbol plus interval; parseWokSpce puts workspace symbols here, and mergeData
	 * stores or merges candle batches here.
	 */
	public static HashMap<String, SymbolEntity> symbolData = new HashMap<String, SymbolEntity>(); // 单个symbol数据
	public static List<MarketsEntity> marketsData;

	/**
	 * Column positions inside a candle's base-data array, set by parsePlotJson from the first head
	 * entry. Until then each stays 0, so parseCandleData would read column 0 for every value, and
	 * a name missing from a later head keeps the position from an earlier call.
	 */
	private static int symbolIndex;
	private static int intervalIndex;
	private static int startDateIndex;
	private static int startTimeIndex;
	private static int openIndex;
	private static int highIndex;
	private static int lowIndex;
	private static int closeIndex;
	private static int volIndex;

	/**
	 * Holds one entry per head element after the first, in order, so entry i lines up with
	 * indicator array i+1 of each candle in parseCandleData.
	 */
	public static List<Index> indexHeads;

	public static void clearData() {
    }
	public static void parsePlotJson(String wsJson){
		CommonResponse baseResponse = new CommonResponse();
		try {
			JSONObject wsJsonObj = new JSONObject(wsJson);
			String errorCode = wsJsonObj.optString("error_code");
			// getString throws if method, requestId, error_msg or interval is absent; the catch
			// below then logs the raw message, and indexHeads keeps its previous value.
			String method = wsJsonObj.getString("method");
			String reqId = wsJsonObj.getString("requestId");
			String errorMsg = wsJsonObj.getString("error_msg");
			wsJsonObj.getString("interval");
			baseResponse.setError_code(errorCode);
			baseResponse.setMethod(method);
			baseResponse.setRequestId(reqId);
			baseResponse.setError_msg(errorMsg);
			// Without a non-null head array the method returns before touching indexHeads or the
			// column positions.
			if (!(wsJsonObj.has("head") && !wsJsonObj.isNull("head"))) {
				return;
			}
			JSONArray headArray = wsJsonObj.getJSONArray("head");
			if (headArray == null) {
				return;
			}
			// Rebuilt on each call; an exception partway through leaves a partly filled list.
			indexHeads = new ArrayList<Index>();
			for (int i = 0; i < headArray.length(); i++) {
				Index index = new Index();
				// The first head element lists the base-data column names; the Index object made
				// for it is never added to indexHeads.
				if(i==0 ){
					JSONObject wsObj = headArray.getJSONObject(i);
					JSONArray baseDataArray = wsObj.getJSONArray("baseData");
					for(int j=0;j<baseDataArray.length();j++){
						String name = baseDataArray.getString(j);
						if(name.equals("symbol")){
							symbolIndex = j;
						}else if(name.equals("interval")){
							intervalIndex = j;
						} else if(name.equals("startDate")){
							startDateIndex = j;
						}else if(name.equals("startTime")){
							startTimeIndex = j;
						}else if(name.equals("open")){
							openIndex = j;
						}else if(name.equals("high")){
							highIndex = j;
						}else if(name.equals("low")){
							lowIndex = j;
						}else if(name.equals("close")){
							closeIndex = j;
						}else if(name.equals("volume")){
							volIndex = j;
						}
					}
				}else {
					JSONObject wsObj = headArray.getJSONObject(i);
					// Each later head element is an object with a single key, the indicator name,
					// and only its first key is read. Each plot in its array is likewise a one-key
					// object whose value holds weight, style and color.
					String name = wsObj.names().getString(0);
					JSONArray plotsArray = wsObj.getJSONArray(name);
					List<PlotEntity> plotList = new ArrayList<PlotEntity>();
					index.setName(name);
					for(int j=0;j<plotsArray.length();j++){
						PlotEntity plot = new PlotEntity();
						JSONObject plotObj = plotsArray.getJSONObject(j);
						String plotName = plotObj.names().getString(0);
						JSONObject plotContentObj = plotObj.getJSONObject(plotName);
						Integer weight = plotContentObj.getInt("weight");
						String style = plotContentObj.getString("style");
						String color = plotContentObj.getString("color");
						plot.setWeight(weight);
						plot.setStyle(style);
						plot.setColor(color);
						plot.setName(plotName);
						plotList.add(plot);
					}
					index.setPlotEntities(plotList);
					indexHeads.add(index);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("debvug",""+wsJson);
		}
	}
	/**
	 * @Title: parseCandleData
	 * @Description: 分析数据并保存
	 *
	 * */
	public static void parseCandleData(String dataStr) {
		try {
			JSONObject candleObj = new JSONObject(dataStr);
			String symbol = candleObj.getString("symbol");
			JSONArray candleDataArr = candleObj.getJSONArray("arrayData");
			String interval = candleObj.getString("interval");

			OHLCEntity ohlcEntity;
			List<OHLCEntity> ohlcDataList = new ArrayList<OHLCEntity>();

			SymbolEntity symbolEntity = new SymbolEntity();
			symbolEntity.setInterval(interval);
			symbolEntity.setName(symbol);

			for (int i = 0; i < candleDataArr.length(); i++) {
				JSONArray candleArr = candleDataArr.getJSONArray(i);
				// date becomes the startDate digits followed by startTime zero-padded to six
				// digits, so startTime 93000 adds 093000. A null column leaves its part out.
				String date = "";
				ohlcEntity = new OHLCEntity();
				// max and min start at the int extremes so the first real value replaces them.
				// They end as the range of this candle's base values and non-null indicator
				// values, where a null base column counts as 0.
				Double max = Integer.MIN_VALUE + 0.0;
				Double min = Integer.MAX_VALUE + 0.0;

				// 当前这一个candle的数据进行分析操作
				// 第一段儿是candle的基本数据
				JSONArray baseDataArr = candleArr.getJSONArray(0);
				if (baseDataArr != null) {
					Double open = 0.0;
					Double high = 0.0;
					Double low = 0.0;
					Double close = 0.0;
					Long startDate = 0L;
					Long startTime = 0L;
					int vol = 0;
					if (!baseDataArr.isNull(startDateIndex)) {
						startDate = baseDataArr
								.getLong(startDateIndex);
						date += startDate;
					} 
					if(!baseDataArr.isNull(startTimeIndex)){
						startTime = baseDataArr
								.getLong(startTimeIndex);
						date += getCoverTime(startTime + "");
					}
					if (!baseDataArr.isNull(openIndex)) {
						open = baseDataArr.getDouble(openIndex);
					}
					if (!baseDataArr.isNull(highIndex)) {
						high = baseDataArr.getDouble(highIndex);
					}
					if (!baseDataArr.isNull(lowIndex)) {
						low = baseDataArr.getDouble(lowIndex);
					}
					if (!baseDataArr.isNull(closeIndex)) {
						close = baseDataArr.getDouble(closeIndex);
					}
					if (!baseDataArr.isNull(volIndex)) {
						vol = baseDataArr.getInt(volIndex);
					}
					ohlcEntity
							.setxData(getDataFormatByInterval(date ,interval)); // X轴显示的日期
					ohlcEntity.setTimeStamp(date);
					ohlcEntity.setDate(date); // 设置时间
					ohlcEntity.setOpen(open);
					ohlcEntity.setHigh(high);
					ohlcEntity.setClose(close);
					ohlcEntity.setLow(low);
					ohlcEntity.setVolume(vol);
					
					//保存最后一个的值
					if(i == candleDataArr.length()-1){
						symbolEntity.setCurrentPrice(ohlcEntity.getClose());
						if(candleDataArr.length()>=2){
							OHLCEntity lastOHLCEntity= ohlcDataList.get(i-1);
							Double lastCurrentPrice = lastOHLCEntity.getClose();
							Double currentPrice = ohlcEntity.getClose();
							Double percent = ohlcEntity.getClose()/lastOHLCEntity.getClose()-1;
							symbolEntity.setPrice(ohlcEntity.getClose());
							symbolEntity.setPercent(percent*100);
							symbolEntity.setCurrentPrice(ohlcEntity.getClose());
							symbolEntity.setCurrentPrice(currentPrice);
							symbolEntity.setStracBottom(ohlcEntity.getLow());
							symbolEntity.setStracHigh(ohlcEntity.getHigh());
						}
					}

					if (high > max) {
						max = high;
					}
					if (close > max) {
						max = close;
					}
					if (open > max) {
						max = open;
					}
					if (low > max) {
						max = low;
					}

					if (low < min) {
						min = low;
					}
					if (high < min) {
						min = high;
					}
					if (close < min) {
						min = close;
					}
					if (open < min) {
						min = open;
					}
				}
				// 其余的是指标数据, 用于绘制指标
				List<List<Double>> indexList = new ArrayList<List<Double>>();
				// Arrays after the first hold indicator values. A null becomes Integer.MIN_VALUE,
				// which initBar treats as no value, and it is kept out of max and min.
				for (int j = 1; j < candleArr.length(); j++) {
					List<Double> values = new ArrayList<Double>();
					JSONArray jsonArray = candleArr.getJSONArray(j);
					for (int j2 = 0; j2 < jsonArray.length(); j2++) {// index数量
						if (jsonArray.isNull(j2)) {
							values.add(new Double(Integer.MIN_VALUE));
						} else {
							Double data = jsonArray
									.getDouble(j2);
							values.add(data);
							if (data > max) {
								max = data;
							}
							if (data < min) {
								min = data;
							}
						}
					}
					indexList.add(values);
				}
				ohlcEntity.setMax(max);
				ohlcEntity.setMin(min);
				ohlcEntity.setIndex(indexList);
				ohlcDataList.add(ohlcEntity);
			}// 数据循环

			// 这个symbol的数据都保存在symbolEntity中

			symbolEntity.setDatas(ohlcDataList);
			Log.e("debug",
					" parseData" + symbolEntity.getSymbolAndInterval()
							+ "  size:" + symbolEntity.getDatas().size()
							+ "  time:"
							+ (symbolEntity.getDatas().isEmpty() ? "" : symbolEntity.getDatas().get(0).getTimeStamp()) + " length:"+symbolEntity.toString().length());
			// mergeData returns the stored, sorted entity, so initBar sees both the new batch and
			// the merged history. Calling mergeData again with the same batch adds no candles,
			// because each timestamp is already stored and isExits only swaps those entries.
			SymbolEntity aftMerge = mergeData(symbol + interval, symbolEntity);
			initBar(indexHeads,symbolEntity,aftMerge);
			mergeData(symbol+interval, symbolEntity);
			Log.e("debug","finish");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getDataFormatByInterval
	 * @Description: 按周期取得不同的日期格式
	 * @param date
	 * @param interval
	 * @return
	 *
	 * */ 
	public static String getDataFormatByInterval(String date,String interval){
		// A null interval is treated as daily. D, W and M in either case use the day format; every
		// other value uses the minute format.
		interval = interval==null? "D":interval;
		String resultStr = null;
		if(interval.equalsIgnoreCase("D") || interval.equalsIgnoreCase("W") ||  interval.equalsIgnoreCase("M")){
			resultStr = DateFormateUtil.toCandleDataDay(date);
		} else {
			resultStr = DateFormateUtil.toCandleDataMinute(date);
		}
		return resultStr;
	}
	/**
	 * mSymbol is the freshly parsed entity and currentSymbol the merged, stored one. The percent
	 * needs at least two stored candles.
	 */
	public static void initBar(List<Index> indexNames,SymbolEntity mSymbol,SymbolEntity currentSymbol){
		List<OHLCEntity> mSymbolDatas = mSymbol.getDatas();
		List<OHLCEntity> currentSymbolDatas = currentSymbol.getDatas();
		if(currentSymbolDatas.isEmpty())
			return;
		if(mSymbolDatas.isEmpty())
			return;
		// Only the newest candle of the new batch feeds the percent, the stops and the ATR bands.
		OHLCEntity mOHLCEntity = mSymbolDatas.get(mSymbolDatas.size()-1);
		if(currentSymbolDatas.size()>=2){
			// The change in percent of the last new close against the stored second-to-last close,
			// as parseCandleData computes it.
			OHLCEntity currOhlcEntity = currentSymbolDatas.get(currentSymbolDatas.size()-2);
			mSymbol.setPercent((mOHLCEntity.getClose()/currOhlcEntity.getClose()-1)*100);
		}
		// List position i pairs with indexNames entry i, and plot j with value j. Each candle must
		// therefore carry at least as many indicator arrays and values as the head declares, or
		// get throws.
		List<List<Double>>  indexList = mOHLCEntity.getIndex();
		if(indexNames == null)return;
		for(int i=0;i<indexNames.size() ;i++){
			Index index = indexNames.get(i);
			List<PlotEntity> plotEntities = index.getPlotEntities();
			for (int j = 0; j < plotEntities.size(); j++) {
				PlotEntity plot = plotEntities.get(j);
				// A value of -1 or the Integer.MIN_VALUE null marker leaves the previous stop in
				// place, but the plot color is still copied to the shared status bar color.
				if(plot.getName().equalsIgnoreCase("BuyStop")){
					Double data = indexList.get(i).get(j);
					if(data.doubleValue()!=-1 && data.doubleValue()!=Integer.MIN_VALUE)
						mSymbol.setBuyStop(data);
					String color = plot.getColor();
					SymbolStatusBar.COLOR_DOWN =  getColor(color);
				}else if (plot.getName().equalsIgnoreCase("SellStop")) {
					Double data =  indexList.get(i).get(j);
					if(data.doubleValue()!=-1 && data.doubleValue()!=Integer.MIN_VALUE)
						mSymbol.setSellStop(data);
					String color = plot.getColor();
					SymbolStatusBar.COLOR_UP  = getColor(color);
				}else if(plot.getName().equalsIgnoreCase("ATR1")) {
					Double data =  indexList.get(i).get(j);
					mSymbol.setStracHigh(data);
				}else if(plot.getName().equalsIgnoreCase("ATR2")) {
					Double data =  indexList.get(i).get(j);
					mSymbol.setStracBottom(data);
				}
			}
		}
	}
	/**
	 * @Title: getColor
	 * @Description: 按指定颜色
	 * @param key
	 * @return
	 *
	 * */
	public static String getColor(String key){
		// Maps four fixed keys to color strings; any other key gives an empty string, and a null
		// key throws.
		String color  = "";
		if(key.equals("up1")){
			color ="#3fbbfd";
		}else if(key.equals("up2")){
			color ="#287ab3";
		}else if(key.equals("down1")){
			color ="#ff4444";
		}else if(key.equals("down2")){
			color ="#b20000";
		}
		return color;
	}
	/**
	 * @Title: bindDataToWorkSpce
	 * @Description: 更新workspace的数据
	 * @param symbol
	 *
	 * */
	private static void bindDataToWorkSpce(SymbolEntity symbol){
		// For every workspace symbol whose symbol-and-interval matches, sets its candle list to
		// the given entity's list.
		for (int i = 0; i < workspaceData.size(); i++) {
				WorkspaceEntity wSpace = workspaceData.get(i);
				List<SymbolEntity> symbolList = wSpace.getSymbolList();
				for (int j = 0; j < symbolList.size(); j++) {
					SymbolEntity currentSymbol = symbolList.get(j);
					if (!currentSymbol.getSymbolAndInterval().equals(symbol.getSymbolAndInterval())) {
						continue;
					}
					currentSymbol.setDatas(symbol.getDatas());
		} 
		
	}
	}
	
	
	/**
	 * @Title: mergeData
	 * @Description: 合并数据
	 * @param symbolEntity
	 *			
	 *
	 * */
	public static SymbolEntity mergeData(String key, SymbolEntity symbolEntity) {
		// 取得已有的symbol对象并且合并
		SymbolEntity currentSymbol = DataCenter.getSymbol(key);
		// An absent entity, or one with a null or empty list, is replaced by the new batch;
		// otherwise the new candles are merged into the stored list.
		if (currentSymbol == null || currentSymbol.getDatas()==null || currentSymbol.getDatas().size() == 0) {
			symbolData.put(key, symbolEntity);
			Log.e("debug", "mergeDat: s&i" + key + "   s^y:"
					+ symbolEntity.getSymbolAndInterval());
		} else if (symbolEntity != null
				&& symbolEntity.getDatas() != null) {
			addAllCandle(currentSymbol, symbolEntity);
		} 
		currentSymbol = DataCenter.getSymbol(key);
		 // Sorting relies on OHLCEntity's own ordering and restores it after addAllCandle has put
		 // new candles at the front.
		 Collections.sort(currentSymbol.getDatas());
		 Log.e("debug","after parseData"+currentSymbol.getSymbolAndInterval()+
		  "  size:"+currentSymbol.getDatas().size());
		 Log.e("debug","debug");
		 return currentSymbol;
	}

	public static void addMore(SymbolEntity symbolEntity){
		// Puts 100 identical synthetic candles at the front of the entity's list, each with one
		// indicator array of four equal values.
		for(int i=0;i<100;i++){
			OHLCEntity mOhlcEntity = new OHLCEntity();
			mOhlcEntity.setHigh(186.0);
			mOhlcEntity.setOpen(185.5);
			mOhlcEntity.setClose(186.0);
			mOhlcEntity.setTimeStamp("2014011300220000");
			mOhlcEntity.setLow(185.5);
			mOhlcEntity.setVolume(100000);
			List<Double> mIndexLIst = new ArrayList<Double>();
			mIndexLIst.add(186.0);
			mIndexLIst.add(186.0);
			mIndexLIst.add(186.0);
			mIndexLIst.add(186.0);
			List<List<Double>> indexList =new ArrayList<List<Double>>();
			indexList.add(mIndexLIst);
			mOhlcEntity.setIndex(indexList);
			symbolEntity.getDatas().add(0,mOhlcEntity);
		}
	}
	/**
	 * @Title: addAllCandle
	 * @Description: 添加所有的Candle数据
	 * @param symbol
	 * @param fromSymbol
	 *
	 * */
	public static void addAllCandle(SymbolEntity symbol,
			SymbolEntity fromSymbol) {
		List<OHLCEntity> toOHLCEntities = fromSymbol.getDatas();
		List<OHLCEntity> symbolDatas = symbol.getDatas();
		// The stored entity takes the new batch's percent.
		symbol.setPercent(fromSymbol.getPercent());
		for (int i = 0; i < toOHLCEntities.size(); i++) {
			OHLCEntity ohlcEntity = toOHLCEntities.get(i);
			// isExits swaps in the new candle when a timestamp matches, and unmatched candles go
			// to the front, leaving order to the sort in mergeData. A timestamp repeated within
			// the batch is added once and then replaced by its later copy.
			if (isExits(symbolDatas, ohlcEntity)) {

			} else {
				symbolDatas.add(0, ohlcEntity);
			}
		}
	}

	public static Boolean isExits(List<OHLCEntity> symbolDatas,
			OHLCEntity toOHLCEntitie) {
		for (int i = 0; i < symbolDatas.size(); i++) {
			OHLCEntity symbolData = symbolDatas.get(i);
			// Matches on the timestamp string only. The first match is overwritten in place, so
			// the call changes the list as well as answering.
			if (symbolData.getTimeStamp().equals(toOHLCEntitie.getTimeStamp())) {
				symbolDatas.set(i, toOHLCEntitie);
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: getSymbol
	 * @Description: 获取单个SymbolEntity
	 * @param key
	 *            Symbol+Interval
	 * 
	 * */
	public static SymbolEntity getSymbol(String key) {
		return symbolData.get(key);
	}

	/**
	 * @Title: getSymbolData
	 * @Description: 获取Symbol的data数组
	 * @param key
	 *            Symbol+Interval
	 * 
	 * */
	public static List<OHLCEntity> getSymbolData(String key) {
		// Returns the stored list itself, or null when the key or its list is absent.
		SymbolEntity symbol = symbolData.get(key);
		if (symbol == null || symbol.getDatas() == null) {
			return null;
		} else {
			return symbol.getDatas();
		}
	}

	public void printSymboleData() {
	}

	/**
	 * @Title: chgangeSymbol
	 * @param fromSymbol
	 * @param toSymbol
	 *
	 * */
	public static void chgangeSymbol(SymbolEntity fromSymbol,
			SymbolEntity toSymbol) {
		// Renames the stored entity in place; it stays in symbolData under the old key.
		SymbolEntity symbol = getSymbol(fromSymbol.getSymbolAndInterval());
		symbol.setInterval(toSymbol.getInterval());
		symbol.setName(toSymbol.getName());
	}

	/**
	 * @Title: workspaceContain
	 * @Description: 检查是否存在指定的symbol&interval
	 * @param symbolAndInterval
	 * @return
	 *
	 * */
	public static boolean workspaceContain(String symbolAndInterval) {
		// Counts case-insensitive matches across all workspaces and returns true only on reaching
		// a second one, so a single match returns false.
		int res = 0;
		for (int i = 0; i < workspaceData.size(); i++) {
			WorkspaceEntity workspace = workspaceData.get(i);
			List<SymbolEntity> symbolEntities = workspace.getSymbolList();
			for (int j = 0; j < symbolEntities.size(); j++) {
				SymbolEntity symbol = symbolEntities.get(j);
				if (symbol.getSymbolAndInterval().equalsIgnoreCase(
						symbolAndInterval)) {
					res++;
				}
				if (res > 1) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * @Title: workspaceContain
	 * @Description: 检查是否存在指定的symbol&interval
	 * @param symbolAndInterval
	 * @return
	 *
	 * */
	public static boolean workspaceContain(int index ,String symbolAndInterval) {
			// Checks just the workspace at the given position, where one match is enough; an
			// out-of-range index throws.
			WorkspaceEntity workspace = workspaceData.get(index);
			List<SymbolEntity> symbolEntities = workspace.getSymbolList();
			for (int j = 0; j < symbolEntities.size(); j++) {
				SymbolEntity symbol = symbolEntities.get(j);
				if (symbol.getSymbolAndInterval().equalsIgnoreCase(
						symbolAndInterval)) {
					Log.e("debug","contain");
					return true;
				}
				
		}
		return false;
	}
	
	
	/**
	 * @Title: parseWokSpce
	 * @Description: 解析workSpace
	 * @param dataStr
	 *            json data
	 * 
	 **/
	public static void parseWokSpce(String dataStr) {
		try {
			JSONObject wokSpaceJsonObj = new JSONObject(dataStr);
			// workspaceList holds a JSON string whose own workspaceList field is the array, so the
			// text is parsed twice.
			String workspaceJsonObjStr = wokSpaceJsonObj
					.getString("workspaceList");
			// 取得JSONArray
			JSONObject workspaceJsonObj = new JSONObject(
					workspaceJsonObjStr);
			JSONArray workSpaceArr = workspaceJsonObj
					.getJSONArray("workspaceList");
			// 将数组转换成实体类列表
			workspaceData = JsonUtil.convertJsonArray2ObjectList(workSpaceArr,
					WorkspaceEntity.class);
			// 把sysbol另外保存了一份
			for (int i = 0; i < workspaceData.size(); i++) {
				WorkspaceEntity workspaceEntity = workspaceData.get(i);
				// Each workspace's id and each of its symbols' workspace index are set to list
				// positions, and every symbol is also registered in symbolData, where a repeated
				// key keeps the later symbol. symbolData is not cleared first, so entries from
				// earlier calls remain.
				workspaceEntity.setWorkspaceId(i);
				List<SymbolEntity> symbolEntities = workspaceEntity
						.getSymbolList();
				for (int j = 0; j < symbolEntities.size(); j++) {
					SymbolEntity symbol = symbolEntities.get(j);
					symbol.setWorkSpaceIndex(i);
					symbolData.put(symbol.getSymbolAndInterval(), symbol);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Alert parseAlert(String alertJson) {
		Alert alert = new Alert();
		try {
			Gson gson = new Gson();
			// If parsing throws, the freshly constructed Alert is returned without an alert time.
			alert = gson.fromJson(alertJson, Alert.class);
			String currentDate = DateFormateUtil
					.getNormalTimeFormateStr(new Date());
			alert.setAlertTime(currentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alert;
	}

	public static void saveAlert(Alert alert) {
		OrmDateBaseHelper.getAlertDao().create(alert);
	}
	
	public static String getCoverTime(String time){
		int baseLength = 6;
		// Left-pads with zeros to six characters and leaves longer strings unchanged; 930 becomes
		// 000930.
		int differ = time.length()<baseLength?baseLength-time.length():0;
		for(int i =0;i<differ;i++){
			time = "0"+time;
		}
		return time;
	}
}
