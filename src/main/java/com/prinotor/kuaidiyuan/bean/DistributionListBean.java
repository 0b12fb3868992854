/*
 * Plain Serializable holder with no table annotations. It combines the fields of a contact-person
 * row (package id, phone, package number and type) with those of a group row (group id and number,
 * people count, message, server message id), plus shared time, insert date and show type fields.
 * An int type field and a selection flag sit alongside them, and the class has no logic that
 * checks either, so which half is filled depends on the code that builds it.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.Date;

public class DistributionListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false, but the constructor can replace it with null, so callers that unbox it need it
	 * set.
	 */
	private Boolean isSelected = false;

	/**
	 * The package_ fields mirror the id, number and type of DistributionContactPersonBean; the
	 * grop_ fields mirror the id, number and server message id of DistributionGroupBean.
	 */
	private int package_id;
	private String phone;//电话
	private int package_no;//消息编号
	private String package_type;//消息类型
	private int grop_id;
	private int grop_no;//消息编号
	private int number_people;//消息人数
	private String message;//消息内容
	private Date time;//时间
	private String insertDate;//本地添加数据时间
	private String show_type;//显示类型
	private String grop_serverMessageId;//服务器返回的messageId
	/**
	 * Primitive, so a bean built with the no-argument constructor has type 0.
	 */
	private int type;//结构类型

	/**
	 * Leaves every field at null, 0 or false for filling through the setters.
	 */
	public DistributionListBean() {

	}

	/**
	 * Takes all fourteen values in the order of the field list, except that isSelected comes last
	 * instead of first.
	 */
	public DistributionListBean(int package_id, String phone, int package_no,
			String package_type, int grop_id, int grop_no, int number_people,
			String message, Date time, String insertDate, String show_type,
			String grop_serverMessageId, int type,Boolean isSelected) {
		
		this.package_id = package_id;
		this.phone = phone;
		this.package_no = package_no;
		this.package_type = package_type;
		this.grop_id = grop_id;
		this.grop_no = grop_no;
		this.number_people = number_people;
		this.message = message;
		this.time = time;
		this.insertDate = insertDate;
		this.show_type = show_type;
		this.grop_serverMessageId = grop_serverMessageId;
		this.type = type;
		this.isSelected = isSelected;
	}

	public int getPackage_id() {
		return package_id;
	}

	public void setPackage_id(int package_id) {
		this.package_id = package_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPackage_no() {
		return package_no;
	}

	public void setPackage_no(int package_no) {
		this.package_no = package_no;
	}

	public String getPackage_type() {
		return package_type;
	}

	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}

	public int getGrop_id() {
		return grop_id;
	}

	public void setGrop_id(int grop_id) {
		this.grop_id = grop_id;
	}

	public int getGrop_no() {
		return grop_no;
	}

	public void setGrop_no(int grop_no) {
		this.grop_no = grop_no;
	}

	public int getNumber_people() {
		return number_people;
	}

	public void setNumber_people(int number_people) {
		this.number_people = number_people;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getGrop_serverMessageId() {
		return grop_serverMessageId;
	}

	public void setGrop_serverMessageId(String grop_serverMessageId) {
		this.grop_serverMessageId = grop_serverMessageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the wrapper as stored, which may be null if a caller passed null.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Lists every field, with the selection flag last.
	 */
	@Override
	public String toString() {
		return "DistributionListBean [package_id=" + package_id + ", phone="
				+ phone + ", package_no=" + package_no + ", package_type="
				+ package_type + ", grop_id=" + grop_id + ", grop_no="
				+ grop_no + ", number_people=" + number_people + ", message="
				+ message + ", time=" + time + ", insertDate=" + insertDate
				+ ", show_type=" + show_type + ", grop_serverMessageId="
				+ grop_serverMessageId + ", type=" + type + ", isSelected="
				+ isSelected + "]";
	}

}
