/*
 * Each state method only sets state and percent and calls invalidate, and onDraw rebuilds the
 * whole picture from those two fields. It draws a grey ring, and unless the view is idle, a green
 * arc clockwise from the top covering percent of the circle. It then adds a tick when done, or the
 * percentage text while loading.
 */
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AnimatedCircleLoadingView (com.github.jlmd; not the real library): a circle that fills
 * with the loading percentage. startDeterminate() starts it at 0%, setPercent() moves it and writes the
 * percentage in the middle, stopOk() shows it full with a tick, resetLoading() empties it until the next
 * start. No animations between states. Usable from layout XML.
 */
public class AnimatedCircleLoadingView extends View {

	private static final int IDLE = 0, LOADING = 1, DONE = 2;

	private int state = IDLE;
	private int percent;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Path tick = new Path();

	public AnimatedCircleLoadingView(Context context) {
		this(context, null);
	}

	public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(0xFFBDBDBD);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xFF4CAF50);
		textPaint.setColor(0xFF212121);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void startDeterminate() {
		state = LOADING;
		percent = 0;
		invalidate();
	}

	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	public void stopOk() {
		state = DONE;
		percent = 100;
		invalidate();
	}

	public void resetLoading() {
		state = IDLE;
		percent = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (96 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 14;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2 - stroke;
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		if (state == IDLE) {
			return;
		}
		canvas.drawArc(oval, -90, percent * 3.6f, false, arcPaint);
		if (state == DONE) {
			tick.reset();
			tick.moveTo(cx - r / 2, cy);
			tick.lineTo(cx - r / 8, cy + r / 3);
			tick.lineTo(cx + r / 2, cy - r / 3);
			canvas.drawPath(tick, arcPaint);
		} else {
			textPaint.setTextSize(r / 2);
			canvas.drawText(percent + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}
}
