/*
 * Groups a list of OHLC chart entries with the labels shown alongside them: a name, an interval
 * string, a description, a percent string and a float price. Plain getters and setters carry every
 * field without validation.
 */
package com.dravetix.modle.space;

import cn.garnobex.androidcharts.entity.OHLCEntity;

import java.util.List;

public class Sticks {

	private List<OHLCEntity> datas;
	private String stickName;
	private String interval;
	private String desc;
	private String precent;
	private float price;

	public List<OHLCEntity> getDatas() {
		return datas;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setDatas(List<OHLCEntity> datas) {
		this.datas = datas;
	}

	public String getStickName() {
		return stickName;
	}

	public void setStickName(String stickName) {
		this.stickName = stickName;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrecent() {
		return precent;
	}

	public void setPrecent(String precent) {
		this.precent = precent;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
