/*
 * Drives the sign-in screen: it fills the form from saved user info, checks the name, password and
 * serial, and sends them through LocalBroadCastService.relogin while a progress dialog is shown.
 * Replies and connection changes come back as intents to onReceiveResponse. It handles network and
 * connect events itself and passes the rest to the base class. On a successful login it stores the
 * token, line limit and broker list, then moves to IndexActivity. A server version code above the
 * installed one opens an update dialog instead, which can download the APK on a background thread
 * and open it for installation. The static flags needLogin and hasLogined outlive the instance and
 * gate auto-login and the resume shortcut to IndexActivity.
 */
package com.midanor.activity.Login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midanor.abletrend.R;
import com.midanor.activity.BaseActivity;
import com.midanor.activity.IndexActivity;
import com.midanor.entity.BrokenEntity;
import com.midanor.net.MinaResonse;
import com.midanor.service.BaseApplication;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.AppUtil;
import com.midanor.util.JsonUtil;
import com.midanor.util.NetworkUtil;
import com.midanor.util.SharePerfenceUtil;
import com.midanor.widget.BaseDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.et_ip)
	EditText mEtIp;
	@InjectView(R.id.Link)
	Button mLink;
	@InjectView(R.id.login_btn)
	Button btnLogin;
	/**
	 * Intent action that makes onResume return right after registering the receiver, so the form
	 * stays on screen instead of jumping to IndexActivity.
	 */
	public static final String ACTION_RECONNECT = "ACTION_RECTION";
	private EditText name_editor;
	private EditText pswd_editor;
	private EditText serial_editor;
	private ImageView switcher;
	/**
	 * Mirrors the remember switch; it starts from the saved USER_REMEBER flag and is written back
	 * on each login attempt.
	 */
	private boolean isRembered = false;
	/**
	 * Re-entry guard for login. It is set before the request and cleared on a validation failure
	 * or when the responder reports a reply or a timeout.
	 */
	private boolean isLoging = false;
	/**
	 * Static so it survives this instance; it is set once securities info arrives, and onResume
	 * requires it before forwarding an existing session to IndexActivity.
	 */
	private static boolean hasLogined = false;
	/**
	 * Set just before a successful login leaves for IndexActivity, so a later onResume goes
	 * straight there.
	 */
	private boolean hadLogin =false;
    /**
     * Installed versionCode, compared with the server's version in updateToNewVersion; it stays 0
     * if the package lookup fails.
     */
    private int versionCode;
	private String versionStr;
	private ProgressDialog progressDialog;
	private TextView tvVersion;
	/**
	 * Limits application-level connects triggered by connectivity broadcasts to one, until a login
	 * reply or timeout clears it.
	 */
	private boolean hasConnect = false;
	/**
	 * 重连标记，true表示系统允许重连一次
	 */
	private boolean canReconnect = false;
	private UiHandler uiHandler ;
	/**
	 * Process-wide switch for auto-login in initViews; it is cleared after the first auto-login
	 * and restored through setNeedLogin.
	 */
	private static boolean needLogin=true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Must follow setContentView, otherwise the injected views cannot be found.
		ButterKnife.inject(this);
		tvVersion = (TextView) findViewById(R.id.Tv_Version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionStr = info.versionName;
            versionCode = info.versionCode;
			tvVersion.setText("v"+versionStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Created on the main thread, so timeout messages posted by the responder are handled on
		// the UI thread.
		uiHandler =new UiHandler();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Login in");
		progressDialog.setCancelable(false);
		// Runs last because initViews may call login, which relies on uiHandler already being set.
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		dissmissNetWorkErrortDialog();
		disssmissConnectDialog();
		
		// After a successful login this screen is only a pass-through to IndexActivity, so no
		// receiver is registered.
		if(hadLogin){
			goIndexActivity();
			return;
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("Able_login_return");
		filter.addAction("Able_get_securities_info");
		filter.addAction("Able_get_securities_info");
		registerReceiver(receiver, filter);
		if (getIntent() != null) {
			String action = getIntent().getAction();
			if (action == null) {
				return;
			}
			if (action.equals(ACTION_RECONNECT)) {
				return;
			}
			// Forwards to IndexActivity only when the intent carries some other action, the
			// service is connected and an earlier session set hasLogined; a null action,
			// ACTION_RECONNECT or ACTION_AUTO_LOGN all keep the form on screen.
			if (action.equals("ACTION_AUTO_LOGN")
					|| !LocalBroadCastService.isConnect() || !hasLogined) {
				return;
			}
			startActivity(new Intent(this,
					IndexActivity.class));
			finish();

		}
	}

	@Override
	protected void onPostResume() {
		// If the inherited connect dialog is up, the network error dialog is shown in place of a
		// new checkStatus run.
		if (connectDialogIsShowing()) {
			showNetWorkErrorDialog();
		} else {
			checkStatus();
		}
		super.onPostResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The sign button only shows an informational dialog whose single button dismisses it.
		case R.id.sign_btn:
			View dialgoContent = getLayoutInflater().inflate(
					R.layout.dialog_text, null);
			TextView tv = (TextView) dialgoContent
					.findViewById(R.id.warning_content);
			tv.setText(R.string.hint_user_not_existed);
			BaseDialog dialog = new BaseDialog(this);
			dialog.setDialogTitle(getString(R.string.able_title));
			dialog.setDialogContent(dialgoContent);

			dialog.setPositiveButtonVisiable(true);
			dialog.setNegativeButtonVisiable(false);
			dialog.setPositiveButtonClickListener(new BaseDialog.PositiveButtonClickListener() {

				@Override
				public void onPositiveButtonClick(BaseDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();

			break;
		case R.id.login_btn:
			// Both the device network and the service connection must be up; otherwise the error
			// dialog is shown in place of a login attempt.
			if(NetworkUtil.isConnectInternet(this) && LocalBroadCastService.isConnect()){
				login();
			}else{
				showNetWorkErrorDialog();
			}
			break;
		// Only flips the flag and the icon; the choice is saved on the next login.
		case R.id.remember_btn:
			if (isRembered) {
				isRembered = false;
				switcher.setImageResource(R.drawable.turn_off_icon);
			} else {
				isRembered = true;
				switcher.setImageResource(R.drawable.turn_on_icon);
			}
			break;
		case R.id.problem_link:
			startActivity(new Intent(this, LoginHelpActivity.class));
			break;
		}

	}

	/**
	 * Last dialog built by showWarningDialog. checkStatus looks at it to avoid stacking a connect
	 * dialog on top, and the Retry listeners dismiss it.
	 */
	BaseDialog baseDialog;

	/**
	 * Builds a one-button warning. The title falls back to the warnint_title string when
	 * warningTitle is null, and buttonText labels the positive button.
	 */
	protected void showWarningDialog(String message,
			BaseDialog.PositiveButtonClickListener positiveButtonClickListener,
			String warningTitle, String buttonText) {
		baseDialog = new BaseDialog(this);
		View dialgoContent = getLayoutInflater().inflate(R.layout.dialog_text,
				null);
		baseDialog.setDialogTitle(getString(R.string.warnint_title));
		if (warningTitle != null) {
			baseDialog.setDialogTitle(warningTitle);
		}
		TextView tv = (TextView) dialgoContent
				.findViewById(R.id.warning_content);
		tv.setText(message);
		baseDialog.setDialogContent(dialgoContent);
		if (positiveButtonClickListener == null) {
			baseDialog.setPositiveButtonClickListener(new BaseDialog.PositiveButtonClickListener() {

				@Override
				public void onPositiveButtonClick(BaseDialog dialog) {
					dialog.dismiss();
				}
			});
		}
		// Not cancelable, so the positive button is the way out of the dialog.
		baseDialog.setCancelable(false);
		baseDialog
				.setPositiveButtonClickListener(positiveButtonClickListener);
		baseDialog.setNegativeButtonVisiable(false);
		baseDialog.getPositiveButton().setText(buttonText);
		baseDialog.show();
	}

	@Override
	public boolean onReceiveResponse(Intent intent) {
		try {
			disssmissConnectDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String action = intent.getAction();
		if (action
				.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Acts only when the device is online but the service is not; an earlier checkStatus
			// that found the device offline is what sets canReconnect.
			if (NetworkUtil.isConnectInternet(this) && !LocalBroadCastService.isConnect()) {
				checkStatus();
				if (canReconnect && !LocalBroadCastService.isConnecting) {
					Log.e("debug", "LocalBroadServer start");
					// hasConnect makes this a single application-level connect until a login reply
					// or timeout resets it.
					if (hasConnect) {
				        return true;
				    }
					((BaseApplication) this.getApplication())
							.connect();
					hasConnect = true;
				}
			}
			return true;
		}

		// A missing error_code reads as -1, so an ACTION_CONNECT without the extra follows the -1
		// branch.
		int resultCode = intent.getIntExtra("error_code", -1);
		Log.e("debug", "sent onReceiveResponse " + action  + "   error_code:" + resultCode);
		if (action
				.equals("ACTION_CONNECT")) {
			if (resultCode == 0) {
				disssmissConnectDialog();
				dissmissNetWorkErrortDialog();
				Log.e("debug", "sent onReceiveResponse is rember:" + isRembered);
				checkStatus();
				// A remembered user is logged in automatically as soon as the connection comes up.
				if (isRembered) {
					login();
				}
			} else if (resultCode == -1) {
				if(NetworkUtil.isConnectInternet(this)){
					showConnctDialog();
				}
			} else if (resultCode == -2) {
				// Retry dismisses the warning, re-checks status, asks the service to connect again
				// and hides any login progress.
				BaseDialog.PositiveButtonClickListener reconnectClickListener = new BaseDialog.PositiveButtonClickListener() {

					@Override
					public void onPositiveButtonClick(
							BaseDialog dialog) {
						baseDialog.dismiss();
						checkStatus();
						LocalBroadCastService.connect();
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				};
				if(NetworkUtil.isConnectInternet(this)){
					showWarningDialog(intent.getStringExtra("error_msg"), reconnectClickListener,
						"Warning!", "Retry");
				}
			}
			return true;
		}else if(action.equals("ACTION_NETWORK_ERR")){
			showNetWorkErrorDialog();
			return true;
		}
		
		
		// Any failure code hides the login progress before the base class sees the intent.
		if (resultCode != 0) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		if (!super.onReceiveResponse(intent)) {
			return false;
		}

		
		if (resultCode == 0) {
			// Login success: the token is stored, the line limit set and the filtered broker list
			// saved, and only then is the version checked.
			if (intent.getAction().contains("Able_login")) {
				String result = intent.getStringExtra("data");
				Log.e("", "login data received");
				try {
					JSONObject dataJson = new JSONObject(result);
					putUserInfo("USER_INFO_TOKEN",
							dataJson.getString("token"));
					baseApplication.setMaxLine(dataJson.getInt("maxLine"));
					SharePerfenceUtil
							.saveData(
									this,
									"BROKEBS",
									AppUtil.fillterBroken(
											this,
											JsonUtil.convertJsonArray2ObjectListWithAnitaion(
													dataJson.getJSONArray("brokerInfo"),
													BrokenEntity.class)));
					
					Boolean reVal = updateToNewVersion(dataJson.getString("version"), dataJson.getString("newVersionUrl"));
					// Returning here leaves the update dialog in charge; its NO button continues
					// to IndexActivity.
					if (reVal) {
						return reVal;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hadLogin = true;
				startActivity(new Intent(LoginActivity.this, IndexActivity.class));
				finish();
			} else if (intent.getAction().contains(
					"Able_get_securities_info")) {
				try {
					final JSONObject dataJson = new JSONObject(
							intent.getStringExtra("data"));
					// A non-null url starts a database update from that file before moving on.
					if (!dataJson.isNull("url")) {
						LocalBroadCastService.updateDBFormFile(dataJson.getString("url"));
					}
						// These checks only log; the move to IndexActivity below happens either
						// way.
						if(! NetworkUtil.isConnectInternet(this)){
				            Log.e("debug", "check  NetWork  false  NetworkUtil");
				        }
					   if(! LocalBroadCastService.isConnect()){
				            Log.e("debug", "check  NetWork  false  isConnect()");
				        }
					
						startActivity(new Intent(LoginActivity.this,
								IndexActivity.class));
						this.finish();
						LoginActivity.hasLogined = true;
						progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// For other actions a nonzero code shows the server's error_msg as a toast.
			Toast.makeText(this, intent.getStringExtra("error_msg"), Toast.LENGTH_LONG).show();
		}
		return true;
	}
	/**
	 * When offline, it shows a toast and the error dialog and arms canReconnect for the next
	 * connectivity broadcast. When online but the service is down, it shows the connect dialog
	 * unless a warning dialog is already showing.
	 */
	private void checkStatus(){
		if (!NetworkUtil.isConnectInternet(this)) {
			Toast.makeText(this, "Network is not connected", Toast.LENGTH_SHORT)
					.show();
			showNetWorkErrorDialog();
			LoginActivity.this.canReconnect = true;
			return;
		} else if (!LocalBroadCastService.isConnect()
                || !NetworkUtil.isConnectInternet(this)) {
			if (baseDialog == null || !baseDialog.isShowing()) {
				showConnctDialog();
			}
		}
		
		
	}

	private void initViews() {
		// hide back_btn
		findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);

		// Restores the remember flag and saved values; the password and serial are blank unless
		// the last login had remember on.
		isRembered = getUserBoolean("USER_REMEBER");
		String pswd = getUserInfo("USER_PASSWORD");
		String name = getUserInfo("USERNAME");
		String serial = getUserInfo("USER_SEARILS");
		name_editor = (EditText) findViewById(R.id.name_editor);
		pswd_editor = (EditText) findViewById(R.id.pswd_editor);
		serial_editor = (EditText) findViewById(R.id.serial_editor);

		switcher = (ImageView) findViewById(R.id.remember_btn);

		findViewById(R.id.problem_link).setOnClickListener(this);
		findViewById(R.id.remember_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.sign_btn).setOnClickListener(this);

		name_editor.setText(name);
		pswd_editor.setText(pswd);
		serial_editor.setText(serial);

		if (isRembered) {
			switcher.setImageResource(R.drawable.turn_on_icon);
			// Auto-login needs a remembered user, a connected service, network access and the
			// static needLogin flag, and runs once until the flag is reset.
			if(LocalBroadCastService.isConnect() && NetworkUtil.isConnectInternet(this) && needLogin){
				login();
				needLogin = false;
			}
		}
	}

	/**
	 * Saves the form values, checks them, then sends them through LocalBroadCastService.relogin
	 * with a responder whose callbacks clear isLoging and hasConnect.
	 */
	private void login() {
		Log.e("debug", "sent  isLogin:" + isLoging);
		if (!NetworkUtil.isConnectInternet(this)) {
			Toast.makeText(this, "Network is not connected", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isLoging) {
			return;
		}
		isLoging = true;
		String name = name_editor.getText().toString();
		String pswd = pswd_editor.getText().toString();
		String serial = serial_editor.getText().toString();
		// USERNAME is stored before the checks, so even a rejected name is saved. The password and
		// serial are kept only with remember on and are cleared otherwise.
		putUserInfo("USERNAME", name);
		if (isRembered) {
			LocalBroadCastService.userName = name;
			LocalBroadCastService.passWord = pswd;
			LocalBroadCastService.serial = serial;
			LocalBroadCastService.versionName = versionStr;
			putUserInfo("USER_PASSWORD", pswd);
			putUserInfo("USERNAME", name);
			putUserInfo("USER_SEARILS", serial);
			setUserBoolean("USER_REMEBER", true);
		} else {
			setUserBoolean("USER_REMEBER", false);
			putUserInfo("USER_SEARILS", "");
			putUserInfo("USER_PASSWORD", "");
		}
		// verify
		if (!name.matches("^[0-9a-zA-Z@._]{6,30}$")) {
			// Names must be 6 to 30 letters, digits, @, . or _; for example "user_01" passes and
			// "bob" fails on length.
			name_editor.setError(getString(R.string.hint_name_illegal));
			isLoging = false;
			return;
		}
		// Passwords take 5 to 20 printable ASCII characters from ! to ~, so a space makes one
		// fail.
		if (!pswd.matches("^[!-~]{5,20}$")) {
			pswd_editor.setError(getString(R.string.hint_pswd_illegal));
			isLoging = false;
			return;
		}
		// The serial must be 1 to 10 digits. Each failed check clears isLoging so the user can try
		// again.
		if (!serial.matches("^\\d{1,10}$")) {
			serial_editor.setError(getString(R.string.hint_serial_illegal));
			isLoging = false;
			return;
		}
		// The dialog stays up until a failure code, the securities info reply or an update dialog
		// dismisses it.
		showProgressBar();
		MinaResonse.MinaResponser responser = new MinaResonse.MinaResponser() {

			@Override
			public void onResponse(String responseString) {
				isLoging = false;
				hasConnect = false;
				Log.e("debug", "sent response ok");
			}

			@Override
			public void ontimeOut() {
				Log.e("debug", "sent time Out");
				isLoging = false;
				hasConnect = false;
				// Timeouts reach the UI thread through uiHandler, which shows the Retry dialog.
				uiHandler.sendEmptyMessage(0);
			}
		};
		putUserInfo("USER_VERSION", versionStr);
		LocalBroadCastService.relogin(responser, name, pswd, serial, versionStr);
	}
	
	/**
	 * Shows the Login Faild warning for every message; Retry re-checks status, dismisses the
	 * dialog and calls login again.
	 */
	class UiHandler extends	Handler {	
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			BaseDialog.PositiveButtonClickListener relogin = new BaseDialog.PositiveButtonClickListener() {
				@Override
				public void onPositiveButtonClick(BaseDialog dialog) {
					checkStatus();
					baseDialog.dismiss();
					login();
				}
			};
			showWarningDialog("Login Faild", relogin, "Warning!",
					"Retry");
		}
	}

	/**
	 * Recreates the dialog if it is null and avoids showing it twice.
	 */
	private void showProgressBar() {
		Log.e("debug", "showProgressBar");
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Login in");
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}


	/**
	 * Parses the server version as an integer. With 12 installed, a server value of "13" shows the
	 * update dialog and returns true, while "13a" throws, is caught and gives false.
	 */
	private Boolean updateToNewVersion(String newVersion, String newVersionUrl) {
		try {
			int newv = Integer.valueOf(newVersion);
			if (versionCode < newv) {
				progressDialog.dismiss();
				showUpdataDialog(newVersionUrl);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public static boolean isNeedLogin() {
		return needLogin;
	}

	/**
	 * Setting this back to true lets initViews auto-login again.
	 */
	public static void setNeedLogin(boolean needLogin) {
		LoginActivity.needLogin = needLogin;
	}
	
    /**
     * 提示更新APK,从网络下载生成的APK
     * @param downLoadUrl
     */
    protected void showUpdataDialog(final String downLoadUrl) {
        // The dialog cannot be cancelled, so the user must choose: YES downloads the APK, NO
        // continues to IndexActivity on the installed version.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("Version update");
        builer.setMessage("A new version is available, do you want to upgrade?");
        builer.setCancelable(false);
        builer.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	downLoadApk(downLoadUrl);
            }
        });
        builer.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goIndexActivity();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();

    }

    /**
     * Shared exit used by onResume and by the update dialog's NO button.
     */
    private void goIndexActivity() {
		startActivity(new Intent(LoginActivity.this, IndexActivity.class));
		finish();
	}

	/**
     * 获取更新的apk,并且执行安装
     * @param downLoadUrl
     */
    protected void downLoadApk(final String downLoadUrl) {
        final ProgressDialog pd;    //进度条对话框
        pd = new  ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Downloading...");
        pd.show();
        // The download and install run off the UI thread, with a 3-second pause after the download
        // and before the installer starts.
        new Thread(){
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(downLoadUrl, pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                	Message msg = new Message();
                	msg.what=3;
                	updatehandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }}.start();
    }
        /**
         * Handles download failures on the main thread; codes 2 and 3 both show a toast and
         * restart through LoginMain.
         */
        Handler updatehandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                    case 2:
                    	Toast.makeText(getApplicationContext(), "Download failed",
                    			Toast.LENGTH_LONG).show();
                    	LoginMain();
                    	break;
                    case 3:
                    	Toast.makeText(getApplicationContext(), "Download failed",
                    			Toast.LENGTH_LONG).show();
                    	LoginMain();
                    	break;
                    default:
						break;
                    }
                }
        };
    /**
     * 安装APK文件
     * @param file 下载好安装包的文件
     */
        protected void installApk(File file) {
                // ACTION_VIEW with the APK MIME type hands the file to the system package
                // installer.
                Intent intent = new Intent();
                //执行动作
                intent.setAction(Intent.ACTION_VIEW);
                //执行的数据类型
                intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                startActivity(intent);
    	}
        
        /**
         * Starts a fresh LoginActivity and finishes this one.
         */
        private void LoginMain(){
        	startActivity(new Intent(this, LoginActivity.class));
    		finish();
        }
    	/**
    	 * Streams the body into updata.apk in external storage in 1 KB chunks, advancing pd by the
    	 * bytes written so far; returns null when external storage is not mounted.
    	 */
    	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
    		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			URL url = new URL(path);
    			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
    			conn.setConnectTimeout(5000);
    			//获取到文件的大小 
    			pd.setMax(conn.getContentLength());
    			InputStream is = conn.getInputStream();
    			File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
    			FileOutputStream fos = new FileOutputStream(file);
    			BufferedInputStream bis = new BufferedInputStream(is);
    			byte[] buffer = new byte[1024];
    			int len ;
    			int total=0;
    			// The finally block closes all three streams whether the copy completes or fails,
    			// and any exception still reaches the caller.
    			try {
    				while((len =bis.read(buffer))!=-1){
    					fos.write(buffer, 0, len);
    					total+= len;
    					//获取当前下载量
    					pd.setProgress(total);
    				}
    			} finally {
    				fos.close();
    				bis.close();
    				is.close();
    			}
    			return file;
    		}else{
    			return null;
    		}
    	}

}
