/*
 * Holds the reply that prepares a cash withdrawal: an error code and a message around one record.
 * The record gives the courier's name, the largest single withdrawal, the maximum number of
 * withdrawals and whether a bank card is bound. The limits are plain ints carried from the server,
 * and this code does not enforce them.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 提现Bean
 * 
 * 
 */
public class WithdrawCashBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode; // 错误码(0无错误;1有错误)
	private String message; // 错误或提示信息
	private WithdrawCashData data; // 返回数据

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

	public WithdrawCashData getData() {
		return data;
	}

	public void setData(WithdrawCashData data) {
		this.data = data;
	}

	public WithdrawCashBean() {
	}

	public WithdrawCashBean(int errorCode, String message,
			WithdrawCashData data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Omits data; only errorCode and message are printed.
		return "WithdrawCashBean [errorCode=" + errorCode + ", message="
				+ message + "]";
	}

	/**
	 * 返回对象data
	 * 
	 * 
	 */
	public class WithdrawCashData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String courierName; // 快递员姓名
		/**
		 * An int, so an absent limit reads 0 and cannot be told apart from a real limit of 0.
		 */
		private int amount_limit; // 单次提现最大金额
		private int count_limit; // 最大次数
		/**
		 * A boxed Boolean that may be null. Unboxing null in an if throws NullPointerException,
		 * while Boolean.TRUE.equals(getIsBindBankCard()) treats null as not bound.
		 */
		private Boolean isBindBankCard; // 是否绑定银行卡

		public String getCourierName() {
			return courierName;
		}

		public void setCourierName(String courierName) {
			this.courierName = courierName;
		}

		public int getAmount_limit() {
			return amount_limit;
		}

		public void setAmount_limit(int amount_limit) {
			this.amount_limit = amount_limit;
		}

		public int getCount_limit() {
			return count_limit;
		}

		public void setCount_limit(int count_limit) {
			this.count_limit = count_limit;
		}

		public Boolean getIsBindBankCard() {
			return isBindBankCard;
		}

		public void setIsBindBankCard(Boolean isBindBankCard) {
			this.isBindBankCard = isBindBankCard;
		}

		public WithdrawCashData() {

		}

		/**
		 * amount_limit and count_limit are both int and sit side by side, so swapping them in a
		 * call compiles without error.
		 */
		public WithdrawCashData(String courierName, int amount_limit,
				int count_limit, Boolean isBindBankCard) {
			this.courierName = courierName;
			this.amount_limit = amount_limit;
			this.count_limit = count_limit;
			this.isBindBankCard = isBindBankCard;
		}

		@Override
		public String toString() {
			return "WithdrawCashData [courierName=" + courierName
					+ ", amount_limit=" + amount_limit + ", count_limit="
					+ count_limit + ", isBindBankCard=" + isBindBankCard
					+ "]";
		}

	}
}
