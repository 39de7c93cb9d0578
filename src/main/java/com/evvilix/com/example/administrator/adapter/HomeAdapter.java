/*
 * Recycler adapter for a horizontal strip of pictures: rows get the adapter as click listener when
 * created, are tagged with their position and loaded when bound, and onClick hands that tagged
 * position to the listener given to setOnItemClickListener.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvilix.R;

import java.util.HashMap;
import java.util.List;

/**
 * 横向滑动的表情条。每一项是只有一个键(face、have_face、no_face、tiezhi 或 image)的 map，
 * 它的值是图片地址；点击报告该项的位置。
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<HashMap<String, String>> data;

    public HomeAdapter(Context mContext, List<HashMap<String, String>> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
        // The listener is attached once per created row rather than per bind, so rebinding a row
        // never stacks extra listeners.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Re-tagged on every bind because rows are recycled; a reused row then reports the
        // position it now shows, not the one it was made for.
        holder.itemView.setTag(position);
        // Takes the first value, which is the only one when the map holds a single key; an empty
        // map makes next() throw NoSuchElementException.
        String url = data.get(position).values().iterator().next();
        Glide.with(mContext).load(url).into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public MyViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.item_home_image);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
