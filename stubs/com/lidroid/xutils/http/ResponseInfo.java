/*
 * Stand-in for xUtils (com.lidroid.xutils): what a finished HTTP request hands its callback;
 * result is the downloaded file for a download.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
