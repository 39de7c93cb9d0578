package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (not the real library): the failure that HttpUtils hands to
 * RequestCallBack.onFailure, for a request that could not be made or that the server answered with an
 * error status.
 */
public class HttpException extends Exception {

	/**
	 * The status code is carried only in the message text here, unlike xUtils' HttpException,
	 * which also keeps it as getExceptionCode().
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
