/*
 * Decodes a category response of the form {"retval":[...]} into one Retval_FenLei for each array
 * entry, copying id, image, update_time, level and name. The image string is stored through
 * setmBitmap.
 */
package com.evvilix.com.example.administrator.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**分类请求返回的Json数据处理类
 * **/
public class JsonFenLei {
    public static ArrayList<Retval_FenLei> getRetval_FenLei(byte[] b) throws Exception {
        ArrayList<Retval_FenLei> mArrayList = new ArrayList<Retval_FenLei>();
        // The bytes are decoded with the platform default charset.
        String contents = new String(b);
        JSONObject js = new JSONObject(contents);
        JSONArray retvalArr = js.getJSONArray("retval");
        int retvalCount = retvalArr.length();

        for (int i = 0; i < retvalCount; i++) {

            Retval_FenLei mRetval_FenLei = new Retval_FenLei();
            JSONObject retval = (JSONObject) retvalArr.opt(i);
            // Each getInt and getString throws JSONException when its key is absent, so one
            // incomplete entry makes the whole call fail rather than being skipped.
            int RetvalId = retval.getInt("id");
            String RetvalImageAdress = retval.getString("image");
            String update_time = retval.getString("update_time");
            int level = retval.getInt("level");
            String name = retval.getString("name");
            mRetval_FenLei.setId(RetvalId);
            mRetval_FenLei.setmBitmap(RetvalImageAdress);
            mRetval_FenLei.setUpdate_time(update_time);
            mRetval_FenLei.setLevel(level);
            mRetval_FenLei.setName(name);
            mArrayList.add(mRetval_FenLei);
        }
        return mArrayList;
    }
}
