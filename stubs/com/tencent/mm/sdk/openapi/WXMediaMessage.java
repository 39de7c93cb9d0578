package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's message (not the real SDK): a media object (a picture or a
 * text) and its description.
 */
public class WXMediaMessage {
	/**
	 * Only the object and description are kept, unlike the SDK's WXMediaMessage, which also has
	 * fields such as title and thumbData.
	 */
	public IMediaObject mediaObject;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What a message carries: WXImageObject or WXTextObject. */
	public interface IMediaObject {
	}
}
