/*
 * Single callback that reports the chosen service type as a string.
 */
package com.alleto.huaqian.intf;

/**
 * title:选择服务类型
 * describe:选择服务类型
 */
public interface IFChooseSerTypeListener {

	public void onChooseSerType(String serType);
}
