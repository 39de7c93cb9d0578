/*
 * Builds a dialog anchored to the bottom of the screen that lets the user share a work image to
 * four targets, or save or unsave it on the server. The constructor stores its arguments and calls
 * init. init inflates the layout, sets up the save button from isbiggod and isSave, wires the
 * share buttons through share(), and starts a background download of myWorkPicPath into the bitmap
 * field that the share handlers read later. Callers then call show(), which attaches the inflated
 * view and sizes the window; the context must be an Activity for show() to work.
 */
package com.bravito.evvilix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evvilix.R;
import com.bravito.evvilix.databean.CancelSaveImgBean;
import com.bravito.evvilix.databean.SaveImgBean;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.personal.ShareMyWorksActivity;
import com.bravito.evvilix.utils.ImageUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.ShareUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;

public class ShareDialog {
	private View mView;
	private Dialog mDialog;
	private TextView tv_save_to_work;
	private TextView tv_send_to_weixin_square, tv_send_to_weixin_friend;
	private TextView tv_send_to_qq_zone, tv_send_to_qq_friend;
	private TextView tv_cancel;

	private Gson gson;
	private boolean isSave;
	boolean isbiggod;
	private String userID;
	private String myWorkPicPath;
	private String content="";

	/**
	 * Filled by the background download in init. It stays null until the download completes, or
	 * for good if myWorkPicPath is empty; each share handler passes whatever value it holds at tap
	 * time to ShareUtils.
	 */
	private Bitmap bitmap;

	public ShareDialog(Context context, boolean isSave, boolean isbiggod,
			String userID, String myWorkPicPath,String pictureID,String content) {

		// Field initializers such as pictureID="" run before this body even though they appear
		// later in the class, so the value passed here is the one kept.
		this.context = context;
		this.isSave = isSave;
		this.isbiggod = isbiggod;
		this.userID = userID;
		this.myWorkPicPath = myWorkPicPath;
		this.content=content;
		this.pictureID=pictureID;
		init(context);
	}

	private Context context;
	private String pictureID="";

	private void init(Context context) {
		mDialog = new Dialog(context, R.style.add_dialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		gson = new Gson();
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_share,
				null);
		tv_save_to_work = (TextView) mView
				.findViewById(R.id.tv_save_to_work);
		tv_send_to_weixin_square = (TextView) mView
				.findViewById(R.id.tv_send_to_weixin_square);// 微信朋友圈
		tv_send_to_weixin_friend = (TextView) mView
				.findViewById(R.id.tv_send_to_weixin_friend);
		tv_send_to_qq_zone = (TextView) mView
				.findViewById(R.id.tv_send_to_qq_zone);
		tv_send_to_qq_friend = (TextView) mView
				.findViewById(R.id.tv_send_to_qq_friend);
		tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);

