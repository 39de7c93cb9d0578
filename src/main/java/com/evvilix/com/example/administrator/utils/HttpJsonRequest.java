/*
 * Sends a form-encoded HTTP POST with a category id, a refresh time, a timestamp and a derived
 * token, and returns the server's reply body as bytes. The constructor fixes id and fresh_time.
 * getRequest builds the form, runs it on a new DefaultHttpClient and passes the response to
 * showResponseResult, which reads the body line by line into the result field.
 */
package com.evvilix.com.example.administrator.utils;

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

public class HttpJsonRequest {

    private static final String TAG = "MyHttpGetRequest";
    public String id;
    public String fresh_time;
    /**
     * Set once when the class loads, so every instance and every request sends the same time and
     * token for the life of the process.
     */
    public static long time = System.currentTimeMillis();
    public static String mTime = String.valueOf(time);
    public static String token_1 = "SALT_PLACEHOLDER" + mTime;
    /**
     * Computed for each instance from the static token_1 through MD5Util.MD5.
     */
    String token = MD5Util.MD5(token_1);
    InputStream inputStream;
    String result = "";
    String line = "";
    BufferedReader reader;

    public HttpJsonRequest(String id, String fresh_time) {
        this.id = id;
        this.fresh_time = fresh_time;
    }

    // 使用 HttpPost请求
    public byte[] getRequest(String url) throws IOException {
        ByteArrayOutputStream mByteArrayOutputSteam = new ByteArrayOutputStream();
        HttpPost mHttpPost = new HttpPost(url);
        //设置表单数据
        //向服务器发送  token、time、fresh_time、category_id
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("time", mTime));
        params.add(new BasicNameValuePair("fresh_time", fresh_time));
        params.add(new BasicNameValuePair("category_id", id));
        //创建存放数据的UrlEncodedForm包装类
        UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(params);
        mHttpPost.setEntity(mUrlEncodedFormEntity);
        //生成默认的HttpClient实例
        DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient();
        HttpResponse mHttpResponse = mDefaultHttpClient.execute(mHttpPost);
        // The body comes back as a String, and getBytes encodes it with the platform default
        // charset.
        String restlt = showResponseResult(mHttpResponse);
        //把数据返回
        return restlt.getBytes();
    }

    private String showResponseResult(HttpResponse response) {
        if (null == response) {
            return null;
        }
        HttpEntity httpEntity = response.getEntity();
        // Cleared on each call because result is an instance field that every request on this
        // object reuses.
        result = "";
        try {
            inputStream = httpEntity.getContent();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Lines are joined without separators, so a body read as "{a" then "b}" becomes
            // "{ab}".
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
