/*
 * Loads one page of face-shop data in the background. doInBackground posts to url for the current
 * page through FaceShopHttpGetRequest, parses the bytes with JsonFaceShopBean, sends message 18 to
 * the given handler and returns the list. onPostExecute runs on the main thread: it shows a toast
 * when the list is null and otherwise passes the list to the finish listener.
 */
package com.evvilix.com.example.administrator.gifactivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAsyncTask_gif extends AsyncTask<String , Void , List<FaceShopBean>>{
    Context mContext;
    private static final String TAG = "MyAsyncTask_smallFish";
    /**
     * Read once, when doInBackground builds the request.
     */
    public int page= 1;
    private String url = "http://api.example/api/gif/datas";
    private String url2 = "http://api.example/api/downgif/datas";
    private List<HashMap<String, String>> mList;

    private List<FaceShopBean> list_faceshopbean;

    MyAsyncTask_gif(Handler handler, Context mContext){
        this.handler = handler;
        this.mContext = mContext;
    }
    public void setFinishListener(DataFinishListener_FaceShop dataFinishListener_faceshop){
        this.dataFinishListener_faceshop = dataFinishListener_faceshop;
    }

    DataFinishListener_FaceShop dataFinishListener_faceshop;

    Handler handler;

    @Override
    protected List<FaceShopBean> doInBackground(String... params) {
        mList = new ArrayList<HashMap<String, String>>();
        FaceShopHttpGetRequest myHttpGetRequest = new FaceShopHttpGetRequest(page);
        // Keeps b non-null if the request throws IOException; parsing then throws and
        // list_faceshopbean stays null.
        byte[] b = new byte[]{};
        try {
            b = myHttpGetRequest.faceShopGetRequest(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "------------------------>请求到的结果"+b.toString());

        JsonFaceShopBean mJsonFaceShopBean = new JsonFaceShopBean();

        try {
            list_faceshopbean = mJsonFaceShopBean.getFaceShopBean(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent on success and on failure alike, so the activity's loader is always dismissed.
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
        return list_faceshopbean;
    }

    @Override
    protected void onPostExecute(List<FaceShopBean> mList) {
        // null when the request failed or its reply could not be read.
        if (mList == null) {
            Toast.makeText(mContext, "无网络服务，请设置网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is not checked for null, so it must be set before the task finishes.
        dataFinishListener_faceshop.dataFinishSuccessfully(mList);
    }
    /**
     * Called on the main thread, and only with a non-null list.
     */
    public interface DataFinishListener_FaceShop {
        void dataFinishSuccessfully(List<FaceShopBean> mList);
    }
}
