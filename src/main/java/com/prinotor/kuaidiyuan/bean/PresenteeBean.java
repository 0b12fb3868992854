/*
 * Wraps a list of PresenteeData entries, each a phone string and an int status, in an errorCode
 * and message envelope. Every method only stores or returns fields.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

public class PresenteeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String message;
	private List<PresenteeData> data;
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
	public List<PresenteeData> getData() {
		return data;
	}
	public void setData(List<PresenteeData> data) {
		this.data = data;
	}
	public PresenteeBean(){}
	
	public PresenteeBean(int errorCode, String message,
			List<PresenteeData> data) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	@Override
	public String toString() {
		// Includes data. List.toString calls PresenteeData.toString for each element, and a null
		// list prints as "null".
		return "PresenteeBean [errorCode=" + errorCode + ", message=" + message
				+ ", data=" + data + "]";
	}
	/**
	 * A non-static inner class, so outside code must create it as bean.new PresenteeData(...), and
	 * serializing an entry also writes its enclosing PresenteeBean.
	 */
	public class PresenteeData implements Serializable{
		private static final long serialVersionUID = 1L;
		private String beRecommenderPhone;
		/**
		 * Defaults to 0 when unset, which is indistinguishable from an explicit 0.
		 */
		private int status;
		public String getBeRecommenderPhone() {
			return beRecommenderPhone;
		}
		public void setBeRecommenderPhone(String beRecommenderPhone) {
			this.beRecommenderPhone = beRecommenderPhone;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public PresenteeData(){}
		
		public PresenteeData(String beRecommenderPhone, int status) {
			super();
			this.beRecommenderPhone = beRecommenderPhone;
			this.status = status;
		}
		@Override
		public String toString() {
			return "PresenteeData [beRecommenderPhone=" + beRecommenderPhone
					+ ", status=" + status + "]";
		}
	}
}
