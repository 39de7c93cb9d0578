package com.wq.photo.widget;

/**
 * Stand-in for the com.wq.photo picker's camera preview (not the real library): only its log tag,
 * which callers borrow; the stand-in picker has no camera.
 */
public final class CameraPreview {

	public static final String TAG = "CameraPreview";

	private CameraPreview() {
	}
}
