/*
 * Maps the delivery status of a bulk SMS: each list entry pairs a phone number with the status
 * string reported for it.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群发短信发送状态（courier/sms_status/list）返回
 */
public class MessageStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MessageStatusData> data;

	public List<MessageStatusData> getData() {
		return data;
	}

	/**
	 * 一个号码的短信状态
	 */
	public class MessageStatusData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String phone; // 手机号
		/**
		 * Kept as a raw string to be compared against status codes such as the one noted here.
		 */
		private String smsStatus; // 发送状态，如 "DELIVRD"

		public String getPhone() {
			return phone;
		}

		public String getSmsStatus() {
			return smsStatus;
		}
	}
}
