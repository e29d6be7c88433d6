package com.midanor.util;

/**
 * Title: StateCode Description: 各种返回的状态码
 */
public class StateCode
{
	/**
	 * Zero means success. The negative codes are the timeout and disconnect cases.
	 */
	public static final int METHOD_SUCESS = 0;// 状态码

	public static final int UNKOWN_CODE = 1;// 状态码

	public static final int OUTTIME = -1;// 状态码

	public static final int DISCONNECT = -2;// 状态码

	public static final int SERVER_UNAVAILABLE = 2;// 状态码

	public static final int INVALID_PASSOWRD = 3;// 状态码

	public static final int RELOGIN = 8;// 重新登录

	public static final int NO_SUCH_SYMBOL = 6;// 状态码

	public static final int LOGIN_AT_OTHER = 7;// 状态码

}
