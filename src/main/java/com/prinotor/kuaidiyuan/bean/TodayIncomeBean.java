/*
 * Holds the reply for today's income summary: an error code and a message around one record. The
 * record gives total income, its date, the courier's rank in the zone, and counts of seized and
 * missed orders. Every numeric field is a primitive int, so a missing value reads 0 rather than
 * null, and the date is kept as a plain String with no parsing here.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 今日收入Bean
 * 
 *
 */
public class TodayIncomeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode;	//	错误码(0无错误;1有错误)
	private String message;	//	错误或提示信息
	/**
	 * Null until set; check it before calling getData().getIncome().
	 */
	private TodayIncomeData data; //返回数据

	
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
	

	public TodayIncomeData getData() {
		return data;
	}

	public void setData(TodayIncomeData data) {
		this.data = data;
	}
	

	public TodayIncomeBean() {
	}

	public TodayIncomeBean(int errorCode, String message,
			TodayIncomeData data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Leaves data out; log getData() separately to see the figures.
		return "TodayIncomeBean [errorCode=" + errorCode + ", message="
				+ message + "]";
	}

	/**
	 * 返回对象 data
	 * 
	 *
	 */
	public class TodayIncomeData implements Serializable {
		private static final long serialVersionUID = 1L;
		private int income; // 总收入 int
		private String date; // 日期 String
		/**
		 * An int, so 0 stands both for an unset rank and for a value sent as 0; the field cannot
		 * tell them apart.
		 */
		private int rankInZone; // 排名 int
		private int missedCount; // 错过单的数量 int
		private int seizedCount; // 抢单数量 int

		public int getIncome() {
			return income;
		}

		public void setIncome(int income) {
			this.income = income;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getRankInZone() {
			return rankInZone;
		}

		public void setRankInZone(int rankInZone) {
			this.rankInZone = rankInZone;
		}

		public int getMissedCount() {
			return missedCount;
		}

		public void setMissedCount(int missedCount) {
			this.missedCount = missedCount;
		}

		public int getSeizedCount() {
			return seizedCount;
		}

		public void setSeizedCount(int seizedCount) {
			this.seizedCount = seizedCount;
		}

		public TodayIncomeData() {
		}

		public TodayIncomeData(int income, String date, int rankInZone,
				int missedCount, int seizedCount) {
			this.income = income;
			this.date = date;
			this.rankInZone = rankInZone;
			this.missedCount = missedCount;
			this.seizedCount = seizedCount;
		}

		@Override
		public String toString() {
			return "TodayIncomeData [income=" + income + ", date=" + date
					+ ", rankInZone=" + rankInZone + ", missedCount="
					+ missedCount + ", seizedCount=" + seizedCount + "]";
		}

	}
}
