/*
 * Checks an ID number in stages and rejects it at the first one that fails: length and character
 * pattern, then the province code, then a real birth date no later than today. An 18-digit number
 * must also end in the check character computed from its first 17 digits.
 */
package com.prinotor.kuaidiyuan.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号校验工具类（中国居民身份证）
 */
public class IdCheckUtil {

	/** 省级行政区划代码（前两位） */
	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23,
			31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53,
			54, 61, 62, 63, 64, 65, 71, 81, 82, 91 };

	/** 18位号码前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };

	/** 加权和除以11的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };

	/**
	 * 身份证号是否有效：15位（全数字，yyMMdd 为19xx年的出生日期）或18位（前17位数字、
	 * yyyyMMdd 出生日期、最后一位校验码，X 大小写均可），前两位为有效的省级代码，出生日期真实存在且不晚于今天
	 */
	public static boolean IDCardValidate(String id) {
		if (id == null) {
			return false;
		}
		String year, month, day;
		if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			// A 15-digit number carries a two-digit year, which is always read as 19xx.
			year = "19" + id.substring(6, 8);
			month = id.substring(8, 10);
			day = id.substring(10, 12);
		} else if (id.length() == 18) {
			if (!id.matches("\\d{17}[0-9Xx]")) {
				return false;
			}
			year = id.substring(6, 10);
			month = id.substring(10, 12);
			day = id.substring(12, 14);
		} else {
			return false;
		}
		// Both patterns guarantee two leading digits, so parseInt cannot fail here.
		if (!isProvince(Integer.parseInt(id.substring(0, 2)))) {
			return false;
		}
		if (!isBirthday(Integer.parseInt(year), Integer.parseInt(month),
				Integer.parseInt(day))) {
			return false;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Only the first 17 characters are summed, and the pattern allows X only in the
				// last place, so each summed character is a digit.
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder picks the expected character: a remainder of 2 expects X and a
			// remainder of 0 expects 1. A lowercase x matches through toUpperCase.
			return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
		}
		return true;
	}

	private static boolean isProvince(int code) {
		for (int p : PROVINCES) {
			if (p == code) {
				return true;
			}
		}
		return false;
	}

	/** 出生日期是否存在，且在1900年之后、不晚于今天 */
	private static boolean isBirthday(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so the date is built at midnight and only the
		// birth date counts.
		c.clear();
		c.set(year, month - 1, 1);
		// The actual month length rejects impossible days: February 1900 has 28 days and February
		// 2000 has 29, so 1900-02-29 fails.
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		// A birth date of today passes; any later date fails.
		return !c.getTime().after(new Date());
	}
}
