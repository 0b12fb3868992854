/*
 * Models one place in the order-taking scope, built from a map search result. It holds the place
 * name, district, city and a LatLonPoint, plus a list-selection flag. Every field has a setter,
 * because the caller fills the fields one by one instead of parsing them from JSON.
 */
package com.prinotor.kuaidiyuan.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * 接单范围地址：由高德POI搜索结果生成（地址、区县、城市、坐标），isSelect 为列表中是否选中
 */
public class ReceiveOrderScopeBean {

	private String address; // 地址（POI名称）
	private String area; // 区县
	private String city; // 城市
	/**
	 * LatLonPoint is the coordinate type from the AMap services package, not the LatLng used for
	 * map drawing.
	 */
	private LatLonPoint latLonPoint; // 坐标
	/**
	 * Starts as false instead of null, so unboxing it is safe before anything is selected.
	 */
	private Boolean isSelect = false; // 是否选中

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
}
