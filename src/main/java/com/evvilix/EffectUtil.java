/*
 * addStickerImage wraps a bitmap in a MyHighlightView with the two handle drawables, records it in
 * a static list and hands it to the overlay, and the view's remove callback takes it out of the
 * list again. applyOnSave later paints the overlay's own views into the saved image, and clear()
 * empties only the static list.
 */
package com.evvilix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.evvilix.com.example.administrator.drawable.MyHighlightView;
import com.evvilix.com.example.administrator.drawable.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图工具：把图片作为贴图加到覆盖层上，记住加过的贴图，保存时把贴图画进图片里。
 */
public class EffectUtil {

    /**
     * The stickers added and not yet removed, shared by every screen until clear().
     */
    private static final List<MyHighlightView> hightlistViews = new ArrayList<MyHighlightView>();

    public interface StickerCallback {
        void onRemoveSticker(Bitmap bitmap);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals and can
     * change the list themselves.
     */
    public static List<MyHighlightView> getHightlistViews() {
        return hightlistViews;
    }

    /**
     * Adds bitmap as a selected sticker in the middle of the overlay. When the sticker leaves the
     * overlay, it leaves the list and callback is told.
     */
    public static void addStickerImage(MyImageViewDrawableOverlay overlay, Context cxt, final Bitmap bitmap,
                                       final StickerCallback callback) {
        MyHighlightView view = new MyHighlightView(new BitmapDrawable(cxt.getResources(), bitmap),
                cxt.getResources().getDrawable(R.drawable.sticker_delete),
                cxt.getResources().getDrawable(R.drawable.xuanzhuan));
        view.setOnRemoveListener(new MyHighlightView.OnRemoveListener() {
            @Override
            public void onRemove(MyHighlightView view) {
                // The callback receives the same bitmap that was passed to addStickerImage.
                hightlistViews.remove(view);
                if (callback != null) {
                    callback.onRemoveSticker(bitmap);
                }
            }
        });
        // Adding the same bitmap twice gives two separate views, each listed once.
        hightlistViews.add(view);
        overlay.addHighlightView(view);
    }

    /**
     * Draws every sticker of the overlay into canvas, bottom to top, without handles. The canvas
     * covers the overlay's area: overlay coordinates are scaled to the canvas size.
     */
    public static void applyOnSave(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        // save and restore undo the scale, so later drawing on the same canvas is unscaled.
        canvas.save();
        // An overlay with zero size skips scaling, since dividing by zero would give an infinite
        // scale. Example: a 540 by 540 overlay drawn into a 1080 by 1080 canvas scales by 2 on
        // both axes; a 1080 by 720 canvas scales by 2 across and about 1.33 down.
        if (overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            canvas.scale((float) canvas.getWidth() / overlay.getWidth(),
                    (float) canvas.getHeight() / overlay.getHeight());
        }
        // Iterates the overlay's getHighlightViews(), not the static list, so only this overlay's
        // stickers are drawn.
        for (MyHighlightView view : overlay.getHighlightViews()) {
            view.drawContent(canvas);
        }
        canvas.restore();
    }

    public static void clear() {
        // Only the static list is emptied; views already on an overlay stay there.
        hightlistViews.clear();
    }
}
