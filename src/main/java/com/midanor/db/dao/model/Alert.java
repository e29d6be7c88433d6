package com.midanor.db.dao.model;

import com.midanor.db.dao.AlertDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored alert. Gson fills it from a pushed alert, so the field names are the JSON keys.
 */
@DatabaseTable(tableName = "ALERT", daoClass = AlertDaoImpl.class)
public class Alert {
	/**
	 * The server's id; an alert whose id is already stored is not added again.
	 */
	@DatabaseField(columnName = "ID", id = true)
	private int id;
	@DatabaseField(columnName = "SYMBOL")
	private String symbol;
	@DatabaseField(columnName = "INTERVAL")
	private String interval;
	@DatabaseField(columnName = "NAME")
	private String name;
	@DatabaseField(columnName = "ALERT")
	private boolean alert;
	@DatabaseField(columnName = "MESSAGE")
	private String message;
	@DatabaseField(columnName = "ALERT_MESSAGE")
	private String alertMessage;
	@DatabaseField(columnName = "ALERT_TIME")
	private String alertTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}
}
