/*
 * Single callback passing the id of the user to take off the blacklist.
 */
package com.alleto.huaqian.intf;

/**
 * title:移除黑名单
 * describe:移除黑名单
 */
public interface RemoveBlacklistListener {
	public void remove(String USER_ID);
}
