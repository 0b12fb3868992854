/*
 * Two-coordinate value object for the pickup point of the order in progress. ReceiveOrderF_Adapter
 * serialises it with fastjson into "OrderInfoLocation" after a successful grab, but only when the
 * order has both coordinates.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

/**
 * 进行中订单的位置，以 fastjson 存在 SharedPreferences 的 "OrderInfoLocation" 中，
 * 定位服务据此上传快递员位置
 */
public class OrderInFoLoctionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive doubles, so a missing value reads as 0.0, not null.
	 */
	private double latitude; // 纬度
	private double longitude; // 经度

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
