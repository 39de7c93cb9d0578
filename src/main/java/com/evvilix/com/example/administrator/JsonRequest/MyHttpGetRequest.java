/*
 * Sends a form-encoded POST with token, time and fresh_time fields and returns the response body
 * as bytes. The time and the token come from static fields set once when the class loads, so every
 * request from every instance carries the same timestamp and token, and only fresh_time differs
 * between instances. showResponseResult reads the response text into instance fields.
 */
package com.evvilix.com.example.administrator.JsonRequest;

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

/**通过HttpPost携带token、time、fresh_time参数请求服务器，返回响应内容
 * **/
public class MyHttpGetRequest {


    private static final String TAG = "MyHttpGetRequest";

    /**
     * Set when the class is initialized, not for each request.
     */
    public static long time = System.currentTimeMillis();
    public static String mTime = String.valueOf(time);
    public String fresh_time = null;
    //token 为 (盐 + 时间戳) 的 MD5
    public static String token_1 = "TOKEN_SALT_PLACEHOLDER" + mTime;
    /**
     * This is an instance field, but it is built from the static token_1, so all instances get the
     * same digest.
     */
    String token = MD5Util.MD5(token_1);

    InputStream inputStream;
    BufferedReader reader;
    String result = "";
    String line = "";

    public MyHttpGetRequest(String fresh_time) {

        this.fresh_time = fresh_time;
    }

    public byte[] myGetRequest(String url) throws IOException {
        ByteArrayOutputStream GetinputStream_1 = new ByteArrayOutputStream();

        HttpPost mHttpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("time", mTime));
        params.add(new BasicNameValuePair("fresh_time", fresh_time));
        Log.i(TAG, "=========》" + "time" + mTime);
        Log.i(TAG, "=========》" + "fresh_time" + fresh_time);
        UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(params);
        mHttpPost.setEntity(mUrlEncodedFormEntity);
        HttpResponse httpResponse = new DefaultHttpClient().execute(mHttpPost);
        String restlt2 = showResponseResult(httpResponse);
        // getBytes uses the platform default charset, which must match how callers such as the
        // JSON decoder turn the bytes back into text.
        return restlt2.getBytes();
    }

    private String showResponseResult(HttpResponse response) {
        if (null == response) {
            return null;
        }
        Log.i(TAG, "===================>响应请求结果");
        HttpEntity httpEntity = response.getEntity();
        // result is reset before each read because it is an instance field reused by every call on
        // the same object.
        result = "";
        try {
            inputStream = httpEntity.getContent();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a multi-line body comes back joined into
                // one line.
                result += line;
            }
            System.out.println(result);
        } catch (Exception e) {
            // On a read failure the stack trace is printed and whatever text was read so far is
            // returned.
            e.printStackTrace();
        }
        return result;
    }
}
