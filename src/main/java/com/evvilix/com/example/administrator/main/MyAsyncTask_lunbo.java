/*
 * Fetches banner data on a background thread, parses it with JsonLunBoTu, writes it to the ACache
 * store and hands the list to a listener on the UI thread. doInBackground returns null only when
 * there is no connection, and onPostExecute turns that into a toast. Any other result goes to the
 * listener, so setFinishListener_lunbo must be called before execute.
 */
package com.evvilix.com.example.administrator.main;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evvilix.com.example.administrator.JsonRequest.MyHttpGetRequest;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.ConnectionDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAsyncTask_lunbo extends AsyncTask<String, Void, ArrayList<LunBoTu>> {

	/**
	 * Passed to MyHttpGetRequest when the request is built, so it only affects a request if it is
	 * set before execute.
	 */
	public String fresh_time = "0";

	DataFinishListener_lunbo dataFinishListener_lunbo;
	private List<HashMap<String, String>> mList;
	private String url = "http://api.banner-service.example/api/banner/datas";
	private ArrayList<LunBoTu> mArrayList;

	private static final String TAG = "MyAsyncTask_smallFish";
	private ACache mCache;
	private String time;
	Context mContext;

	public MyAsyncTask_lunbo(ACache mCache, Context mContext) {
		this.mCache = mCache;
		this.mContext = mContext;
	}

	public void setFinishListener_lunbo(
			DataFinishListener_lunbo dataFinishListener) {
		this.dataFinishListener_lunbo = dataFinishListener;
	}

	@Override
	protected ArrayList<LunBoTu> doInBackground(String... params) {

		/*
		 * 检测网络状态
		 */
		ConnectionDetector cd = new ConnectionDetector(mContext);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent == false) {
			return null;
		}
		mList = new ArrayList<HashMap<String, String>>();
		MyHttpGetRequest myHttpGetRequest = new MyHttpGetRequest(fresh_time);
		// Starts as an empty array so a failed request still reaches the parser, where parsing it
		// throws and the catch below handles it.
		byte[] response = new byte[0];
		try {
			response = myHttpGetRequest.myGetRequest(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "------------------------>请求到的结果" + response.toString());
		JsonLunBoTu mJsonLunBoTu = new JsonLunBoTu();
		try {
			mArrayList = mJsonLunBoTu.getRetval_LunBoTu(response);
			Log.i(TAG, "------------------------>请求到的结果mArrayList"
					+ mArrayList.size());
			/* 放入缓存 */
			mCache.put("lunbotu", mArrayList.toString().getBytes());
			// An empty array makes get(0) throw after the cache write. The catch swallows that,
			// and the parsed empty list is still returned.
			time = mArrayList.get(0).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mArrayList;
	}

	@Override
	protected void onPostExecute(ArrayList<LunBoTu> mList) {
		if (mList == null) {
			Toast.makeText(mContext, "无网络服务，请设置网络连接", Toast.LENGTH_LONG).show();
		} else {
			dataFinishListener_lunbo.dataFinishSuccessfully(mList);
		}
	}

	public interface DataFinishListener_lunbo {
		public void dataFinishSuccessfully(ArrayList<LunBoTu> mList);
	}
}
