package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the old WeChat SDK's factory (not the real SDK): hands out a handle that records
 * the app id registered on it.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new WXApi(appId);
	}

	static class WXApi implements IWXAPI {
		String appId;
		String registeredAppId;

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return appId != null && appId.equals(this.appId);
		}
	}
}
