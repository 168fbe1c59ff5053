/*
 * Holds the current latitude, longitude, province and city as strings. The locating code writes
 * them through the setters, and readers get them back through the getters.
 */
package com.alleto.huaqian.entity;

/**
 * 当前位置，由定位写入。定位没有结果之前经纬度为null，省为""
 */
public class Position {
	private String lat;// 纬度
	private String lng;// 经度
	private String province = "";// 省
	/**
	 * city has no initial value, so unlike province it stays null until setCity runs.
	 */
	private String city;// 市

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
