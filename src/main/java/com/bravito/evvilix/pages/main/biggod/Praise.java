/*
 * Sends a praise request for one user and one dynamic item as soon as it is constructed. The three
 * request outcomes are forwarded to the abstract methods that a subclass implements.
 */
package com.bravito.evvilix.pages.main.biggod;

import com.google.gson.JsonElement;
import com.bravito.evvilix.databean.PraiseParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;

/**
 * 点赞操作
 *
 */
public abstract class Praise {

	String userID;
	String dynamicID;
	String url = "http://203.0.113.10:8080/mosquitoCartoon/dynamic/praise.action";

	public Praise(String userID, String dynamicID) {
		this.userID = userID;
		this.dynamicID = dynamicID;
		// Field initializers run before this constructor body, so callback already exists when the
		// request starts.
		init();
	}

	private void init() {
		PraiseParams praiseParams = new PraiseParams(userID, dynamicID);
		requestToPraise(praiseParams);
	}

	private void requestToPraise(PraiseParams data) {
		HttpRequester.getInstance().executeByPost(callback, url,
				new BaseRequestParams<PraiseParams>(data));
	}

	/**
	 * Maps each network outcome one-to-one onto the subclass's abstract handler.
	 */
	private OnRequestResult callback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			Success(info);
			
		}

		@Override
		public void onFaild(String msg, int code) {
			Faild(msg, code);
		}

		@Override
		public void onError(String errorMsg) {
			Error(errorMsg);
		}
	};

	public abstract void Success(JsonElement info);

	public abstract void Faild(String msg, int code);

	public abstract void Error(String errorMsg);

}
