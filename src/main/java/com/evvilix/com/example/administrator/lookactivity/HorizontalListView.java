/*
 * Adds nothing to HorizontalScrollView; its two constructors let it be built in code or inflated
 * from layout XML with attributes.
 */
package com.evvilix.com.example.administrator.lookactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的列表控件(MyAsyncTask_smallFish 只声明了这种类型的字段)。
 */
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
