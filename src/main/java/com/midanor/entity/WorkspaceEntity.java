package com.midanor.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the name and the symbols are exposed, so they are all that is sent back to the server.
 */
public class WorkspaceEntity {
	@Expose
	private String workspaceName;
	@Expose
	private List<SymbolEntity> symbolList = new ArrayList<SymbolEntity>();
	private int workspaceId;

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public List<SymbolEntity> getSymbolList() {
		return symbolList;
	}

	public void setSymbolList(List<SymbolEntity> symbolList) {
		this.symbolList = symbolList;
	}

	public void setWorkspaceId(int workspaceId) {
		this.workspaceId = workspaceId;
	}
}
