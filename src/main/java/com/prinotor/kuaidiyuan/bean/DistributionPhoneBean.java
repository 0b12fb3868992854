/*
 * Serves two roles: it is an xUtils table row for stored delivery numbers and a JSON payload for
 * uploading them. Only id, phone and time are mapped to columns. courierId lives only in memory
 * and is filled in before the list is uploaded.
 */
package com.prinotor.kuaidiyuan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 旧版配送号码，存在 xUtils 表 "DistributionPhone" 中；新版只读出并上传（JSON 含 id、phone、time、courierId）
 */
@Table(name = "DistributionPhone")
public class DistributionPhoneBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked as the table's id column, so xUtils uses this field as the key of each row.
	 */
	@Id(column = "id")
	private int id;

	@Column(column = "phone")
	private String phone;// 电话

	@Column(column = "time")
	private Date time;// 时间

	/**
	 * 无列注解，只在上传前填入
	 */
	private String courierId;

	/**
	 * The no-argument constructor lets reflective loaders create the object before they fill in
	 * its fields.
	 */
	public DistributionPhoneBean() {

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

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}
}
