/*
 * Groups a province, stored as a City, with its cities and a flag for whether its list is shown
 * expanded.
 */
package com.alleto.huaqian.entity;

import java.util.ArrayList;

/**
 * 省实体，内部有城市List
 */
public class Province {
	private boolean isExpand = false;// 是否展开，默认是false
	private City province = new City();
	private ArrayList<City> cityList = new ArrayList<City>();// 城市list
	
	/**
	 * Appends to the existing list instead of replacing it, so two calls keep both sets of cities.
	 */
	public void setCityList(ArrayList<City> cityList) {
		this.cityList.addAll(cityList);
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public City getProvince() {
		return province;
	}

	/**
	 * Copies id and name into this object's own City, so later changes to the argument do not
	 * reach it.
	 */
	public void setProvince(City province) {
		this.province.setId(province.getId());
		this.province.setName(province.getName());
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}



	public boolean isExpand() {
		return isExpand;
	}
}
