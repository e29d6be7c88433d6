package cn.garnobex.androidcharts.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One bar: open, high, low, close and volume, with the server's indicator values. Bars sort by
 * timeStamp ("yyyyMMddHHmmss"), oldest first.
 */
public class OHLCEntity implements Comparable<OHLCEntity>, Serializable {

	private static final long serialVersionUID = 1L;

	private double open;
	private double high;
	private double low;
	private double close;
	private int volume;
	private String timeStamp;
	private String date;
	// X axis label
	private String xData;
	private Double max;
	private Double min;
	/**
	 * One list per indicator head, one value per plot; -2147483648 marks no value.
	 */
	private List<List<Double>> index;
	/**
	 * Up or down colour of a stick; null when the bar was built without it.
	 */
	private Boolean rise;

	public OHLCEntity() {
	}

	public OHLCEntity(double high, double low, int date) {
		this.high = high;
		this.low = low;
		this.date = String.valueOf(date);
	}

	public OHLCEntity(double high, double low, int date, boolean rise) {
		this(high, low, date);
		this.rise = rise;
	}

	@Override
	public int compareTo(OHLCEntity another) {
		return timeStamp.compareTo(another.timeStamp);
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getxData() {
		return xData;
	}

	public void setxData(String xData) {
		this.xData = xData;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public List<List<Double>> getIndex() {
		return index;
	}

	public void setIndex(List<List<Double>> index) {
		this.index = index;
	}

	public Boolean getRise() {
		return rise;
	}
}
