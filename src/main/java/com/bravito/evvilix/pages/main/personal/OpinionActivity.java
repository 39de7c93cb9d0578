/*
 * Collects a free-text feedback message and posts it, with the user ID saved in preferences, to
 * the feedback service. The submit listener checks the text first: an empty entry only shows a
 * one-button dialog, and anything else goes through setOpinion to HttpRequester with the shared
 * callback. Only a successful reply closes the screen. Resume and pause are reported to
 * MobclickAgent for session statistics.
 */
package com.bravito.evvilix.pages.main.personal;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.databean.OpinionParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.CustomDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;

public class OpinionActivity extends BaseActivity {

	EditText opinionEt;
	Button subBtn;

	@Override
	public int setLayout() {
		return R.layout.activity_opinion;
	}

	@Override
	public void initview() {
		setupTitle("意见反馈");
		opinionEt = (EditText) findViewById(R.id.et_edit);
		subBtn = (Button) findViewById(R.id.btn_sub);
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String opinion = opinionEt.getText().toString();
				// Nothing is sent while the field is empty; the dialog's single button only
				// dismisses it, so the typed state is kept.
				if (StringUtils.isEmpty(opinion)) {
					final CustomDialog dialog = new CustomDialog(
							OpinionActivity.this, false).setShowingMsg("输入内容不得为空");
					dialog.setOnSingleClickListener(new CustomDialog.OnSingleClickListener() {
						@Override
						public void onClick() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else {
					setOpinion(opinion);
				}
			}
		});
		// Raises the soft keyboard for the text field as soon as the view is set up; flag 0 means
		// no extra show options.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(opinionEt, 0);
	}

	private void setOpinion(String opinion) {
		// The user ID is read from preferences on every submit rather than cached, so it reflects
		// the current login at the moment of sending.
		String uID = PreferencesUtils.getString("userID", this);
		OpinionParams params = new OpinionParams(uID, opinion);
		HttpRequester.getInstance().executeByPost(callback, "http://203.0.113.10:8080/mosquitoCartoon/personality/feedback.action", new BaseRequestParams<OpinionParams>(params));
	}
	
	// 请求回调
		private OnRequestResult callback = new OnRequestResult() {
			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.toastSucc("提交成功", getBaseContext());
				finish();
			}

			@Override
			public void onFaild(String msg, int code) {
				LogUtil.i("cycyccc", msg);
			}

			@Override
			public void onError(String errorMsg) {
				LogUtil.i("cycyccc", errorMsg);
			}
		};

	// 友盟方法统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
