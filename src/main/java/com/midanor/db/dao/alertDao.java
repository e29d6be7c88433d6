/*
 * Declares the ORMLite DAO type for Alert rows keyed by String, adding one lookup by Security.
 */
package com.midanor.db.dao;

import com.midanor.db.dao.model.Alert;
import com.midanor.db.dao.model.Security;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface alertDao extends Dao<Alert, String>{
	public List<Alert> getLoclInfosByType(Security obj);
}
