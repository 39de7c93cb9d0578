package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's message (not the real SDK): a media object and its text.
 */
public class WXMediaMessage {
	public WXImageObject mediaObject;
	public String description;

	public WXMediaMessage(WXImageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
