/*
 * Static data helpers for the charts. Three getters fetch a symbol's OHLC list from
 * DataCenter.getSymbolData and copy one price field (close, low or high) into a double array in
 * list order. A null list passes through as null. Another method returns the entity list held by
 * LocalBroadCastService. getIndex assembles two Index objects filled with fixed PlotEntity entries
 * that describe plot styles and colours.
 */
package cn.garnobex.androidcharts.util;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.PlotEntity;
import com.midanor.net.Index;
import com.midanor.service.LocalBroadCastService;

import java.util.ArrayList;
import java.util.List;

public class DataUtil{

	//收盘价格
	public static double[] close = new double[] { 91.5, 94.815, 94.375, 95.095,
			93.78, 94.625, 92.53, 92.75, 90.315, 92.47, 96.125, 97.25, 98.5,
			89.875, 91.0, 92.815, 89.155, 89.345, 91.625, 89.875, 88.375,
			87.625, 84.78, 83.0, 83.5, 81.375, 84.44, 89.25, 86.375, 86.25,
			85.25, 87.125, 85.815, 88.97, 88.47, 86.875, 86.815, 84.875,
			84.19, 83.875, 83.375, 85.5, 89.19, 89.44, 91.095, 90.75, 91.44,
			89.0, 91.0, 90.5, 89.03, 88.815, 84.28, 83.5, 82.69, 84.75,
			85.655, 86.19, 88.94, 89.28, 88.625, 88.5, 91.97, 91.5, 93.25,
			93.5, 93.155, 91.72, 90.0, 89.69, 88.875, 85.19, 83.375, 84.875,
			85.94, 97.25, 99.875, 104.94, 106.0, 102.5, 102.405, 104.595,
			106.125, 106.0, 106.065, 104.625, 108.625, 109.315, 110.5, 112.75,
			123.0, 119.625, 118.75, 119.25, 117.94, 116.44, 115.19, 111.875,
			110.595, 118.125, 116.0, 116.0, 112.0, 113.75, 112.94, 116.0,
			120.5, 116.62, 117.0, 115.25, 114.31, 115.5, 115.87, 120.69,
			120.19, 120.75, 124.75, 123.37, 122.94, 122.56, 123.12, 122.56,
			124.62, 129.25, 131.0, 132.25, 131.0, 132.81, 134.0, 137.38,
			137.81, 137.88, 137.25, 136.31, 136.25, 134.63, 128.25, 129.0,
			123.87, 124.81, 123.0, 126.25, 128.38, 125.37, 125.69, 122.25,
			119.37, 118.5, 123.19, 123.5, 122.19, 119.31, 123.31, 121.12,
			123.37, 127.37, 128.5, 123.87, 122.94, 121.75, 124.44, 122.0,
			122.37, 122.94, 124.0, 123.19, 124.56, 127.25, 125.87, 128.86,
			132.0, 130.75, 134.75, 135.0, 132.38, 133.31, 131.94, 130.0,
			125.37, 130.13, 127.12, 125.19, 122.0, 125.0, 123.0, 123.5, 120.06,
			121.0, 117.75, 119.87, 122.0, 119.19, 116.37, 113.5, 114.25, 110.0,
			105.06, 107.0, 107.87, 107.0, 107.12, 107.0, 91.0, 93.94, 93.87,
			95.5, 93.0, 94.94, 98.25, 96.75, 94.81, 94.37, 91.56, 90.25, 93.94,
			93.62, 97.0, 95.0, 95.87, 94.06, 94.62, 93.75, 98.0, 103.94, 107.87,
			106.06, 104.5, 105.0, 104.19, 103.06, 103.42, 105.27, 111.87, 116.0,
			116.62, 118.28, 113.37, 109.0, 109.7, 109.25, 107.0, 109.19, 110.0,
			109.2, 110.12, 108.0, 108.62, 109.75, 109.81, 109.0, 108.75, 107.87 };
					
