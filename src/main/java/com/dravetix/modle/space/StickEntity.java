/*
 * Mutable holder for one symbol's price settings: a current price, an integer period, alarm, x and
 * support prices, a rise value and a description. Each is read and written through plain getters
 * and setters with no checks, so the doubles stay 0 and the strings null until set.
 */
package com.dravetix.modle.space;

public class StickEntity {

	private String symbol;
	private double price;
	private int period;
	private double alarmPrice;
	private double xPrice;
	private double supportPrice;
	private double rise;
	private String descript;
	/**
	 * Boxed Boolean, so it starts as null rather than false.
	 */
	private Boolean isAlarm;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public double getAlarmPrice() {
		return alarmPrice;
	}

	public void setAlarmPrice(double alarmPrice) {
		this.alarmPrice = alarmPrice;
	}

	public double getxPrice() {
		return xPrice;
	}

	public void setxPrice(double xPrice) {
		this.xPrice = xPrice;
	}

	public double getSupportPrice() {
		return supportPrice;
	}

	public void setSupportPrice(double supportPrice) {
		this.supportPrice = supportPrice;
	}

	public double getRise() {
		return rise;
	}

	public void setRise(double rise) {
		this.rise = rise;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

}
