/*
 * Holds one market's numeric id, its name and the symbols that belong to it; it is Serializable so
 * it can be passed whole, and the symbol list stays null until setSymbolList is called.
 */
package com.midanor.entity;

import java.io.Serializable;
import java.util.List;

public class MarketsEntity implements Serializable{
	private int marketId;
	private String marketsName;
	private List<SymbolEntity> symbolList = null;

	public String getMarketsName() {
		return marketsName;
	}

	public void setMarketsName(String marketsName) {
		this.marketsName = marketsName;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public List<SymbolEntity> getSymbolList() {
		return symbolList;
	}

	public void setSymbolList(List<SymbolEntity> symbolList) {
		this.symbolList = symbolList;
	}
}
