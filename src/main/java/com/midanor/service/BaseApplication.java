/*
 * Process-wide application object: at start it launches LocalBroadCastService when the network is
 * up and opens the ORM database helper, and it holds static flags and settings that other screens
 * read and write. connect and stopService start and stop that same service by component.
 * onTerminate blanks the stored session token and resets isStartIndex.
 */
package com.midanor.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.midanor.db.dao.OrmDateBaseHelper;
import com.midanor.entity.CandleStickEntity;
import com.midanor.util.NetworkUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Application
 */
public class BaseApplication extends Application {
    public static boolean canAlert = true;
    public static OrmDateBaseHelper helper;
    public static boolean showNetWorkDialog;
    private static LocalBroadCastService service;
    private static Map<String, String> securities;
    private static List<CandleStickEntity> sticks;
    private JSONObject currentJson;
    public static boolean isStartIndex;
    private Application app;
    private int maxLine;
    public static int initBarCount=100;
    public static String[] keys;
    public static boolean canShark=true;


    public static Map<String, String> getSecurities() {
        return securities;
    }

    public static LocalBroadCastService getLocalService() {
        return service;
    }

    @SuppressLint("InlinedApi") @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before connect, which starts the service through app.
        app = this;
        // With no connection at launch the service is not started here; the public connect method
        // can still be called later.
        if (NetworkUtil.isConnectInternet(this)) {
            connect();
        }
        maxLine = 100;
        // The helper comes from OpenHelperManager and is kept in a static field for use across the
        // app; initSchema runs against its connection source on every launch.
        helper = OpenHelperManager.getHelper(getApplicationContext(), OrmDateBaseHelper.class);
        helper.initSchema(helper.getConnectionSource());
    }

    Intent intent;

    public void connect() {
        Log.e("debug", "BaseApplication connect");
        intent = new Intent(this, LocalBroadCastService.class);
        app.startService(intent);
    }

    public void stopService() {
        // A fresh Intent for the same component is enough, because stopService matches the service
        // by component, not by Intent instance.
        intent = new Intent(this, LocalBroadCastService.class);
        app.stopService(intent);
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public JSONObject getCurrentJson() {
        return currentJson;
    }

    public void setCurrentJson(JSONObject currentJson) {
        this.currentJson = currentJson;
    }

    public void unBindService() {
        // The app starts LocalBroadCastService (connect) and binds nothing to it: nothing to unbind.
    }

    @Override
    public void onTerminate() {
        SharedPreferences share = getSharedPreferences("base_info", Context.MODE_PRIVATE);
        // Clears the token that SettingFragment sends with logout; commit writes it synchronously
        // before termination continues.
        share.edit().putString("USER_INFO_TOKEN", "").commit();
        isStartIndex = false;
        super.onTerminate();
    }
}
