/*
 * Turns a list of OHLC bars into a moving average of their closes, with one output value per bar.
 */
package cn.garnobex.androidcharts.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 计算MA数据序列
 */
public class Util {
	/*
	 * 计算MA值的方法：按收盘价计算，前perid个点取已有收盘价的平均值，之后取最近perid个收盘价的平均值
	 */

	public static List<Float> initMA(int perid, List<OHLCEntity> ohlcList) {
		if (perid < 2)
			return null;
		List<Float> ma = new ArrayList<Float>();
		float sum = 0;

		for (int i = 0; i < ohlcList.size(); i++) {

			OHLCEntity ohlc = ohlcList.get(i);
			float closePrice = (float) ohlc.getClose();

			float tempMa;
			// With perid 3 and closes 10, 20, 30, 40, the output is 10, 15, 20, then (60 + 40 -
			// 10) / 3 = 30.
			if (i < perid) {
				sum = sum + closePrice;
				tempMa = sum / (i + 1F);
			} else {
				float leavingClose = (float) ohlcList.get(i - perid).getClose();
				sum = sum + closePrice - leavingClose;
				tempMa = sum / perid;
			}
			ma.add(tempMa);

		}

		return ma;
	}
}
