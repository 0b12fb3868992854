/*
 * Maps the response to a free bulk SMS. data carries one group ID for the whole send and a list
 * that pairs each phone number with the message ID created for it.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 免费群发短信（courier/distribution/free_send_message）返回：群组ID和每个号码的短信ID
 */
public class SendMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private SendMessageData data;

	public SendMessageData getData() {
		return data;
	}

	public class SendMessageData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A single ID shared by every message in this send.
		 */
		private String groupId; // 群组ID
		private List<SendMessageList> list;

		public String getGroupId() {
			return groupId;
		}

		public List<SendMessageList> getList() {
			return list;
		}

		/**
		 * 一个号码的短信
		 */
		public class SendMessageList implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * One ID per phone number, which can be matched against later status lookups by that
			 * number.
			 */
			private String messageId; // 短信ID
			private String phone; // 手机号

			public String getMessageId() {
				return messageId;
			}

			public String getPhone() {
				return phone;
			}
		}
	}
}
