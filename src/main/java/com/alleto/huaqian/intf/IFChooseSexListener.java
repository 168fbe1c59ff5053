/*
 * Single callback reporting the chosen sex as an int code.
 */
package com.alleto.huaqian.intf;

/**
 * title:选择性别
 * describe:选择性别
 */
public interface IFChooseSexListener {

	public void onChooseSex(int sex);
}
