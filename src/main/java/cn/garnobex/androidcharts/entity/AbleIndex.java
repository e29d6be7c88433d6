/*
 * Mutable holder of six chart values: the doubles ablePoint and ableArrow and the ints data, type,
 * CanadleType and arrowType, each with a getter and a setter.
 */
package cn.garnobex.androidcharts.entity;

public class AbleIndex {
	private double ablePoint;
	private int data;
	private double ableArrow;
	private int type;
	private int arrowType;

	public double getAblePoint() {
		return ablePoint;
	}

	public void setAblePoint(double ablePoint) {
		this.ablePoint = ablePoint;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public double getAbleArrow() {
		return ableArrow;
	}

	public void setAbleArrow(double ableArrow) {
		this.ableArrow = ableArrow;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int CanadleType;

	public int getCanadleType() {
		return CanadleType;
	}

	public void setCanadleType(int canadleType) {
		CanadleType = canadleType;
	}

	/**
	 * Arguments are assigned by position, and canadleType comes before arrowType, so swapping the
	 * last two ints at a call site still compiles but stores each value in the other field.
	 */
	public AbleIndex(double ablePoint, int data, double ableArrow, int type,
			int canadleType, int arrowType) {
		this.ablePoint = ablePoint;
		this.data = data;
		this.ableArrow = ableArrow;
		this.type = type;
		this.arrowType = arrowType;
		CanadleType = canadleType;

	}

	public int getArrowType() {
		return arrowType;
	}

	public void setArrowType(int arrowType) {
		this.arrowType = arrowType;
	}

}
