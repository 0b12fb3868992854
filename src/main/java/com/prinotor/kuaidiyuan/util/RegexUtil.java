/*
 * Checks strings against fixed patterns; a null string fails every check.
 */
package com.prinotor.kuaidiyuan.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtil {

	/**
	 * 银行卡号：16到19位数字
	 */
	public static boolean isBankCard(String cardNo) {
		return cardNo != null && Pattern.matches("^\\d{16,19}$", cardNo);
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isChineseChar(String str) {
		// find() succeeds on a single ideograph in U+4E00 to U+9FA5 anywhere in the string.
		return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 是否是网址：带 http/https/ftp 等协议头，或以 www. 开头
	 */
	public static boolean isUrl(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim();
		return Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$").matcher(s).matches()
				|| Pattern.compile("^(?i)www\\.\\S+$").matcher(s).matches();
	}

	/**
	 * 密码字符校验：只能是字母和数字
	 */
	public static boolean stringCheck(String str) {
		return str != null && Pattern.matches("^[a-zA-Z0-9]+$", str);
	}
}
