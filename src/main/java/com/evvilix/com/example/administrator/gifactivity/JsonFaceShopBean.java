/*
 * Turns reply bytes into FaceShopBean objects. It parses a JSON object, walks its "data" array
 * and, for each element, fills a new bean with cateid, name and the strings of "imgList". A
 * missing key or wrong type throws a JSONException to the caller.
 */
package com.evvilix.com.example.administrator.gifactivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFaceShopBean {

    public ArrayList<FaceShopBean> getFaceShopBean(byte[] b) throws Exception {
        ArrayList<FaceShopBean>  mList= new ArrayList<FaceShopBean>();
        ArrayList<FaceShopBean>  mList2 = new ArrayList<FaceShopBean>();
        // Decoded with the platform default charset.
        String contents = new String(b);
        JSONObject obj = new JSONObject(contents);
        JSONArray dataArr = obj.getJSONArray("data");
        int dataCount = dataArr.length();
        for (int i = 0; i < dataCount; i++) {
            FaceShopBean faceShopBean = new FaceShopBean();
            // Each element is cast to JSONObject, so an element that is not an object throws
            // ClassCastException.
            JSONObject data = (JSONObject) dataArr.opt(i);
            int cateid = data.getInt("cateid");
            String name = data.getString("name");
            String update_time = data.getString("name");
            List<String> imgList = new ArrayList<String>();
            // For example, "imgList":["a.gif","b.gif"] yields the list [a.gif, b.gif] in the same
            // order.
            int imgList_arr_count = data.getJSONArray("imgList").length();
            for(int j=0;j<imgList_arr_count;j++){
                String img_url = data.getJSONArray("imgList").getString(j);
                imgList.add(img_url);
            }
            faceShopBean.setCateid(cateid);
            faceShopBean.setName(name);
            faceShopBean.setUpdate_time(update_time);
            faceShopBean.setImgList(imgList);
            mList.add(faceShopBean);
        }
        // Beans follow the order of the data array; an empty array gives an empty list.
        return mList;
    }
}
