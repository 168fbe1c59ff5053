/*
 * Single callback carrying the id of the trend to like.
 */
package com.alleto.huaqian.intf;

/**
 * title:点赞
 * describe:点赞
 */
public interface IFLikeListener {
	public void doLike(String trendId);
}
