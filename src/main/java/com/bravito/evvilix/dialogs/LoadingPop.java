/*
 * Shows a full-screen loading view over a given parent and hides it again, using one PopupWindow
 * shared by every caller.
 */
package com.bravito.evvilix.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvilix.R;

public class LoadingPop {
    /**
     * Static, so it is created on the first show and reused afterwards, keeping the Context of
     * that first parent view.
     */
    private static PopupWindow mPop = null;

    public static void show(View parent) {
        Context context = parent.getContext();
        if (mPop == null) {
            mPop = new PopupWindow(context);
            mPop.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null));
            mPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPop.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.alpha0)));
        }
        if (!mPop.isShowing()) {
            mPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public static void dismiss() {
        // Does nothing if show has never run or if the pop-up is already hidden.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
