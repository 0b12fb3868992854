/*
 * Holds a decoded result made of a numeric error code, a message and one nested profile record,
 * and lets it go through Java object serialization. The outer object carries the status and points
 * at a single MyInfoData. The inner class is a flat holder of strings, ints and nullable Booleans,
 * with getters, setters, an empty constructor and a positional all-field constructor. Because
 * MyInfoData is an inner class rather than a static nested one, each of its instances is bound to
 * an enclosing MyInfoBean and is created through one.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

public class MyInfoBean implements Serializable {

	/**
	 * The fixed version id lets streams written by this class still be read after its fields
	 * change; changing the value makes older serialized objects fail with InvalidClassException on
	 * read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int field has no absent state, so an unset code reads as 0 and cannot be told apart from
	 * a real code of zero.
	 */
	private int errorCode;
	private String message;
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
	public MyInfoData getData() {
		return data;
	}
	public void setData(MyInfoData data) {
		this.data = data;
	}
	/**
	 * Declared below its accessors, which has no effect in Java. It stays null after the
	 * no-argument constructor.
	 */
	private MyInfoData data;
	
	/**
	 * Leaves errorCode at 0 and message and data null, so callers reading getData must check for
	 * null before going further.
	 */
	public MyInfoBean(){}

	/**
	 * Stores the three values as given, with no copy, so a later change to the passed MyInfoData
	 * shows through getData.
	 */
	public MyInfoBean(int errorCode, String message, MyInfoData data) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	/**
	 * Prints only errorCode and message and leaves data out, so logging this object shows none of
	 * the profile fields.
	 */
	@Override
	public String toString() {
		return "MyInfoBean [errorCode=" + errorCode + ", message=" + message
				+ "]";
	}
	
	/**
	 * As a non-static inner class, each instance keeps a hidden reference to the MyInfoBean it is
	 * built from, as in outer.new MyInfoData(). Serializing a MyInfoData therefore also writes
	 * that enclosing object, which is why the outer class must implement Serializable too.
	 */
	public class MyInfoData implements Serializable{
		/**
		 * A serializable class carries its own version id, so this one must stay fixed as well for
		 * older streams to load.
		 */
		private static final long serialVersionUID = 1L;
		private String snippet;
		private String adName;
		private int wallet;
		private String gender;
		private String signature;
		private String avatar;
		private String title;
		private int points;
		private String cityName;
		private int rate;
		private String phone;
		private int seizedCount;
		private String name;
		private int rank;
		private String company;
		private int luckyDraw;
		private int status;
		/**
		 * URL values are plain Strings, and nothing here checks that they parse as URLs.
		 */
		private String feedbackURL;
		private String freeDeliveryURL;
		private String zmprotocolURL;
		private String contactUsURL;
		private String zmlovepackageURL;
		private String zmuavURL;
		/**
		 * Unlike the int fields, these Boolean wrappers can hold null. Unboxing an unset
		 * getFillIn, getRing or getVibrate into a boolean throws NullPointerException.
		 */
		private Boolean fillIn;
		private Boolean ring;
		private Boolean vibrate;
		private int filledBonus;
		/**
		 * Times are kept as raw strings with no parsing or format check here.
		 */
		private String workStartTime;
		private String workEndTime;

		public String getSnippet() {
			return snippet;
		}

		public void setSnippet(String snippet) {
			this.snippet = snippet;
		}

		public String getAdName() {
			return adName;
		}

		public void setAdName(String adName) {
			this.adName = adName;
		}

		public int getWallet() {
			return wallet;
		}

		public void setWallet(int wallet) {
			this.wallet = wallet;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public int getRate() {
			return rate;
		}

		public void setRate(int rate) {
			this.rate = rate;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getSeizedCount() {
			return seizedCount;
		}

		public void setSeizedCount(int seizedCount) {
			this.seizedCount = seizedCount;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public int getLuckyDraw() {
			return luckyDraw;
		}

		public void setLuckyDraw(int luckyDraw) {
			this.luckyDraw = luckyDraw;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getFeedbackURL() {
			return feedbackURL;
		}

		public void setFeedbackURL(String feedbackURL) {
			this.feedbackURL = feedbackURL;
		}

		public String getFreeDeliveryURL() {
			return freeDeliveryURL;
		}

		public void setFreeDeliveryURL(String freeDeliveryURL) {
			this.freeDeliveryURL = freeDeliveryURL;
		}

		public String getZmprotocolURL() {
			return zmprotocolURL;
		}

		public void setZmprotocolURL(String zmprotocolURL) {
			this.zmprotocolURL = zmprotocolURL;
		}

		public String getContactUsURL() {
			return contactUsURL;
		}

		public void setContactUsURL(String contactUsURL) {
			this.contactUsURL = contactUsURL;
		}

		public String getZmlovepackageURL() {
			return zmlovepackageURL;
		}

		public void setZmlovepackageURL(String zmlovepackageURL) {
			this.zmlovepackageURL = zmlovepackageURL;
		}

		public String getZmuavURL() {
			return zmuavURL;
		}

		public void setZmuavURL(String zmuavURL) {
			this.zmuavURL = zmuavURL;
		}

		public Boolean getFillIn() {
			return fillIn;
		}

		public void setFillIn(Boolean fillIn) {
			this.fillIn = fillIn;
		}

		public Boolean getRing() {
			return ring;
		}

		public void setRing(Boolean ring) {
			this.ring = ring;
		}

		public Boolean getVibrate() {
			return vibrate;
		}

		public void setVibrate(Boolean vibrate) {
			this.vibrate = vibrate;
		}

		public int getFilledBonus() {
			return filledBonus;
		}

		public void setFilledBonus(int filledBonus) {
			this.filledBonus = filledBonus;
		}

		public String getWorkStartTime() {
			return workStartTime;
		}

		public void setWorkStartTime(String workStartTime) {
			this.workStartTime = workStartTime;
		}

		public String getWorkEndTime() {
			return workEndTime;
		}

		public void setWorkEndTime(String workEndTime) {
			this.workEndTime = workEndTime;
		}

		/**
		 * Leaves every int at 0 and every String and Boolean null. An enclosing MyInfoBean is
		 * still required to call it.
		 */
		public MyInfoData() {
			super();
		}

		/**
		 * The 29 parameters are positional and many share a type, so swapping two of the same type
		 * still compiles. For example, swapping wallet and points stores each value in the other's
		 * field with no error.
		 */
		public MyInfoData(String snippet, String adName, int wallet,
				String gender, String signature, String avatar, String title,
				int points, String cityName, int rate, String phone,
				int seizedCount, String name, int rank, String company,
				int luckyDraw, int status, String feedbackURL,
				String freeDeliveryURL, String zmprotocolURL,
				String contactUsURL, String zmlovepackageURL, String zmuavURL,
				Boolean fillIn, Boolean ring, Boolean vibrate, int filledBonus,
				String workStartTime, String workEndTime) {
			super();
			this.snippet = snippet;
			this.adName = adName;
			this.wallet = wallet;
			this.gender = gender;
			this.signature = signature;
			this.avatar = avatar;
			this.title = title;
			this.points = points;
			this.cityName = cityName;
			this.rate = rate;
			this.phone = phone;
			this.seizedCount = seizedCount;
			this.name = name;
			this.rank = rank;
			this.company = company;
			this.luckyDraw = luckyDraw;
			this.status = status;
			this.feedbackURL = feedbackURL;
			this.freeDeliveryURL = freeDeliveryURL;
			this.zmprotocolURL = zmprotocolURL;
			this.contactUsURL = contactUsURL;
			this.zmlovepackageURL = zmlovepackageURL;
			this.zmuavURL = zmuavURL;
			this.fillIn = fillIn;
			this.ring = ring;
			this.vibrate = vibrate;
			this.filledBonus = filledBonus;
			this.workStartTime = workStartTime;
			this.workEndTime = workEndTime;
		}

		/**
		 * Lists every instance field in declaration order, with null Strings and Booleans shown as
		 * the text null. Stored phone and name values appear in the output as they are.
		 */
		@Override
		public String toString() {
			return "MyInfoData [snippet=" + snippet + ", adName=" + adName
					+ ", wallet=" + wallet + ", gender=" + gender
					+ ", signature=" + signature + ", avatar=" + avatar
					+ ", title=" + title + ", points=" + points + ", cityName="
					+ cityName + ", rate=" + rate + ", phone=" + phone
					+ ", seizedCount=" + seizedCount + ", name=" + name
					+ ", rank=" + rank + ", company=" + company
					+ ", luckyDraw=" + luckyDraw + ", status=" + status
					+ ", feedbackURL=" + feedbackURL + ", freeDeliveryURL="
					+ freeDeliveryURL + ", zmprotocolURL=" + zmprotocolURL
					+ ", contactUsURL=" + contactUsURL + ", zmlovepackageURL="
					+ zmlovepackageURL + ", zmuavURL=" + zmuavURL + ", fillIn="
					+ fillIn + ", ring=" + ring + ", vibrate=" + vibrate
					+ ", filledBonus=" + filledBonus + ", workStartTime="
					+ workStartTime + ", workEndTime=" + workEndTime + "]";
		}
		
	}
}
