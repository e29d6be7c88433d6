/*
 * Converts timestamps from the compact yyyyMMddHHmmss form to display forms through shared static
 * SimpleDateFormat instances. Each parse-and-format helper prints the ParseException and returns
 * an empty string when the input does not parse. getMonthAndDatStr instead reads the slash form
 * that toDetailDate produces.
 */
package com.midanor.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormateUtil {

	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private static SimpleDateFormat covertDateDormart = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
	private static SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MM/dd");
	/**
	 * 当前时间
	 * 
	 * @return
	 */
	public static String getCurrentTime() {

		return simpleDateFormat.format(new Date());
	}

	/**
	 * 传入时间数据
	 * 
	 * @param time
	 * @return
	 */
	public static String toCandleDataMinute(String time) {
		Date date = null;
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls into the next year instead of failing.
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		// Keeps only day of month, hour and minute, and drops month and year.
		return candleFormatMin.format(date);
	}

	private static SimpleDateFormat candleFormatMin = new SimpleDateFormat("dd/HH:mm");

	private static SimpleDateFormat candleFormatDay = new SimpleDateFormat("MM/dd/yy");

	public static String toCandleDataDay(String time) {
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		// Gives two-digit month, day and year, in that order.
		return candleFormatDay.format(date);
	}

	private static SimpleDateFormat detailFormatDay = new SimpleDateFormat("MM/dd/yyyy/ HH:mm");

	/**
	 * 传入时间数据
	 * 
	 * @param time
	 * @return
	 */
	public static String detailFormat(String time) {
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		// " EDT" is fixed text. The time is formatted in the device's default time zone and is not
		// converted.
		return detailFormatDay.format(date) + " EDT";
	}

	public static String detailFormatNormal(String time) {
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		return detailFormatDay.format(date);
	}

	/**
	 * Takes a 16-character string, removes the two characters at indexes 8 and 9, and parses the
	 * remaining 14 as yyyyMMddHHmmss into the slash form. Any other length, or a failed parse,
	 * returns an empty string.
	 */
	public static String toDetailDate(String time) {
		StringBuffer stringBuffer = new StringBuffer(time);
		String result = "";
		if (stringBuffer.length() == 16) {
			stringBuffer.delete(8, 10);
			Date date = null;
			try {
				date = DateFormateUtil.simpleDateFormat.parse(stringBuffer.toString());
				result = covertDateDormart.format(date);
				Log.e("debug", "time:" + date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * 获得普通时间格式格式
	 * 
	 * @param currentTime
	 * @return
	 */
	public static String getNormalTimeFormateStr(Date currentTime) {
		return detailFormatDay.format(currentTime);
	}

	/**
	 * 返回日期的第几个月第几天
	 * 
	 * @param time
	 * @return
	 */

	public static String getMonthAndDatStr(String time) {
		Date date = null;
		try {
			// The input must be in the slash form from toDetailDate. Only month and day are kept.
			date =covertDateDormart.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		return monthAndDayFormat.format(date);
		
	}
}