		// isbiggod hides the save/unsave button and its companion view. Otherwise the label
		// reflects which request a tap will send, chosen by isSave.
		if (isbiggod) {
			tv_save_to_work.setVisibility(View.GONE);
			mView.findViewById(R.id.view_save_to_work).setVisibility(View.GONE);
		} else {
			tv_save_to_work.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.view_save_to_work).setVisibility(
					View.VISIBLE);
			if (isSave) {
				tv_save_to_work.setText("保存作品");
			} else {
				tv_save_to_work.setText("取消保存");
			}
		}

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		share();

		// Loads the image off the UI thread; the result only lands in the bitmap field, and no
		// step runs when the download finishes.
		if (!StringUtils.isEmpty(myWorkPicPath)) {

			new AsyncTask<String, String, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					bitmap = ImageUtils.getHttpBitmap(myWorkPicPath);
					return bitmap;
				}

				protected void onPostExecute(String result) {
				}

			}.execute("");
		}

		tv_save_to_work.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored userID of "-1" (also the default when none is stored) counts as logged
				// out, so the user is sent to the login screen and no request is made.
				if (PreferencesUtils.getString("userID", "-1", context).equals(
						"-1")) {
					ToastUtils.showToast("请先登录", context);
					PreferencesUtils.saveString("currentNum", "1", context);
					Intent intent = new Intent();
					intent.setClass(context, LoginOrRegistActivity.class);
					context.startActivity(intent);
				} else {
					if (isSave) {
						// The save request sends the userID read from preferences, not the userID
						// constructor argument, together with the image path.
						HttpRequester.getInstance().executeByPost(new OnRequestResult() {

							@Override
							public void onSuccess(JsonElement info) {

								ToastUtils.toastSucc("保存成功", context);

							}

							@Override
							public void onFaild(String msg, int code) {

								ToastUtils.toastError(msg, context);
							}

							@Override
							public void onError(String errorMsg) {

								ToastUtils.toastError("网络异常", context);
							}
						}, "http://203.0.113.10:8080/mosquitoCartoon/tool/saveMyWork.action", new
								BaseRequestParams<SaveImgBean>(new
								SaveImgBean(PreferencesUtils.getString("userID", context), myWorkPicPath)));



					} else {
						// Cancelling sends only pictureID; on success the hosting screen is
						// closed.
						HttpRequester.getInstance().executeByPost(new OnRequestResult() {

							@Override
							public void onSuccess(JsonElement info) {
								ToastUtils.toastSucc("取消成功", context);
								mDialog.dismiss();
								// This cast requires the dialog to have been created with a
								// ShareMyWorksActivity context; any other context throws
								// ClassCastException here.
								ShareMyWorksActivity activity = (ShareMyWorksActivity) context;
								activity.finish();
							}

							@Override
							public void onFaild(String msg, int code) {

								ToastUtils.toastError(msg, context);
							}

							@Override
							public void onError(String errorMsg) {

								ToastUtils.toastError("网络异常", context);
							}
						}, "http://203.0.113.10:8080/mosquitoCartoon/tool/cancleSave.action", new  BaseRequestParams<CancelSaveImgBean>(new
								CancelSaveImgBean(pictureID)));


					}
				}
				// Runs right after the request is issued or the login screen starts, so the dialog
				// is already gone when the server replies; the reply toasts use the context, not
				// the dialog.
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Each share button builds a fresh ShareUtils from the current bitmap and content, so a tap
	 * reflects the download state at that moment; the dialog then closes.
	 */
	private void share() {
		tv_send_to_weixin_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils shareUtils =new ShareUtils(context, bitmap,
						content);
				shareUtils.shareToWechat();
				mDialog.dismiss();
			}
		});
		tv_send_to_weixin_square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils shareUtils =new ShareUtils(context, bitmap,
						content);
				shareUtils.shareToWechatRoom();
				mDialog.dismiss();
			}
		});
		tv_send_to_qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("cycyccc",content+"分享的内容QQ好友");
				ShareUtils shareUtils =new ShareUtils(context, bitmap,
						content);
				shareUtils.shareToQQ();
				mDialog.dismiss();
			}
		});
		tv_send_to_qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("cycyccc",content+"分享的内容");
				ShareUtils shareUtils =new ShareUtils(context, bitmap,
						content);
				shareUtils.shareToQQZone();
				mDialog.dismiss();
			}
		});
	}

	/**
	 * setContentView and the window settings are applied on every call, after show. The width is
	 * taken from the display, so the context must be an Activity.
	 */
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		mDialog.setCancelable(true);
		mDialog.setContentView(mView);
		mDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		android.view.WindowManager.LayoutParams lp = mDialog.getWindow()
				.getAttributes();
		// Dims the content behind the dialog to 0.2; the FLAG_DIM_BEHIND added below makes the dim
		// take effect.
		lp.dimAmount = 0.2f;
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.getWindow().setWindowAnimations(R.anim.push_bottom_in_2);

	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
