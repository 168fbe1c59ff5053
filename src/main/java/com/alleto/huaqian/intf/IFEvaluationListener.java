/*
 * Passes a rating string, review text and target user id together.
 */
package com.alleto.huaqian.intf;

/**
 * title:评价
 * describe:评价
 */
public interface IFEvaluationListener {

	public void evaluate(String ratingBarValue,String content, String targetUserId);
}
