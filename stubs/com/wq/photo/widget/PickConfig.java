package com.wq.photo.widget;

import android.app.Activity;
import android.content.Intent;

import com.yalantis.ucrop.UCrop;

/**
 * Stand-in for the com.wq.photo picker's PickConfig (not the real library): Builder.build() starts
 * PickPhotoActivity for result (request code PICK_REQUEST_CODE) with the grid's column count, the pick
 * mode, how many pictures may be picked and the bar colours. The picker neither crops nor takes
 * photos: isneedcrop, isSqureCrop, setUropOptions and isneedcamera are accepted and not used.
 */
public class PickConfig {

	public static final int PICK_REQUEST_CODE = 10607;
	public static final int MODE_SINGLE_PICK = 1;
	public static final int MODE_MULTIP_PICK = 2;

	static final String EXTRA_SPAN_COUNT = "spanCount";
	static final String EXTRA_PICK_MODE = "pickMode";
	static final String EXTRA_MAX_PICK_SIZE = "maxPickSize";
	static final String EXTRA_ACTION_BAR_COLOR = "actionBarcolor";
	static final String EXTRA_STATUS_BAR_COLOR = "statusBarcolor";

	private PickConfig() {
	}

	public static class Builder {
		private final Activity activity;
		private int spanCount = 3;
		private int pickMode = MODE_SINGLE_PICK;
		private int maxPickSize = 9;
		private int actionBarcolor = 0xFF212121;
		private int statusBarcolor = 0xFF000000;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder spanCount(int spanCount) {
			this.spanCount = spanCount;
			return this;
		}

		public Builder pickMode(int pickMode) {
			this.pickMode = pickMode;
			return this;
		}

		public Builder maxPickSize(int maxPickSize) {
			this.maxPickSize = maxPickSize;
			return this;
		}

		public Builder actionBarcolor(int actionBarcolor) {
			this.actionBarcolor = actionBarcolor;
			return this;
		}

		public Builder statusBarcolor(int statusBarcolor) {
			this.statusBarcolor = statusBarcolor;
			return this;
		}

		public Builder isneedcrop(boolean isneedcrop) {
			return this;
		}

		public Builder isSqureCrop(boolean isSqureCrop) {
			return this;
		}

		public Builder setUropOptions(UCrop.Options options) {
			return this;
		}

		public Builder isneedcamera(boolean isneedcamera) {
			return this;
		}

		public PickConfig build() {
			Intent intent = new Intent(activity, PickPhotoActivity.class);
			intent.putExtra(EXTRA_SPAN_COUNT, spanCount);
			intent.putExtra(EXTRA_PICK_MODE, pickMode);
			intent.putExtra(EXTRA_MAX_PICK_SIZE, maxPickSize);
			intent.putExtra(EXTRA_ACTION_BAR_COLOR, actionBarcolor);
			intent.putExtra(EXTRA_STATUS_BAR_COLOR, statusBarcolor);
			activity.startActivityForResult(intent, PICK_REQUEST_CODE);
			return new PickConfig();
		}
	}
}
