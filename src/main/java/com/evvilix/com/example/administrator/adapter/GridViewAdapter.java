/*
 * Grid adapter that turns a list of string maps into picture cells: each cell shows the address
 * stored under one key, "image" by default, and subclasses pick another key through the
 * package-private constructor.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvilix.R;

import java.util.HashMap;
import java.util.List;

/**
 * 人物网格：每一项显示 map 里 "image" 的图片地址。各种表情网格是它的子类，只换了键。
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, String>> mList;
    private String mKey;

    public GridViewAdapter(Context mContext, List<HashMap<String, String>> mList) {
        this(mContext, mList, "image");
    }

    /**
     * Package-private, so only subclasses in this package can choose the key; mKey then stays
     * fixed for the adapter's life.
     */
    GridViewAdapter(Context mContext, List<HashMap<String, String>> mList, String key) {
        this.mContext = mContext;
        this.mList = mList;
        this.mKey = key;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused as it is and only a missing one is inflated; the image view is
        // looked up again on every call.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_look_gridview, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_look_gridview_image);
        Glide.with(mContext).load(mList.get(position).get(mKey)).into(image);
        return view;
    }
}
