/*
 * Row model for the DistributionMessage table, mapped through xUtils DB annotations. It records
 * one published message: its content, type, server message id, time, insert date and the people it
 * was pushed to, plus two int links, message_groupId and message_packageid. Unlike the other
 * Distribution beans it has no selection flag, and every instance field carries an @Id or @Column
 * annotation.
 */
package com.prinotor.kuaidiyuan.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "DistributionMessage")
public class DistributionMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key in column id; a primitive int, so it is 0 until set.
	 */
	@Id(column = "id")
	private int id;

	/**
	 * A plain int column with no foreign-key annotation; nothing in this class ties it to another
	 * table.
	 */
	@Column(column = "message_groupId")
	private int message_groupId;

	/**
	 * Also a plain int, 0 when never set.
	 */
	@Column(column = "message_packageid")
	private int message_packageid;

	@Column(column = "message")
	private String message;// 发布内容

	@Column(column = "message_type")
	private String message_type;// 消息类型

	/**
	 * Kept as a String, like group_serverMessageId in DistributionGroupBean.
	 */
	@Column(column = "message_servicerMessageId")
	private String message_servicerMessageId;

	@Column(column = "message_time")
	private Date message_time;// 发布时间

	@Column(column = "message_insertDate")
	private String message_insertDate;// 本地添加数据时间

	/**
	 * A single String, so any list of recipients has to be packed into one value by the caller.
	 */
	@Column(column = "message_people")
	private String message_people;// 已推送人群

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessage_groupId() {
		return message_groupId;
	}

	public void setMessage_groupId(int message_groupId) {
		this.message_groupId = message_groupId;
	}

	public int getMessage_packageid() {
		return message_packageid;
	}

	public void setMessage_packageid(int message_packageid) {
		this.message_packageid = message_packageid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_servicerMessageId() {
		return message_servicerMessageId;
	}

	public void setMessage_servicerMessageId(String message_servicerMessageId) {
		this.message_servicerMessageId = message_servicerMessageId;
	}

	public Date getMessage_time() {
		return message_time;
	}

	public void setMessage_time(Date message_time) {
		this.message_time = message_time;
	}

	public String getMessage_insertDate() {
		return message_insertDate;
	}

	public void setMessage_insertDate(String message_insertDate) {
		this.message_insertDate = message_insertDate;
	}

	public String getMessage_people() {
		return message_people;
	}

	public void setMessage_people(String message_people) {
		this.message_people = message_people;
	}

	/**
	 * Leaves every field at null or 0 for filling through the setters.
	 */
	public DistributionMessageBean() {
		super();
	}

	/**
	 * Sets all nine column fields in declaration order.
	 */
	public DistributionMessageBean(int id, int message_groupId,
			int message_packageid, String message, String message_type,
			String message_servicerMessageId, Date message_time,
			String message_insertDate, String message_people) {
		this.id = id;
		this.message_groupId = message_groupId;
		this.message_packageid = message_packageid;
		this.message = message;
		this.message_type = message_type;
		this.message_servicerMessageId = message_servicerMessageId;
		this.message_time = message_time;
		this.message_insertDate = message_insertDate;
		this.message_people = message_people;
	}

	/**
	 * Lists all nine fields.
	 */
	@Override
	public String toString() {
		return "DistributionMessageBean [id=" + id + ", message_groupId="
				+ message_groupId + ", message_packageid=" + message_packageid
				+ ", message=" + message + ", message_type=" + message_type
				+ ", message_servicerMessageId=" + message_servicerMessageId
				+ ", message_time=" + message_time + ", message_insertDate="
				+ message_insertDate + ", message_people=" + message_people
				+ "]";
	}

}
