/*
 * Keeps one long-lived TCP connection (Apache MINA) to a market-data server, turns incoming frames
 * into JSON, and hands each message to the rest of the app as a broadcast limited to this package,
 * whose action is the message's "method". connect() builds the connector and makes the first
 * connection. A filter reconnects whenever the session closes. Heartbeat and network-check threads
 * run beside the session. All state is static (session, connector, loop flags, login details, and
 * the token held in SharedPreferences), so onCreate must run before any static method is used.
 */
package com.midanor.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.garnobex.androidcharts.StickActivity;
import cn.garnobex.androidcharts.entity.OHLCEntity;

import com.midanor.abletrend.R;
import com.midanor.db.dao.model.Alert;
import com.midanor.db.dao.model.DataCenter;
import com.midanor.entity.MarketsEntity;
import com.midanor.entity.SymbolEntity;
import com.midanor.net.CodecFactory;
import com.midanor.net.MinaResonse;
import com.midanor.net.MinaResponseController;
import com.midanor.service.scoket.BaseSocket;
import com.midanor.service.scoket.SocketClientTask;
import com.midanor.util.AESOperator;
import com.midanor.util.ClientMinaHandler;
import com.midanor.util.FileUtil;
import com.midanor.util.IMsgCallback;
import com.midanor.util.JsonUtil;
import com.midanor.util.NetworkUtil;
import com.midanor.util.StateCode;
import com.midanor.util.ZipUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The static methods read tokenPreferences, application, handle, nm and localBroadCastService,
 * which only onCreate sets, so callers need the service to have been created first.
 */
public class LocalBroadCastService extends Service {
    public static final String TAG = "LocalBoardService";

