/*
 * Reuses all of GridViewAdapter's counting, cell recycling and loading; the only change is the key
 * read from each map.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 脸表情网格：每一项显示 map 里 "face" 的图片地址。
 */
public class GridView_Face_Adapter extends GridViewAdapter {

    public GridView_Face_Adapter(Context mContext, List<HashMap<String, String>> mList) {
        super(mContext, mList, "face");
    }
}
