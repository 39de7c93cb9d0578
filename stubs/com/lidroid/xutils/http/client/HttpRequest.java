package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (not the real library): only the method names that
 * HttpUtils.send takes.
 */
public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST is defined, unlike xUtils' HttpMethod, which also has GET, PUT, DELETE and
		 * others.
		 */
		POST
	}

	private HttpRequest() {
	}
}
