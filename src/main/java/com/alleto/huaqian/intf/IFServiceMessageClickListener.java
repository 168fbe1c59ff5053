/*
 * Click callback that delivers the ServiceMessage entity behind the tapped item.
 */
package com.alleto.huaqian.intf;

import com.alleto.huaqian.entity.ServiceMessage;

/**
 * title:商务消息点击事件
 * describe:商务消息点击事件
 */
public interface IFServiceMessageClickListener {

	public void onClick(ServiceMessage data);
}
