/*
 * Turns a JSON reply into a Retval holding four typed lists. getRetval decodes the bytes to a
 * string and reads the "retval" object. It then walks the have_face, no_face, face and tiezhi
 * arrays in that order, builds one entry per element from its id, image and update_time, and logs
 * each finished list. The lists are then stored in the Retval, and callers read them through its
 * getters.
 */
package com.evvilix.com.example.administrator.utils;

import android.util.Log;

import com.evvilix.com.example.administrator.JsonRequest.Retval_TieZhi;
import com.evvilix.com.example.administrator.JsonRequest.Retval_face;
import com.evvilix.com.example.administrator.JsonRequest.Retval_have_face;
import com.evvilix.com.example.administrator.JsonRequest.Retval_no_face;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";

    public static Retval getRetval(byte[] data) throws Exception {
        ArrayList<Retval_face> mArrayList1 = new ArrayList<Retval_face>();
        ArrayList<Retval_no_face> mArrayList2 = new ArrayList<Retval_no_face>();
        ArrayList<Retval_have_face> mArrayList3 = new ArrayList<Retval_have_face>();
        ArrayList<Retval_TieZhi> mArrayList4 = new ArrayList<Retval_TieZhi>();
        // Decoded with the platform default charset.
        String contents = new String(data);

        JSONObject obj = new JSONObject(contents);
        JSONObject retval = obj.getJSONObject("retval");

        // All four arrays must be present, because getJSONArray throws JSONException if one is
        // missing or is not an array, and then no Retval is returned.
        JSONArray have_face = retval.getJSONArray("have_face");
        JSONArray no_face = retval.getJSONArray("no_face");
        JSONArray face = retval.getJSONArray("face");
        JSONArray tiezhi = retval.getJSONArray("tiezhi");

        // Each element needs an integer id and string image and update_time, or getInt or
        // getString throws; for example have_face [{"id":3,"image":"a.png","update_time":"t"}]
        // yields one Retval_have_face with id 3.
        int have_face_Count = have_face.length();
        for (int i = 0; i < have_face_Count; i++) {
            Retval_have_face mRetval = new Retval_have_face();
            // opt returns the raw value at the index, so an element that is not a JSON object
            // makes this cast throw ClassCastException.
            JSONObject retval_face = (JSONObject) have_face.opt(i);
            int RetvalId = retval_face.getInt("id");
            String RetvalImageAdress = retval_face.getString("image");
            String Retvalupdatatime = retval_face.getString("update_time");

            mRetval.setId(RetvalId);
            mRetval.setImage(RetvalImageAdress);
            mRetval.setUpdate_time(Retvalupdatatime);

            mArrayList3.add(mRetval);
        }
        Log.i(TAG, "-------------->获取到有脸表情集合" + mArrayList3.toString());


        int no_face_Count = no_face.length();
        for (int i = 0; i < no_face_Count; i++) {
            Retval_no_face mRetval = new Retval_no_face();
            JSONObject retval_no_face = (JSONObject) no_face.opt(i);
            int RetvalId = retval_no_face.getInt("id");
            String RetvalImageAdress = retval_no_face.getString("image");
            String Retvalupdatatime = retval_no_face.getString("update_time");

            mRetval.setId(RetvalId);
            mRetval.setImage(RetvalImageAdress);
            mRetval.setUpdate_time(Retvalupdatatime);

            mArrayList2.add(mRetval);
        }
        Log.i(TAG, "-------------->获取到无脸表情集合" + mArrayList2.toString());


        int face_Count = face.length();
        for (int i = 0; i < face_Count; i++) {
            Retval_face mRetval = new Retval_face();
            JSONObject retval_face = (JSONObject) face.opt(i);
            int RetvalId = retval_face.getInt("id");
            String RetvalImageAdress = retval_face.getString("image");
            String Retvalupdatatime = retval_face.getString("update_time");

            mRetval.setId(RetvalId);
            mRetval.setImage(RetvalImageAdress);
            mRetval.setUpdate_time(Retvalupdatatime);

            mArrayList1.add(mRetval);
        }
        Log.i(TAG, "-------------->获取到脸表情集合" + mArrayList1.toString());

        // tiezhi elements are read the same way as the other three arrays and become Retval_TieZhi
        // objects.
        int tiezhi_Count = tiezhi.length();
        for (int i = 0; i < tiezhi_Count; i++) {
            Retval_TieZhi mRetval = new Retval_TieZhi();
            JSONObject retval_face = (JSONObject) tiezhi.opt(i);
            int RetvalId = retval_face.getInt("id");
            String RetvalImageAdress = retval_face.getString("image");
            String Retvalupdatatime = retval_face.getString("update_time");

            mRetval.setId(RetvalId);
            mRetval.setImage(RetvalImageAdress);
            mRetval.setUpdate_time(Retvalupdatatime);

            mArrayList4.add(mRetval);
        }
        Log.i(TAG, "-------------->获取到贴纸表情集合" + mArrayList4.toString());

        // List numbers do not follow the reading order: face goes to mArrayList1, no_face to 2,
        // have_face to 3 and tiezhi to 4, and an empty array gives an empty list, not null.
        Retval mRetval = new Retval();
        mRetval.setmArrayList3(mArrayList3);
        mRetval.setmArrayList2(mArrayList2);
        mRetval.setmArrayList1(mArrayList1);
        mRetval.setmArrayList4(mArrayList4);
        Log.i(TAG, "-------------->将对象数组添加到了Retval中" + mRetval.toString());
        return mRetval;
    }
}
