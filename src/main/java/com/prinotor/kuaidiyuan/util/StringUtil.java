/*
 * Checks phone numbers against one fixed pattern; a null number is rejected.
 */
package com.prinotor.kuaidiyuan.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 手机号校验：11位数字，以1开头，第二位为3到9
	 */
	public static boolean checkMobile(String phone) {
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
