/*
 * Verification-code request. Unlike the other parameter beans it also has a no-argument
 * constructor, so it can be built empty and then filled with setters.
 */
package com.bravito.evvilix.databean;

/**
 * 获取验证码的请求参数。msgType为1是注册，2是找回密码，以数字发送。
 */
public class VerifyParams {
	private String phone;
	private int msgType;

	public VerifyParams() {
	}

	public VerifyParams(String phone, int msgType) {
		this.phone = phone;
		this.msgType = msgType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
