package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Stand-in for com.ant.liao.GifView (not the real library): shows a GIF resource (setGifImage),
 * decoded with android.graphics.Movie and scaled to fit the view, centred. showCover() shows its first
 * frame still, showAnimation() plays it in a loop. Where Movie cannot decode the resource, the first
 * frame decoded as a bitmap is shown instead, still. Usable from layout XML.
 */
public class GifView extends View {

	private Movie movie;
	private Bitmap cover;
	private boolean animating;
	private long startTime;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		InputStream in = getResources().openRawResource(resId);
		movie = Movie.decodeStream(in);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			movie = null;
			cover = BitmapFactory.decodeResource(getResources(), resId);
		} else {
			cover = null;
		}
		requestLayout();
		invalidate();
	}

	public void showCover() {
		animating = false;
		invalidate();
	}

	public void showAnimation() {
		animating = true;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : cover != null ? cover.getWidth() : 0;
		int h = movie != null ? movie.height() : cover != null ? cover.getHeight() : 0;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = movie != null ? movie.width() : cover != null ? cover.getWidth() : 0;
		int h = movie != null ? movie.height() : cover != null ? cover.getHeight() : 0;
		if (w <= 0 || h <= 0) {
			return;
		}
		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availW / w, (float) availH / h);
		canvas.save();
		canvas.translate(getPaddingLeft() + (availW - w * scale) / 2, getPaddingTop() + (availH - h * scale) / 2);
		canvas.scale(scale, scale);
		if (movie != null) {
			int duration = movie.duration();
			movie.setTime(animating && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
			movie.draw(canvas, 0, 0);
		} else {
			canvas.drawBitmap(cover, 0, 0, null);
		}
		canvas.restore();
		if (animating && movie != null) {
			postInvalidateOnAnimation();
		}
	}
}
