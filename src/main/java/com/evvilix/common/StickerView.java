/*
 * The sticker's place, size and angle all live in one Matrix. Drawing maps the bitmap and its
 * corners through it, and touch handling edits it with post-operations pivoting on the bitmap's
 * mapped center. The handle rectangles are written by onDraw and read by onTouchEvent, so a handle
 * can only be hit after an edit-mode draw. A drag or resize is chosen on ACTION_DOWN and carried
 * through the following moves in the last* fields, then cleared on ACTION_UP or ACTION_CANCEL. The
 * owner learns of deletes, edits and raising through OperationListener.
 */
package com.evvilix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvilix.R;

/**
 * Picture sticker. It fills its parent (a RelativeLayout) and draws its bitmap through a matrix:
 * the bitmap is dragged by its body, rotated and resized by the bottom-right handle, and in edit
 * mode framed with four handles: delete (top-left), flip (top-right), rotate/resize (bottom-right)
 * and to the top (bottom-left). Touches outside the bitmap and its handles are not taken, so they
 * reach the stickers below.
 */
public class StickerView extends View {
	private Bitmap mBitmap;
	/**
	 * Maps bitmap coordinates to view coordinates; it stays the identity until placeBitmap sets
	 * it.
	 */
	private Matrix matrix = new Matrix();
	private Paint paint;
	private Bitmap deleteBitmap;
	private Bitmap flipBitmap;
	private Bitmap resizeBitmap;
	private Bitmap topBitmap;
	/**
	 * The handles' hit areas; they stay all-zero, and so empty, until the first edit-mode draw.
	 */
	private Rect dst_delete;
	private Rect dst_flip;
	private Rect dst_resize;
	private Rect dst_top;
	private boolean isInEdit;
	/**
	 * The gesture the current touch stream belongs to; at most one is set, and it is chosen on
	 * ACTION_DOWN.
	 */
	private boolean isInResize;
	private boolean isInSide;
	/**
	 * Limits placement to one run per bitmap, so later size changes do not undo the user's moves.
	 */
	private boolean isPlaced;
	private float lastX;
	private float lastY;
	/**
	 * The touch's angle in radians and its distance from the bitmap's center at the previous
	 * resize event.
	 */
	private double lastRotateDegree;
	private double lastSpace;
	private OperationListener operationListener;

