/*
 * Maps one person's SMS history as a list of messages. Each message records who sent it, its text,
 * its delivery status string and its time.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单人短信记录（courier/distribution/messageLog）返回
 */
public class MessageHistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MessageHistoryData> data;

	public List<MessageHistoryData> getData() {
		return data;
	}

	/**
	 * 一条短信
	 */
	public class MessageHistoryData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * An int, so a message without this field reads as 0 and shows as sent by the courier.
		 */
		private int messageType; // 0 快递员发出，1 用户回复
		private String msg; // 内容
		private String status; // 发送状态，如 "DELIVRD"
		private String date; // 时间

		public int getMessageType() {
			return messageType;
		}

		public String getMsg() {
			return msg;
		}

		public String getStatus() {
			return status;
		}

		public String getDate() {
			return date;
		}
	}
}
