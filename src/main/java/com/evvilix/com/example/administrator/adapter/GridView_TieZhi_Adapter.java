/*
 * The same base grid adapter, fixed to the sticker key; a map without that key gives its cell a
 * null address to load.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 贴纸网格：每一项显示 map 里 "tiezhi" 的图片地址。
 */
public class GridView_TieZhi_Adapter extends GridViewAdapter {

    public GridView_TieZhi_Adapter(Context mContext, List<HashMap<String, String>> mList) {
        super(mContext, mList, "tiezhi");
    }
}
