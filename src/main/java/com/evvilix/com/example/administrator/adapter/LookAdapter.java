/*
 * Pager adapter over a fixed list of prebuilt pages: the same page objects are added to and
 * removed from the pager as it turns, and each page is its own key object.
 */
package com.evvilix.com.example.administrator.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 翻页控件的适配器：每一页是列表里的一个布局。
 */
public class LookAdapter extends PagerAdapter {
    private List<LinearLayout> mList;

    public LookAdapter(List<LinearLayout> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mList.get(position);
        // A view can have only one parent, so a page still attached elsewhere is detached first;
        // addView would otherwise throw IllegalStateException.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
