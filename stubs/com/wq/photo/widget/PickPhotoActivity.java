/*
 * The picker options are read from the Intent extras that PickConfig.Builder.build() writes. It
 * scans the pictures folder recursively into pictures, sorts that list by last-modified time, then
 * builds the bar and grid in code. In multiple pick mode, picked holds the current selection, and
 * both the adapter (for the coloured border) and updateOkButton (for the count) read it. Each tap
 * changes picked and then refreshes both.
 */
package com.wq.photo.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stand-in for the com.wq.photo picker's screen (not the real library; it builds its view in code).
 * It lists the pictures in the device's pictures folder (Environment.DIRECTORY_PICTURES and its
 * folders, newest first) in a grid of PickConfig's column count, thumbnails through Universal Image
 * Loader. In single pick mode a tap returns that picture; in multiple pick mode taps select up to the
 * maximum and 确定 returns them. The result is RESULT_OK with the file paths as the String ArrayList
 * extra "data". No albums, camera or crop.
 */
public class PickPhotoActivity extends Activity {

	private final ArrayList<String> pictures = new ArrayList<String>();
	private final ArrayList<String> picked = new ArrayList<String>();
	private int pickMode;
	private int maxPickSize;
	private int barColor;
	private Button okButton;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int spanCount = Math.max(1, intent.getIntExtra(PickConfig.EXTRA_SPAN_COUNT, 3));
		pickMode = intent.getIntExtra(PickConfig.EXTRA_PICK_MODE, PickConfig.MODE_SINGLE_PICK);
		maxPickSize = Math.max(1, intent.getIntExtra(PickConfig.EXTRA_MAX_PICK_SIZE, 1));
		barColor = intent.getIntExtra(PickConfig.EXTRA_ACTION_BAR_COLOR, Color.DKGRAY);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(intent.getIntExtra(PickConfig.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(pictures, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});

		int pad = dp(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(barColor);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (pickMode == PickConfig.MODE_MULTIP_PICK) {
			okButton = new Button(this);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!picked.isEmpty()) {
						finishWith(picked);
					}
				}
			});
			bar.addView(okButton);
			updateOkButton();
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final int cell = getResources().getDisplayMetrics().widthPixels / spanCount;
		GridView grid = new GridView(this);
		grid.setNumColumns(spanCount);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public Object getItem(int position) {
				return pictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(PickPhotoActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				}
				boolean selected = picked.contains(pictures.get(position));
				int border = selected ? dp(4) : 0;
				image.setPadding(border, border, border, border);
				image.setBackgroundColor(selected ? barColor : Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage("file://" + pictures.get(position), image, options);
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				if (pickMode != PickConfig.MODE_MULTIP_PICK) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					finishWith(one);
					return;
				}
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (picked.size() < maxPickSize) {
					picked.add(path);
				}
				updateOkButton();
				adapter.notifyDataSetChanged();
			}
		});
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		root.addView(grid, fill);
		TextView empty = new TextView(this);
		empty.setText("没有图片");
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		grid.setEmptyView(empty);
		setContentView(root);
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			if (file.isDirectory()) {
				collect(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
				pictures.add(file.getAbsolutePath());
			}
		}
	}

	private void updateOkButton() {
		okButton.setText("确定(" + picked.size() + "/" + maxPickSize + ")");
		okButton.setEnabled(!picked.isEmpty());
	}

	private void finishWith(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
		finish();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
