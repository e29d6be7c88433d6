/*
 * Regular expressions for input checks; REG_PASSWORD's class !-~ covers printable ASCII except the
 * space.
 */
package com.midanor.util;

public class RegularExpUtil {
	public static final String REG_USERNAME = "^[0-9a-zA-Z@._]{6,30}$";// 用户名（数字、字母、@ .
																		// _）6-30位组合
	public static final String REG_EMAIL = "";
	public static final String REG_PHONE = "";
	public static final String REG_PASSWORD = "^[!-~]{5,20}$";// 密码5-20位组合
	public final static String REG_SERIAL = "^\\d{1,10}$";// 最大值是10位的整数
}
