/*
 * First registration step: the user enters a mobile number, requests a verification code, and
 * submits that code for server-side validation. A successful code request starts a 60-second
 * countdown driven by myTimeHandler, which hides the get-code button until the count reaches zero.
 * Once the code validates, the phone is saved under the "registphone" preference key and sent in
 * message 65538. LoginOrRegistActivity turns that message into RegistNextFrag, with the phone as
 * its argument. getView must run before onResume or any click, since it fills the view fields.
 */
package com.bravito.evvilix.pages.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.evvilix.R;
import com.bravito.evvilix.databean.VerifyParams;
import com.bravito.evvilix.databean.VerifyParams2;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.CustomDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.utils.ViewUtils;

/**
 * 注册
 */
public class RegistFirstFrag extends AbsFixtedFrag implements View.OnClickListener,
		View.OnFocusChangeListener {
	public RegistFirstFrag(Handler handler, String tag) {
		super(handler, tag);
	}

	public RegistFirstFrag() {
	}

	private View mRootView;
	private TextView mTvBack;
	private TextView mTvLogin;
	private TextView mTvVertify;
	private TextView mTimeTv, mAgainTv;

	private TextView mTvReg;
	private EditText mEditPhone;
	private EditText mEditVeritfy;
	private ImageView mImPhone;
	private ImageView mImVertify;
	/**
	 * True while a countdown is running. The timer handler clears it once num reaches zero, and a
	 * successful code request sets it again.
	 */
	boolean hasCode = true;
	/**
	 * Seconds left on the countdown, reset to 60 each time a code request succeeds.
	 */
	int num = 60;
	/**
	 * Each message is one tick. num is decremented before it is displayed, so the first tick, one
	 * second after the request succeeds, shows "(59s)". The tick that brings num to 0 shows "(0s)"
	 * and stops rescheduling. It then hides the countdown and again labels and shows the get-code
	 * button, so 60 ticks run in all.
	 */
	private Handler myTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mTimeTv.setText("(" + (--num) + "s)");
			if (num <= 0) {
				hasCode = false;
			}
			if (hasCode) {
				myTimeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mTimeTv.setVisibility(View.GONE);
				mAgainTv.setVisibility(View.GONE);
				mTvVertify.setVisibility(View.VISIBLE);
			}
		};
	};
	private String mCountingStr = "<font color=\"#ffa92c\">({0})</font><font color=\"#d6d6d6\">重新获取</font>";
	private String mCountedStr = "<u><font color=\"#999999\">获取验证码</font></u>";

	private void setupView() {
		this.mTvBack = (TextView) this.mRootView.findViewById(R.id.bt_back);
		this.mTvLogin = (TextView) this.mRootView.findViewById(R.id.bt_right);
		this.mTvVertify = (TextView) this.mRootView
				.findViewById(R.id.bt_get_verification);
		this.mTimeTv = (TextView) this.mRootView.findViewById(R.id.tv_time);
		this.mAgainTv = (TextView) this.mRootView.findViewById(R.id.tv_again);
		this.mTvReg = (TextView) this.mRootView.findViewById(R.id.bt_regist);
		this.mImPhone = (ImageView) this.mRootView
				.findViewById(R.id.im_input_top);
		this.mImVertify = (ImageView) this.mRootView
				.findViewById(R.id.im_input_bottom);
		this.mEditPhone = (EditText) this.mRootView
				.findViewById(R.id.edit_input_top);
		this.mEditVeritfy = (EditText) this.mRootView
				.findViewById(R.id.edit_input_bottom);
		ViewUtils.setUnderLineText(this.mTvLogin,
				getResources().getString(R.string.login));
		ViewUtils.setTextViewUnderLineHtml(mTvVertify);
		this.mImPhone.setImageResource(R.drawable.phone_normal);
		this.mImVertify.setImageResource(R.drawable.verification_code_normal);
		this.mEditPhone.setOnFocusChangeListener(this);
		this.mEditVeritfy.setOnFocusChangeListener(this);
		this.mTvBack.setOnClickListener(this);
		this.mTvLogin.setOnClickListener(this);
		this.mTvVertify.setOnClickListener(this);
		this.mTvReg.setOnClickListener(this);
	}

	/**
	 * Each icon is restored from its field's content when the page comes back.
	 */
	@Override
	public void onResume() {
		if (TextUtils.isEmpty(this.mEditPhone.getText())) {
			this.mImPhone.setImageResource(R.drawable.phone_normal);
		} else {
			this.mImPhone.setImageResource(R.drawable.phone_selected);
		}
		if (TextUtils.isEmpty(this.mEditVeritfy.getText())) {
			this.mImVertify.setImageResource(R.drawable.verification_code_normal);
		} else {
			this.mImVertify.setImageResource(R.drawable.verification_code_selected);
		}
		super.onResume();
	}

	/**
	 * The back button and the login link share one case, and both send 65543.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
		case R.id.bt_right:
			this.mHandler.sendEmptyMessage(65543);
			break;
		case R.id.bt_get_verification:
			getVerification(this.mEditPhone.getText().toString());
			break;
		case R.id.bt_regist:
			regist(this.mEditPhone.getText().toString(), this.mEditVeritfy
					.getText().toString());
			break;
		}
	}

	/**
	 * Checks stop at the first failure and show one dialog, in this order: empty mobile, then a
	 * mobile rejected by isIllegalMobile, then an empty code. Only when all of them pass is the
	 * code sent for validation with message type 1, the same type used when the code was
	 * requested.
	 */
	private void regist(String mobile, String vCode) {
		if (TextUtils.isEmpty(mobile)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_mobile));
		} else if (StringUtils.isIllegalMobile(mobile)) {
			showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_illegal_mobile));
		} else if (TextUtils.isEmpty(vCode)) {
			showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_vcode));
		} else {
			// 验证手机验证码
			VerifyParams2 params = new VerifyParams2();
			params.setVcode(vCode);
			params.setPhone(mobile);
			params.setMsgType(1);
			// 请求接口 验证通过就发送消息传phone至下一页设置密码
			requestToRegist(params);
		}
	}

	/**
	 * Uses the same mobile checks as regist but needs no code. A valid number triggers the code
	 * request with type 1.
	 */
	private void getVerification(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_no_input_mobile));
		} else if (StringUtils.isIllegalMobile(mobile)) {
			this.showSingelDialog(this.getResources().getString(
					R.string.dialog_msg_illegal_mobile));
		} else {
			requestForGetVerification(new VerifyParams(mobile,1));
		}
	}

	private void requestForGetVerification(VerifyParams params) {
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {
			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.showToast("获取成功", getActivity());
				// The label is set to 60 directly because the first handler tick only arrives a
				// second later.
				mTimeTv.setText("(60s)");
				// Resetting both fields here lets a new countdown start from 60 after an earlier
				// one has ended.
				hasCode = true;
				num = 60;
				// Hiding the get-code button means it cannot be clicked for another request while
				// the countdown runs; the last tick shows it again.
				mTvVertify.setVisibility(View.GONE);
				mTimeTv.setVisibility(View.VISIBLE);
				mAgainTv.setVisibility(View.VISIBLE);
				myTimeHandler.sendEmptyMessageDelayed(0, 1000);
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
		}, "http://203.0.113.7:8080/mosquitoCartoon/user/getVcode.action",
				new BaseRequestParams<VerifyParams>(params));
	}

	/**
	 * Nothing is stored and no page change happens unless the server accepts the code. A failure
	 * or error only shows a dialog.
	 */
	private void requestToRegist(VerifyParams2 params) {
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {

			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.showToast("验证成功", getActivity());
				Message msg = new Message();
				msg.what = 65538;
				// The phone is read from the input field as it stands when the response arrives,
				// not from params.
				msg.obj = mEditPhone.getText().toString();
				LogUtil.i("cycyccc", "---注册手机号码---" +mEditPhone.getText().toString());
				// ForgetPassNextFrag reads this same key when it posts a new password. The key is
				// written before the message is sent.
				PreferencesUtils.saveString("registphone",mEditPhone.getText().toString(), getActivity());
				mHandler.sendMessage(msg);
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
		}, "http://203.0.113.7:8080/mosquitoCartoon/user/validateVcode.action",
				new BaseRequestParams<VerifyParams2>(params));
	}

	public View getView(LayoutInflater inflater,
			ViewGroup container) {
		this.mRootView = inflater.inflate(
				R.layout.page_part_regist_first, container, false);
		setupView();
		return this.mRootView;
	}

	/**
	 * Routes each field's focus change to setEditStatus, together with that field's hint and its
	 * phone or verification-code icon pair.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_input_top:
			setEditStatus(
					hasFocus,
					getResources()
							.getString(R.string.hint_input_mobile_number),
					this.mEditPhone, this.mImPhone, R.drawable.phone_selected,
					R.drawable.phone_normal);
			break;
		case R.id.edit_input_bottom:
			setEditStatus(hasFocus, getResources().getString(
					R.string.hint_input_verification_code), this.mEditVeritfy,
					this.mImVertify, R.drawable.verification_code_selected,
					R.drawable.verification_code_normal);
			break;
		default:
			break;
		}
	}
}
