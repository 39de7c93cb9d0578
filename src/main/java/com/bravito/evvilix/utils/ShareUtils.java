/*
 * Holds one image and one text and sends them either to WeChat, through the app's IWXAPI, or to
 * QQ, through a Umeng ShareAction. The four public methods differ only in the scene or platform
 * they pass to the two private senders.
 */
package com.bravito.evvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.evvilix.common.MyApplication;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享图片和文字：微信好友和朋友圈通过MyApplication.getIWXAPI()，QQ好友和QQ空间通过友盟分享。
 * bitmap为null（没有图片或还没加载完）时只分享文字。context必须是Activity。
 */
public class ShareUtils {
	private Context context;
	private Bitmap bitmap;
	private String content;

	public ShareUtils(Context context, Bitmap bitmap, String content) {
		this.context = context;
		this.bitmap = bitmap;
		this.content = content;
	}

	/**
	 * 分享给微信好友
	 */
	public void shareToWechat() {
		shareToWX(SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void shareToWechatRoom() {
		shareToWX(SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareToQQ() {
		shareByUmeng(SHARE_MEDIA.QQ);
	}

	public void shareToQQZone() {
		shareByUmeng(SHARE_MEDIA.QZONE);
	}

	/**
	 * With a bitmap, the message object is the image and the text travels only in description;
	 * without one, the text itself is the message object.
	 */
	private void shareToWX(int scene) {
		WXMediaMessage msg;
		if (bitmap != null) {
			msg = new WXMediaMessage(new WXImageObject(bitmap));
		} else {
			msg = new WXMediaMessage(new WXTextObject(content));
		}
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		// Only a false result from sendReq shows a toast; no success toast is shown here.
		if (!MyApplication.getIWXAPI().sendReq(req)) {
			ToastUtils.toastError("分享失败", context);
		}
	}

	private void shareByUmeng(SHARE_MEDIA platform) {
		// The cast throws ClassCastException when context is not an Activity. Text is always
		// attached, and the image is added on top of it when there is one.
		ShareAction action = new ShareAction((Activity) context).setPlatform(platform).withText(content);
		if (bitmap != null) {
			action.withMedia(new UMImage(context, bitmap));
		}
		action.share();
	}
}
