/*
 * Maps one ORMLite row of the SECURITY table to an object that is only read: the DAO fills id,
 * symbol and name when it loads a row, and the class offers getters but no setters.
 */
package com.midanor.db.dao.model;

import com.midanor.db.dao.SecurityDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the SECURITY table shipped in the asset SECURITIES.db.
 */
@DatabaseTable(tableName = "SECURITY", daoClass = SecurityDaoImpl.class)
public class Security {
	/**
	 * generatedId lets the database assign this key when a row is inserted.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	@DatabaseField(columnName = "SYMBOL")
	private String symbol;
	@DatabaseField(columnName = "NAME")
	private String name;

	public int getId() {
		return id;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getName() {
		return name;
	}
}
