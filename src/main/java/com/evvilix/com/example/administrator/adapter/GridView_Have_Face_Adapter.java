/*
 * Adds no behaviour of its own: the superclass does everything, reading each map's address under
 * this adapter's fixed key.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 有脸表情网格：每一项显示 map 里 "have_face" 的图片地址。
 */
public class GridView_Have_Face_Adapter extends GridViewAdapter {

    public GridView_Have_Face_Adapter(Context mContext, List<HashMap<String, String>> mList) {
        super(mContext, mList, "have_face");
    }
}
