/*
 * Each stroke keeps its own Paint in a list that runs parallel to paths, so undo trims both lists
 * together and drawPaths pairs them by index. onDraw paints the finished strokes, then the stroke
 * in progress, then the optional grey outline. obtainBitmap repeats only the finished strokes.
 */
package me.panavtec.drawableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import me.panavtec.drawableview.draw.SerializablePath;

/**
 * Stand-in for DrawableView (me.panavtec.drawableview 0.6.0 is served but lacks getPaths() and
 * SerializablePath.getPathPoints(); this is not the real library): a view to draw on with a finger.
 * Each touch from down to up becomes one SerializablePath, drawn with the stroke colour and width that
 * the config (setConfig; read live, so later changes apply to the next stroke) holds when it starts.
 * getPaths() lists the finished strokes, undo() drops the last one, obtainBitmap() draws them on a
 * transparent picture of the canvas size. No zoom or pan.
 */
public class DrawableView extends View {

	private DrawableViewConfig config = new DrawableViewConfig();
	private final ArrayList<SerializablePath> paths = new ArrayList<SerializablePath>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private SerializablePath currentPath;
	private Paint currentPaint;
	private final Paint boundsPaint = new Paint();

	public DrawableView(Context context) {
		super(context);
		boundsPaint.setStyle(Paint.Style.STROKE);
		boundsPaint.setColor(0xFF9E9E9E);
		boundsPaint.setStrokeWidth(2);
	}

	public void setConfig(DrawableViewConfig config) {
		this.config = config;
		invalidate();
	}

	public ArrayList<SerializablePath> getPaths() {
		return paths;
	}

	public void undo() {
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
			paints.remove(paints.size() - 1);
			invalidate();
		}
	}

	public Bitmap obtainBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, canvasWidth()), Math.max(1, canvasHeight()),
				Bitmap.Config.ARGB_8888);
		drawPaths(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				currentPaint.setStyle(Paint.Style.STROKE);
				currentPaint.setStrokeJoin(Paint.Join.ROUND);
				currentPaint.setStrokeCap(Paint.Cap.ROUND);
				currentPaint.setColor(config.strokeColor);
				currentPaint.setStrokeWidth(config.strokeWidth);
				currentPath = new SerializablePath();
				currentPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentPath != null) {
					for (int i = 0; i < event.getHistorySize(); i++) {
						currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					currentPath.lineTo(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (currentPath != null) {
					currentPath.lineTo(x, y);
					paths.add(currentPath);
					paints.add(currentPaint);
					currentPath = null;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				currentPath = null;
				break;
			default:
				return true;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPaths(canvas);
		if (currentPath != null) {
			canvas.drawPath(currentPath, currentPaint);
		}
		if (config.showCanvasBounds) {
			canvas.drawRect(1, 1, canvasWidth() - 1, canvasHeight() - 1, boundsPaint);
		}
	}

	private void drawPaths(Canvas canvas) {
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}

	private int canvasWidth() {
		return config.canvasWidth > 0 ? config.canvasWidth : getWidth();
	}

	private int canvasHeight() {
		return config.canvasHeight > 0 ? config.canvasHeight : getHeight();
	}
}
