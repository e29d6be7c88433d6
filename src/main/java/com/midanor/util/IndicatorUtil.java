/*
 * Computes technical indicators for a symbol with TA-Lib's Core over the close, high and low
 * arrays that DataUtil returns for it. Each getter runs one Core function over the range
 * 0..length-1, then alignToEnd shifts the results so the last indicator value sits at the last bar
 * and the leading warm-up slots read 0.0. The static lib is assigned only in the constructor, so
 * an IndicatorUtil must be constructed before any static getter runs. Each getter returns null
 * when there is no close data for the symbol.
 */
package com.midanor.util;

import cn.garnobex.androidcharts.util.DataUtil;

import com.tictactec.ta.lib.Core;
import com.tictactec.ta.lib.MInteger;

import java.util.ArrayList;
import java.util.List;

public class IndicatorUtil
{

	static Core lib;

	public IndicatorUtil()
	{
		lib = new Core();
	}

	/**
	 * Boxes each value in order; an empty array gives an empty list.
	 */
	public static List<Double> getDoubles(double[] source)
	{
		List<Double> data = new ArrayList<Double>();
		for (int i = 0; i < source.length; i++)
		{
			data.add(new Double(source[i]));
		}
		return data;
	}

	public static List<double[]> getMACD(int fastPeriod, int slowPeriod,
			int signalPeriod, double[] idxs, double[] closes, double[] highes,
			String start, String symbolName)
	{
		// TA-Lib out-parameters: outBegIdx gets the first input index that has a value and
		// outNBElement how many values were written, starting at index 0 of each output array.
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		List<double[]> data = new ArrayList<double[]>();
		if (close_Data == null)
		{
			return null;
		}

		double[] macd = new double[close_Data.length];
		double[] macd_signal = new double[close_Data.length];
		double[] macd_hist = new double[close_Data.length];

		lib.macdLookback(fastPeriod, slowPeriod, signalPeriod);
		// Example: with periods 12, 26 and 9 the lookback is 25 plus 8, or 33, so 100 closes yield
		// 67 values in macd[0..66] before alignment.
		lib.macd(0, close_Data.length - 1, close_Data, fastPeriod, slowPeriod,
				signalPeriod, outBegIdx, outNBElement, macd, macd_signal, macd_hist);

		macd = alignToEnd(macd, outNBElement);
		macd_signal = alignToEnd(macd_signal, outNBElement);
		macd_hist = alignToEnd(macd_hist, outNBElement);

		// The list order is MACD line, signal line, histogram; callers read the three arrays by
		// position.
		data.add(macd);
		data.add(macd_signal);
		data.add(macd_hist);

		return data;
	}

	/**
	 * outNBElement.value is used as the count of values to keep. Example: length 100, count 67 puts
	 * data[0..66] into slots 33..99 and leaves slots 0..32 at 0.0.
	 */
	private static double[] alignToEnd(double[] data, MInteger outNBElement)
	{
		double[] newdata = new double[data.length];
		System.arraycopy(data, 0, newdata, data.length - outNBElement.value,
				outNBElement.value);
		return newdata;
	}

	public static List<Double> getRsi(int period, String symbolName)
	{
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		if (close_Data == null)
		{
			return null;
		}
		double[] rsi = new double[close_Data.length];
		// Example: period 14 has a lookback of 14, so 100 closes give 86 values and slots 0..13
		// end up 0.0.
		lib.rsi(0, close_Data.length - 1, close_Data, period, outBegIdx,
				outNBElement, rsi);
		rsi = alignToEnd(rsi, outNBElement);
		return getDoubles(rsi);

	}

	public static List<Double> getCCI(int period, String symbolName)
	{
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		double[] lows_Data = DataUtil.getLow(symbolName);
		double[] highes_Data = DataUtil.getHigh(symbolName);
		if (close_Data == null)
		{
			return null;
		}
		double[] cci = new double[close_Data.length];
		// Core.cci takes high, low and close in that order, and the range is sized from close, so
		// the high and low arrays need at least as many entries.
		lib.cci(0, close_Data.length - 1, highes_Data, lows_Data, close_Data,
				period, outBegIdx, outNBElement, cci);
		cci = alignToEnd(cci, outNBElement);

		return getDoubles(cci);

	}

	public static List<Double> getADX(int period, String symbolName)
	{
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		double[] lows_Data = DataUtil.getLow(symbolName);
		double[] highes_Data = DataUtil.getHigh(symbolName);
		if (close_Data == null)
		{
			return null;
		}
		double[] adx = new double[close_Data.length];
		lib.adx(0, close_Data.length - 1, highes_Data, lows_Data, close_Data,
				period, outBegIdx, outNBElement, adx);
		adx = alignToEnd(adx, outNBElement);
		return getDoubles(adx);

	}

	public static List<Double> getATR(int period, String symbolName)
	{
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		double[] lows_Data = DataUtil.getLow(symbolName);
		double[] highes_Data = DataUtil.getHigh(symbolName);
		if (close_Data == null)
		{
			return null;
		}
		double[] atr = new double[close_Data.length];
		lib.atr(0, close_Data.length - 1, highes_Data, lows_Data, close_Data,
				period, outBegIdx, outNBElement, atr);
		atr = alignToEnd(atr, outNBElement);
		return getDoubles(atr);

	}

	public static List<Double> getVol(int period, String symbolName)
	{
		MInteger outBegIdx = new MInteger();
		MInteger outNBElement = new MInteger();
		double[] close_Data = DataUtil.getClose(symbolName);
		double[] lows_Data = DataUtil.getLow(symbolName);
		double[] highes_Data = DataUtil.getHigh(symbolName);
		if (close_Data == null)
		{
			return null;
		}
		double[] volAver = new double[close_Data.length];

		// Runs lib.atr on the same high, low and close inputs as getATR, so for equal period and
		// symbol the two lists match.
		lib.atr(0, close_Data.length - 1, highes_Data, lows_Data, close_Data,
				period, outBegIdx, outNBElement, volAver);
		volAver = alignToEnd(volAver, outNBElement);
		return getDoubles(volAver);

	}
}
