/*
 * Wraps one shared xUtils HttpUtils client to post JSON requests and multipart file uploads,
 * turning each raw string reply into listener callbacks. executeByPost serializes a request object
 * with getParams, posts it, parses the reply as BaseReturnBean and passes on only the "data"
 * member when the code is 100. uploadFile builds a multipart body with getUploadParams and parses
 * the reply as UploadBean. Both run their results through xUtils's RequestCallBack, and every
 * result path checks the listener for null first.
 */
package com.bravito.evvilix.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravito.evvilix.databean.UploadBean;
import com.bravito.evvilix.databean.base.BaseReturnBean;
import com.bravito.evvilix.utils.JsonUtils;

import java.io.File;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;

public class HttpRequester {
	private HttpUtils mHttp;
	/**
	 * 20 seconds in milliseconds, given to HttpUtils as its timeout.
	 */
	private static final int TIME_OUT = 20*1000;
	/**
	 * volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private volatile static HttpRequester instance;

	/**
	 * Lazily creates the one requester; the second null check inside the lock stops two threads
	 * that both saw null from each building a client.
	 */
	public static HttpRequester getInstance(){
		if(instance==null){
			synchronized (HttpRequester.class) {
				if(instance==null){
					instance = new HttpRequester();
				}
			}
		}
		return instance;
	}
	private HttpRequester() {
		mHttp = new HttpUtils(TIME_OUT);
		// Limits the request pool to five threads.
		mHttp.configRequestThreadPoolSize(5);
	}
	/*
	 * 用POST实现请求
	 * */
	public <T> void executeByPost(final OnRequestResult onRequestResult,final String url,Object data){
		// Yields null params when data is null.
		RequestParams params = getParams(data);
		Log.w("RequestUrl:",url);
		mHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(onRequestResult!=null){
					if(responseInfo!=null){
						String jsonData = responseInfo.result;
						Log.w("RequestSucc:","json_data:"+jsonData);
						if(!TextUtils.isEmpty(jsonData)){
							BaseReturnBean dataBean = null;
							try {
								// A parse exception is reported once through onError and leaves
								// dataBean null, so neither branch below fires.
								dataBean = (BaseReturnBean) JsonUtils.jsonToObj(jsonData, new TypeToken<BaseReturnBean>(){}.getType());
							} catch (Exception e) {
								e.printStackTrace();
								onRequestResult.onError("cast erro:"+e.toString());
							}
							// Code 100 is the only success code: the listener then gets just the
							// "data" member of the same JSON, not the whole envelope; any other
							// code goes to onFaild with the server's message and code.
							if(dataBean!=null&&dataBean.getCode() == 100){
								JsonElement jElement = JsonUtils.getJsonObj(jsonData, "data");
								onRequestResult.onSuccess(jElement);
							}else if(dataBean!=null){
								onRequestResult.onFaild(dataBean.getMsg(),dataBean.getCode());
							}
						}else{
							// An empty body counts as a request error, not a server failure.
							onRequestResult.onError("null data");
						}
						
					}else{
						
						onRequestResult.onError("null requestinfo");
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Log.w("RequestFaild:", "error_msg:"+s);
				if(onRequestResult!=null){
					// Network and HTTP failures reach onError with xUtils's message string;
					// onFaild is kept for server-reported codes.
					onRequestResult.onError(s);
				}
			}
		});
	}
	
	/**
	 * Posts file as multipart form data, relaying progress through onUploading and the parsed
	 * result through onFinished or onFaild.
	 */
	public void uploadFile(final OnFileUpload onFileUpload,String url,File file){
		RequestParams params = getUploadParams(file);
		mHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Log.i("Upload_Process:", current+"/"+total);
				if(onFileUpload!=null){
					onFileUpload.onUploading(total, current);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(onFileUpload!=null&&responseInfo!=null){
					String jsonData = responseInfo.result;
					Log.w("Upload_Succ:","json_data:"+jsonData);
					if(!TextUtils.isEmpty(jsonData)){
						UploadBean dataBean = null;
						try {
							dataBean = (UploadBean) JsonUtils.jsonToObj(jsonData, new TypeToken<UploadBean>(){}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Unlike executeByPost, a parse exception and a null bean both end in one
						// onFaild call.
						if(dataBean==null){
							onFileUpload.onFaild("cast erro");
						}else if(dataBean.getCode()==100){
							// On code 100 only the picture URL from UploadBean is passed on.
							onFileUpload.onFinished(dataBean.getPicUrl());
						}else{
							onFileUpload.onFaild(dataBean.getMsg());
						}
					}else{
						onFileUpload.onFaild("null data");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.w("UploadFaild:", "error_msg:"+s);
				if(onFileUpload!=null){
					onFileUpload.onFaild(s);
				}
			}
		});
	}
	/**
	 * Returns null when file is null or does not exist; otherwise the file goes in the multipart
	 * field "upload".
	 */
	private RequestParams getUploadParams(File file) {
		Log.d("UploadFile:", file!=null ? file.getAbsolutePath() : "null");
		RequestParams params = null;
		if(file!=null&&file.exists()){
			Log.d("UploadFile:", file.getAbsolutePath());
			params = new RequestParams();
			params.setContentType("multipart/form-data");
			Log.d("fileexit",file+"");
			
			params.addBodyParameter("upload", file);
		}
		return params;
	}
	
	/**
	 * Converts data to JSON with JsonUtils and sends it as a UTF-8 application/json body; returns
	 * null for null data.
	 */
	private RequestParams getParams(Object data) {
		RequestParams params = null;
		if(data!=null){
			params = new RequestParams();
			try {
				String dataJson = JsonUtils.objToJson(data);
				Log.i("RequestData:", dataJson);
				params.setContentType("application/json");
				params.setBodyEntity(new StringEntity(dataJson,"UTF-8"));
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return params;
	}
}
