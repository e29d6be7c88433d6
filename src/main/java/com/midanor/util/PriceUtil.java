/*
 * Formats a price so its integer digits plus decimals come to five, switching to two decimals once
 * the integer part has five or more digits.
 */
package com.midanor.util;

import java.text.DecimalFormat;

public class PriceUtil {

	/**
	 * 根据整数位数格式化价格
	 * 
	 * @param price
	 * @return
	 */
	public static String formamtSymolPrice(double price) {
		String result;
		int count = getIntCount(price);
		if (count >= 5) {
			String pattern = "#0.00";
			DecimalFormat df = new DecimalFormat(pattern);
			result = df.format(price);// 格式化
		} else {
			// Example: 123.4567 has count 3, giving pattern #0.00 and result 123.46; prices below
			// 1 get five decimals.
			int decimals = 5 - count;
			String pattern = "#0.";
			for (int i = 0; i < decimals; i++) {
				pattern += "0";
			}
			DecimalFormat df = new DecimalFormat(pattern);
			result = df.format(price);// 格式化
		}
		System.out.println("result:" + result);

		return result;
	}

	public static int getIntCount(double price) {
		int count = 0;
		int c = (int) price;
		while (c > 0) {
			c /= 10;
			count++;
		}
		System.out.println("count:" + count);
		return count;
	}
}
