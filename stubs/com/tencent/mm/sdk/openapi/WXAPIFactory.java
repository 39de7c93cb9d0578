package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK's factory (not the real SDK): hands out a handle that records
 * the app id registered on it and, in {@code sent}, every request it accepted.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new WXApi(appId);
	}

	public static class WXApi implements IWXAPI {
		String appId;
		String registeredAppId;
		public final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return appId != null && appId.equals(this.appId);
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (registeredAppId == null || req.message == null || req.message.mediaObject == null) {
				return false;
			}
			sent.add(req);
			return true;
		}
	}
}
