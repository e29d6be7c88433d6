/*
 * Matches BrokenEntity records to the packages installed on the device by package name, ignoring
 * case. Both methods copy each match's icon and label from PackageManager into the entity itself,
 * so the input list is changed. They then return a new list holding the entities whose icon is
 * non-null. A null input list returns null. fillterBroken also clears the icons it used for
 * matching.
 */
package com.midanor.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.midanor.entity.BrokenEntity;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
	
	/**
	 * 取得绑定图片
	 */
	public static List<BrokenEntity> bindIcon(Activity activity,List<BrokenEntity> brokenEntities) {
		PackageManager pm = activity.getPackageManager();   
		// The installed-package list is fetched before the null check, so a null input still costs
		// one PackageManager query.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (brokenEntities == null) {
			return null;
		}
		for (int i = 0; i < brokenEntities.size(); i++) {
			BrokenEntity brokenEntity = brokenEntities.get(i);

			// Every installed package is scanned for each entity, so the cost grows with entities
			// times packages.
			for (int j = 0; j < packages.size(); j++) {
				PackageInfo p = packages.get(j);
				if (p.packageName.equalsIgnoreCase(brokenEntity.getPackageName())) {
					brokenEntity.setIconDraw((p.applicationInfo.loadIcon(activity.getPackageManager())));
					brokenEntity.setAppName(p.applicationInfo.loadLabel(activity.getPackageManager()).toString());
				}
			}
		}

		List<BrokenEntity> installedEntities = new ArrayList<BrokenEntity>();
		for (int i = 0; i < brokenEntities.size(); i++) {
			BrokenEntity brokenEntity = brokenEntities.get(i);
			// A non-null icon serves as the installed marker here. An entity that already had an
			// icon on input is kept even if no package matched.
			if(brokenEntity.getIconDraw()!= null){
				installedEntities.add(brokenEntity);
			}
		}
		
		return installedEntities;
	}

	/**
	 * Does the same matching as bindIcon, but clears the icon of each kept entity. The result
	 * holds installed entities with app names and no drawables.
	 */
	public static List<BrokenEntity> fillterBroken(Activity activity,List<BrokenEntity> brokenEntities) {
		PackageManager pm = activity.getPackageManager();   
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (brokenEntities == null) {
			return null;
		}
		for (int i = 0; i < brokenEntities.size(); i++) {
			BrokenEntity brokenEntity = brokenEntities.get(i);

			for (int j = 0; j < packages.size(); j++) {
				PackageInfo p = packages.get(j);
				if (p.packageName.equalsIgnoreCase(brokenEntity.getPackageName())) {
					brokenEntity.setIconDraw((p.applicationInfo.loadIcon(activity.getPackageManager())));
					brokenEntity.setAppName(p.applicationInfo.loadLabel(activity.getPackageManager()).toString());
				}
			}
		}

		List<BrokenEntity> installedEntities = new ArrayList<BrokenEntity>();
		for (int i = 0; i < brokenEntities.size(); i++) {
			BrokenEntity brokenEntity = brokenEntities.get(i);
			if(brokenEntity.getIconDraw()!= null){
				// The icon is cleared only after the check, because it has just served as the
				// installed marker.
				brokenEntity.setIconDraw(null);
				installedEntities.add(brokenEntity);
			}
		}
		
		return installedEntities;
	}

}
