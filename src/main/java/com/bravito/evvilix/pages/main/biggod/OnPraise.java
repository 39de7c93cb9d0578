/*
 * Sends one praise request for a user and a post, then passes each of the three outcomes unchanged
 * to the PraisePort given to praise. The fields keep the latest call's arguments, so replies go to
 * the port from the most recent call; DetilActivity makes a new instance per click.
 */
package com.bravito.evvilix.pages.main.biggod;

import com.google.gson.JsonElement;
import com.bravito.evvilix.databean.PraiseParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;

public class OnPraise {
	PraisePort praisePort;
	String userID,dynamicID;
	String url="http://203.0.113.10:8080/mosquitoCartoon/dynamic/praise.action";
	public void praise(PraisePort praisePort,String userID,String dynamicID){
		this.userID=userID;
		this.dynamicID=dynamicID;
		this.praisePort=praisePort;
		PraiseParams praiseParams = new PraiseParams(userID, dynamicID);
		HttpRequester.getInstance().executeByPost(callback, url,new BaseRequestParams<PraiseParams>(praiseParams));
	}
	/**
	 * Only forwards to praisePort, which praise sets before sending.
	 */
	private OnRequestResult callback = new OnRequestResult() {
		@Override
		public void onSuccess(JsonElement info) {
			praisePort.onSuccess(info);
		}
		@Override
		public void onFaild(String msg, int code) {
			praisePort.onFaild(msg, code);
		}
		@Override
		public void onError(String errorMsg) {
			praisePort.onError(errorMsg);
		}
	};
}
