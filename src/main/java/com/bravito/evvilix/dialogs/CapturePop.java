/*
 * Shows a full-width pop-up with three choices: take a photo, pick from the gallery, or cancel.
 * The constructor builds the PopupWindow and wires the three buttons once. showAt and dismiss act
 * only when the window's showing state calls for it, so repeated calls do nothing extra. A photo
 * or gallery click hands the Context to PhotoUtils and then closes the pop-up.
 */
package com.bravito.evvilix.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvilix.R;
import com.bravito.evvilix.utils.PhotoUtils;

public class CapturePop implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context mContext;

    private PopupWindow mPop;
    private TextView mTvTake;
    private TextView mTvGallery;
    private TextView mTvCancel;

    public CapturePop(Context context) {
        mContext = context;
        mPop = new PopupWindow();
        setUpPop();
    }

    private void setUpPop() {
        // Inflated with no parent, because the view becomes the PopupWindow's content rather than
        // part of an existing layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_capture_photo, null);
        mTvTake = (TextView) view.findViewById(R.id.bt_take_photo);
        mTvGallery = (TextView) view.findViewById(R.id.bt_gallery);
        mTvCancel = (TextView) view.findViewById(R.id.bt_cancel);
        mTvTake.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvGallery.setOnClickListener(this);

        mPop.setContentView(view);
        mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setOnDismissListener(this);
        // Outside touches are delivered to the pop-up, and with focusable false it does not take
        // input focus from the window beneath.
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(false);
    }

    /**
     * 显示
     */
    public void showAt(View parent, int gravity, int x, int y) {
        if (!mPop.isShowing()) {
            mPop.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // Each photo choice closes the pop-up after handing off to PhotoUtils; cancel only closes
        // it.
        switch (v.getId()) {
            case R.id.bt_take_photo:
                PhotoUtils.takePhoto(mContext);
                dismiss();
                break;
            case R.id.bt_gallery:
                PhotoUtils.toGallery(mContext);
                dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }
}
