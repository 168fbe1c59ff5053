/*
 * Callback contract with one method per order action. Nine methods receive only the order id,
 * while changeIndentStateSuccess and evaluate also take a target id and a score, all passed as
 * strings.
 */
package com.alleto.huaqian.intf;

/**
 * title:修改订单状态
 * describe:修改订单状态
 */
public interface ChangeIndentStateListener {
	public void changeIndentStateAgree(String orderId);
	public void changeIndentStateCancel(String orderId);
	public void changeIndentStateRefund(String orderId);
	public void changeIndentStateAgreeRefund(String orderId);
	public void changeIndentStateRefuse(String orderId);
	public void changeIndentStateSuccess(String targetId,String score,String orderId);
	public void changeIndentStateDelete(String orderId);
	public void changeIndentStateUploadProof(String orderId);
	public void changeIndentStateRefusedRefund(String orderId);
	public void changeIndentStateFailed(String orderId);
	public void evaluate(String targetId,String score,String orderId);
}
