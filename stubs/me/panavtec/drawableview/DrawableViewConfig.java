/*
 * DrawableView reads these package-private fields directly, and the setters only store their
 * values.
 */
package me.panavtec.drawableview;

/**
 * Stand-in for DrawableView's configuration (me.panavtec.drawableview; not the real library): the
 * stroke colour and width of the strokes drawn from now on, the size of the canvas (the picture that
 * obtainBitmap returns; 0 = the view's size) and whether its bounds are outlined. The zoom range is
 * only kept: the stand-in does not zoom.
 */
public class DrawableViewConfig {

	int strokeColor = 0xFF000000;
	float strokeWidth = 10;
	int canvasWidth;
	int canvasHeight;
	boolean showCanvasBounds;
	float minZoom = 1;
	float maxZoom = 1;

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}

	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setShowCanvasBounds(boolean showCanvasBounds) {
		this.showCanvasBounds = showCanvasBounds;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}
}
