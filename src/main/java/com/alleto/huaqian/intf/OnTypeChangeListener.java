package com.alleto.huaqian.intf;

/**
 * title:选择类型
 * describe:选择类型
 */
public interface OnTypeChangeListener {
	
	/**
	 * 类型改变
	 * @param serType
	 */
	public void typeChange(String serType);

}
