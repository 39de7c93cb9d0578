/*
 * Runs a sticker editor: a grid of remote images in four categories fills from a server page by
 * page, tapped images or text boxes are stacked as stickers on rl_main, and the composed area is
 * captured as a PNG and handed to BitmapActivity. On create, getData starts a chain through
 * callback that loads the first page of huage, then xiaoyuer, then biaoqing, then shipin, each
 * success firing the next request. Pulling the grid up pages more through addData and addCallback.
 * Shared fields tie it together: flag picks which list a grid tap reads, and ADDTYPE picks which
 * category a pull-up pages. mStickers, mCurrentView, mCurrentText, type and isEdit track the
 * stacked stickers and which one the edit bar acts on.
 */
package com.evvilix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.common.StickerText;
import com.evvilix.common.StickerView;
import com.bravito.evvilix.databean.ResourceByTypeParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.CustomDialog;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.pulltorefresh.ILoadingLayout;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyDIYActivity extends Activity implements View.OnClickListener {
	/**
	 * Category ids held in TYPE, ADDTYPE and addingType; getData and addData always pass each one
	 * together with the resource type string of the same name below.
	 */
	private static final int TYPE_HUAGE = 1;
	private static final int TYPE_XIAOYUER = 2;
	private static final int TYPE_BIAOQING = 3;
	private static final int TYPE_SHIPIN = 4;
	/**
	 * Resource type values sent in the request body by getData and addData, each travelling with
	 * the TYPE_ constant of the same name.
	 */
	public static final String HUAGE_RESOURCETYPE = "12";
	public static final String XIAOYUER_RESOURCETYPE = "15";
	public static final String BIAOQING_RESOURCETYPE = "13";
	public static final String SHIPIN_RESOURCETYPE = "11";
	/**
	 * The shared callback uses this to decide which list a response belongs to. It is only correct
	 * while one getData request is in flight at a time. One per editor, so the chain of an editor
	 * closed while loading does not misfile a new one's pages.
	 */
	private int TYPE = 0;
	/**
	 * Category the next pull-up pages. It is set whenever a tab or dialog choice swaps the grid's
	 * adapter, and by the xiaoyuer step of the load chain.
	 */
	private int ADDTYPE = TYPE_XIAOYUER;
	/**
	 * The category that the pending addData request pages; its reply goes to that list.
	 */
	private int addingType;
	private PullToRefreshGridView gv_image;
	private ImageView iv_duicheng, iv_shupai, iv_delete, iv_down, iv_ok,
			iv_up, iv_quanping, iv_renwu, iv_exit, iv_save;
	private LinearLayout ll_edit;
	private RelativeLayout.LayoutParams params;
	private View view_suoxiao, view_kuoda;
	private float x1, x2, y1, y2, r1, r2;
	private double angle;
	/**
	 * Next page to request for each category, starting at 1; each success handler raises its
	 * counter by one, even when the page came back as an empty array.
	 */
	int xiaoyuerIndexItem = 1, biaoqingIndexItem = 1, shipinIndexItem = 1;
	private LayoutInflater inflater;
	private Point position;
	private int click, max, top, left, x, y, viewTop, textsize;
	private boolean dragMode;
	private float r = 30;
	private RelativeLayout rl_main, rl_renwu, rl_biaoqing, rl_shiping,rl_add_text,
			rl_scroll_layout;
	/**
	 * Stickers on rl_main in stacking order, bottom first; bringToOneFloor and bringUpFloor keep
	 * this order and the children's drawing order in step.
	 */
	private ArrayList<View> mStickers;
	/**
	 * Which list the grid shows and a tap reads: 0 huageData, 1 xiaoyuerData, 2 biaoqingData, any
	 * other value shipinData. Every adapter swap sets it to match.
	 */
	private int flag = 0;
	private Bitmap bitmap;
	private MyAdapter adapter;
	/**
	 * The image sticker and the text sticker last added or edited; the edit bar acts on one of
	 * them, chosen by type.
	 */
	private StickerView mCurrentView;
	private StickerText mCurrentText;
	private TextView tv_renwu, tv_renwu_select, tv_biaoqing, tv_biaoqing_select,
			tv_shiping, tv_shiping_select;
	private int biaoqingResource, shipingResource;
	int mItemCount = 9;// 每页请求个数
	int huageIndexItem = 1;// 花哥当前请求页
	/**
	 * Image paths per category, appended page by page. Each MyAdapter holds one of these lists
	 * itself, so appends show after notifyDataSetChanged.
	 */
	private ArrayList<String> huageData;
	private ArrayList<String> xiaoyuerData;
	private ArrayList<String> biaoqingData;
	private ArrayList<String> shipinData;
	BitmapUtils bitmapUtils;
	boolean ishuageFirstGetData = true;
	boolean isxiaoyuerFirstGetData = true;
	boolean isbiaoqingFirstGetData = true;
	boolean isshipinFirstGetData = true;
	/**
	 * Gates the edit bar's buttons; a sticker's onEdit sets it true, and delete, ok or adding a
	 * sticker set it false.
	 */
	private boolean isEdit = true;
	/**
	 * Kind of sticker the edit bar acts on: 0 for mCurrentView, 1 for mCurrentText.
	 */
	private int type = 0;
	int width, height;
	/**
	 * Full-screen state toggled by iv_quanping; true means the grid is hidden.
	 */
	boolean isquanping = false;
	private StickerText stickerText;
	private LoadingDialog loadingDialog;
	/**
	 * Written by addStickerView's background step and read in its onPostExecute on the UI thread.
	 */
	Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_diy_activity);
		bitmapUtils = BitmapHelper.getBitmapUtils(getBaseContext());
		huageData = new ArrayList<String>();
		xiaoyuerData = new ArrayList<String>();
		biaoqingData = new ArrayList<String>();
		shipinData = new ArrayList<String>();
		// init must run before the chain starts because the callbacks use gv_image and replace its
		// adapter; the chain then begins at huage page 1.
		init();
		getData(TYPE_HUAGE, HUAGE_RESOURCETYPE, huageIndexItem);
	}

	/**
	 * Handles each step of the startup chain. The reply is a JSON array of strings, and toString
	 * on an element gives its quoted form, so substring(1, length - 1) drops the quotes: a quoted
	 * a.png of length 7 becomes a.png. onFaild and onError only log or toast, so the chain ends
	 * there and later categories stay empty until a pull-up pages them from page 1.
	 */
	OnRequestResult callback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			LogUtil.i("cycyyyy", TYPE + "" + "type+++++++++++");
			// Dispatches on TYPE, set by the getData call whose reply this is; every case except
			// the last sends the request for the next category.
			switch (TYPE) {
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "花哥数据已装配");

				// The huage adapter is not notified here; the xiaoyuer step replaces the grid's
				// adapter one reply later.
				getData(TYPE_XIAOYUER, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
				break;
			case TYPE_XIAOYUER:
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "小鱼儿数据已装配");
				// Makes xiaoyuer the shown category once its first page arrives, replacing the
				// huage adapter set in init, and points flag and ADDTYPE at it so taps and
				// pull-ups use the same list.
				adapter = new MyAdapter(MyDIYActivity.this, xiaoyuerData);
				gv_image.setAdapter(adapter);
				flag = 1;
				ADDTYPE = TYPE_XIAOYUER;
				getData(TYPE_BIAOQING, BIAOQING_RESOURCETYPE, biaoqingIndexItem);
				break;
			case TYPE_BIAOQING:
				biaoqingIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqingData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "表情数据已装配");
				getData(TYPE_SHIPIN, SHIPIN_RESOURCETYPE, shipinIndexItem);
				break;
			case TYPE_SHIPIN:
				shipinIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					shipinData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "饰品数据已装配");
				// Last step of the chain; no further request follows.
				break;

			default:
				break;
			}

		}

		@Override
		public void onFaild(String msg, int code) {
			LogUtil.i("cycyyyy", msg);

		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyyyy", errorMsg);
			ToastUtils.toastError("网络异常", getBaseContext());
		}
	};
	/**
	 * Appends one more page to a category's list. On failure or error it still calls
	 * onRefreshComplete so the grid leaves its loading state.
	 */
	OnRequestResult addCallback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			LogUtil.i("cycyyyy", TYPE + "" + "type+++++++++++");
			// Dispatches on addingType, the category the page was asked for, not on TYPE or the
			// category on screen now. onRefreshComplete stops the footer spinner, and
			// notifyDataSetChanged works because the adapter holds that list while it is shown.
			switch (addingType) {
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "花哥数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_XIAOYUER:
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "小鱼儿数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_BIAOQING:
				biaoqingIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqingData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "表情数据已装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_SHIPIN:
				shipinIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					shipinData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "饰品数据已装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

		@Override
		public void onFaild(String msg, int code) {
			LogUtil.i("cycyyyy", msg);
			gv_image.onRefreshComplete();

		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyyyy", errorMsg);
			gv_image.onRefreshComplete();
			ToastUtils.toastError("网络异常", getBaseContext());
		}
	};

	/**
	 * Records the category in TYPE before posting so callback can file the reply, then sends the
	 * resource type, the 1-based page and the page size 9, all as strings. synchronized covers
	 * only this write and the post, not the wait for the reply.
	 */
	private synchronized void getData(int type, String resourceType,
			int mIndexItem) {
		TYPE = type;
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		HttpRequester.getInstance().executeByPost(callback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<>(params));
	}

	/**
	 * Leaves TYPE alone. Results go through addCallback, which files them by type.
	 */
	private void addData(int type, String resourceType, int mIndexItem) {
		addingType = type;
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		HttpRequester.getInstance().executeByPost(addCallback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<>(params));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this); 

		// Each return to the screen hides the edit bar; the stickers' own edit state is not
		// touched here.
		ll_edit.setVisibility(View.GONE);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up the views, underlines the six tab labels, wires the click listeners and attaches
	 * the huage adapter, whose list is empty until the chain's first reply.
	 */
	private void init() {
		inflater = LayoutInflater.from(this);
		iv_renwu = (ImageView) findViewById(R.id.iv_renwu);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		stickerText=(StickerText) findViewById(R.id.sticker_text);
		tv_renwu = (TextView) findViewById(R.id.tv_renwu);
		tv_renwu.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_renwu_select = (TextView) findViewById(R.id.tv_renwu_select);
		tv_renwu_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_biaoqing = (TextView) findViewById(R.id.tv_biaoqing);
		tv_biaoqing.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_biaoqing_select = (TextView) findViewById(R.id.tv_biaoqing_select);
		tv_biaoqing_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_shiping = (TextView) findViewById(R.id.tv_shiping);
		tv_shiping.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_shiping_select = (TextView) findViewById(R.id.tv_shiping_select);
		tv_shiping_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		rl_renwu = (RelativeLayout) findViewById(R.id.rl_renwu);
		rl_biaoqing = (RelativeLayout) findViewById(R.id.rl_biaoqing);
		rl_shiping = (RelativeLayout) findViewById(R.id.rl_shiping);
		rl_add_text=(RelativeLayout) findViewById(R.id.rl_add_text);

		gv_image = (PullToRefreshGridView) findViewById(R.id.gv_image);

		iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
		view_suoxiao = findViewById(R.id.view_suoxiao);
		view_kuoda = findViewById(R.id.view_kuoda);
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		iv_save = (ImageView) findViewById(R.id.iv_save);
		click = 1;
		position = new Point(50, 50);
		rl_biaoqing.setOnClickListener(this);
		rl_renwu.setOnClickListener(this);
		rl_shiping.setOnClickListener(this);
		rl_add_text.setOnClickListener(this);

		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_shupai = (ImageView) findViewById(R.id.iv_shupai);
		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_duicheng = (ImageView) findViewById(R.id.iv_duicheng);
		// Image-sticker tools show by default, mirror visible and text style hidden; each sticker
		// kind's onEdit swaps them.
		iv_duicheng.setVisibility(View.VISIBLE);
		iv_shupai.setVisibility(View.GONE);
		iv_delete.setOnClickListener(this);
		iv_down.setOnClickListener(this);
		iv_up.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		iv_shupai.setOnClickListener(this);
		iv_duicheng.setOnClickListener(this);
		iv_quanping.setOnClickListener(this);
		iv_exit.setOnClickListener(this);
		iv_save.setOnClickListener(this);
		mStickers = new ArrayList<View>();
		adapter = new MyAdapter(this, huageData);
		gv_image.setAdapter(adapter);
		ll_edit.setVisibility(View.GONE);

		// position indexes the list chosen by flag, which has to be the list held by the grid's
		// current adapter, or the wrong path or an out-of-range index results.
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (flag == 0) {
					addStickerView(huageData.get(position));
				} else if (flag == 1) {
					addStickerView(xiaoyuerData.get(position));
				} else if (flag == 2) {
					addStickerView(biaoqingData.get(position));
				} else {
					addStickerView(shipinData.get(position));
				}

			}
		});
		gv_image.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			// Pull-down does nothing; only pull-up loads data.
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<GridView> refreshView) {
				// Pages the category held in ADDTYPE, starting from that category's next-page
				// counter.
				switch (ADDTYPE) {
				case TYPE_HUAGE:
					addData(ADDTYPE, HUAGE_RESOURCETYPE, huageIndexItem);
					break;
				case TYPE_XIAOYUER:
					addData(ADDTYPE, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
					break;
				case TYPE_BIAOQING:
					addData(ADDTYPE, BIAOQING_RESOURCETYPE, biaoqingIndexItem);
					break;
				case TYPE_SHIPIN:
					addData(ADDTYPE, SHIPIN_RESOURCETYPE, shipinIndexItem);
					break;

				default:
					break;
				}
			}
		});
		// Changes only the labels of the loading layout at the bottom end of the grid (start
		// false, end true).
		ILoadingLayout endLabels = gv_image.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("释放即可加载更多");
		isEdit = true;
	}

	/**
	 * Returns left, top, right, bottom for v centred horizontally and resting on viewTop.
	 * UNSPECIFIED specs give natural sizes. viewTop comes from rl_main's measured height the first
	 * time and is kept afterwards. Example: a screen 1080 wide, v 200 by 100 and rl_main 1500 high
	 * give left 440, right 640, bottom 1500, top 1400.
	 */
	private int[] viewLocalInit(View v) {
		Log.d("viewinit", v + "");
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		WindowManager wmManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int widths = wmManager.getDefaultDisplay().getWidth();
		int left = (widths - width) / 2;
		int right = left + width;
		Log.d("jatjat", "left:" + left + right);

		rl_main.measure(w, h);
		int ri_main_height = rl_main.getMeasuredHeight();
		if (viewTop == 0) {
			viewTop = ri_main_height;
		}
		int bottom = viewTop;
		int top = bottom - height;
		return new int[] { left, top, right, bottom };
	}
	/**
	 * Opens a bottom sheet for choosing between huage and xiaoyuer. show() comes before
	 * setContentView because AlertDialog installs its own content when first shown, which would
	 * replace a view set earlier.
	 */
	private void showDialog(){
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.show();
		mAlertDialog.setCancelable(true);
		View view = inflater.inflate(R.layout.popup_window_select, null);
		mAlertDialog.setContentView(view);
		mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Window attributes are set after show so they apply to the live window: full screen
		// width, wrapped height and a light 0.2 dim behind.
		WindowManager.LayoutParams lp = mAlertDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.2f;
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mAlertDialog.getWindow().setAttributes(lp);
		mAlertDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mAlertDialog.getWindow().setWindowAnimations(R.anim.push_bottom_in_2);
		TextView tv_huage = (TextView) view.findViewById(R.id.tv_huage);
		TextView tv_xiaoyuer = (TextView) view.findViewById(R.id.tv_xiaoyuer);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_huage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag is set before the adapter so taps read the list the grid now shows; clear()
				// resets every tab label, then only the renwu label is shown selected.
				flag = 0;

				clear();

				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);

				adapter = new MyAdapter(getApplicationContext(), huageData);
				gv_image.setAdapter(adapter);
				ADDTYPE = TYPE_HUAGE;
				mAlertDialog.dismiss();
				gv_image.setVisibility(View.VISIBLE);

			}
		});
		tv_xiaoyuer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;

				clear();

				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);
				adapter = new MyAdapter(getApplicationContext(), xiaoyuerData);
				gv_image.setAdapter(adapter);
				ADDTYPE = TYPE_XIAOYUER;
				mAlertDialog.dismiss();
				gv_image.setVisibility(View.VISIBLE);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_main:
			if (isquanping) {
				gv_image.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_delete:
			// Deletes the sticker chosen by type only while editing; the edit bar closes and
			// editing ends in either case.
			if (type == 1 && isEdit) {
				mStickers.remove(mCurrentText);
				mCurrentText.delete();
			} else if (type == 0 && isEdit) {
				mStickers.remove(mCurrentView);
				mCurrentView.delete();
			}
			isEdit = false;
			ll_edit.setVisibility(View.GONE);
			break;
		case R.id.iv_up:
			// Both stacking buttons need an active edit: iv_up raises the current sticker one
			// place via bringToOneFloor, and iv_down lowers it via bringUpFloor.
			if (isEdit) {
				bringToOneFloor(type);
			}
			break;
		case R.id.iv_down:
			if (isEdit) {
				bringUpFloor(type);
			}
			break;
		case R.id.iv_duicheng:
			// Mirroring applies only to an image sticker being edited, the style change only to a
			// text sticker.
			if (type == 0 && isEdit) {
				mCurrentView.flip();
			}
			break;
		case R.id.iv_shupai:
			if (type == 1 && isEdit) {
				mCurrentText.changeStyle();
			}
			break;
		case R.id.iv_ok:
			// Takes both current stickers out of edit mode, whichever kind was being edited.
			if (mCurrentText != null) {
				mCurrentText.setInEdit(false);
			}
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			ll_edit.setVisibility(View.GONE);
			isEdit = false;
			break;
		case R.id.rl_add_text:
			addStickerText("请输入文字");
			break;
		case R.id.iv_exit:
			back();
			break;
		case R.id.iv_quanping:
			// Entering full screen hides the grid and swaps the indicator views; leaving shows
			// them again.
			if (!isquanping) {
				iv_quanping.setImageResource(R.drawable.suoxiao);
				view_suoxiao.setVisibility(View.GONE);
				view_kuoda.setVisibility(View.VISIBLE);
				gv_image.setVisibility(View.GONE);
			} else {
				iv_quanping.setImageResource(R.drawable.kuoda);
				view_suoxiao.setVisibility(View.VISIBLE);
				view_kuoda.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
			}
			isquanping = isquanping ? false : true;
			break;
		case R.id.iv_save:
			// The keyboard is hidden only when the window's soft input mode is unspecified; both a
			// toggle and a hide by the decor view's token run before the capture.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				/* 隐藏软键盘 */
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			shengcheng();
			break;
		case R.id.rl_renwu:
			Log.d("milk1", "milkkkk");
			showDialog();
			// Completing the refresh here stops a loading footer left over from a pull-up in the
			// previous category.
			gv_image.onRefreshComplete();
			break;
		case R.id.rl_biaoqing:
			clear();
			flag = 2;
			tv_biaoqing.setVisibility(View.GONE);
			tv_biaoqing_select.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(getApplicationContext(), biaoqingData);
			gv_image.setAdapter(adapter);
			// Same as for rl_renwu: the new adapter is shown without a leftover refreshing state.
			gv_image.onRefreshComplete();
			ADDTYPE = TYPE_BIAOQING;
			gv_image.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_shiping:
			Log.d("milk1", "milkkkk");
			clear();
			flag = 3;
			tv_shiping.setVisibility(View.GONE);
			tv_shiping_select.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(MyDIYActivity.this, shipinData);
			gv_image.setAdapter(adapter);
			ADDTYPE = TYPE_SHIPIN;
			gv_image.onRefreshComplete();
			gv_image.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Confirmation dialog: the left button finishes the activity, the right one only closes the
	 * dialog.
	 */
	private void back() {
		final CustomDialog dialog = new CustomDialog(MyDIYActivity.this, true);
		dialog.setShowingMsg("这个B不装了吗？");
		dialog.show();
		dialog.setOnMutiClickListener(new CustomDialog.OnMutiClickListener() {
			@Override
			public void onClickRight() {
				dialog.dismiss();
			}

			@Override
			public void onClickLeft() {
				finish();
				dialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as iv_exit instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// the dialog decides whether to leave
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes edit frames and the text cursor off the current stickers so they stay out of the
	 * capture, then draws rl_main through its drawing cache and encodes it as PNG on the UI
	 * thread. The quality value 100 has no effect for PNG. The task then shows a loading dialog
	 * for a fixed 2000 ms before opening BitmapActivity.
	 */
	private void shengcheng() {
		if (mCurrentText != null) {
			mCurrentText.setInEdit(false);
			mCurrentText.setCursorVisible(false);
		}
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		ll_edit.setVisibility(View.GONE);

		rl_main.setDrawingCacheEnabled(true);

		// The bitmap is taken from the cache before destroyDrawingCache releases that cache.
		Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.destroyDrawingCache();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		final byte[] bitmapByte = baos.toByteArray();

		loadingDialog = new LoadingDialog(MyDIYActivity.this);

		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {// 第一步

				loadingDialog.show();

			}

			@Override
			protected String doInBackground(String... params) {// 第二步

				// Only waits; the encoding was done before execute, and onPostExecute writes the
				// file.
				SystemClock.sleep(2000);

				return null;

			}

			@Override
			// 第三步
			protected void onPostExecute(String result) {
				loadingDialog.dismiss();
				// The "bitmap" extra is the path of a cache file with the PNG bytes.
				startActivity(new Intent(getApplicationContext(),
						BitmapActivity.class).putExtra("bitmap", BitmapActivity.toCacheFile(getApplicationContext(), bitmapByte)));

			}
		}.execute("");

	}

	/**
	 * Writes bitmap as PNG into the public Pictures folder under a name made of the current time
	 * to the second. Two saves in the same second share a name, and the later overwrites the
	 * earlier because FileOutputStream truncates. The quality value 70 has no effect for PNG. An
	 * IOException from createNewFile propagates, but errors inside the try are only printed.
	 */
	public static void saveBitmap(Bitmap bitmap) throws IOException {
		String imageDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(System.currentTimeMillis()));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, imageDate + ".png");

		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);

			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all three tabs to unselected; callers then show the one selected label they need.
	 */
	public void clear() {
		tv_renwu.setVisibility(View.VISIBLE);
		tv_renwu_select.setVisibility(View.GONE);
		tv_biaoqing.setVisibility(View.VISIBLE);
		tv_biaoqing_select.setVisibility(View.GONE);
		tv_shiping.setVisibility(View.VISIBLE);
		tv_shiping_select.setVisibility(View.GONE);
	}

	/**
	 * Decodes path with ImageLoader off the UI thread under a loading dialog. Then, on the UI
	 * thread, it adds a full-size StickerView on top of rl_main and appends it to mStickers. The
	 * new sticker becomes mCurrentView but starts out of edit mode with the edit bar hidden, so a
	 * later onEdit selects it.
	 */
	private void addStickerView(final String path) {
		final StickerView stickerView = new StickerView(MyDIYActivity.this);
		loadingDialog = new LoadingDialog(this);
		 loadingDialog.show();
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				mBitmap = ImageLoader.getInstance().loadImageSync(path);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				stickerView.setBitmap(mBitmap);

				Log.i("cycyccc", "path------" + path);

				stickerView.setOperationListener(new StickerView.OperationListener() {
					@Override
					public void onDeleteClick() {
						mStickers.remove(stickerView);
						rl_main.removeView(stickerView);
					}

					@Override
					public void onEdit(StickerView stickerView) {
						// Deselects both current stickers first so only one sticker shows an edit
						// frame; type 0 then points the edit bar at this image sticker.
						if (mCurrentText != null) {
							mCurrentText.setInEdit(false);
						}
						if (mCurrentView != null) {
							mCurrentView.setInEdit(false);
						}
						mCurrentView = stickerView;
						stickerView.setInEdit(true);
						ll_edit.setVisibility(View.VISIBLE);
						iv_duicheng.setVisibility(View.VISIBLE);
						iv_shupai.setVisibility(View.GONE);
						isEdit = true;
						type = 0;
					}

					@Override
					public void onTop(StickerView stickerView) {
						// Moves the sticker to the end of mStickers only, leaving its drawing
						// position unchanged; if it is already last, nothing changes.
						int position = mStickers.indexOf(stickerView);
						if (position == mStickers.size() - 1) {
							return;
						}
						StickerView stickerTemp = (StickerView) mStickers
								.remove(position);
						mStickers.add(mStickers.size(), stickerTemp);
					}
				});

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				rl_main.addView(stickerView, lp);

				mStickers.add(stickerView);
				if (mCurrentText != null) {
					mCurrentText.setInEdit(false);
				}
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				mCurrentView = stickerView;
				// Unlike onEdit, adding leaves the sticker unselected: isEdit false and the bar
				// hidden, though iv_delete and the others will target it once editing starts.
				stickerView.setInEdit(false);
				iv_duicheng.setVisibility(View.VISIBLE);
				iv_shupai.setVisibility(View.GONE);
				ll_edit.setVisibility(View.GONE);
				type = 0;
				isEdit = false;
				loadingDialog.dismiss();

			}
		}.execute("");
	}

	/**
	 * Adds a text sticker with a transparent background showing str as placeholder. On its first
	 * edit, tracked by isFirst, the placeholder is cleared and a hint shown. Like an image
	 * sticker, it becomes current but not in edit, and type becomes 1.
	 */
	private void addStickerText(String str) {
		if (mCurrentText != null) {
			mCurrentText.setInEdit(false);
		}
		type = 1;

		final StickerText stickerText = new StickerText(MyDIYActivity.this);
		stickerText.setBackgroundColor(Color.parseColor("#00000000"));
		stickerText.setText(str);
		stickerText.setOperationListener(new StickerText.OperationListener() {
			@Override
			public void onTop(StickerText stickerText) {
				// Raises the view in the drawing order without reordering mStickers.
				stickerText.bringToFront();
			}

			@Override
			public void onEdit(StickerText stickerText) {
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				if (mCurrentText != null) {
					mCurrentText.setInEdit(false);
				}
				if (stickerText.isFirst()) {
					stickerText.setText("");
					stickerText.setHint("输入文字");
					stickerText.setFirst(false);
				}
				mCurrentText = stickerText;
				mCurrentText.setInEdit(true);
				ll_edit.setVisibility(View.VISIBLE);
				iv_duicheng.setVisibility(View.GONE);
				iv_shupai.setVisibility(View.VISIBLE);
				isEdit = true;
				type = 1;
			}

			@Override
			public void onDeleteClick() {
				// Removes whatever mCurrentText is at that moment from the layout and from
				// mStickers.
				rl_main.removeView(mCurrentText);
				mStickers.remove(mCurrentText);
			}
		});
		rl_main.addView(stickerText);

		mStickers.add(stickerText);
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentText != null) {
			mCurrentText.setInEdit(false);
		}
		mCurrentText = stickerText;
		stickerText.setInEdit(false);
		ll_edit.setVisibility(View.GONE);
		iv_duicheng.setVisibility(View.GONE);
		iv_shupai.setVisibility(View.VISIBLE);
		isEdit = false;
		type = 1;

	}

	/**
	 * Raises the current sticker one place, keeping mStickers and the drawing order in step.
	 * bringToFront makes a view the last child of rl_main. So the sticker goes to the front, swaps
	 * places with the one above it in the list, and every sticker from i + 2 up is brought to
	 * front again in order. Example: with A,B,C,D and B current, B to front gives A,C,D,B; the
	 * list becomes A,C,B,D; D to front gives A,C,B,D.
	 */
	private void bringToOneFloor(int type) {
		if (type == 0 && isEdit) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentView)) {
					mStickers.get(i).bringToFront();
					if (i + 1 < mStickers.size()) {
						View view = mStickers.get(i);
						View view2 = mStickers.get(i + 1);
						mStickers.remove(i);
						mStickers.add(i, view2);
						mStickers.remove(i + 1);
						mStickers.add(i + 1, view);
					}
					for (int j = i + 2; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}

					break;
				}
			}
		} else if (type == 1 && isEdit) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentText)) {
					mStickers.get(i).bringToFront();
					if (i + 1 < mStickers.size()) {
						View view = mStickers.get(i);
						View view2 = mStickers.get(i + 1);
						mStickers.remove(i);
						mStickers.add(i, view2);
						mStickers.remove(i + 1);
						mStickers.add(i + 1, view);
					}
					for (int j = i + 2; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}

					break;
				}
			}
		}

	}

	/**
	 * Lowers the current sticker one place: the sticker below it is brought to front, the two swap
	 * in mStickers, and every sticker from i + 1 up is brought to front in order. Example: with
	 * A,B,C,D and C current, B to front gives A,C,D,B; the list becomes A,C,B,D; D to front gives
	 * A,C,B,D. At the bottom only the re-raising runs, which keeps the order. onClick checks
	 * isEdit before calling it.
	 */
	private void bringUpFloor(int type) {
		if (type == 0) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentView)) {
					if ((i - 1) >= 0) {
						mStickers.get(i - 1).bringToFront();
					}
					if (i - 1 >= 0) {
						View view = mStickers.get(i);
						View view2 = mStickers.get(i - 1);
						mStickers.remove(i - 1);
						mStickers.add(i - 1, view);
						mStickers.remove(i);
						mStickers.add(i, view2);
					}

					for (int j = i + 1; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}

					break;
				}
			}
		} else if (type == 1) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentText)) {
					if ((i - 1) >= 0) {
						mStickers.get(i - 1).bringToFront();
					}
					if (i - 1 >= 0) {
						View view = mStickers.get(i);
						View view2 = mStickers.get(i - 1);
						mStickers.remove(i - 1);
						mStickers.add(i - 1, view);
						mStickers.remove(i);
						mStickers.add(i, view2);
					}

					for (int j = i + 1; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}

					break;
				}
			}
		}

	}

	// 点击文字贴纸以外的区域时收起键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked, and every event is still passed on to the
		// views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Returns true only when the focused view is a StickerText and the touch falls outside its
	 * rectangle; edges count as outside because the tests are strict. The rectangle comes from
	 * getLocationInWindow and is compared with getRawX and getRawY. Example: left 100 and width
	 * 200 give right 300, so a touch at x 350 returns true.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof StickerText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null token skips the hide; otherwise the keyboard is hidden using the decor view's window
	 * token rather than the token passed in.
	 */
	private void hideSoftInput(IBinder token) {

		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			im.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);

		}

	}

	/**
	 * Grid adapter over a list it shares with the activity, not a copy, so appends to that list
	 * show after notifyDataSetChanged. Each cell is one ImageView from item_imgs, reused through a
	 * ViewHolder tag and filled from the path by bitmapUtils.display.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<String> list = new ArrayList<String>();
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null list counts as empty instead of failing.
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell already carries its ViewHolder as its tag, so findViewById runs only
			// when a cell is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imgs, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d("jatjatjat", holder.iv_image + "");

			bitmapUtils.display(holder.iv_image, list.get(position));

			return convertView;
		}

		class ViewHolder {
			ImageView iv_image;
		}
	}

}
