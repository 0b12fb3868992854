/*
 * Holds the reply for one day's detailed income: an error code and a message around a record that
 * splits the day's total by payment channel and source. The date is a Long, while every amount and
 * the waybill count are Strings that may be null. Callers must parse them before doing arithmetic.
 * Unlike the sibling beans, the nested record here is static and toString prints it.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 日收入详情 Bean
 * 
 *
 */
public class TodayIncomeInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode; // 错误码(0无错误;1有错误)
	private String message; // 错误或提示信息
	/**
	 * Null until setData or the constructor supplies it; toString then prints data=null.
	 */
	private TodayIncomeInfoData data; // 返回数据

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public TodayIncomeInfoData getData() {
		return data;
	}

	public void setData(TodayIncomeInfoData data) {
		this.data = data;
	}

	public TodayIncomeInfoBean() {
	}

	public TodayIncomeInfoBean(int errorCode, String message,
			TodayIncomeInfoData data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Appends data through its own toString, so one log line carries every channel amount.
		return "TodayIncomeInfoBean [errorCode=" + errorCode + ", message="
				+ message + ", data=" + data + "]";
	}

	/**
	 * 返回 data
	 * 
	 *
	 */
	public static class TodayIncomeInfoData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Boxed Long: null when absent, and unboxing that to long throws NullPointerException.
		 * Nothing here fixes its unit.
		 */
		private Long date; // 日期
		/**
		 * A count held as a String; use Integer.parseInt when a number is needed, and expect
		 * NumberFormatException on null or non-numeric text.
		 */
		private String paperSheet; // 公司运单数量
		/**
		 * Kept as a String. Summing channels needs each field parsed, as in new
		 * BigDecimal(alipay).add(new BigDecimal(wechat)), and no code here checks that the parts
		 * add up to total.
		 */
		private String total; // 总收入
		private String topSpeed; // 狂飙排行榜收入
		private String alipay; // 支付宝支付收入
		private String coupon; // 优惠券
		private String num; // 三通一达收入
		private String wechat; // 微信支付收入
		private String express; // app速递收入
		private String recommend; // 推荐收入
		private String cash; // 现金
		private String platform; // 平台收入

		public Long getDate() {
			return date;
		}

		public void setDate(Long date) {
			this.date = date;
		}

		public String getPaperSheet() {
			return paperSheet;
		}

		public void setPaperSheet(String paperSheet) {
			this.paperSheet = paperSheet;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getTopSpeed() {
			return topSpeed;
		}

		public void setTopSpeed(String topSpeed) {
			this.topSpeed = topSpeed;
		}

		public String getAlipay() {
			return alipay;
		}

		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}

		public String getCoupon() {
			return coupon;
		}

		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getWechat() {
			return wechat;
		}

		public void setWechat(String wechat) {
			this.wechat = wechat;
		}

		public String getExpress() {
			return express;
		}

		public void setExpress(String express) {
			this.express = express;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public String getCash() {
			return cash;
		}

		public void setCash(String cash) {
			this.cash = cash;
		}

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public TodayIncomeInfoData() {
		}

		/**
		 * Twelve positional arguments, eleven of them String, so swapping two amounts compiles
		 * without error. Keep this order: date, paperSheet, total, topSpeed, alipay, coupon, num,
		 * wechat, express, recommend, cash, platform.
		 */
		public TodayIncomeInfoData(Long date, String paperSheet, String total,
				String topSpeed, String alipay, String coupon, String num,
				String wechat, String express, String recommend, String cash,
				String platform) {
			this.date = date;
			this.paperSheet = paperSheet;
			this.total = total;
			this.topSpeed = topSpeed;
			this.alipay = alipay;
			this.coupon = coupon;
			this.num = num;
			this.wechat = wechat;
			this.express = express;
			this.recommend = recommend;
			this.cash = cash;
			this.platform = platform;
		}

		@Override
		public String toString() {
			return "TodayIncomeInfoData [date=" + date + ", paperSheet="
					+ paperSheet + ", total=" + total + ", topSpeed="
					+ topSpeed + ", alipay=" + alipay + ", coupon=" + coupon
					+ ", num=" + num + ", wechat=" + wechat + ", express="
					+ express + ", recommend=" + recommend + ", cash=" + cash
					+ ", platform=" + platform + "]";
		}

		

	}
}
