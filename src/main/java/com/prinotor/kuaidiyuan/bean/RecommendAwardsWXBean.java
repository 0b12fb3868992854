/*
 * Holds the reply to a WeChat recommendation request: an error code and a message wrapping one
 * nested record with a title, a link and text to share. Callers read getErrorCode first. When it
 * is 0, which the field's comment marks as no error, they take the title, URL and wording from
 * getData. The nested record is an inner class, so each one is tied to an outer bean instance.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 推荐有奖（微信）信息Bean
 * 
 *
 */
public class RecommendAwardsWXBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int errorCode;	//	错误码(0无错误;1有错误)
	private String message;	//	错误或提示信息
	/**
	 * Stays null until setData or the three-argument constructor fills it, so a bean made with the
	 * no-arg constructor reads errorCode 0 with no data.
	 */
	private RecommendAwardsWXData data; //返回数据
		
	
	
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
	

	public RecommendAwardsWXData getData() {
		return data;
	}

	public void setData(RecommendAwardsWXData data) {
		this.data = data;
	}
	

	public RecommendAwardsWXBean() {
	}

	public RecommendAwardsWXBean(int errorCode, String message,
			RecommendAwardsWXData data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Leaves data out, so logging the bean shows only the code and message; call
		// getData().toString() to see the three nested fields.
		return "RecommendAwardsWXBean [errorCode=" + errorCode + ", message="
				+ message + "]";
	}

	/**
	 * 返回数据data
	 * 
	 *
	 */
	public class RecommendAwardsWXData implements Serializable{
		private static final long serialVersionUID = 1L;
		private String WeChatRecommendTitle;	//推荐标题
		private String WeChatRecommendURL;		//推荐URL地址
		private String WeChatRecommendWord;		//推荐文案
		
		
		public String getWeChatRecommendTitle() {
			return WeChatRecommendTitle;
		}
		public void setWeChatRecommendTitle(String weChatRecommendTitle) {
			WeChatRecommendTitle = weChatRecommendTitle;
		}
		public String getWeChatRecommendURL() {
			return WeChatRecommendURL;
		}
		public void setWeChatRecommendURL(String weChatRecommendURL) {
			WeChatRecommendURL = weChatRecommendURL;
		}
		public String getWeChatRecommendWord() {
			return WeChatRecommendWord;
		}
		public void setWeChatRecommendWord(String weChatRecommendWord) {
			WeChatRecommendWord = weChatRecommendWord;
		}
		
		public RecommendAwardsWXData() {
			
		}
		
		public RecommendAwardsWXData(String weChatRecommendTitle,
				String weChatRecommendURL, String weChatRecommendWord) {

			WeChatRecommendTitle = weChatRecommendTitle;
			WeChatRecommendURL = weChatRecommendURL;
			WeChatRecommendWord = weChatRecommendWord;
		}
		@Override
		public String toString() {
			return "RecommendAwardsWXData [WeChatRecommendTitle="
					+ WeChatRecommendTitle + ", WeChatRecommendURL="
					+ WeChatRecommendURL + ", WeChatRecommendWord="
					+ WeChatRecommendWord + "]";
		}

		
		
	}
}
