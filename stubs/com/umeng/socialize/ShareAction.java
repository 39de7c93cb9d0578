package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng share's ShareAction (not the real SDK): no platform client or share service is
 * reached. share() records the platform, picture and text it was given (read back through
 * getLastShare()) and reports the share as done to the listener's onResult on the main thread.
 */
public class ShareAction {

	private static volatile ShareAction lastShare;

	private final Activity activity;
	private UMImage media;
	private String text;
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		lastShare = this;
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onResult(platform);
				}
			});
		}
	}

	/** The last share made in this process, or null. */
	public static ShareAction getLastShare() {
		return lastShare;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public UMImage getMedia() {
		return media;
	}

	public String getText() {
		return text;
	}
}
