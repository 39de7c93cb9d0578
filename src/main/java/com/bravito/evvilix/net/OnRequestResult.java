/*
 * Callbacks for executeByPost that keep request and parse errors apart from failures the server
 * reports with a code.
 */
package com.bravito.evvilix.net;

import com.google.gson.JsonElement;

public interface OnRequestResult {
	/**
	 * 请求数据成功时回调
	 * @param json JsonElement对象
	 */
	void onSuccess(JsonElement json);
	/**
	 * 请求或解析错误接口
	 * @param errorMsg 错误信息
	 */
	void onError(String errorMsg);

	/**
	 * 服务器错误接口
	 * @param errorMsg 错误信息
	 * @param code 错误code
	 */
	void onFaild(String errorMsg, int code);

}
