/*
 * With space = 10, the first item gets 10 px on both sides and every other item 10 px on its
 * right, so every gap and both ends are 10 px wide.
 */
package com.evvilix.com.example.administrator.lookactivity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表项之间的间距：每项右边留 space 像素，第一项左边也留。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
