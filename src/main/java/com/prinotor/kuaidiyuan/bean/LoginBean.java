/*
 * Maps the login response: data holds the courier's identity, whether parcel numbering is turned
 * on, the verification state and the order-taking state, all using the numeric codes noted on each
 * field.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 登录（courier/auth_v2）返回：快递员信息 data
 */
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the response has no data object, for example when login fails with an error body.
	 */
	private LoginData data;

	public LoginData getData() {
		return data;
	}

	/**
	 * 快递员信息
	 */
	public class LoginData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id; // 快递员ID
		/**
		 * Boxed, so this is null when the field is missing from the response, and unboxing it
		 * would then throw.
		 */
		private Boolean numbering; // 是否生成包裹编号
		private int verfiedStatus; // 验证状态：0 验证中，1 验证成功，-1 验证失败，-100 未提交资料，2 已确认
		private int status; // 接单状态：100 可以接单，101 不可接单，102 服务中

		public String getId() {
			return id;
		}

		public Boolean getNumbering() {
			return numbering;
		}

		public int getVerfiedStatus() {
			return verfiedStatus;
		}

		public int getStatus() {
			return status;
		}
	}
}
