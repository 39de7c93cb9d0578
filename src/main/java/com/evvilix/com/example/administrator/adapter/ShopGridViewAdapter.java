/*
 * Grid adapter over a plain list of picture addresses for one face-shop group: getView reuses a
 * recycled cell or inflates a new one, then loads that position's address into it with Glide.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvilix.R;

import java.util.List;

/**
 * 表情商店一组表情的网格：每一项显示一个图片地址。
 */
public class ShopGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public ShopGridViewAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_look_gridview, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_look_gridview_image);
        // Loaded on every call, recycled cells included, so a reused cell switches to the address
        // of its new position.
        Glide.with(mContext).load(mList.get(position)).into(image);
        return view;
    }
}
