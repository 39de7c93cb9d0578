/*
 * Every moveTo and lineTo call also appends a new {x, y} pair, in call order.
 */
package me.panavtec.drawableview.draw;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for DrawableView's SerializablePath (me.panavtec.drawableview; not the real library): one
 * finger stroke, a Path that also keeps each point it was moved or drawn to, as {x, y}, in the view's
 * coordinates. Only the points are serialized, not the Path itself.
 */
public class SerializablePath extends Path implements Serializable {

	private final ArrayList<float[]> pathPoints = new ArrayList<float[]>();

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		pathPoints.add(new float[] { x, y });
	}

	@Override
	public void lineTo(float x, float y) {
		super.lineTo(x, y);
		pathPoints.add(new float[] { x, y });
	}

	public ArrayList<float[]> getPathPoints() {
		return pathPoints;
	}
}
