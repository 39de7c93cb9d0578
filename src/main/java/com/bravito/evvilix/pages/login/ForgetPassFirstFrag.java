/*
 * First step of the forgotten-password flow: the user enters a phone number, requests a
 * verification code and submits it for checking. getVerification and checkOutAccount validate
 * input locally, showing a dialog on bad input, then post through HttpRequester with message type
 * 2. A successful code request starts a 60-second countdown driven by myTimeHandler, which shares
 * hasCode and num with that success callback. A successful check stores the phone under
 * "registphone" and hands it to the host through mHandler. getView must run before onResume, which
 * reads the fields that setupView finds.
 */
package com.bravito.evvilix.pages.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.utils.ViewUtils;

import java.text.MessageFormat;

public class ForgetPassFirstFrag extends AbsFixtedFrag implements View.OnClickListener,View.OnFocusChangeListener {

	private View mRootView;

	private TextView mTvBack, mTvVertify, mTimeTv, mAgainTv, mTvNext;
	private ImageView mImPhone, mImVertify;
	private EditText mEditPhone, mEditVeritfy;

	/**
	 * hasCode keeps the countdown ticking and num holds the seconds left;
	 * requestForGetVerification's success callback resets both.
	 */
	boolean hasCode = true;
	int num = 60;

	/**
	 * Each message decrements num before showing it, so from 60 the label reads 59s one second
	 * later and 0s after sixty; at 0 hasCode turns false, the timer and again labels hide and the
	 * get-code button returns.
	 */
	private Handler myTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTimeTv.setText("(" + --num + "s)");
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
		}
	};
	private String mCountingStr = "<font color=\"#ffa92c\">({0})</font><font color=\"#d6d6d6\">重新获取</font>";
	private String mCountedStr = "<u><font color=\"#999999\">获取验证码</font></u>";
	private Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 131073:
				mTvVertify.setText(Html.fromHtml(MessageFormat.format(
						mCountingStr, msg.arg1)));
				mTvVertify.setClickable(false);
				break;
			case 131074:
				mTvVertify.setText(Html.fromHtml(mCountedStr));
				mTvVertify.setClickable(true);
				break;

			default:
				break;
			}
		};
	};

	public ForgetPassFirstFrag(Handler handler, String tag) {
		super(handler, tag);
	}

	public ForgetPassFirstFrag() {
	}

	private void setupView() {
		mTvBack = (TextView) mRootView.findViewById(R.id.bt_back);
		mTvVertify = (TextView) mRootView.findViewById(R.id.bt_get_verification);
		mTimeTv = (TextView) mRootView.findViewById(R.id.tv_time);
		mAgainTv = (TextView) mRootView.findViewById(R.id.tv_again);
		mTvNext = (TextView) mRootView.findViewById(R.id.bt_next);

		mImPhone = (ImageView) mRootView.findViewById(R.id.im_input_top);
		mImVertify = (ImageView) mRootView.findViewById(R.id.im_input_bottom);
		mEditPhone = (EditText) mRootView.findViewById(R.id.edit_input_top);
		mEditVeritfy = (EditText) mRootView.findViewById(R.id.edit_input_bottom);
		
		ViewUtils.setTextViewUnderLine(mTvVertify);
		
		mEditPhone.setOnFocusChangeListener(this);
		mEditVeritfy.setOnFocusChangeListener(this);
		
		mTvBack.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		mTvVertify.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Sets icons from field content on each return, since text may already be present without
		// any focus change.
		if (TextUtils.isEmpty(mEditPhone.getText())) {
			mImPhone.setImageResource(R.drawable.phone_normal);
		} else {
			mImPhone.setImageResource(R.drawable.phone_selected);

		}
		if (TextUtils.isEmpty(mEditVeritfy.getText())) {
			mImVertify.setImageResource(R.drawable.verification_code_normal);
		} else {
			mImVertify.setImageResource(R.drawable.verification_code_selected);
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_back:
			// Back is delegated to the host through mHandler.
			mHandler.sendEmptyMessage(65543);
			break;
		case R.id.bt_next:
			checkOutAccount(mEditPhone.getText().toString(),mEditVeritfy.getText().toString());
			break;
		case R.id.bt_get_verification:
			getVerification(mEditPhone.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.edit_input_top:
			// Passes this field's hint and icon pair so the base class can swap them.
			setEditStatus(hasFocus, getResources().getString(R.string.hint_input_mobile_number), mEditPhone, mImPhone, R.drawable.phone_selected, R.drawable.phone_normal);
			break;
		case R.id.edit_input_bottom:
			setEditStatus(hasFocus, getResources().getString(R.string.hint_input_verification_code), mEditVeritfy, mImVertify, R.drawable.verification_code_selected, R.drawable.verification_code_normal);
			break;

		default:
			break;
		}
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		// setupView runs here, so the views exist before onResume uses them.
		mRootView = inflater.inflate(R.layout.page_part_forget_pass_first,container, false);
		setupView();
		return mRootView;
	}

	private void getVerification(String mobile) {
		// Checks empty first, then format, so each problem gets its own dialog; only a valid
		// number reaches the request.
		if(TextUtils.isEmpty(mobile)){
			showSingelDialog(getResources().getString(R.string.dialog_msg_no_input_mobile));
		}else if(StringUtils.isIllegalMobile(mobile)){
			showSingelDialog(getResources().getString(R.string.dialog_msg_illegal_mobile));
		}else{
			VerifyParams params = new VerifyParams(mobile, 2);
			requestForGetVerification(params);
		}
	}
	/**
	 * 请求发送验证码，成功后开始倒计时
	 * @param params 请求参数
	 */
	private void requestForGetVerification(VerifyParams params) {
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {
			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.showToast("获取成功", getActivity());
				// Resets the label and counters before scheduling the first tick, so each new code
				// restarts from 60; the get-code button stays hidden until the count ends.
				mTimeTv.setText("(60s)");
				hasCode = true;
				num = 60;
				mTvVertify.setVisibility(View.GONE);
				mTimeTv.setVisibility(View.VISIBLE);
				mAgainTv.setVisibility(View.VISIBLE);
				myTimeHandler.sendEmptyMessageDelayed(0, 1000);
			}
			
			@Override
			public void onError(String errorMsg) {
				// Request and parse errors show a generic dialog; server failures show the
				// server's own message.
				new CustomDialog(getActivity(),false).setShowingMsg("未知错误!").show();
			}
			
			@Override
			public void onFaild(String errorMsg, int code) {
				new CustomDialog(getActivity(),false).setShowingMsg(errorMsg).show();
			}
		},
				"http://203.0.113.10:8080/mosquitoCartoon/user/getVcode.action",new BaseRequestParams<VerifyParams>(params));
		
	}
	/**
	 * Same phone checks as getVerification plus an empty-code check before VerifyParams2 is built.
	 */
	private void checkOutAccount(String mobile,String vcode){
		if(TextUtils.isEmpty(mobile)){
			showSingelDialog(getResources().getString(R.string.dialog_msg_no_input_mobile));
		}else if(StringUtils.isIllegalMobile(mobile)){
			showSingelDialog(getResources().getString(R.string.dialog_msg_illegal_mobile));
		}else if(TextUtils.isEmpty(vcode)){
			showSingelDialog(getResources().getString(R.string.dialog_msg_no_input_vcode));
		}else{
			final VerifyParams2 params = new VerifyParams2();
			params.setVcode(vcode);
			params.setPhone(mobile);
			params.setMsgType(2);
			requestToCheck(params);
		}
	}
	/**
	 * 校验验证码，成功后跳转到重置密码
	 * @param params 请求参数
	 */
	private void requestToCheck(VerifyParams2 params) {
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {
			
			@Override
			public void onSuccess(JsonElement info) {
				ToastUtils.toastSucc("验证成功",getActivity());
				// The message carries the phone in obj under what 65541; the number is also saved
				// to preferences before the message is sent.
				Message msg = new Message();
				msg.what = 65541;
				msg.obj = mEditPhone.getText().toString();
				PreferencesUtils.saveString("registphone", mEditPhone.getText().toString(), getActivity());

				mHandler.sendMessage(msg);				
			}
			
			@Override
			public void onError(String errorMsg) {
				new CustomDialog(getActivity(),false).setShowingMsg("未知错误!").show();
			}
			
			@Override
			public void onFaild(String errorMsg, int code) {
				new CustomDialog(getActivity(),false).setShowingMsg(errorMsg).show();
			}
		},
				"http://203.0.113.10:8080/mosquitoCartoon/user/validateVcode.action",new BaseRequestParams<VerifyParams2>(params));
	}

}
