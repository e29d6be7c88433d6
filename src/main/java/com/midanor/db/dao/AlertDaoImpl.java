/*
 * Stores Alert rows through ORMLite with a String id. Each SQLException is printed and turned into
 * a null or -1 result instead of being thrown. Creating an alert first trims the table by removing
 * the row with the earliest ALERT_TIME once the count passes 200.
 */
package com.midanor.db.dao;

import com.midanor.db.dao.model.Alert;
import com.midanor.db.dao.model.Security;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class AlertDaoImpl extends BaseDaoImpl<Alert, String> implements alertDao{

	public AlertDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Alert.class);
	}
	public List<Alert> queryForAll() {
		try {
			return super.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<Alert> queryAlertsOrderByTime() {
		try {
			// Passing false sorts descending, so the newest alert comes first and the oldest comes
			// last.
			return queryBuilder().orderBy("ALERT_TIME", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Alert> getLoclInfosByType(Security obj) {
		return null;
	}
	
	@Override
	public int create(Alert data){
		try {
			// keep at most about 200 alerts: drop the oldest before adding
			if(countOf() > 200){
				List<Alert> list = queryAlertsOrderByTime();
				// The list is newest first, so its last element is the oldest alert.
				delete(list.get(list.size() - 1));
			}
			return super.create(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
}