	public StickerView(Context context) {
		super(context);
		init();
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// Starts in edit mode, like StickerText.
		isInEdit = true;

		paint = new Paint();
		paint.setColor(this.getResources().getColor(
				R.color.abc_search_url_text_holo));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

		dst_delete = new Rect();
		dst_flip = new Rect();
		dst_resize = new Rect();
		dst_top = new Rect();

		deleteBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_delete);
		flipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_flip);
		resizeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuanzhuan);
		topBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_top);
	}

	/**
	 * The sticker's picture. It is placed in the middle of the view at no more than half the
	 * view's smaller side, once the view has a size.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		isPlaced = false;
		placeBitmap();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeBitmap();
	}

	private void placeBitmap() {
		// Called from both setBitmap and onSizeChanged because either may come first; without a
		// size, the centering would be worked out against zero.
		if (isPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 1080x1920 view and an 800x600 bitmap give 540 / 800 = 0.675, so the picture
		// is 540x405 and is moved to (270, 757.5); a bitmap that is already small enough keeps
		// scale 1.
		float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
				/ Math.max(mBitmap.getWidth(), mBitmap.getHeight()));
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
				(getHeight() - mBitmap.getHeight() * scale) / 2);
		isPlaced = true;
	}

	/**
	 * The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left (x, y each).
	 */
	private float[] corners() {
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float[] pts = { 0, 0, w, 0, w, h, 0, h };
		// mapPoints applies the rotation too, so the four points form a turned quadrilateral
		// rather than an axis-aligned box.
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		canvas.save();
		// The bitmap is drawn through the matrix rather than at a position, so one matrix covers
		// moving, turning and scaling.
		canvas.drawBitmap(mBitmap, matrix, null);

		if (isInEdit) {
			float[] p = corners();
			// 边框
			canvas.drawLine(p[0], p[1], p[2], p[3], paint);
			canvas.drawLine(p[2], p[3], p[4], p[5], paint);
			canvas.drawLine(p[4], p[5], p[6], p[7], paint);
			canvas.drawLine(p[6], p[7], p[0], p[1], paint);

			// The handles are centered on the corners; these rectangles are the hit areas used by
			// onTouchEvent and are only refreshed while in edit mode.
			drawHandle(canvas, deleteBitmap, dst_delete, p[0], p[1]);
			drawHandle(canvas, flipBitmap, dst_flip, p[2], p[3]);
			drawHandle(canvas, resizeBitmap, dst_resize, p[4], p[5]);
			drawHandle(canvas, topBitmap, dst_top, p[6], p[7]);
		}
		canvas.restore();
	}

	private void drawHandle(Canvas canvas, Bitmap handle, Rect dst, float x, float y) {
		// Example: a 48 px handle on corner (100, 200) gets the rectangle 76..124 by 176..224; the
		// int cast drops fractional corner positions.
		dst.left = (int) (x - handle.getWidth() / 2);
		dst.top = (int) (y - handle.getHeight() / 2);
		dst.right = dst.left + handle.getWidth();
		dst.bottom = dst.top + handle.getHeight();
		canvas.drawBitmap(handle, dst.left, dst.top, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap, every touch passes through.
		if (mBitmap == null) {
			return false;
		}
		// On ACTION_DOWN the handles are checked first (only in edit mode), then the body. Only
		// the first match acts; a press on none of them is left to the views below.
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			if (isInEdit && isInRect(event, dst_delete)) {
				delete();
				return true;
			}
			// The resize starts from the touch's current angle and distance, so the first move
			// applies only the change since the press.
			if (isInEdit && isInRect(event, dst_resize)) {
				isInResize = true;
				lastRotateDegree = rotationToCenterPoint(event);
				lastSpace = spaceToCenterPoint(event);
				break;
			}
			if (isInEdit && isInRect(event, dst_flip)) {
				// Flip and raise act on the press itself and still take the gesture, but later
				// moves change nothing because neither gesture flag is set.
				flip();
				break;
			}
			if (isInEdit && isInRect(event, dst_top)) {
				onTop();
				break;
			}
			if (isInSide(event)) {
				isInSide = true;
				// Only the first pointer is followed; a second finger does not pinch.
				lastX = event.getX(0);
				lastY = event.getY(0);
				break;
			}
			// Declining ACTION_DOWN also means this view receives none of the rest of the gesture.
			return false;
		case MotionEvent.ACTION_MOVE:
			// The center is read before this event's rotation, so turning and scaling pivot on the
			// same point.
			float[] c = center();
			if (isInResize) {
				// Turns by the change of the touch's angle around the center and scales by the
				// change of its distance, both about the center.
				double rotateDegree = rotationToCenterPoint(event);
				double space = spaceToCenterPoint(event);
				// A jump across ±π, for example -179° minus 179° = -358°, turns the picture the
				// same as +2°, so no wrap handling is needed.
				matrix.postRotate((float) Math.toDegrees(rotateDegree - lastRotateDegree), c[0], c[1]);
				// Stops shrinking below 10 px on the bitmap's shorter side.
				float scale = (float) (space / lastSpace);
				// Example: lastSpace 100 and space 50 give scale 0.5; a 15 px shorter side would
				// become 7.5, so no scale is applied, though lastSpace still moves to 50. A
				// lastSpace of 0 would give an infinite scale and is skipped.
				if (lastSpace > 0 && (scale > 1 || shorterSide() * scale >= 10)) {
					matrix.postScale(scale, scale, c[0], c[1]);
				}
				lastRotateDegree = rotateDegree;
				lastSpace = space;
				invalidate();
			} else if (isInSide) {
				// The offset is in view coordinates, so the picture follows the finger whatever
				// its rotation.
				matrix.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY);
				lastX = event.getX(0);
				lastY = event.getY(0);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isInResize = false;
			isInSide = false;
			break;
		}

		// Runs after every event this view takes, moves included, but not after a delete, which
		// returns early.
		if (operationListener != null) {
			operationListener.onEdit(this);
		}
		return true;
	}

	/**
	 * 置顶
	 */
	public void onTop() {
		// bringToFront moves the view to the end of its parent's children, so it draws last and
		// receives touches first.
		bringToFront();
		if (operationListener != null) {
			operationListener.onTop(this);
		}
	}

	/**
	 * 删除
	 */
	public void delete() {
		// Removing the view is left to the listener; without one, a press on the delete handle
		// does nothing.
		if (operationListener != null) {
			operationListener.onDeleteClick();
		}
	}

	/**
	 * 水平翻转: mirrors the picture left to right; its place, size and angle stay.
	 */
	public void flip() {
		if (mBitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.setScale(-1, 1);
		// The mirror goes into the pixels rather than the matrix, so later rotations and scales do
		// not interact with it.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		invalidate();
	}

	private float[] center() {
		float[] pts = { mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f };
		matrix.mapPoints(pts);
		return pts;
	}

	private float shorterSide() {
		float[] p = corners();
		// Lengths of the mapped top and left edges, so they follow the current scale; rotation
		// does not change them.
		return (float) Math.min(Math.hypot(p[2] - p[0], p[3] - p[1]),
				Math.hypot(p[6] - p[0], p[7] - p[1]));
	}

	/**
	 * 获取触点相对图层中心的角度（弧度）
	 */
	private double rotationToCenterPoint(MotionEvent event) {
		float[] c = center();
		return Math.atan2(event.getY(0) - c[1], event.getX(0) - c[0]);
	}

	/**
	 * 获取触点到图层中心的距离
	 */
	private double spaceToCenterPoint(MotionEvent event) {
		float[] c = center();
		return Math.hypot(event.getY(0) - c[1], event.getX(0) - c[0]);
	}

	/**
	 * A handle's hit area gets 20 px of slack on each side, as in StickerText. A handle not drawn
	 * yet has none.
	 */
	private boolean isInRect(MotionEvent event, Rect rect) {
		// Example: a rectangle spanning 76..124 accepts x from 56 to 144.
		return !rect.isEmpty() && event.getX(0) >= rect.left - 20 && event.getX(0) <= rect.right + 20
				&& event.getY(0) >= rect.top - 20 && event.getY(0) <= rect.bottom + 20;
	}

	/**
	 * True when the touch falls on the bitmap as it is drawn (moved, turned and scaled).
	 */
	private boolean isInSide(MotionEvent event) {
		Matrix inverse = new Matrix();
		// A matrix scaled to zero has no inverse, and such a bitmap cannot be hit.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] pt = { event.getX(0), event.getY(0) };
		// Mapping the touch back into bitmap coordinates turns the rotated-rectangle test into a
		// plain bounds check.
		inverse.mapPoints(pt);
		return pt[0] >= 0 && pt[0] <= mBitmap.getWidth()
				&& pt[1] >= 0 && pt[1] <= mBitmap.getHeight();
	}

	/**
	 * 设置是否处于编辑状态
	 */
	public void setInEdit(boolean inEdit) {
		// Outside edit mode the handles are neither drawn nor hit-tested, but the body can still
		// be dragged.
		isInEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	public interface OperationListener {

		void onDeleteClick();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);
	}
}
