package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's API handle (not the real SDK: no WeChat client is reached).
 * It keeps the app id it was registered with and the requests sent through it.
 */
public interface IWXAPI {

	/**
	 * Only registering and sending are declared here, unlike the SDK's IWXAPI, which also has
	 * methods such as isWXAppInstalled and handleIntent.
	 */
	boolean registerApp(String appId);

	/**
	 * Returns false (nothing is sent) until the app id has been registered.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
