package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (not the real library): carries the body of a successful
 * response to RequestCallBack.onSuccess.
 */
public final class ResponseInfo<T> {

	/**
	 * Only the body is kept, unlike xUtils' ResponseInfo, which also gives the status code and
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
