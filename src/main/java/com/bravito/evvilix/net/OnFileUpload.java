/*
 * Listener for uploadFile progress and outcome.
 */
package com.bravito.evvilix.net;

public interface OnFileUpload {
	void onUploading(long total,long current);
	void onFaild(String error);
	/**
	 * HttpRequester passes the bean's picture URL here, not raw JSON.
	 */
	void onFinished(String json);
}
