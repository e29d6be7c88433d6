/*
 * Declares the ORMLite DAO type for Security rows keyed by String, adding type-based lookup,
 * deletion and batch insertion.
 */
package com.midanor.db.dao;

import com.midanor.db.dao.model.Security;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface securityDao extends Dao<Security, String>{
	public List<Security> getLoclInfosByType(Security obj);
	public void batchInsert(List<Security> statements);
	public void deleteByType(Security obj);
	
}
