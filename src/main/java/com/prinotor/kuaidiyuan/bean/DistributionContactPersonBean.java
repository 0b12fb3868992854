/*
 * Row model for the DistributionContactPerson table, mapped through xUtils DB annotations: a
 * primary key id plus phone, time, package number, package type, show type and insert date
 * columns. A Serializable holder filled field by field, it also carries a selection flag.
 */
package com.prinotor.kuaidiyuan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "DistributionContactPerson")
public class DistributionContactPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean isSelected = false;

	/**
	 * Primary key in column id; a primitive int, so a new bean holds 0 until set.
	 */
	@Id(column = "id")
	private int id;

	@Column(column = "phone")
	private String phone;// 电话

	/**
	 * Stored as a java.util.Date, while insertDate is kept as a String.
	 */
	@Column(column = "time")
	private Date time;// 时间

	@Column(column = "package_No")
	private int package_No;// 消息编号

	@Column(column = "package_type")
	private String package_type;// 消息类型

	@Column(column = "show_type")
	private String show_type;// 显示类型

	@Column(column = "insertDate")
	private String insertDate;// 本地添加数据时间

	public DistributionContactPersonBean() {

	}

	/**
	 * Fills every column field and the selection flag in one call.
	 */
	public DistributionContactPersonBean(int id, String phone, Date time,
			int package_No, String package_type, String show_type,
			String insertDate, Boolean isSelected) {
		this.id = id;
		this.phone = phone;
		this.time = time;
		this.package_No = package_No;
		this.package_type = package_type;
		this.show_type = show_type;
		this.insertDate = insertDate;
		this.isSelected = isSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getPackage_No() {
		return package_No;
	}

	public void setPackage_No(int package_No) {
		this.package_No = package_No;
	}

	public String getPackage_type() {
		return package_type;
	}

	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}

	/**
	 * Lists every field, the selection flag included.
	 */
	@Override
	public String toString() {
		return "DistributionContactPersonBean [id=" + id + ", phone=" + phone
				+ ", time=" + time + ", package_No=" + package_No
				+ ", package_type=" + package_type + ", show_type="
				+ show_type + ", insertDate=" + insertDate + ", isSelected="
				+ isSelected + "]";
	}

	

}
