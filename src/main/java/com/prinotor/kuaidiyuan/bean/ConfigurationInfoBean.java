/*
 * Response wrapper holding an error code, a message and one ConfigurationInfoData with settings: a
 * reward rules link, a version string, a tell-a-friend link, a lifetime count, an upload flag and
 * a guide link. Both classes are Serializable holders filled through setters or all-field
 * constructors, with no logic beyond toString.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

public class ConfigurationInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String message;
	/**
	 * Null until set, and left out of toString.
	 */
	private ConfigurationInfoData data;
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
	public ConfigurationInfoData getData() {
		return data;
	}
	public void setData(ConfigurationInfoData data) {
		this.data = data;
	}

	public ConfigurationInfoBean() {
		super();
	}
	@Override
	public String toString() {
		return "ConfigurationInfoBean [errorCode=" + errorCode + ", message="
				+ message + "]";
	}

	public ConfigurationInfoBean(int errorCode, String message,
			ConfigurationInfoData data) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	
	/**
	 * Inner class, so each instance holds a reference to its enclosing ConfigurationInfoBean, and
	 * that outer object is serialized along with it.
	 */
	public class ConfigurationInfoData implements Serializable{

		private static final long serialVersionUID = 1L;
		private String reward_rules_url;
		private String version;
		private String tell_friend_url;
		/**
		 * A primitive int, so it reads 0 when never set.
		 */
		private int useful_life;
		/**
		 * A Boolean wrapper, so it stays null until set, and unboxing it to boolean while null
		 * throws NullPointerException.
		 */
		private Boolean isUploadOldData;
		private String courierGuideURL;
		
		public String getReward_rules_url() {
			return reward_rules_url;
		}
		public void setReward_rules_url(String reward_rules_url) {
			this.reward_rules_url = reward_rules_url;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getTell_friend_url() {
			return tell_friend_url;
		}
		public void setTell_friend_url(String tell_friend_url) {
			this.tell_friend_url = tell_friend_url;
		}
		public int getUseful_life() {
			return useful_life;
		}
		public void setUseful_life(int useful_life) {
			this.useful_life = useful_life;
		}
		
		public Boolean getIsUploadOldData() {
			return isUploadOldData;
		}
		public void setIsUploadOldData(Boolean isUploadOldData) {
			this.isUploadOldData = isUploadOldData;
		}
		public String getCourierGuideURL() {
			return courierGuideURL;
		}
		public void setCourierGuideURL(String courierGuideURL) {
			this.courierGuideURL = courierGuideURL;
		}

		/**
		 * Leaves every field null or 0 for filling through the setters.
		 */
		public ConfigurationInfoData() {
			super();
		}

		public ConfigurationInfoData(String reward_rules_url, String version,
				String tell_friend_url, int useful_life,
				Boolean isUploadOldData, String courierGuideURL) {
			super();
			this.reward_rules_url = reward_rules_url;
			this.version = version;
			this.tell_friend_url = tell_friend_url;
			this.useful_life = useful_life;
			this.isUploadOldData = isUploadOldData;
			this.courierGuideURL = courierGuideURL;
		}
		/**
		 * Prints every field, unlike the outer toString, which skips data.
		 */
		@Override
		public String toString() {
			return "ConfigurationInfoData [reward_rules_url="
					+ reward_rules_url + ", version=" + version
					+ ", tell_friend_url=" + tell_friend_url + ", useful_life="
					+ useful_life + ", isUploadOldData=" + isUploadOldData
					+ ", courierGuideURL=" + courierGuideURL + "]";
		}
		
		

	}
}