    public static final String CHAR_SET = "UTF-8";
    private static final int SECOND = 1000;
    /**
     * 3 * 1000 = 3000 ms, the wait between offline checks and before each reconnect attempt.
     */
    private static final int RECONNECT_INTERVAL = 3 * SECOND;
    public static  String ADDRESS = "market-data.example";
    public static final int PORT = 54777;
    /**
     * Applied to the connector before every connect call, both the first one and each reconnect.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Replaced on every connect and reconnect and also handed to BaseSocket, which sendParams and
     * startCheckNet read from instead of this field.
     */
    private static IoSession clientSession;
    static NioSocketConnector connector ;
    Timer timer ;
    /**
     * Loop conditions of the heartbeat and network-check threads; set true just before those
     * threads start, and cleared by the network check when the session drops.
     */
    private static boolean needHeartBeat = true;
    private static boolean needCheckNet=true;
    private static LocalBroadCastService localBroadCastService;
    /**
     * Gate for the reconnection filter: onDestroy clears it, while onCreate and setCanReconnect
     * set it.
     */
    private static boolean canReconnect =true;
    public static long connectID;
    public static boolean isConnecting;
    private static SharedPreferences tokenPreferences;
    public static  String userName;
    public static  String passWord;
    public static  String serial;
    public static  String versionName;
    static ServerConnector serverConnector;
    /**
     * Used as the notification id for each Able_push_message and incremented after it, so every
     * such message gets its own notification.
     */
    private static int notifyCount=0;
    MinaResponseController minaResponseController;
    private static BaseApplication application;
    private static UiHandle handle;
    /**
     * Kept as is when the API level is below 21 or READ_PHONE_STATE is not granted; sent as
     * deviceID at login.
     */
    private static String deviceid = "0000000000";
    public static List<OHLCEntity> entitiesData;
    static NotificationManager nm;
    @Override
    public void onCreate() {
    	// Set first because getToken and distributeData read it from threads that connect() starts
    	// at the end of this method.
    	tokenPreferences =  getSharedPreferences("base_info",Context.MODE_PRIVATE);
    	Log.d("debug", "LocalBoardServiceonCreate ");
    	super.onCreate();
    	handle = new UiHandle();
    	application = (BaseApplication) getApplication();
    	nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	minaResponseController = new MinaResponseController();
    	localBroadCastService = this;
    	canReconnect =true;
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid =  tm.getDeviceId();
        }
	    // Called last, so every static that the connect thread and its callbacks use is already
	    // set.
	    connect();
    }
	
	/**
	 * 180 * 1000 = 180000 ms, so one heartbeat every three minutes.
	 */
	private static int HEART_BEAT_INTERVAL = 180*1000;
	// Each start of the heartbeat or the network check ends the threads of the earlier ones.
	private static volatile int heartBeats, netChecks;
	
	@SuppressLint("SdCardPath")
	public static void updateDBFormFile(final String url){
		new Thread(){
			public void run() {
				super.run();
				new FileUtil().downFile(url, "/data/data/com.midanor.abletrend/files/", "db.sql");
			}; 
		}.start();
	}
	
	/**
	 * False before any session exists, for example while the first connect is still running.
	 */
	public static  boolean isConnect() {
		if(clientSession==null)
			return false;
		else
			return clientSession.isConnected();
	}
    /**
     * Does all network work on a new thread; isConnecting stays true until that thread either
     * finishes the first connect or catches an exception.
     */
    public static void connect() {
    	 Log.d("debug", "LocalBoardServiceconnect ");
    	new Thread() {
    		public void run() {
    			super.run();
    			try {
    				isConnecting =true;
    				final long	id = Thread.currentThread().getId();
    				connectID = id;
    				Log.d("debug", "LocalBoardServicesessionid "+id);
    				// A new connector on every call replaces the static one that clearChain,
    				// onDestroy and the reconnection loop use.
    				connector = new  NioSocketConnector();
    				connector.getConnectTimeoutCheckInterval();
    				connector
    				.getFilterChain()
    				.addLast(
    						"codec",
    						new ProtocolCodecFilter(new CodecFactory()));
    				// Reader, writer and both-idle times are all 60 seconds.
    				connector.getSessionConfig().setIdleTime(
    						IdleStatus.BOTH_IDLE, 60);
    				connector.getSessionConfig().setIdleTime(
    						IdleStatus.READER_IDLE, 60);

    				connector.getSessionConfig().setIdleTime(
    						IdleStatus.WRITER_IDLE, 60);

    				connector.setHandler(new ClientMinaHandler(
    						new IMsgCallback() {

    							public void serverReceiveMsg(String msg) {
    								Log.d("debug",
    										"socket" + msg);
    							}

    							public void clientReceiveMsg(
    									byte[] message,int flag,int zip) {
    								try {
    									
    									// A flag above zero marks an encrypted payload, and flag -
    									// 1 is passed to decrypt, so flag 1 passes 0.
    									if (flag > 0)
    										message  = AESOperator.getInstance()
    										.decrypt(message, (flag-1));
    									
    									byte[] result = message;
    									// Only zip == 1 is decompressed; any other value passes
    									// the bytes through unchanged.
    									if(zip==1){
    										result = ZipUtil.uncompressToString(message);
    									}
    								  
    									// The bytes are read as UTF-8 JSON; an exception from
    									// decrypt, unzip or parsing is printed and the frame is
    									// dropped.
    									JSONObject data = new JSONObject(new String(result,"utf-8"));
    									
    									distributeData(data);
    								} catch (Exception e) {
    									e.printStackTrace();
    								}

    							}

    						}));
    				connector
    				.setDefaultRemoteAddress(new InetSocketAddress(
    								ADDRESS, PORT));

    				// Reconnects whenever the session closes, waiting for the network to come back first.
    				connector.getFilterChain().addFirst(
    						"reconnection",
    						new IoFilterAdapter() {

    							@Override
    							public void sessionClosed(
    									NextFilter nextFilter,
    									IoSession session)
    											throws Exception {
    								Log.e("debug", "LocalBoardService session close ");
    								super.sessionClosed(nextFilter,
    										session);
    								// After onDestroy has cleared the flag, closing a session ends
    								// here and no reconnect is tried.
    								if(!canReconnect)
    									return;
    									// Runs on the thread that reported the close, and leaves
    									// only when it gets a connected session (break) or when
    									// canReconnect turns false (return).
    									while (true) {
    										ConnectFuture future = null;
    										try {
												// While offline, every 3 s this broadcasts
												// ACTION_NETWORK_ERR with code -2 and clears the
												// stored token, so requests made after reconnecting
												// need a new login.
												while(canReconnect && !NetworkUtil.isConnectInternet(application)){
													Log.d("debug", "session 物理连接断开 id:"+id+"  connectId:"+connectID);
													Thread.sleep(RECONNECT_INTERVAL);
    												broadcastData(-2, "", "ACTION_NETWORK_ERR");
    												tokenPreferences.edit().putString("USER_INFO_TOKEN", "").commit();
												}
    												// Even once the network is up, it waits another 3 s
    												// before each attempt.
    												Thread.sleep(RECONNECT_INTERVAL);
    												if(!canReconnect)
    													return;
    												connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
    												future = connector
    														.connect();
    												future.awaitUninterruptibly();

    												// If the attempt failed, getSession throws
    												// RuntimeIoException, and the catch below cancels,
    												// closes and lets the loop try again.
    												clientSession = future
    														.getSession();
    												BaseSocket.setSession(clientSession);
    												if (clientSession
    														.isConnected()) {
    													Log.d("debug",
    															"session 断线重连["
    																	+ connector
    																	.getDefaultRemoteAddress()
    																	.getHostName()
    																	+ ":"
    																	+ connector
    																	.getDefaultRemoteAddress()
    																	.getPort()
    																	+ "]成功"
    																	+ clientSession
    																	.getId()+"id:"+id);
    													// Both flags go back to true before the threads
    													// start, because the network check cleared them when
    													// the old session dropped.
    													needCheckNet=true;
    													needHeartBeat = true;
    													// Each start raises the matching counter, so any
    													// earlier heartbeat or network-check thread leaves
    													// its loop.
    													startHeartBeat();
    													startCheckNet();
    													BaseSocket.setSession(clientSession);
    													{
    														Log.e("debug", "reconnect  session create time:"+session.getCreationTime()+"  id:"+session.getId());
    														// Logs in again only with credentials that an
    														// earlier relogin call stored.
    														if(userName!=null && passWord!=null & !userName.equals("") && !passWord.equals("")){
    															Log.i("debug", "connect server, relogin");
    															relogin(null,  userName,  passWord,  serial,  versionName);
    														}
    														// Tells listeners the connection is back:
    														// ACTION_CONNECT with code 0.
    														broadConenctSucess(0, null);
    													}
    													break;
    												} else {
    													future.cancel();
    													clientSession.close();
    													clientSession = null;
    												}
											
    									} catch (Exception e) {
    										if(future!=null)
    										future.cancel();
    										e.printStackTrace();
    										if (clientSession != null) {
    											clientSession.close();
    											clientSession = null;
    										}
    										// Code -2 is broadcast only when the network is up,
    										// because the offline branch above already reports
    										// network loss.
    										if(NetworkUtil.isConnectInternet(application))
    										{
												broadConenctSucess(-2, "Connection timed out.");
    											Log.e("debug", "session 重连服务器登录失败,3秒再连接一次:"+e.getMessage());
    										}
    									}


    							
    								}
    								
    							}
    						});
    				// The reconnection filter reacts only to a session that closes, so if this
    				// first attempt fails, getSession throws and the failure is broadcast once as
    				// ACTION_CONNECT with code -2.
    				connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
    				ConnectFuture future = connector.connect();
    				future.awaitUninterruptibly();
    				
    				clientSession = future.getSession();
    				BaseSocket.setSession(clientSession);
    				needCheckNet=true;
    				needHeartBeat = true;
    				// The connected broadcast goes out before the heartbeat and network-check
    				// threads start.
    				broadConenctSucess(0, null);
    				startHeartBeat();
    				startCheckNet();
					isConnecting =false;
    			}catch (RuntimeIoException e) {
    				Log.i("debug", "RuntimeIoException");
					isConnecting =false;
					broadcastData(-2, "Connection timed out.", "ACTION_CONNECT");
    			}catch (Exception e) {
    				Log.i("debug", "Normal Exception");
					isConnecting =false;
					e.printStackTrace();
    			}
    		};
    	}.start();
    }

    /**
     * Removes every filter, the codec and the reconnection filter alike, from the current
     * connector.
     */
    public static void clearChain(){
    	if(connector!=null)
    		connector.getFilterChain().clear();
    }

	/**
	 * Needs onCreate to have set localBroadCastService.
	 */
	public static void stop() {
		localBroadCastService.stopSelf();
	}
	
	/**
	 * Closing fires the reconnection filter's sessionClosed, so the connection comes back unless
	 * canReconnect is false.
	 */
	public static void disconenct()
	{
		if (clientSession != null)
			clientSession.close();
	}

	/**
	 * Every 3 s this checks the network and the session. When offline it broadcasts
	 * ACTION_NETWORK_ERR with code -3, raises the app's dialog flag, closes the session and stops.
	 * When the session is no longer connected it clears both loop flags and stops, and broadcasts
	 * ACTION_CONNECT with code -2 only if this thread had seen the session connected.
	 */
	public static void startCheckNet() {
		final int netCheck = ++netChecks;
		new Thread() {
			// Set once this thread sees a session that is connected, so the -2 broadcast only
			// follows a connection this thread observed.
			private boolean hasConnetcted = false;

			public void run() {
				super.run();
				try {

					while (needCheckNet && netCheck == netChecks) {
						Thread.sleep(3000);
						IoSession session = BaseSocket.getSession();
						boolean succ = false;
						succ = NetworkUtil
					    		.isConnectInternet(application);
						Log.d("debug", "check local  NetWork" +succ);
						if (!succ) {
							JSONObject data = new JSONObject();
							data.put("error_code", "-3");
							data.put("error_msg", "Network  is  disconnect");
							data.put("method", "ACTION_NETWORK_ERR");
							sentLocalBroadCast(data);
							BaseApplication.showNetWorkDialog =true;
							
							clientSession.close();
							clientSession = null;
							return;
						}
						if (session!=null &&  !session.isConnected()) {
							session.close();
							// Clearing needHeartBeat here also stops the heartbeat loop; a
							// successful reconnect sets both flags again.
							needCheckNet = false;
							needHeartBeat = false;
							Log.d("DEBUG", "CHECK  NECTWORK   false");
								if (hasConnetcted) {
									JSONObject data = new JSONObject();
									data.put("error_code", "-2");
									data.put("error_msg", "Can't connect  to  server");
									data.put("method",  "ACTION_CONNECT");
									sentLocalBroadCast(data);
									BaseApplication.showNetWorkDialog =true;
								}
								return;
					 	}else if(session!=null)
					 		hasConnetcted =true;
						
					    }
					}catch (Exception e) {
						e.printStackTrace();
					}

				};
    	}.start();
    }
    /**
     * Sends Able_heartbeat with the stored token, first right away and then every
     * HEART_BEAT_INTERVAL, until needHeartBeat is cleared or a newer heartbeat thread starts.
     */
    public static void startHeartBeat() {
    	 Log.d("debug", "reconnect  startHeartBeat");
    	 final int heartBeat = ++heartBeats;
    	 new Thread() {
     		public void run() {
     			super.run();
     			while (needHeartBeat && heartBeat == heartBeats) {
					try {
						JSONObject data = new JSONObject();
						data.put("method","Able_heartbeat");
						data.put("token",getToken());
						sendParams(data);
						Thread.sleep(HEART_BEAT_INTERVAL);
					} catch (Exception e) {
						e.printStackTrace();
	    			}
     				
     			}
     		}
     	}.start();
    }

    /**
     * Frames the JSON with transJson2Bytes and writes it on BaseSocket's session; join blocks the
     * caller until the write completes. A missing session throws, and the exception is printed and
     * swallowed.
     */
    public static void sendParams(JSONObject data) {
		try {

			Log.d("", "sending " + data.optString("method"));
			IoSession session = BaseSocket.getSession();
			byte[] result = transJson2Bytes(data);
			IoBuffer ioBuffer = IoBuffer.allocate(result.length);
			ioBuffer.put(result);
			ioBuffer.flip();
			WriteFuture writeFuture = session.write(ioBuffer);
			writeFuture.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	    
    // Frame layout: 4-byte payload length, one zero flag byte, then the JSON bytes.
    private static byte[] transJson2Bytes(JSONObject json)
		{
			Log.d("", "json sent is : " + json.optString("method"));
			// The length field counts encoded bytes, not characters, so for {"a":1} it is 7 and
			// the frame is 12 bytes: 00 00 00 07, then 00, then the 7 JSON bytes, because
			// ByteBuffer writes the int big-endian.
			byte[] content = json.toString().getBytes();
			ByteBuffer allocate = ByteBuffer.allocate(content.length + 5);
			allocate.putInt(content.length);
			allocate.put((byte)0x00);
			allocate.put(content);

			byte[] buf = new byte[content.length + 5];
			// Position equals content.length + 5 here, so the copy fills buf exactly.
			System.arraycopy(allocate.array(), allocate.arrayOffset(), buf, 0, allocate.position());

			return buf;
		}
    
	@Override
	public void onDestroy() {
		Log.e("debug", "LocalBoardServiceonDestroy ");
		// onCreate turns reconnection on again and makes a new connector.
		canReconnect = false;
		// canReconnect is already false, so the sessionClosed that this close triggers returns
		// without reconnecting.
		disconenct();
		if (connector != null)
			connector.dispose();
		super.onDestroy();
	}
	
	/**
	 * error_code is stored as a string, error_msg only when msg is non-null, and actionMethod
	 * becomes the broadcast's intent action.
	 */
	public static void broadcastData(int errorCode,String msg,String actionMethod){
		Log.d("debug", "onReceiveResponse data "+" code:"+errorCode +"  actionMethod:"+actionMethod);
		JSONObject data;
		try {
			data = new JSONObject();
			data.put("error_code", errorCode+"");
			if(msg!=null)
				data.put("error_msg", msg);
			data.put("method", actionMethod);
			sentLocalBroadCast(data);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as broadcastData, with the action fixed to ACTION_CONNECT.
	 */
	public static void broadConenctSucess(int errorCode,String msg){
		Log.d("debug", "onReceiveResponse broadConenctSucess "+" code:"+errorCode );
		JSONObject data;
		try {
			data = new JSONObject();
			data.put("error_code", errorCode+"");
			if(msg!=null)
				data.put("error_msg", msg);
			data.put("method", "ACTION_CONNECT");
			sentLocalBroadCast(data);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY lets the system restart the service after it is killed; onCreate then runs
		// again and reconnects.
		return START_STICKY;
	}

	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that holds this running instance.
		return new LocalBinder(this);
	}
	
	class LocalBinder extends Binder{
		private LocalBroadCastService service;
		public LocalBinder(LocalBroadCastService service) {
			this.service = service;
		}
		
		public LocalBroadCastService getService(){
			return service;
		}
	}
	
	/**
	 * Matches a reply to its pending request by requestId, removes that request, then passes the
	 * whole reply as a string to its responder. Replies without requestId, or with no match,
	 * change nothing.
	 */
	public static void removeRequest(JSONObject data){
		try{
			MinaResonse response ;
			MinaResponseController.getResponses();
			if(data.has("requestId")){
				response = MinaResponseController.getResponseById(data.getString("requestId"));
				if(response!=null){
					MinaResponseController.removeResponse(response);
					response.getMinaResponser().onResponse(data.toString());
					MinaResponseController.print();
				}
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pending callbacks get the reply first, then the method is matched by substring. Candlestick,
	 * data-head and workspace replies are broadcast and return early; the rest reach the final
	 * broadcast. A message without "method" throws JSONException, and nothing is broadcast.
	 */
	private static void distributeData(JSONObject data) {
		if (data == null)
			return;
		try {
			removeRequest(data);
			String method = data.getString("method");
			
			
			if (data.has("error_code")) {
				Log.d("debug", "distributeData mehtod:"+method+" code:"+data.getInt("error_code"));
			}else{
				Log.d("debug", "distributeData mehtod:"+method);
			}
			if (method.contains("Able_login")) {
				// A login reply must carry "token", otherwise JSONException ends the method before
				// any broadcast.
				tokenPreferences.edit().putString("USER_INFO_TOKEN", data.getString("token")).commit();	
			}
			if (method.contains("Able_candlestick_chart_data")) {
				
				DataCenter.parseCandleData(data.toString());
				sentLocalBroadCast(data);
				return;
			}
			if (method.contains("Able_get_data_head_return")) {
				sentLocalBroadCast(data);
				// The heads are parsed only while DataCenter.indexHeads is still null, so later
				// replies are broadcast but not parsed again.
				if(DataCenter.indexHeads==null)
					DataCenter.parsePlotJson(data.toString());
				return;
			}
			
			if(method.contains("Able_get_workspace_list")){
				DataCenter.parseWokSpce(data.toString());	
				sentLocalBroadCast(data);
				return;
			}
			if (method.contains("Able_push_message")) {
				Alert alert = DataCenter.parseAlert(data.toString());
				Intent intent = new Intent();
		    	intent.setAction("resume ");
		    	// A blank alert message falls back to the message text before the alert is saved.
		    	if(alert.getAlertMessage()==null || alert.getAlertMessage().trim().equals(""))
		    		alert.setAlertMessage(alert.getMessage());
		    	DataCenter.saveAlert(alert);
		    	showNotification(R.drawable.ic_launcher, alert.getMessage(), "Alert", alert.getMessage(), notifyCount , intent,true,alert.getId());
		    	notifyCount++;
			}else if (method.contains("Able_push_alert_message")) {
				
				Alert alert = DataCenter.parseAlert(data.toString());
				DataCenter.saveAlert(alert);
		    	// The notification opens StickActivity with the alert's symbol and interval. Its
		    	// id is the alert id, so a later alert with the same id replaces it.
		    	Intent intent = new Intent(localBroadCastService, StickActivity.class);
				intent.setAction(StickActivity.ACTION_NOTIFY);
				Bundle bundle =  new Bundle();
				SymbolEntity symbolEntity = new SymbolEntity();
				symbolEntity.setName(alert.getSymbol());
				symbolEntity.setInterval(alert.getInterval());
				// The stored symbol is found by its symbol-and-interval key and marked as having
				// an open alert.
				SymbolEntity  entity= DataCenter.getSymbol(symbolEntity.getSymbolAndInterval());
				entity.setAlertOpen(true);
				String title = "ALERT:"+symbolEntity.getName() +" "+entity.getInterval()+" Minutes ";
				bundle.putSerializable(StickActivity.ACTION_NOTIFY_SYMBOL, symbolEntity);
				bundle.putInt("id", alert.getId());
				intent.putExtras(bundle);
		    	showNotification(R.drawable.ic_launcher,title, title, alert.getAlertMessage(), alert.getId(), intent,false,alert.getId());
				Log.e("debug", "notify show:  id:"+alert.getId()+"   "+symbolEntity.getSymbolAndInterval());
			} else if (method.equals("Able_login")){

			}
		
			sentLocalBroadCast(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns a JSON message into a broadcast: the markets list is parsed into DataCenter, error
	 * codes RELOGIN and LOGIN_AT_OTHER are passed to the UI handler, error fields and the whole
	 * JSON become extras, and the method becomes the action.
	 */
	private static void sentLocalBroadCast(JSONObject data){
		if(data==null)
			return;
		try {
			String method = data.getString("method");
			Intent intent = new Intent();
			if(method.equals("Able_get_markets_list_return")){
				String strData = data.getString("marketsList");	
				strData = strData.replace("\n", " ");
				// marketsList holds a JSON string whose object has its own marketsList array;
				// newlines are turned into spaces before it is parsed.
				DataCenter.marketsData = JsonUtil.convertJsonArray2ObjectList(new JSONObject(strData).getJSONArray("marketsList"), MarketsEntity.class);
			}
			if(data.has("error_code")){
				int ecode = data.getInt("error_code");
				// The handler was made in onCreate, so these messages are handled on the main
				// thread, where the Toast in UiHandle can run.
				if(ecode==StateCode.RELOGIN){
					handle.sendEmptyMessage(UiHandle.RELOGIN);
				}else if(ecode==StateCode.LOGIN_AT_OTHER){
					handle.sendEmptyMessage(UiHandle.LOGIN);
				}
			}
			if(method.equals("Able_get_workspace_list_return")){
					
			}
			if(data.has("error_code")) {
				try {
					// An error_code that does not read as an integer is sent as 0.
					intent.putExtra("error_code", data.getInt("error_code"));
				} catch (Exception e) {
					intent.putExtra("error_code", 0);
					e.printStackTrace();
				}
			}
			if(data.has("error_msg"))
				intent.putExtra("error_msg",data.getString("error_msg"));
			
			if(data.has("data"))
				intent.putExtra("data",data.toString());
			
			if(data.has("arrayData"))
				intent.putExtra("data",data.toString());
			
			// data is never null here, so the extra "data" is always the full JSON, whatever the
			// two checks above did.
			if(data!=null)
				intent.putExtra("data",data.toString());
			intent.setAction(method);
			// Limiting the broadcast to this package keeps other apps from receiving it.
			intent.setPackage(localBroadCastService.getPackageName());
			localBroadCastService.sendBroadcast(intent);
		} catch ( JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing unless BaseApplication.canAlert is set. NT_ID picks the notification slot that
	 * later calls replace, and id is the PendingIntent request code; with FLAG_UPDATE_CURRENT a
	 * later intent with the same id updates the extras.
	 */
	public static void showNotification(int icon,String tickerText,String title,String contentText,int NT_ID,Intent intent,boolean isOnGoing,int id ){
		if(BaseApplication.canAlert){
			Notification notification =  new  Notification.Builder(localBroadCastService)
			    .setContentTitle(title)
			    .setContentText(contentText)
			    .setSmallIcon(icon)
			    .build();
			
			notification.defaults =Notification.DEFAULT_ALL;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					localBroadCastService, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			nm.notify(NT_ID, notification);
		}
		
	}
	
	static class ServerConnector extends Thread{
		public void run() {
			super.run();
			
		};
		
	}
	/**
	 * Stores the credentials for the reconnection filter and UiHandle to reuse, then sends
	 * Able_login through SocketClientTask with the device id and version.
	 */
	public static void relogin(MinaResonse.MinaResponser response,String username, String password,
			String serial,String versionName){
		JSONObject data = new JSONObject();
		userName = username;
		passWord = password;
		LocalBroadCastService.serial = serial;
		LocalBroadCastService.versionName = versionName;
		Log.e("debug", "relogin");
		try {
			data.put("method","Able_login");
			data.put("username", username);
			data.put("password", password);
			data.put("serialNumber", serial);
			data.put("deviceID", deviceid);
			data.put("version", versionName);
			SocketClientTask task = new SocketClientTask(response);
			task.execute(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The reply also reaches distributeData, which parses the workspace into DataCenter and
	 * broadcasts it.
	 */
	public static void requertWorkSpace(MinaResonse.MinaResponser response){
		JSONObject data = new JSONObject();
		try {
			data.put("method", "Able_get_workspace_list");
			data.put("token", getToken());
			SocketClientTask task = new SocketClientTask(response);
			task.execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply is parsed into DataCenter.marketsData when sentLocalBroadCast sees
	 * Able_get_markets_list_return.
	 */
	public static void requertMarket(MinaResonse.MinaResponser response){
		JSONObject data = new JSONObject();
		try {
			data.put("method", "Able_get_markets_list");
			data.put("token", getToken());
			SocketClientTask task = new SocketClientTask(response);
			task.execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for the 100 newest bars, from count 0, for each non-null symbol.
	 */
	private static void getNewHead(List<SymbolEntity> symbols){
		if(symbols!=null){
			for (SymbolEntity entity : symbols) {
				if(entity!=null){
					getSymbolHead(entity, "new",0,100);
				}
			}
		}
	}
	/**
	 * The responder passed here does nothing; the data arrives through distributeData as
	 * Able_get_data_head_return. The time field is the local time as 14 digits in yyyyMMddHHmmss
	 * form.
	 */
	public static  void getSymbolHead(final SymbolEntity symbolEntity,String type,final int currentCount,int barCount){
		if(symbolEntity==null)
			return;
		JSONObject data = new JSONObject();
		try {
			data.put("method", "Able_get_data_head");
			data.put("token", getToken());
			data.put("symbol", symbolEntity.getName());
			data.put("interval", symbolEntity.getInterval());
			data.put("type", type);
			data.put("barCount", barCount);
			data.put("currentCount", currentCount);
			data.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SocketClientTask task = new SocketClientTask(new MinaResonse.MinaResponser(){
			@Override
			public void ontimeOut() {

			}

			@Override
			public void onResponse(String jsonData) {

			}
		});
		task.execute(data);
		
	}
	/**
	 * Empty until a login reply has stored a token, and cleared again while the network is down
	 * during reconnection.
	 */
	private static String getToken(){
	return tokenPreferences.getString("USER_INFO_TOKEN", "");
	}

	/**
	 * LOGIN broadcasts ACTION_JUMP_TO_LOGIN; RELOGIN logs in again with the stored credentials.
	 */
	class UiHandle extends Handler{
		public static final int LOGIN = 1;
		public static final int RELOGIN=2;
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case LOGIN:	
					broadcastData(0, "", "ACTION_JUMP_TO_LOGIN");
					break;
				case RELOGIN:
					// Logs in only with a stored non-empty user name, but the toast is shown
					// either way.
					if(userName!=null && !userName.equals(""))
						relogin(null, userName, passWord, serial, versionName);
			    	Toast.makeText(application, "Relogining", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	}
	public static boolean isCanReconnect() {
		return canReconnect;
	}

	public static void setCanReconnect(boolean canReconnect) {
		LocalBroadCastService.canReconnect = canReconnect;
	}
	
	/**
	 * Returns its input unchanged.
	 */
	public static String handleReceiveMsg(String source){
		return source;
	}
}
