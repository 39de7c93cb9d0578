/*
 * Lets the user change the avatar and open the nickname screen. Tapping the avatar row opens
 * ChangeImgDialog; the camera or gallery choice starts another app through PhotoUtils, and
 * onActivityResult turns the result into a local file. upload sends that file, and on success
 * changeIcon registers the returned address as the user's icon. Only after that second call
 * succeeds is the address saved in preferences and the screen redrawn. The loading dialog stays up
 * from upload until changeIcon ends or either step fails.
 */
package com.bravito.evvilix.pages.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.databean.ChangeIconParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.ChangeImgDialog;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnFileUpload;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PhotoUtils;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人中心编辑：修改头像(拍照或相册,上传后设为头像)和昵称(ChangeNameActivity)
 *
 */
public class EditActivity extends BaseActivity {

	/**
	 * Views and dialogs are created once in initview and reused for every change on this screen.
	 */
	LinearLayout iconLl, nameLl;
	RoundImageView iconIv;
	TextView nameTv;
	ChangeImgDialog changeImgDialog;
	LoadingDialog loadingDialog;

	@Override
	public int setLayout() {
		return R.layout.activity_edit;
	}

	@Override
	public void initview() {
		setupTitle("编辑");
		iconLl = (LinearLayout) findViewById(R.id.ll_icon);
		nameLl = (LinearLayout) findViewById(R.id.ll_name);
		iconIv = (RoundImageView) findViewById(R.id.iv_cycleIcon);
		nameTv = (TextView) findViewById(R.id.tv_name);
		iconLl.setOnClickListener(this);
		nameLl.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		changeImgDialog = new ChangeImgDialog(this);
		// Both choices close the picker before starting the other app; its result returns to
		// onActivityResult here.
		changeImgDialog.setOnItemClickListener(new ChangeImgDialog.OnItemClickListener() {

			@Override
			public void onCameraClick() {
				changeImgDialog.dismiss();
				PhotoUtils.takePhoto(EditActivity.this);
			}

			@Override
			public void onPhotoClick() {
				changeImgDialog.dismiss();
				PhotoUtils.toGallery(EditActivity.this);
			}

			@Override
			public void oncancelClick() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.click sees every click first; only the two rows of this page are handled below.
		super.click(v);
		switch (v.getId()) {
		case R.id.ll_icon:
			changeImgDialog.show();
			break;
		case R.id.ll_name:
			startActivity(new Intent(this, ChangeNameActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示当前的昵称和头像(从修改昵称返回时也刷新)
	 */
	private void showData() {
		nameTv.setText(PreferencesUtils.getString("nickName", "", this));
		// A null default means no avatar has been saved, so the bundled default image is shown
		// instead of loading an address.
		String url = PreferencesUtils.getString("userPicPath", null, this);
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, iconIv);
		} else {
			iconIv.setImageResource(R.drawable.moren_01);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here without uploading anything.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The camera writes to the capture file named by PhotoUtils, so no Intent data is needed.
		// The gallery returns only a content Uri, hence the null checks in the next branch.
		if (requestCode == PhotoUtils.REQUEST_CAMERA) {
			upload(PhotoUtils.getCaptureFile(this));
		} else if (requestCode == PhotoUtils.REQUEST_GALLERY && data != null && data.getData() != null) {
			// 相册返回的是Uri,先复制成文件再上传
			File file = new File(getCacheDir(), "gallery.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// Copies in 8192-byte chunks; the loop ends when read reports end of stream (-1).
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				// Any read or write failure shows a toast and returns before upload, so a failed
				// copy is not sent.
				ToastUtils.toastError("读取图片失败", this);
				return;
			}
			upload(file);
		}
	}

	/**
	 * 上传图片,成功后把返回的地址设为头像
	 */
	private void upload(File file) {
		// Dismissed only in the failure callbacks or when changeIcon finishes, so one success
		// covers both requests.
		loadingDialog.show();
		HttpRequester.getInstance().uploadFile(new OnFileUpload() {

			@Override
			public void onUploading(long total, long current) {
			}

			@Override
			public void onFaild(String error) {
				loadingDialog.dismiss();
				ToastUtils.toastError("上传失败", EditActivity.this);
				LogUtil.v("cycyccc", error);
			}

			@Override
			public void onFinished(String picUrl) {
				// The loading dialog stays up here; changeIcon dismisses it when the second
				// request ends.
				changeIcon(picUrl);
			}
		}, "http://203.0.113.10:8080/mosquitoCartoon/personality/uploadPic.action", file);
	}

	private void changeIcon(final String picUrl) {
		// Pairs the userID saved in preferences with the address returned by the upload.
		ChangeIconParams params = new ChangeIconParams(PreferencesUtils.getString("userID", this), picUrl);
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {

			@Override
			public void onSuccess(JsonElement info) {
				loadingDialog.dismiss();
				ToastUtils.toastSucc("修改头像成功", EditActivity.this);
				// Saved only after the server accepts the new icon, so a rejected icon is not
				// shown locally; showData then reads it back.
				PreferencesUtils.saveString("userPicPath", picUrl, EditActivity.this);
				showData();
			}

			@Override
			public void onFaild(String msg, int code) {
				loadingDialog.dismiss();
				ToastUtils.toastError(msg, EditActivity.this);
			}

			@Override
			public void onError(String errorMsg) {
				loadingDialog.dismiss();
				ToastUtils.toastError("网络异常", EditActivity.this);
			}
		}, "http://203.0.113.10:8080/mosquitoCartoon/personality/changeIcon.action",
				new BaseRequestParams<ChangeIconParams>(params));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every return, including from ChangeNameActivity, so a new nickname appears
		// without an extra callback.
		showData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
