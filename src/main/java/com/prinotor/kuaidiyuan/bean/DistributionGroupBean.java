/*
 * Row model for the DistributionGroup table, mapped through xUtils DB annotations: a primary key
 * id plus group number, people count, message text, time, server message id, insert date and show
 * type. Like DistributionContactPersonBean, it is a Serializable holder with an unannotated
 * selection flag that starts false.
 */
package com.prinotor.kuaidiyuan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "DistributionGroup")
public class DistributionGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean isSelected = false;

	/**
	 * Primary key in column id; a primitive int, so it is 0 until set.
	 */
	@Id(column = "id")
	private int id;

	/**
	 * Each column name is spelled out in its annotation, so renaming a field leaves its column
	 * alone, while editing the column string changes which column is read and written.
	 */
	@Column(column = "group_No")
	private int group_No;// 消息编号

	@Column(column = "group_PeopleNum")
	private int group_PeopleNum;// 消息人数

	@Column(column = "group_message")
	private String group_message;// 消息内容

	@Column(column = "group_time")
	private Date group_time;// 时间

	/**
	 * Kept as a String, so the server's id is stored as given, with no numeric parsing.
	 */
	@Column(column = "group_serverMessageId")
	private String group_serverMessageId;// 服务器返回的messageId

	/**
	 * Kept as text; group_time is the Date-typed field.
	 */
	@Column(column = "group_insertDate")
	private String group_insertDate;// 本地添加数据时间

	@Column(column = "group_showType")
	private String group_showType;// 显示类型

	public DistributionGroupBean() {

	}

	/**
	 * Takes every field in one call, with the selection flag last, after the show type.
	 */
	public DistributionGroupBean(int id, int group_No, int group_PeopleNum,
			String group_message, Date group_time,
			String group_serverMessageId, String group_insertDate, String group_showType,Boolean isSelected) {
		this.id = id;
		this.group_No = group_No;
		this.group_PeopleNum = group_PeopleNum;
		this.group_message = group_message;
		this.group_time = group_time;
		this.group_serverMessageId = group_serverMessageId;
		this.group_insertDate = group_insertDate;
		this.group_showType = group_showType;
		this.isSelected = isSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGroup_No() {
		return group_No;
	}

	public void setGroup_No(int group_No) {
		this.group_No = group_No;
	}

	public int getGroup_PeopleNum() {
		return group_PeopleNum;
	}

	public void setGroup_PeopleNum(int group_PeopleNum) {
		this.group_PeopleNum = group_PeopleNum;
	}

	public String getGroup_message() {
		return group_message;
	}

	public void setGroup_message(String group_message) {
		this.group_message = group_message;
	}

	public Date getGroup_time() {
		return group_time;
	}

	public void setGroup_time(Date group_time) {
		this.group_time = group_time;
	}

	public String getGroup_serverMessageId() {
		return group_serverMessageId;
	}

	public void setGroup_serverMessageId(String group_serverMessageId) {
		this.group_serverMessageId = group_serverMessageId;
	}

	public String getGroup_insertDate() {
		return group_insertDate;
	}

	public void setGroup_insertDate(String group_insertDate) {
		this.group_insertDate = group_insertDate;
	}

	public String getGroup_showType() {
		return group_showType;
	}

	public void setGroup_showType(String group_showType) {
		this.group_showType = group_showType;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Lists every field, the selection flag included.
	 */
	@Override
	public String toString() {
		return "DistributionGroupBean [id=" + id + ", group_No=" + group_No
				+ ", group_PeopleNum=" + group_PeopleNum + ", group_message="
				+ group_message + ", group_time=" + group_time
				+ ", group_serverMessageId=" + group_serverMessageId
				+ ", group_insertDate=" + group_insertDate
				+ ", group_showType=" + group_showType + ", isSelected="
				+ isSelected + "]";
	}

	

}
