/*
 * Result contract for a praise request: success, server failure, or error.
 */
package com.bravito.evvilix.pages.main.biggod;

import com.google.gson.JsonElement;

/**
 * 点赞接口
 *
 */
public interface PraisePort {


	void onSuccess(JsonElement info);
	void onFaild(String msg, int code);

	void onError(String errorMsg);
}
