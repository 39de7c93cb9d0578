package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's text object (not the real SDK): the text to send.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