	//取收盘价格
	public static double[] getClose(String selectId){
		//根据id取数据，封装成数组
	 List<OHLCEntity> ohlc=DataCenter.getSymbolData(selectId);
	 // A null list from DataCenter ends here, while an empty list instead yields a zero-length
	 // array.
	 if(ohlc==null)
		 return null;
		 double[] temp=new double[ohlc.size()];
		 // Element i of the array is the close of bar i, so the array indices line up with the
		 // OHLC list.
		 for (int i = 0; i < ohlc.size(); i++) {
			 temp[i]=ohlc.get(i).getClose();
		}
		return temp;
	}
	
	//取最低价格
	public static double[] getLow(String selectId){
		 // Same steps as getClose, but reading each bar's low.
		 List<OHLCEntity> ohlc=DataCenter.getSymbolData(selectId);
		 if(ohlc==null)
			 return null;
			 double[] temp=new double[ohlc.size()];
			 for (int i = 0; i < ohlc.size(); i++) {
				 temp[i]=ohlc.get(i).getLow();
			}
			return temp;
	}
	
	//取最高价格
	public static double[] getHigh(String selectId){
		
		 // Same steps again, reading highs.
		 List<OHLCEntity> ohlc=DataCenter.getSymbolData(selectId);
		 if(ohlc==null)
			 return null;
			 double[] temp=new double[ohlc.size()];
			 for (int i = 0; i < ohlc.size(); i++) {
				 temp[i]=ohlc.get(i).getHigh();
			}
			return temp;
	}
	
	public static List<OHLCEntity> getYahooData(){
		// Returns the service's static list itself, so callers share whatever that field currently
		// references, including null.
		return LocalBroadCastService.entitiesData;
	}

	/**
	 * 暂时写的假数据
	 */
	public static List<Index> getIndex() {
		PlotEntity barLines = null;
		List<Index> indexList = new ArrayList<Index>();
		Index index;
		List<PlotEntity> peList;
		// The two passes produce indexes named ablesen0 and ablesen1; each is hidden by
		// setShow(false) and gets its own fresh list of plot entities.
		for (int i = 0; i < 2; i++) {
			index = new Index();
			index.setShow(false);
			index.setName("ablesen" + i);
			peList = new ArrayList<PlotEntity>();

			// Each PlotEntity pairs a style string with a colour key and, in most entries, a name;
			// the list keeps the order in which they are added here.
			barLines = new PlotEntity();
			barLines.setStyle("upArrow");
			barLines.setColor("up1");
			barLines.setName("barup1");
			peList.add(barLines);

			barLines = new PlotEntity();
			barLines.setStyle("point");
			barLines.setColor("down1");
			barLines.setName("barup2");
			peList.add(barLines);

			barLines = new PlotEntity();
			barLines.setStyle("down1");
			barLines.setColor("up2");
			barLines.setName("barup2");
			peList.add(barLines);

			barLines = new PlotEntity();
			barLines.setStyle("downArrow");
			barLines.setColor("down2");
			barLines.setName("barup3");
			peList.add(barLines);
			// This fifth entry gets a style and a colour but no setName call.
			barLines = new PlotEntity();
			barLines.setStyle("upArrow"); // up
			barLines.setColor("up1");
			peList.add(barLines);

			barLines = new PlotEntity();
			barLines.setStyle("point");
			barLines.setName("barup4");
			barLines.setColor("down1");
			peList.add(barLines);

			barLines = new PlotEntity();
			barLines.setStyle("cross");
			barLines.setName("barup5");
			barLines.setColor("up2");
			peList.add(barLines);

			// Since i is only 0 or 1, this test holds just for i = 0, so the first index ends with
			// eight entries and the second with seven.
			if (i % 6 == 0) {
				barLines = new PlotEntity();
				barLines.setStyle("hisgrame");
				barLines.setColor("up1");
				barLines.setName("barup7");
				peList.add(barLines);
			}
			// The list is attached before the index is added, so every returned index already
			// carries its plot entities.
			index.setPlotEntities(peList);
			indexList.add(index);
		}
		return indexList;
	}

}
