package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's API handle (not the real SDK: no WeChat client is reached).
 * It keeps the app id it was registered with.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
