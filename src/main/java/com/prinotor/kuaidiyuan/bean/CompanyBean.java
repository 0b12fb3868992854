/*
 * Response wrapper holding an error code, a message and a list of CompanyData entries, each with
 * an id, a brand name, a brand ID and a brand code. Both classes are plain Serializable holders
 * with a no-argument constructor and setters for filling field by field, plus an all-fields
 * constructor.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int errorCode;
	private String message;
	/**
	 * Null until set; toString leaves it out, so logs show only the code and the message.
	 */
	private List<CompanyData> data;
	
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
	public List<CompanyData> getData() {
		return data;
	}
	public void setData(List<CompanyData> data) {
		this.data = data;
	}
	
	public CompanyBean(){
		
	}

	public CompanyBean(int errorCode, String message, List<CompanyData> data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	@Override
	public String toString() {
		return "CompanyBean [errorCode=" + errorCode + ", message=" + message
				+ "]";
	}
	
	/**
	 * An inner class, so each instance keeps a reference to an enclosing CompanyBean and needs one
	 * to be created; serializing a CompanyData writes that CompanyBean as well.
	 */
	public class CompanyData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String id;
		private String expressBrandName;
		private String expressBrandID;
		private String zmExpressBrandCode;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getExpressBrandName() {
			return expressBrandName;
		}
		public void setExpressBrandName(String expressBrandName) {
			this.expressBrandName = expressBrandName;
		}
		public String getExpressBrandID() {
			return expressBrandID;
		}
		public void setExpressBrandID(String expressBrandID) {
			this.expressBrandID = expressBrandID;
		}
		public String getZmExpressBrandCode() {
			return zmExpressBrandCode;
		}
		public void setZmExpressBrandCode(String zmExpressBrandCode) {
			this.zmExpressBrandCode = zmExpressBrandCode;
		}
		
		public CompanyData(){
			
		}

		public CompanyData(String id, String expressBrandName,
				String expressBrandID, String zmExpressBrandCode) {
			this.id = id;
			this.expressBrandName = expressBrandName;
			this.expressBrandID = expressBrandID;
			this.zmExpressBrandCode = zmExpressBrandCode;
		}
		@Override
		public String toString() {
			return "CompanyData [id=" + id + ", expressBrandName="
					+ expressBrandName + ", expressBrandID=" + expressBrandID
					+ ", zmExpressBrandCode=" + zmExpressBrandCode + "]";
		}
		
		
	}

}
