package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收入记录（courier/income_history_v2）和提现记录（courier/cashing_history_v2）分页返回：data.rows
 */
public class WithdrawListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private WithdrawListData data;

	public WithdrawListData getData() {
		return data;
	}

	public class WithdrawListData implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<WithdrawListRows> rows; // 当前页的记录

		public List<WithdrawListRows> getRows() {
			return rows;
		}
	}

	/**
	 * 一条记录（列表项 item_sum：类型、时间、金额）
	 */
	public class WithdrawListRows implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type; // 类型说明，如 "订单收入"、"提现到银行卡"
		private String time; // 时间
		private int money; // 金额（分）

		public String getType() {
			return type;
		}

		public String getTime() {
			return time;
		}

		public int getMoney() {
			return money;
		}
	}
}
