package com.prinotor.kuaidiyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具类
 * <p>
 * The "MM月dd日" strings of the distribution tab carry no year. DateCompare and
 * getDateCompareNumber read them as the latest such day that is not after today, so that the
 * days just before a New Year sort and compare before the days just after it.
 */
public class DateUtil {

	/**
	 * 短日期格式，如 2016-05-20
	 */
	public static final String FORMAT_SHORT = "yyyy-MM-dd";

	private static final Pattern MONTH_DAY = Pattern.compile("(\\d{1,2})月(\\d{1,2})日");

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 按格式把日期转成字符串
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 今天零点
	 */
	public static Date getToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 指定日期前后若干天的日期，days为负数表示之前
	 */
	public static Date getBeforeAndAfterDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * 根据 yyyy-MM-dd 格式的日期获取星期，如 "星期一"；无法解析时返回 ""
	 */
	public static String getWeek(String date) {
		try {
			Date d = new SimpleDateFormat(FORMAT_SHORT, Locale.CHINA).parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 按格式获取当前时间字符串
	 */
	public static String getTimeString(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * 当前日期前后若干天（负数为之前）的 "MM月dd日"，供 DateCompare 比较
	 */
	public static String getAfterMonth(int days) {
		return format(getBeforeAndAfterDate(new Date(), days), "MM月dd日");
	}

	/**
	 * 两个 "MM月dd日" 日期比较：date 晚于 startDate 时返回 true
	 */
	public static boolean DateCompare(String date, String startDate) {
		return getDateCompareNumber(date, startDate) > 0;
	}

	/**
	 * 两个 "MM月dd日" 日期相差的天数（date1 - date2），可作排序比较结果
	 */
	public static int getDateCompareNumber(String date1, String date2) {
		Calendar c1 = monthDay(date1);
		Calendar c2 = monthDay(date2);
		if (c1 == null || c2 == null) {
			return date1.compareTo(date2);
		}
		return (int) Math.round((c1.getTimeInMillis() - c2.getTimeInMillis())
				/ (24 * 60 * 60 * 1000.0));
	}

	/**
	 * "MM月dd日" → 不晚于今天的最近一个该日期（零点）；格式不符时返回 null
	 */
	private static Calendar monthDay(String s) {
		Matcher m = MONTH_DAY.matcher(s);
		if (!m.matches()) {
			return null;
		}
		int month = Integer.parseInt(m.group(1)) - 1;
		int day = Integer.parseInt(m.group(2));
		Calendar today = Calendar.getInstance();
		today.setTime(getToday());
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(today.get(Calendar.YEAR), month, day);
		if (c.after(today)) {
			c.clear();
			c.set(today.get(Calendar.YEAR) - 1, month, day);
		}
		return c;
	}
}
