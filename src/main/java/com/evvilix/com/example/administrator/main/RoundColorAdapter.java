/*
 * Shows a list of Color values in a RecyclerView, with each row drawing its color as a solid
 * square bitmap in a RoundImageView. Binding stores each row's position as the view's tag. The
 * adapter is registered as the click listener of every row, reads that tag back and reports the
 * clicked position to the color listener.
 */
package com.evvilix.com.example.administrator.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvilix.R;
import com.evvilix.com.example.administrator.Color.Color;
import com.bravito.evvilix.view.RoundImageView;

import java.util.List;

public class RoundColorAdapter extends RecyclerView.Adapter<RoundColorAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<Color> data;

    public RoundColorAdapter(Context mContext, List<Color> data) {
        this.mContext = mContext;
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_color, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(this);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Color color = data.get(position);
        int r = color.getR();
        int g = color.getG();
        int b = color.getB();
        // Must be set on every bind, because recycled views still carry the tag of their previous
        // position.
        holder.itemView.setTag(position);
        // A new 200×200 ARGB_8888 bitmap is allocated on each bind, which is 200*200*4 = 160,000
        // bytes.
        final int swatchSize = 200;
        final Bitmap newBitmap = Bitmap.createBitmap(swatchSize, swatchSize,
                Bitmap.Config.ARGB_8888);
        final Canvas cv = new Canvas(newBitmap);
        cv.drawColor(android.graphics.Color.rgb(r,g,b));;
        holder.mImageView.setImageBitmap(newBitmap);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundImageView mImageView;

        public MyViewHolder(View view) {
            super(view);
            mImageView = (RoundImageView) view.findViewById(R.id.round_color);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The cast relies on onBindViewHolder having
        // stored an int tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick_color(v, (int) v.getTag());
        }
    }


    /**
     * Implemented by the screen that wants click callbacks; the position is the one stored at the
     * row's last bind.
     */
    public static interface OnRecyclerViewItemClickListener_color {
        void onItemClick_color(View view, int position);
    }

    private OnRecyclerViewItemClickListener_color mOnItemClickListener = null;

    public void setOnItemClickListener_color(OnRecyclerViewItemClickListener_color listener) {
        this.mOnItemClickListener = listener;
    }
}
