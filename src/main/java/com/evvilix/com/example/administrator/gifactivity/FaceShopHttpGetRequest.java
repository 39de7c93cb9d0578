/*
 * Posts a form with token, time and page to a URL and returns the whole reply body as bytes. The
 * time string is taken once, when the class loads. The token is MD5Util.MD5 of a fixed prefix
 * joined with that time, so every request from the process sends the same time and token pair. The
 * constructor writes the page into static fields, so the most recently built instance sets the
 * page for all requests.
 */
package com.evvilix.com.example.administrator.gifactivity;

import android.util.Log;

import com.evvilix.com.example.administrator.utils.MD5Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FaceShopHttpGetRequest {

    private static final String TAG = "FaceShopHttpGetRequest";

    /**
     * Static, so it is fixed at class initialisation and not renewed per request.
     */
    public static long time = System.currentTimeMillis();
    public static String mTime = String.valueOf(time);

    public static int page_1;
    public static String token_1 = "TOKEN_SALT_PLACEHOLDER"+ FaceShopHttpGetRequest.mTime;
    public static String page = String.valueOf(page_1);

    /**
     * Computed per instance but from the static token_1, so it is the same in every instance.
     */
    String token = MD5Util.MD5(token_1);
    InputStream inputStream;
    String result = "";
    String line = "";
    BufferedReader reader;

    /**
     * For example, new FaceShopHttpGetRequest(1) makes the page parameter "1".
     */
    public FaceShopHttpGetRequest(int page){
        FaceShopHttpGetRequest.page_1 = page;
        FaceShopHttpGetRequest.page = String.valueOf(page);
    }

    /**
     * Sends a POST with a URL-encoded form body and blocks until the reply arrives;
     * MyAsyncTask_gif calls it from doInBackground.
     */
    public byte[] faceShopGetRequest(String url) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        HttpPost mHttpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token",this.token));
        params.add(new BasicNameValuePair("time",FaceShopHttpGetRequest.mTime));
        params.add(new BasicNameValuePair("page",FaceShopHttpGetRequest.page));

        Log.i(TAG, "=========》time"+FaceShopHttpGetRequest.mTime);
        Log.i(TAG, "=========》page"+FaceShopHttpGetRequest.page);

        UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(params);
        mHttpPost.setEntity(mUrlEncodedFormEntity);
        HttpResponse  httpResponse = new DefaultHttpClient().execute(mHttpPost);
        // The body string is turned back into bytes with the platform default charset.
        return showResponseResult(httpResponse).getBytes();
    }

    /**
     * Joins the lines without separators, so "{\"a\":" and "1}" become "{\"a\":1}", which suits
     * JSON. If reading fails, the error is printed and the text read so far is returned.
     */
    private String showResponseResult(HttpResponse httpResponse) {
        if (null == httpResponse) {
            return null;
        }

        Log.i(TAG, "===================>响应请求结果");

        HttpEntity httpEntityResponse = httpResponse.getEntity();

        try {
             inputStream = httpEntityResponse.getContent();
             reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null) {
                result += line;
            }

            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
