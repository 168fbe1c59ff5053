/*
 * Click callback that delivers the Respond entity behind the tapped item.
 */
package com.alleto.huaqian.intf;

import com.alleto.huaqian.entity.Respond;

/**
 * title:回复点击事件
 * describe:回复点击事件
 */
public interface IFRespondClickListener {

	public void onClick(Respond data);
}
