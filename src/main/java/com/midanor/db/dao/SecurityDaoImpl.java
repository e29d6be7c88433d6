/*
 * Queries Security rows through ORMLite, chiefly a search that merges four LIKE queries into one
 * list without duplicate ids. Symbol prefix matches come first, then symbol substring, name prefix
 * and name substring matches. Each batch is sorted by its column and adds only ids not yet
 * present. SQLExceptions are printed and give null, or an empty list for the search.
 */
package com.midanor.db.dao;

import com.midanor.db.dao.model.Security;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SecurityDaoImpl extends BaseDaoImpl<Security, String> implements securityDao{

	public SecurityDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Security.class);
	}
	public List<Security> queryForAll() {
		try {
			return super.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * matchedString goes into the LIKE pattern as is, so % or _ in it act as wildcards. An empty
	 * string matches every row, listed by symbol.
	 */
	public List<Security> matchBySymbol(String matchedString) {
		List<Security> result = new ArrayList<Security>();
		try {
			List<Security> res1 = queryBuilder().orderBy("SYMBOL", true)
					.where().like("SYMBOL", matchedString + "%")
					.query();
			List<Security> res2 = queryBuilder().orderBy("SYMBOL", true)
					.where().like("SYMBOL", "%"+matchedString + "%")
					.query();
			List<Security> res3 = queryBuilder().orderBy("NAME", true)
					.where().like("NAME",matchedString + "%")
					.query();
			List<Security> res4 = queryBuilder().orderBy("NAME", true)
					.where().like("NAME","%"+ matchedString + "%")
					.query();

			result.addAll(res1);
			result = mergeById(result, res2);
			result = mergeById(result, res3);
			result = mergeById(result, res4);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	// appends the entries of res2 whose id is not yet in result
	private List<Security> mergeById(List<Security> result, List<Security> res2) {
		List<Security> tempList = new ArrayList<Security>();
		tempList.addAll(result);
		List<Integer> ids = new ArrayList<Integer>();
		for(int i=0;i<tempList.size();i++){
			ids.add(tempList.get(i).getId());
		}
		for(Security security : res2){
			if(!ids.contains(security.getId()))
				tempList.add(security);
		}
		return tempList;
	}
	/**
	 * Exact match on SYMBOL. Gives null on error and an empty list when nothing matches.
	 */
	public List<Security> queryBySymbol(String symbol){
		try {
			return queryBuilder().where().eq("SYMBOL", symbol).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Security> getLoclInfosByType(Security obj) {
		return null;
	}

	@Override
	public void deleteByType(Security obj) {

	}
	public void batchInsert(List<Security> statements){

	}
	
}
