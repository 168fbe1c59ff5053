/*
 * Holds one top-level place type with its child types and an expanded flag; it does no parsing, so
 * callers fill it through the setters and read it back through the getters.
 */
package com.alleto.huaqian.entity;

import java.util.ArrayList;

/**
 * 店铺大类，内部有子类型List
 */
public class FatherPagePlaceType {
	private PagePlaceType father;// 大类
	private ArrayList<PagePlaceType> childrenList = new ArrayList<PagePlaceType>();// 子类型
	private boolean expand = false;// 是否展开

	public PagePlaceType getFather() {
		return father;
	}

	public void setFather(PagePlaceType father) {
		this.father = father;
	}

	public ArrayList<PagePlaceType> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(ArrayList<PagePlaceType> childrenList) {
		this.childrenList = childrenList;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
