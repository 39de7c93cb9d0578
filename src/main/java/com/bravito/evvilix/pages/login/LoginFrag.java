/*
 * Login form: it collects a mobile number and password, validates them locally, and posts them. On
 * success it stores the returned profile in preferences before handing control back to the host
 * activity. Navigation is done entirely by empty messages to the host handler: 65537 opens
 * registration, 65540 opens password recovery, 65542 is back, and 65544 follows a successful
 * login, which LoginOrRegistActivity answers by starting HomesActivity. A loading popup covers the
 * request and is dismissed in each of the three result callbacks. getView must run before
 * onResume, since it fills the view fields.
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evvilix.R;
import com.bravito.evvilix.databean.LoginBean;
import com.bravito.evvilix.databean.LoginParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.CustomDialog;
import com.bravito.evvilix.dialogs.LoadingPop;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.utils.ViewUtils;

/**
 * 描述:登录
 */

public class LoginFrag extends AbsFixtedFrag implements View.OnClickListener {

	public LoginFrag(Handler handler, String tag) {
		super(handler, tag);
	}

	public LoginFrag() {
	}

	private View mRootView;
	private TextView mTvBack;
	private TextView mTvReg;
	private TextView mTvLogin;
	private TextView mTvForgetPass;
	private ImageView mImTop;
	private ImageView mImBottom;
	private EditText mEditPhone;
	private EditText mEditPass;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		this.mRootView = inflater
				.inflate(R.layout.page_part_login, container, false);
		setUpView();
		return this.mRootView;
	}

	private void setUpView() {
		this.mTvBack = (TextView) this.mRootView.findViewById(R.id.bt_back);
		this.mTvReg = (TextView) this.mRootView.findViewById(R.id.bt_right);
		this.mTvLogin = (TextView) this.mRootView.findViewById(R.id.bt_login);
		this.mTvForgetPass = (TextView) this.mRootView
				.findViewById(R.id.bt_forget_password);
		this.mImTop = (ImageView) this.mRootView
				.findViewById(R.id.im_input_top);
		this.mImBottom = (ImageView) this.mRootView
				.findViewById(R.id.im_input_bottom);
		this.mEditPhone = (EditText) this.mRootView
				.findViewById(R.id.edit_input_top);
		this.mEditPass = (EditText) this.mRootView
				.findViewById(R.id.edit_input_bottom);

		// The register link gets underlined text built from the string resource, while the
		// forgot-password link is underlined in place.
		ViewUtils.setUnderLineText(this.mTvReg,
				getResources().getString(R.string.regist));
		ViewUtils.setTextViewUnderLine(mTvForgetPass);
		this.mEditPhone.setOnFocusChangeListener(this);
		this.mEditPass.setOnFocusChangeListener(this);
		mTvBack.setOnClickListener(this);
		mTvReg.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mTvForgetPass.setOnClickListener(this);
	}

	/**
	 * Each icon is chosen from its own field's content, so text typed before the page was left
	 * keeps the selected icon when it returns.
	 */
	@Override
	public void onResume() {
		if (TextUtils.isEmpty(this.mEditPhone.getText())) {
			this.mImTop.setImageResource(R.drawable.account_normal);
		} else {
			this.mImTop.setImageResource(R.drawable.account_selected);
		}
		if (TextUtils.isEmpty(this.mEditPass.getText())) {
			this.mImBottom.setImageResource(R.drawable.password_normal);
		} else {
			this.mImBottom.setImageResource(R.drawable.password_selected);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			mHandler.sendEmptyMessage(65542);
			break;
		case R.id.bt_right:
			mHandler.sendEmptyMessage(65537);
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.bt_forget_password:
			mHandler.sendEmptyMessage(65540);
			break;
		}
	}

	/**
	 * Both fields are read at click time, and nothing is sent unless isInputLegal accepts them.
	 */
	private void login() {
		final String mobile = this.mEditPhone.getText().toString();
		final String password = this.mEditPass.getText().toString();
		if (isInputLegal(mobile, password)) {
			LoginParams loginParams = new LoginParams(mobile,
					password);
			requestToLogin(loginParams);
		}
	}

	/**
	 * The checks stop at the first problem and show exactly one dialog, in this order: empty
	 * mobile, then empty password, then a mobile that StringUtils.isIllegalMobile rejects. The
	 * password's format is not checked here, unlike in ForgetPassNextFrag. For example, a valid
	 * number with the password "a" passes and is sent to the server.
	 */
	private boolean isInputLegal(String mobile, String password) {

		boolean legal = false;
		if (TextUtils.isEmpty(mobile)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_mobile));
		} else if (TextUtils.isEmpty(password)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_password));
		} else {
			if (StringUtils.isIllegalMobile(mobile)) {
				this.showSingelDialog(this.getResources().getString(
						R.string.dialog_msg_illegal_mobile));
			} else {
				legal = true;
			}
		}
		return legal;
	}

	/**
	 * Sends the same message as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		mHandler.sendEmptyMessage(65542);
	}

	/**
	 * A single instance is shared by every successful response to turn the JSON into a LoginBean.
	 */
	Gson gson = new Gson();

	/**
	 * The listener is created once per fragment and reused for every login attempt.
	 */
	private OnRequestResult onRequestResult = new OnRequestResult() {
		@Override
		public void onSuccess(JsonElement info) {
			// The popup is dismissed first in every callback because requestToLogin shows it
			// before posting.
			LoadingPop.dismiss();
			LogUtil.v("cycyccc", info.toString());
			ToastUtils.toastSucc("登录成功", getActivity());
			LoginBean loginBean = gson.fromJson(info,
					LoginBean.class);
			LogUtil.v("cycyccc", loginBean.getPhone());
			PreferencesUtils.saveString("nickName",loginBean.getNickName(), getActivity());
			PreferencesUtils.saveString("phone",loginBean.getPhone(), getActivity());
			// userID is turned into a string with + "" because only strings are saved through
			// saveString.
			PreferencesUtils.saveString("userID", loginBean.getUserID() + "", getActivity());
			PreferencesUtils.saveString("userPicPath",loginBean.getUserPicPath(), getActivity());
			// The profile is saved before these two messages are queued, and the handler processes
			// them in the order sent. 65544 starts HomesActivity, and 65542 is handled after it.
			mHandler.sendEmptyMessage(65544);
			mHandler.sendEmptyMessage(65542);
		}

		@Override
		public void onFaild(String msg, int code) {
			LoadingPop.dismiss();
			new CustomDialog(getActivity(), false)
					.setShowingMsg(msg).show();
		}

		@Override
		public void onError(String errorMsg) {
			LoadingPop.dismiss();
			new CustomDialog(getActivity(), false)
			.setShowingMsg("未知错误!").show();
		}
	};

	private void requestToLogin(LoginParams params) {
		LoadingPop.show(mRootView);
		HttpRequester.getInstance().executeByPost(onRequestResult,
				"http://203.0.113.7:8080/mosquitoCartoon/user/login.action",
				new BaseRequestParams<LoginParams>(params));

	}

	/**
	 * Each field passes its own hint and its selected and normal icon pair to setEditStatus; focus
	 * changes from other views are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_input_top:
			setEditStatus(hasFocus,
					getResources().getString(R.string.hint_input_mobile_number),
					this.mEditPhone, this.mImTop, R.drawable.account_selected,
					R.drawable.account_normal);
			break;
		case R.id.edit_input_bottom:
			setEditStatus(hasFocus, getResources().getString(
					R.string.hint_input_password), this.mEditPass,
					this.mImBottom, R.drawable.password_selected,
					R.drawable.password_normal);
			break;
		default:
			break;
		}

	}
}
