/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): a response from WeChat; errCode 0
 * is success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	/** The command answered, one of ConstantsAPI's. */
	public abstract int getType();
}
