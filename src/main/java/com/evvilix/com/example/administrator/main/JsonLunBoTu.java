/*
 * Parses a JSON response body into a list of LunBoTu records, one for each element of the
 * top-level "retval" array, in array order, copying each element's id, image, content and
 * update_time fields.
 */
package com.evvilix.com.example.administrator.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonLunBoTu {
    public static ArrayList<LunBoTu> getRetval_LunBoTu(byte[] response)
            throws Exception {
        ArrayList<LunBoTu> mArrayList = new ArrayList<LunBoTu>();
        // The bytes are decoded with the platform default charset. An empty or non-JSON body makes
        // the JSONObject constructor throw, and that exception passes to the caller.
        String contents = new String(response);
        JSONObject json = new JSONObject(contents);
        JSONArray retvalArr = json.getJSONArray("retval");
        int retvalCount = retvalArr.length();
        for (int i = 0; i < retvalCount; i++) {
            LunBoTu mLunBoTu = new LunBoTu();
            JSONObject retval = (JSONObject) (retvalArr.opt(i));
            int RetvalId = retval.getInt("id");
            String RetvalImageAdress = retval.getString("image");
            String RetvalContent = retval.getString("content");
            String RetvalTime = retval.getString("update_time");
            mLunBoTu.setId(RetvalId);
            mLunBoTu.setImage(RetvalImageAdress);
            mLunBoTu.setContent(RetvalContent);
            mLunBoTu.setTime(RetvalTime);
            mArrayList.add(mLunBoTu);
        }
        return mArrayList;
    }
}
