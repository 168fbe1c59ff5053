/*
 * Stand-in for the Easemob chat SDK (com.easemob): the callback of an asynchronous chat call
 * (login, logout, send). Part of the chat relay that runs inside the app's process.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
