/*
 * Base activity that other screens extend to share network-status dialogs, broadcast handling and
 * stored user data. onCreate builds the connecting and network-error dialogs and loads a static
 * SharedPreferences, so the static getUserInfo and getSymbolHead only work after some instance has
 * been created. The receiver is registered in onResume for connection, login-jump, workspace,
 * markets and connectivity actions, and unregistered in onPause. onReceiveResponse turns such
 * intents into dialog changes, a jump to login, a relogin when no token is stored, or a data head
 * request for every symbol in the loaded workspaces or markets.
 */
package com.midanor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.StickActivity;

import com.midanor.abletrend.R;
import com.midanor.activity.Login.LoginActivity;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.SymbolEntity;
import com.midanor.entity.WorkspaceEntity;
import com.midanor.net.MinaResonse;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastReceiver;
import com.midanor.service.LocalBroadCastService;
import com.midanor.service.scoket.SocketClientTask;
import com.midanor.util.NetworkUtil;
import com.midanor.widget.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    protected BaseApplication baseApplication;
    /**
     * Registered only between onResume and onPause, so broadcasts reach it only while this
     * activity is in the foreground.
     */
    protected LocalBroadCastReceiver receiver;
    /**
     * Built in onCreate; showNetWorkErrorDialog rebuilds it the same way if it is null.
     */
    AlertDialog connectErrorDialog;
    /**
     * Built on the first showWarningDialog call and reused after that.
     */
    BaseDialog warningDialog;
    ProgressDialog connectDialog;
    /**
     * Static and reassigned by every onCreate, so all instances share one preferences file; a call
     * to getUserInfo before any onCreate dereferences null.
     */
    private static SharedPreferences userInfo;
    public static final String SHAREDPREFERENCES_NAME = "base_info";
    public static final String USER_INFO_NAME = "USERNAME";
    public static final String USER_INFO_PASS = "USER_PASSWORD";
    /**
     * An empty or absent token makes a successful ACTION_CONNECT start a relogin.
     */
    public static final String USER_INFO_TOKEB = "USER_INFO_TOKEN";
    public static final String USER_INFO_REMEBER = "USER_REMEBER";
    public static final String USER_INFO_SEARILS = "USER_SEARILS";
    public static final String USER_INFO_VERSION = "USER_VERSION";
    /**
     * Guards against a second relogin while one is pending: set true before relogin starts, set
     * false when a login response arrives.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses should set their layout after calling
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        receiver = new LocalBroadCastReceiver();
        baseApplication=(BaseApplication) this.getApplication();
        // 初始化sharedPreferences
        userInfo = this.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);

        // Non-cancelable, so only code can close it; shown when ACTION_CONNECT carries error_code
        // -2.
        connectDialog = new ProgressDialog(this);
        connectDialog.setTitle("Connecting  to  server");
        connectDialog.setCancelable(false);


        AlertDialog.Builder connectErrortbuild = new AlertDialog.Builder(this);
        connectErrortbuild.setTitle("The  network  is  disconnected");
        connectErrortbuild.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the system Wi-Fi settings, then closes the dialog so it can be shown again
                // later.
                Intent wifiIntent = new Intent( Settings.ACTION_WIFI_SETTINGS);
                BaseActivity.this.startActivity(wifiIntent);
                connectErrorDialog.dismiss();

            }
        });
        connectErrortbuild.setCancelable(false);
        connectErrorDialog=connectErrortbuild.create();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These action strings must match the ones the senders use exactly, or onReceiveResponse
        // never sees the intent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CONNECT");
        filter.addAction("ACTION_JUMP_TO_LOGIN");
        filter.addAction("Able_get_workspace_list_return");
        filter.addAction("Able_get_markets_list_return");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_NETWORK_ERR");
        this.registerReceiver(receiver, filter);

    }

    @Override
    protected void onPostResume() {
        // LoginActivity and StickActivity skip the offline check. Others show the network dialog.
        if(!(this instanceof LoginActivity)&&!(this instanceof StickActivity)){
            if (!NetworkUtil.isConnectInternet(this)) {
                Log.e("debug","check  NetWork  false  NetworkUtil");
                showNetWorkErrorDialog();
            }
        }
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(receiver);
    }


    /**
     * Returns true when the intent was handled as a final result. Outside LoginActivity, that is
     * ACTION_JUMP_TO_LOGIN and ACTION_CONNECT, and every other action gives false. In
     * LoginActivity, only error_code 8 gives false.
     */
    public boolean onReceiveResponse(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        String action = intent.getAction();// 获取事件
        // Handled for every activity, LoginActivity included; CLEAR_TOP removes the activities
        // above an existing LoginActivity in the task.
        if(action.equals("ACTION_JUMP_TO_LOGIN")){
            Intent jumpIntent = new Intent(this, LoginActivity.class);
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(jumpIntent);
            finish();
            return true;
        }
        // Defaults to -1 when the extra is absent, which the LoginActivity switch treats as
        // nothing to report.
        int errorCode=intent.getIntExtra("error_code", -1);
        if(!(this instanceof  LoginActivity)){
            // Only hides the error dialog when the connection is back; showing it comes from
            // ACTION_NETWORK_ERR or onPostResume.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if(NetworkUtil.isConnectInternet(this)){
                    dissmissNetWorkErrortDialog();
                }

            }

            if(action.equals("ACTION_CONNECT")){
                // Defaults to 0 here, unlike elsewhere, so an ACTION_CONNECT without a code counts
                // as success. For example, -2 shows the connecting dialog, 0 hides both dialogs,
                // and any other value changes nothing but still returns true.
                int errType=intent.getIntExtra("error_code",0);
                if(errType==-2){
                    showConnctDialog();

                }
                else if(errType==0){
                    disssmissConnectDialog();
                    dissmissNetWorkErrortDialog();
                    // Relogs in only when the stored token is empty and no relogin is already
                    // running.
                    if((getUserInfo(USER_INFO_TOKEB)==null||getUserInfo(USER_INFO_TOKEB).equals(""))&&!isLogin){
                        //need relogin
                        Log.e("debug","sent onReceiveResponse Login senting token:"+getUserInfo(USER_INFO_TOKEB)+" isLogin:"+isLogin);
                        isLogin=true;
                        relogin();
                    }
                }
                return true;
            }
            if(action.equals("ACTION_NETWORK_ERR")){
                showNetWorkErrorDialog();
            }
            // Only successful responses are processed; a missing code reads as -1 and is ignored.
            // For example, a workspace return with code 0 requests a head for every symbol of
            // every loaded workspace.
            if(intent.getIntExtra("error_code", -1)==0){
                if(action.contains("Able_get_workspace_list")){
                    // No loaded workspaces means nothing to request, so the intent is reported as
                    // not handled.
                    if(DataCenter.workspaceData==null){
                       return false;
                    }
                    for(WorkspaceEntity workspaceEntity:DataCenter.workspaceData){
                        if(workspaceEntity==null){
                            continue;
                        }
                        getNewHead(workspaceEntity.getSymbolList());
                    }
                }
                else if(action.contains("Able_get_markets_list")){
                    try{
                        // The parsed data is used only for the presence check; the symbols come
                        // from DataCenter.marketsData.
                        JSONObject marketsJson = new JSONObject(intent.getStringExtra("data"));
                        // fails with JSONException when the response carries no markets list
                        marketsJson.getString("marketsList");
                        for (MarketsEntity markets:DataCenter.marketsData){
                            if(markets==null){
                                continue;
                            }
                            getNewHead(markets.getSymbolList());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else{
            // LoginActivity branch: only the error code decides the outcome.
            Log.e("debug", "baseActivity "+errorCode+" action:"+action);
            switch(errorCode){
                case -1:
                case -2:
                    break;
                // Code 8 shows the server message in the reusable warning dialog and returns
                // false. Unlisted codes show it as a toast.
                case 8:
                    showWarningDialog(intent.getStringExtra("error_msg"));
                    return false;
                case 0:
                    return true;
                default:
                    Toast.makeText(this,intent.getStringExtra("error_msg"),Toast.LENGTH_LONG).show();
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * For each non-null symbol, sleeps 100 ms on the calling thread before requesting its head, so
     * 20 symbols block for about two seconds.
     */
    private void getNewHead(List<SymbolEntity> symbolEntities){
        if(symbolEntities==null){
            return;
        }
        for(SymbolEntity symbolEntity:symbolEntities){
            if(symbolEntity==null){
                continue;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Requests a fresh head ("new") of 100 bars, starting from count 0.
            getSymbolHead(symbolEntity,"new",0,100);
        }
    }

    /**
     * Builds an Able_get_data_head request with the stored token and the symbol's name and
     * interval, then sends it through SocketClientTask. Both callbacks are empty, so the reply is
     * not handled here.
     */
    public static void getSymbolHead(SymbolEntity symbolEntity,String type,int currentCount,int barCount) {
        if(symbolEntity==null){
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("method", "Able_get_data_head");
            request.put("token", BaseActivity.getUserInfo(BaseActivity.USER_INFO_TOKEB));
            request.put("symbol", symbolEntity.getName());
            request.put("interval", symbolEntity.getInterval());
            request.put("type", type);
            request.put("barCount", barCount);
            request.put("currentCount", currentCount);

            // A 14-digit local timestamp, from year down to seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            request.put("time", sdf.format(new Date()));

        } catch (JSONException e) {
            e.printStackTrace();

        }

        new SocketClientTask(new MinaResonse.MinaResponser() {
            @Override
            public void ontimeOut() {
            }

            @Override
            public void onResponse(String message) {
            }
        }).execute(request);
    }

    public void showConnctDialog() {
        // Hides the network-error dialog first, so the two dialogs never show together.
        dissmissNetWorkErrortDialog();
        connectDialog.show();
    }

    public void disssmissConnectDialog() {
        connectDialog.dismiss();
    }

    protected void showNetWorkErrorDialog() {
            // Rebuilds the dialog the same way as onCreate when it is missing.
            if(connectErrorDialog==null){
                AlertDialog.Builder connectErrortbuild = new AlertDialog.Builder(this);
                connectErrortbuild.setTitle("The  network  is  disconnected");
                connectErrortbuild.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent wifiIntent = new Intent( Settings.ACTION_WIFI_SETTINGS);
                        BaseActivity.this.startActivity(wifiIntent);
                        connectErrorDialog.dismiss();

                    }
                });
                connectErrortbuild.setCancelable(false);
                connectErrorDialog=connectErrortbuild.create();
            }

            // Shows the dialog only if it is not already visible, and hides the connecting dialog
            // first.
            if(!connectErrorDialog.isShowing()){
                disssmissConnectDialog();
                connectErrorDialog.show();
            }
    }

    public boolean netWorkErrorDialogIsShowing(){
        return  connectErrorDialog!=null&& connectErrorDialog.isShowing();
    }

    public boolean  connectDialogIsShowing(){
        return  connectDialog!=null&& connectDialog.isShowing();
    }

    public   void dissmissNetWorkErrortDialog() {
        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
            connectErrorDialog.dismiss();
        }
    }
    protected void showProcessDialog() {

    }
    protected void showWarningDialog(String err) {
        // The dialog is built once. Later calls reuse it with their own text.
        if(warningDialog==null){
            warningDialog=new BaseDialog(this);
            // The layout must contain warning_content; the reuse branch looks the text view up by
            // that id.
            View view =getLayoutInflater().inflate(R.layout.dialog_text,null);
            warningDialog.setDialogTitle(getString(R.string.warnint_title));
            TextView tv = (TextView)view.findViewById(R.id.warning_content);
            tv.setText(err);
            warningDialog.setDialogContent(view);
            warningDialog.setPositiveButtonClickListener(new BaseDialog.PositiveButtonClickListener() {
                @Override
                public void onPositiveButtonClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            warningDialog.setNegativeButtonVisiable(false);
        } else {
            ((TextView) warningDialog.findViewById(R.id.warning_content)).setText(err);
        }
        if(!warningDialog.isShowing()){
            warningDialog.show();
        }
    }
    /**
     * Splits on "/": "a/b" gives ["a","b"], and a null action gives null.
     */
    protected String[] getActionInfo(String action){
        if(action!=null){
            return action.split("/");
        }
        return null;
    }

    public void putUserInfo(String key, String value) {
        // commit writes synchronously, so getUserInfo right after sees the new value.
        SharedPreferences.Editor userEdit = userInfo.edit();
        userEdit.putString(key, value);
        userEdit.commit();
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public static String getUserInfo(String key) {
        return userInfo.getString(key, "");
    }

    public Boolean getUserBoolean(String key) {
        return userInfo.getBoolean(key, false);
    }

    /**
     * Returns the value passed in, after it is saved.
     */
    public Boolean setUserBoolean(String key, Boolean value) {
        SharedPreferences.Editor userEdit = userInfo.edit();
        userEdit.putBoolean(key, value);
        userEdit.commit();
        return value;
    }

    public String getToken() {
        // Same as getUserInfo(USER_INFO_TOKEB).
        return userInfo.getString(USER_INFO_TOKEB, "");
    }

    public  void putUserInt(String key, Integer value){
        SharedPreferences.Editor userEdit = userInfo.edit();
        userEdit.putInt(key, value);
        userEdit.commit();
    }

    public  int getUserInt(String key){
        // Returns 0 for a missing key.
        return userInfo.getInt(key,0);
    }

    /**
     * Credentials, serial and version are those of the current login, which the service keeps
     * (the stored preferences hold them only when remember me is on).
     */
    private void relogin() {
        // Passed to the workspace and market requests after login; it only logs a timeout.
        MinaResonse.MinaResponser workResponser = new MinaResonse.MinaResponser() {
            @Override
            public void ontimeOut() {
                Log.e("debug","mina  request  ontimeOut");
            }

            @Override
            public void onResponse(String message) {
            }
        };
        MinaResonse.MinaResponser loginWorkResponser = new MinaResonse.MinaResponser() {
            @Override
            public void ontimeOut() {
            }

            @Override
            public void onResponse(String message) {
            }
        };
        // On timeout, calls relogin again with isLogin still true, so retries go on through this
        // path alone for as long as timeouts continue.
        LocalBroadCastService.relogin(new MinaResonse.MinaResponser() {

            @Override
            public void ontimeOut() {
                Log.e("debug","senting login onTimeout");
                relogin();
            }
            @Override
            public void onResponse(String message) {
                Log.e("debug", "senting login onresponse");
                // Clears the guard so that a later empty token can start a new relogin.
                isLogin=false;
                try {
                    JSONObject data = new JSONObject(message);
                    // The token is saved only if the reply has one, but workspaces and markets are
                    // requested either way.
                    if (data.has("token")) {
                        String token = data.getString("token");
                        putUserInfo(USER_INFO_TOKEB, token);
                    }
                    LocalBroadCastService.requertWorkSpace(workResponser);
                    LocalBroadCastService.requertMarket(workResponser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, LocalBroadCastService.userName, LocalBroadCastService.passWord, LocalBroadCastService.serial, LocalBroadCastService.versionName);
    }

    /**
     * Always returns null.
     */
    public AlertDialog createdAlertDialog() {
        return null;
    }
}
