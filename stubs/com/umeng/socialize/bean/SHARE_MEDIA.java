package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform list (not the real SDK): the platforms the app shares to.
 */
public enum SHARE_MEDIA {
	/**
	 * Only four platforms are listed, unlike Umeng's SHARE_MEDIA, which also has others such as
	 * SINA.
	 */
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
