/*
 * Holds the string constants shared across the app. ACTION_ names are event identifiers. METHOD_
 * names are values compared against the "method" field of the JSON that SocketClientTask sends.
 * Most reply names add a _return suffix to the request name, as Able_login and Able_login_return
 * do.
 */
package com.midanor.util;

public class ActionUtil {
	public static final String ACTION_CONNECTING="ACTION_CONNECTING";
	public static final String ACTION_NETWORK_ERROR = "ACTION_NETWORK_ERR";
	public static final String ACTION_NEED_AUTO_LOGIN = "ACTION_AUTO_LOGN";
	public static final String ACTION_CONNECT = "ACTION_CONNECT";
	public static final String ACTION_JUMP_TO_LOGIN = "ACTION_JUMP_TO_LOGIN";
	public static final String METHOD_LOGIN_RETURN = "Able_login_return";
	/**
	 * This is the same string as METHOD_GET_SECURITIES_INFO, so comparing values cannot tell the
	 * two apart.
	 */
	public static final String METHOD_SECURIIES_RETURN = "Able_get_securities_info";
	/**
	 * Unlike the other METHOD_ values, this one holds an ACTION_-style string.
	 */
	public static final String METHOD_CONECT_FAIL = "ACTION_FAIL";
	public static final String METHOD_LOGIN = "Able_login";
	public static final String METHOD_GET_WORKSPACE_DATA = "Able_get_workspace_list";
	public static final String METHOD_GET_WORKSPACE_DATA_RETURN = "Able_get_workspace_list_return";
	public static final String METHOD_GET_MARKETS_DATA_RETURN = "Able_get_markets_list_return";
	public static final String METHOD_GET_SECURITIES_INFO = "Able_get_securities_info";
	public static final String METHOD_UPDATA_WORKSPACE_DATA = "Able_update_workspace_data";
	public static final String METHOD_LOGOUT = "Able_logout";
	public static final String METHOD_GET_MARKETS_DATA = "Able_get_markets_list";
	public static final String METHOD_CANDLESTICK_DATA = "Able_candlestick_chart_data";
	/**
	 * For requests with this method and no token, SocketClientTask logs the whole JSON. Other
	 * requests log only the method name.
	 */
	public static final String METHOD_GET_DATA_HEAD = "Able_get_data_head";
	public static final String METHOD_GET_DATA_HEAD_RETURN = "Able_get_data_head_return";
	public static final String METHOD_PUSH_ALERT_MESSAGE = "Able_push_alert_message";
	public static final String METHOD_PUSH_MESSAGE = "Able_push_message";
	public static final String METHOD_UNSUBSCRIBE = "Able_unsubscribe";
	public static final String METHOD_HEARTBEAT = "Able_heartbeat";
	
}
