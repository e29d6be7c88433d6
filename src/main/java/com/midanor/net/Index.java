/*
 * Holds a name, a list of PlotEntity items and a show flag; the list starts empty rather than null
 * and show starts true, so a new instance needs only a name.
 */
package com.midanor.net;

import com.midanor.entity.PlotEntity;

import java.util.ArrayList;
import java.util.List;

public class Index {
	private String name;
	private List<PlotEntity> plotEntities=new ArrayList<PlotEntity>();
	private boolean show=true;
	public String getName() {
		return name;
	}
	public void setName(final String name) {
		this.name = name;
	}
	
	public List<PlotEntity> getPlotEntities() {
		return plotEntities;
	}
	public void setPlotEntities(final List<PlotEntity> plotEntities) {
		this.plotEntities = plotEntities;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(final boolean show) {
		this.show = show;
	}
	
	
}
