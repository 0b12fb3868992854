/*
 * Maps the order-list responses, and its inner PushOrderData also parses single order pushes on
 * its own. ReceiveOrderF_Adapter reads the pickup address and coordinates, the remark, the
 * deadline, the shipper's phone and the first picture to build an order card. The fee fields are
 * boxed Longs, so a fee missing from the response is null rather than zero.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表返回（可接订单 courier/my_orders_v2、今日完成 courier/today_finished_v2、
 * 已完成 courier/order/finished_v2）：data 为订单列表。PushOrderData 也单独解析新订单推送（0001）的内容。
 * 金额均为分。
 */
public class PushOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PushOrderData> data;

	public List<PushOrderData> getData() {
		return data;
	}

	/**
	 * 一个订单；字段名与订单详情 OrderInfoBean.OrderInfoData 相同
	 */
	public class PushOrderData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String order_id; // 订单ID
		/**
		 * Only the two codes noted here are named. Other values pass through unchanged.
		 */
		private int status; // 订单状态：3 已报价，255 用户已取消
		private String pickupAddress; // 取件地址
		/**
		 * Boxed, so a missing coordinate is null. ReceiveOrderF_Adapter needs both coordinates
		 * present before it computes a distance or saves the pickup point.
		 */
		private Double latitude; // 取件地址纬度
		private Double longitude; // 取件地址经度
		private String message; // 备注
		/**
		 * Parsed by ReceiveOrderF_Adapter as yyyyMMddHHmmss and shown as "MM-dd HH:mm". A value
		 * that fails to parse leaves the deadline line blank.
		 */
		private String endBookTime; // 最晚取件时间
		private String shipperPhone; // 寄件人电话
		/**
		 * May be null or empty. The order card shows only element 0.
		 */
		private List<PictureUrl> picture; // 物品图片
		private String expressNumber; // 运单号
		private String requestedAt; // 下单时间
		private String paidAt; // 支付时间，如 "2016-05-20 14:30:00"
		/**
		 * A primitive long, so a missing value reads as 0.
		 */
		private long paidDate; // 支付日期（毫秒），同一天的订单相同
		private int serialNumber; // 序号
		/**
		 * From here down every amount is a boxed Long, and any of them may be null.
		 */
		private Long price; // 价格
		private Long speedBonus; // 极速奖励
		private Long writeBonus; // 填单奖励
		private Long transportFee; // 运费
		private Long packagingFee; // 包装费
		private Long otherFee; // 其他费用
		private String channel; // 支付方式：AliPay、WeChat、Cash
		/**
		 * These field names start with a capital letter, unlike the rest, so the getters are
		 * getAliPay, getWeChat and so on.
		 */
		private Long AliPay;
		private Long WeChat;
		private Long Cash;
		private Long TopSpeed;
		private Long PaperSheet;
		private Long Coupon;

		public String getOrder_id() {
			return order_id;
		}

		public int getStatus() {
			return status;
		}

		public String getPickupAddress() {
			return pickupAddress;
		}

		public Double getLatitude() {
			return latitude;
		}

		public Double getLongitude() {
			return longitude;
		}

		public String getMessage() {
			return message;
		}

		public String getEndBookTime() {
			return endBookTime;
		}

		public String getShipperPhone() {
			return shipperPhone;
		}

		public List<PictureUrl> getPicture() {
			return picture;
		}

		public String getExpressNumber() {
			return expressNumber;
		}

		public String getRequestedAt() {
			return requestedAt;
		}

		public String getPaidAt() {
			return paidAt;
		}

		public long getPaidDate() {
			return paidDate;
		}

		public int getSerialNumber() {
			return serialNumber;
		}

		public Long getPrice() {
			return price;
		}

		public Long getSpeedBonus() {
			return speedBonus;
		}

		public Long getWriteBonus() {
			return writeBonus;
		}

		public Long getTransportFee() {
			return transportFee;
		}

		public Long getPackagingFee() {
			return packagingFee;
		}

		public Long getOtherFee() {
			return otherFee;
		}

		public String getChannel() {
			return channel;
		}

		public Long getAliPay() {
			return AliPay;
		}

		public Long getWeChat() {
			return WeChat;
		}

		public Long getCash() {
			return Cash;
		}

		public Long getTopSpeed() {
			return TopSpeed;
		}

		public Long getPaperSheet() {
			return PaperSheet;
		}

		public Long getCoupon() {
			return Coupon;
		}

		/**
		 * 一张物品图片
		 */
		public class PictureUrl implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Shown as the order card's thumbnail.
			 */
			private String imageURL; // 图片地址

			public String getImageURL() {
				return imageURL;
			}
		}
	}
}
