/*
 * Second registration step: the user enters a password, which is checked locally and then posted
 * with the phone number saved by the first step. The view is built in getView, which has to run
 * before onResume because onResume reads the password field to choose the icon. Navigation works
 * by sending message codes to the Handler given to the constructor; the back button and a
 * successful registration send different codes.
 */
package com.bravito.evvilix.pages.login;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.evvilix.R;
import com.bravito.evvilix.databean.PasswordUpdataParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.CustomDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;

/**
 * 注册第二步：设置密码
 *
 */
public class RegistNextFrag extends AbsFixtedFrag implements View.OnClickListener {

	public RegistNextFrag(Handler handler, String tag) {
		super(handler, tag);
	}

	/**
	 * Only the (Handler, String) constructor passes a handler and tag to the superclass;
	 * FragmentFactory always uses that one.
	 */
	public RegistNextFrag() {
	}

	private View mRootView;
	private TextView mTvBack;
	private TextView mTvCmpl;
	private EditText mEditPassword;
	private ImageView mImIcon;

	private void setupView() {
		this.mTvBack = (TextView) this.mRootView.findViewById(R.id.bt_back);
		this.mTvCmpl = (TextView) this.mRootView
				.findViewById(R.id.bt_complete);
		this.mEditPassword = (EditText) this.mRootView
				.findViewById(R.id.edit_input_password);
		this.mImIcon = (ImageView) this.mRootView
				.findViewById(R.id.im_input_bottom);
		// The icon starts in its normal state; onResume and onFocusChange switch it later.
		this.mImIcon.setImageResource(R.drawable.password_normal);
		this.mEditPassword.setOnFocusChangeListener(this);
		this.mTvBack.setOnClickListener(this);
		this.mTvCmpl.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Re-syncs the icon with the field when the page returns, because text typed earlier may
		// still be there.
		if (TextUtils.isEmpty(this.mEditPassword.getText())) {
			this.mImIcon.setImageResource(R.drawable.password_normal);
		} else {
			this.mImIcon.setImageResource(R.drawable.password_selected);
		}
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			mHandler.sendEmptyMessage(65543);
			break;
		case R.id.bt_complete:
			commitRegist(this.mEditPassword.getText().toString());
			break;
		}
	}

	public View getView(LayoutInflater inflater,
			ViewGroup container) {
		this.mRootView = inflater.inflate(
				R.layout.page_part_regist_next, container, false);
		setupView();
		return this.mRootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the password field reports here; setEditStatus gets the hint text and the selected
		// and normal icons to swap on focus.
		if (v.getId() == R.id.edit_input_password) {
			setEditStatus(
					hasFocus,
					getResources().getString(R.string.hint_input_password_1),
					this.mEditPassword, this.mImIcon,
					R.drawable.password_selected, R.drawable.password_normal);
		}
	}

	private void commitRegist(String p_word) {
		// Three outcomes. An empty value shows the no-password dialog. A value that passes both
		// StringUtils checks (limits 8 and 16) is sent. Anything else, such as "abc" or a
		// 20-character value, shows the 8-16 message.
		if (TextUtils.isEmpty(p_word)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_password));
		} else if (StringUtils.isOnlyLetterAndNumber(p_word)
				&& StringUtils.isInLimited(p_word, 8, 16)) {
			// 手机号由 RegistFirstFrag 验证通过后存入 registphone
			this.requestToRegist(new PasswordUpdataParams(PreferencesUtils.getString("registphone", getActivity()), p_word));
		} else
			showSingelDialog("请输入8-16位含数字及英文字母密码");
	}

	/**
	 * On success a toast confirms and the handler moves on. A server refusal shows the server's
	 * msg, and a network error shows a generic message, each in a one-button dialog that closes
	 * when pressed.
	 */
	private void requestToRegist(PasswordUpdataParams params) {
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {
			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.toastSucc("注册成功,请登录!", getActivity());
				mHandler.sendEmptyMessage(65539);
			}

			@Override
			public void onFaild(String msg, int code) {
				new CustomDialog(getActivity(), false)
						.setShowingMsg(msg).show();
			}

			@Override
			public void onError(String errorMsg) {
				new CustomDialog(getActivity(), false)
						.setShowingMsg("未知错误!").show();
			}

		}, "http://203.0.113.7:8080/mosquitoCartoon/user/regist.action",
		new BaseRequestParams<PasswordUpdataParams>(
				params));
	}

}
