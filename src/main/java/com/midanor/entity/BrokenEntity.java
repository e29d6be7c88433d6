package com.midanor.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A broker app from the login reply. The icon is looked up on the device and is not stored.
 */
public class BrokenEntity implements Serializable {
	@Expose
	private String packageName;
	@Expose
	private String appName;
	private transient Drawable iconDraw;

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIconDraw() {
		return iconDraw;
	}

	public void setIconDraw(Drawable iconDraw) {
		this.iconDraw = iconDraw;
	}
}
