package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * One line of a chart: its title, colour and one value per bar.
 */
public class LineEntity {

	private String title;
	private int lineColor;
	private List<Double> lineData;
	private boolean display = true;

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<Double> getLineData() {
		return lineData;
	}

	public void setLineData(List<Double> lineData) {
		this.lineData = lineData;
	}

	public boolean isDisplay() {
		return display;
	}
}
