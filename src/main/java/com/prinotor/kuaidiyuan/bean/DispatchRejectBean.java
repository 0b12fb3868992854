/*
 * Maps the list of refusal reasons returned by the server. Each entry pairs the text received from
 * the server with a selection flag that only the screen writes, so the same objects serve as the
 * checklist's model.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拒绝派遣原因列表（common/refuse_reason）返回
 */
public class DispatchRejectBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DispatchRejectData> data;

	public List<DispatchRejectData> getData() {
		return data;
	}

	/**
	 * 一条拒绝原因；isSelect 由界面设置，服务器不返回
	 */
	public class DispatchRejectData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content; // 原因
		/**
		 * A boxed Boolean that stays null until setIsSelect is called. Unboxing it before that
		 * point throws a NullPointerException.
		 */
		private Boolean isSelect; // 是否选中

		public String getContent() {
			return content;
		}

		public Boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(Boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
