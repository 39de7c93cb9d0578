/*
 * A screen for laying text stickers over a chosen picture and saving the result. It loads three
 * image lists from the server into a pull-to-refresh grid and lets the user add, edit, restack and
 * delete StickerText views inside rl_main. It then snapshots rl_main as a PNG for BitmapActivity.
 * The first load is a chain: each getData reply is routed by TYPE into its list and requests the
 * next list, and the last reply installs the grid adapter. Pull-up paging goes through addData and
 * addCallback, which route by addingType. Tab clicks swap the adapter to a list that has already
 * loaded and set ADDTYPE.
 */
package com.evvilix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.common.StickerText;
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
import java.util.ArrayList;

/**
 * The activity is the click listener for every button that initData registers, and onClick
 * dispatches on the view id.
 */
public class ZhuangBiActivity extends Activity implements View.OnClickListener {

	/** 当前添加的文本 */
	private StickerText stickerText;

	private Point position;

	/**
	 * The sticker editing toolbar. It is hidden on resume, after a sticker is added, and on ok or
	 * delete; only a sticker's onEdit shows it.
	 */
	private LinearLayout ll_edit;

	/**
	 * The sticker the toolbar buttons act on. It is set when a sticker is added or enters edit,
	 * and the toolbar only becomes visible from onEdit, after this has been set.
	 */
	private StickerText mCurrentText;

	private RelativeLayout.LayoutParams params;

	private LinearLayout ll_back;
	private int click;

	private PullToRefreshGridView gv_image;
	private RelativeLayout rl_diy;

	/**
	 * Loads an image from a path string into an ImageView. It is used for the grid cells and for
	 * iv_edit_image.
	 */
	BitmapUtils bitmapUtils;
	RelativeLayout rl_main;
	/**
	 * The stickers in rl_main, in stacking order from bottom to top. bringOneFloor and
	 * bringUpOneFloor keep this order in step with the order set by bringToFront.
	 */
	ArrayList<View> list;
	LinearLayout ll_top;

	private boolean isEdit = false;
	private int i = 0;

	private TextView tv_heitangtou, tv_huage, tv_xiaoyuer;
	private TextView tv_heitangtou_select, tv_huage_select, tv_xiaoyuer_select;

	private RelativeLayout rl_heitangtou, rl_huage, rl_xiaoyuer;

	private int type = 0;
	/**
	 * The cached bottom edge for new stickers. 0 means rl_main has not been measured yet, and
	 * viewLocalInit fills it on its first call.
	 */
	private int top = 0;

	private TextView diy;

	private RelativeLayout rl_add_text;

	private ImageView iv_edit_image;

	/** 文字编辑状态栏删除 */
	private ImageView iv_delete;
	/** 文字下放一层 */
	private ImageView iv_down;
	/** 文字编辑完成 */
	private ImageView iv_ok;
	/** 文字竖排 */
	private ImageView iv_shupai;
	/** 文字上放一层 */
	private ImageView iv_up, iv_exit, iv_save, iv_quanping;
	private LoadingDialog loadingDialog;
	/**
	 * view_kuoda and view_suoxiao are always toggled to opposite visibilities by iv_quanping.
	 */
	private View view_kuoda;
	private View view_suoxiao;

	/** 列表返回对应的type */
	private final static int TYPE_DUOREN = 1, TYPE_HUAGE = 2, TYPE_XIAOYUER = 3;
	/** 请求图片地址需要的参数 */
	public static final String DUOREN_RESOURCETYPE = "17",
			HUAGE_RESOURCETYPE = "16", XIAOYUER_RESOURCETYPE = "18";
	/**
	 * TYPE names the list the shared first-load callback fills. ADDTYPE names the list the grid
	 * shows and that pull-up paging appends to. One per editor, so the chain of an editor closed
	 * while loading does not misroute a new one's replies; ADDTYPE starts at the xiaoyuer list that
	 * the grid holds from onCreate, and is set again when the grid gets its first list.
	 */
	private int TYPE = 0, ADDTYPE = TYPE_XIAOYUER;
	/**
	 * The list that the pending addData request pages, so the reply goes to the list it was asked
	 * for even if the tab changes before it arrives.
	 */
	private int addingType;

	/**
	 * The adapter currently set on gv_image. addCallback calls notifyDataSetChanged on it, so new
	 * items only appear when it wraps the list being paged.
	 */
	MyAdapter adapter;

	/**
	 * Each list holds image path strings with their JSON quotes stripped, appended in page order.
	 */
	private ArrayList<String> duorenData;
	private ArrayList<String> huageData;
	private ArrayList<String> xiaoyuerData;

	/**
	 * The page size, sent as a string with every request.
	 */
	int mItemCount = 9;
	/**
	 * These are the next page numbers to request, and each starts at 1. A list's number only grows
	 * on a successful reply, even one with zero items, so a failed page is asked for again with
	 * the same number.
	 */
	int duorenIndexItem = 1;
	int huageIndexItem = 1;
	int xiaoyuerIndexItem = 1;

	boolean isduorenFirstGetData = true;
	boolean ishuageFirstGetData = true;
	boolean isxiaoyuerFirstGetData = true;
	/**
	 * True while iv_quanping has hidden the grid. While it is true, a tap on rl_main hides the
	 * grid again after a tab click has shown it.
	 */
	boolean isquanping = false;

	/**
	 * 请求方法的回调函数
	 */
	OnRequestResult callback = new OnRequestResult() {

		@SuppressWarnings("static-access")
		@Override
		public void onSuccess(JsonElement info) {

			// The reply is expected to be a JSON array. getAsJsonArray throws on any other shape.
			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			String picPath;
			
			LogUtil.i("cycyyyy", TYPE+"type" + "+++++++++++");
			// The first load is a chain. onCreate fetches the duoren page, its success requests
			// huage, and that success requests xiaoyuer. Each request starts only after the
			// previous one succeeds, so the single TYPE still matches the reply. A failure
			// or error stops the chain, and the later lists stay empty.
			switch (TYPE) {
			case TYPE_DUOREN:
				// The page number advances even when the array is empty, and the chain still moves
				// on to the next list.
				duorenIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					// toString gives each element's JSON text, so a string element reads with its
					// quotes, e.g. "a.png". substring(1, length - 1) drops the first and last
					// characters, leaving a.png; any escape sequences inside are kept as written.
					duorenData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "多人数据已装配");
				getData(TYPE_HUAGE, HUAGE_RESOURCETYPE, huageIndexItem);
				break;
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "花哥数据已装配");
				getData(TYPE_XIAOYUER, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
				break;
			case TYPE_XIAOYUER:
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				// The grid gets the loaded list only after the last list arrives. It shows the
				// xiaoyuer images, and the first one (if the list has any) goes into the edit area.
				if (xiaoyuerData.size() > 0)
					bitmapUtils.display(iv_edit_image, xiaoyuerData.get(0));
				adapter = new MyAdapter(ZhuangBiActivity.this, xiaoyuerData);
				gv_image.setAdapter(adapter);
				ADDTYPE = TYPE_XIAOYUER;
				LogUtil.i("cycyyyy", "小鱼儿数据已装配");
				break;
			default:
				break;
			}

		}

		// Only logs, with no toast. The chain is not continued from here, so no adapter swap
		// happens in this callback.
		@Override
		public void onFaild(String msg, int code) {
			LogUtil.i("cycyyyy", msg);
		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyyyy", errorMsg);
			// Network errors show a toast as well as the log.
			ToastUtils
					.toastError("网络异常", ZhuangBiActivity.this.getBaseContext());
		}
	};
	/**
	 * 上拉加载请求的回调函数
	 */
	OnRequestResult addCallback = new OnRequestResult() {

		@SuppressWarnings("static-access")
		@Override
		public void onSuccess(JsonElement info) {

			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			String picPath;
			// TYPE is only logged here, while addingType picks the list.
			LogUtil.i("cycyyyy", TYPE+ "type" + "+++++++++++");
			// Pull-up replies go to the list the request was sent for, not TYPE, even if the tab
			// changed before the reply. The adapter holds that list object when it is on screen,
			// so appending and then calling notifyDataSetChanged is enough to show the new page.
			switch (addingType) {
			case TYPE_DUOREN:
				duorenIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					duorenData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "多人数据再次装配");
				// Ending the refresh state lets the grid take another pull-up. Without it the
				// loading footer stays on screen.
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "花哥数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_XIAOYUER:
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData
							.add(picPath.substring(1, picPath.length() - 1));
				}
				LogUtil.i("cycyyyy", "小鱼儿数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

		// The refresh state is ended here as well, so a failed page can be pulled for again, and
		// it asks for the same page number.
		@Override
		public void onFaild(String msg, int code) {
			LogUtil.i("cycyyyy", msg);
			gv_image.onRefreshComplete();
		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyyyy", errorMsg);
			gv_image.onRefreshComplete();
			ToastUtils.toastError("网络异常", ZhuangBiActivity.this.getBaseContext());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression);
		list = new ArrayList<View>();
		// bitmapUtils must exist before any adapter binds a cell, because getView uses it.
		bitmapUtils = BitmapHelper.getBitmapUtils(this.getBaseContext());
		// initData binds gv_image and must run before setAdapter below. Its pull-up listener only
		// reads the lists when a pull happens, so they can be created afterwards.
		initData();

		duorenData = new ArrayList<String>();
		huageData = new ArrayList<String>();
		xiaoyuerData = new ArrayList<String>();
		// The grid holds the (still empty) xiaoyuer list from the start, so a pull-up before or
		// without the first load has an adapter to tell.
		adapter = new MyAdapter(this, xiaoyuerData);
		gv_image.setAdapter(adapter);

		// Starts the chain with the duoren page, at page number 1.
		getData(TYPE_DUOREN, DUOREN_RESOURCETYPE, duorenIndexItem);

	}

	/**
	 * getData sets the shared TYPE and posts with the shared callback, whose onSuccess calls it
	 * again for the next list in the chain.
	 */
	private synchronized void getData(int type, String resourceType,
			int mIndexItem) {
		// TYPE has to be set before the post, because callback dispatches its reply on it.
		TYPE = type;
		// The page number and page size are both sent as strings; e.g. a first xiaoyuer request
		// carries XIAOYUER_RESOURCETYPE, "1" and "9".
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		HttpRequester.getInstance().executeByPost(callback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<ResourceByTypeParams>(params));
	}

	

	/**
	 * This sends the same request as getData, but addCallback answers it. That callback appends to
	 * the list that its type argument names, whatever tab is shown when the reply arrives.
	 */
	private void addData(int type, String resourceType,
			int mIndexItem) {
		// addingType has to be set before posting, because addCallback reads it to choose the
		// list.
		addingType = type;
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		HttpRequester.getInstance().executeByPost(addCallback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<ResourceByTypeParams>(params));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired for the analytics library's
		// session tracking.
		MobclickAgent.onResume(this);
		// The toolbar is hidden on every return to this screen.
		ll_edit.setVisibility(View.INVISIBLE);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * Binds every view, underlines the tab and diy labels, registers the click targets and sets up
	 * pull-up paging on the grid. It must run after setContentView, since it reads the views from
	 * the layout.
	 */
	private void initData() {

		tv_heitangtou = (TextView) findViewById(R.id.tv_heitanftou);
		tv_heitangtou.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_heitangtou_select = (TextView) findViewById(R.id.tv_heitanftou_select);
		tv_heitangtou_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_huage = (TextView) findViewById(R.id.tv_huage);
		tv_huage.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_huage_select = (TextView) findViewById(R.id.tv_huage_select);
		tv_huage_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_xiaoyuer = (TextView) findViewById(R.id.tv_xiaoyuer);
		tv_xiaoyuer.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_xiaoyuer_select = (TextView) findViewById(R.id.tv_xiaoyuer_select);
		tv_xiaoyuer_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		rl_heitangtou = (RelativeLayout) findViewById(R.id.rl_heitangtou);
		rl_huage = (RelativeLayout) findViewById(R.id.rl_huage);
		rl_xiaoyuer = (RelativeLayout) findViewById(R.id.rl_xiaoyuer);

		gv_image = (PullToRefreshGridView) findViewById(R.id.gv_image);
		iv_edit_image = (ImageView) findViewById(R.id.iv_edit_image);
		rl_diy = (RelativeLayout) findViewById(R.id.rl_diy);

		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		rl_add_text = (RelativeLayout) findViewById(R.id.rl_add_text);

		diy = (TextView) findViewById(R.id.diy);
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
		view_suoxiao = findViewById(R.id.view_suoxiao);
		view_kuoda = findViewById(R.id.view_kuoda);

		diy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_shupai = (ImageView) findViewById(R.id.iv_shupai);
		iv_up = (ImageView) findViewById(R.id.iv_up);

		// The toolbar starts hidden until a sticker enters edit.
		ll_edit.setVisibility(View.INVISIBLE);
		iv_delete.setOnClickListener(this);
		iv_down.setOnClickListener(this);
		iv_up.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		iv_shupai.setOnClickListener(this);
		iv_quanping.setOnClickListener(this);

		rl_main.setOnClickListener(this);
		click = 1;
		position = new Point(50, 50);
		rl_heitangtou.setOnClickListener(this);

		rl_huage.setOnClickListener(this);
		rl_xiaoyuer.setOnClickListener(this);
		rl_diy.setOnClickListener(this);

		rl_add_text.setOnClickListener(this);

		iv_exit.setOnClickListener(this);
		iv_save.setOnClickListener(this);

		// Only pull-up does anything. The pull-down handler is empty.
		gv_image
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						LogUtil.i("cycyyyy", "上拉加载");
						// ADDTYPE picks the list and its next page; e.g. on the huage tab with
						// huageIndexItem at 2, this requests HUAGE_RESOURCETYPE page 2. An unknown
						// ADDTYPE sends nothing and leaves the refresh state on.
						switch (ADDTYPE) {
						case TYPE_DUOREN:
							addData(ADDTYPE, DUOREN_RESOURCETYPE,
									duorenIndexItem);
							break;
						case TYPE_HUAGE:
							addData(ADDTYPE, HUAGE_RESOURCETYPE,
									huageIndexItem);
							break;
						case TYPE_XIAOYUER:
							addData(ADDTYPE, XIAOYUER_RESOURCETYPE,
									xiaoyuerIndexItem);
							break;
						default:
							break;
						}
					}
				});

		// The arguments ask for the proxy of the end (pull-up) loading layout only, so the labels
		// below apply to the footer.
		ILoadingLayout endLabels = gv_image.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("释放即可加载更多");

	}

	/**
	 * 添加文字
	 * 
	 */
	public void addStickerText() {

		// Takes the previous sticker out of edit before a new one is made.
		if (mCurrentText != null)
			mCurrentText.setInEdit(false);

		type = 1;
		stickerText = new StickerText(this);
		// A fully transparent background lets the picture behind the sticker show through.
		stickerText.setBackgroundColor(Color.parseColor("#00000000"));
		stickerText.setText("请输入文字");
		stickerText.setOperationListener(new StickerText.OperationListener() {

			@Override
			public void onTop(StickerText stickerText) {

				stickerText.onTop();
			}

			@Override
			public void onEdit(StickerText stickerText) {

				if (mCurrentText != null)
					mCurrentText.setInEdit(false);
				// On the first edit, the placeholder text is cleared and a hint is shown instead,
				// so the user types into an empty field.
				if (stickerText.isFirst()) {
					stickerText.setText("");
					stickerText.setHint("输入文字");
					stickerText.setFirst(false);
				}
				mCurrentText = stickerText;
				stickerText.setInEdit(true);
				ll_edit.setVisibility(View.VISIBLE);
				isEdit = true;

			}

			@Override
			public void onDeleteClick() {
				// Removes the sticker held in mCurrentText from both rl_main and the stacking
				// list.
				rl_main.removeView(mCurrentText);
				list.remove(mCurrentText);

			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These are left, top, right and bottom of where the new text should sit; left, top and
		// bottom are used as margins (a right margin at the right edge would leave it no width).
		int[] params = viewLocalInit(stickerText);

		// No right margin is set, so the sticker keeps its WRAP_CONTENT width.
		lp.leftMargin = params[0];
		lp.topMargin = params[1];
		lp.bottomMargin = params[3];

		// A view added last is drawn on top, and appending it to list keeps the list order the
		// same as the drawing order.
		rl_main.addView(stickerText, lp);
		list.add(stickerText);

		if (mCurrentText != null)
			mCurrentText.setInEdit(false);
		// The new sticker becomes current but not in edit, so the toolbar stays hidden until the
		// user edits it.
		mCurrentText = stickerText;
		stickerText.setInEdit(false);

		ll_edit.setVisibility(View.INVISIBLE);
		isEdit = false;

	}

	/**
	 * Returns the left, top, right and bottom where a new sticker of v's natural size should sit:
	 * centred across the screen, with its bottom edge at the cached height of rl_main.
	 */
	private int[] viewLocalInit(View v) {

		Log.d("viewinit", i + "");
		// UNSPECIFIED specs let measure report the view's natural, unconstrained size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		v.measure(w, h);
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();

		WindowManager wmManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int widths = wmManager.getDefaultDisplay().getWidth();
		// For example, a screen 1080 wide and a sticker 300 wide give left 390 and right 690.
		int left = (widths - width) / 2;
		i++;
		int right = left + width;

		Log.d("jatjat", "left:" + left + right);
		rl_main.measure(w, h);
		int ri_main_height = rl_main.getMeasuredHeight();
		// rl_main's height is cached only on the first call, so every later sticker uses the same
		// bottom edge.
		if (this.top == 0)
			this.top = ri_main_height;
		int bottom = this.top;
		// For example, a cached bottom of 800 and a sticker 60 high give top 740.
		int top = bottom - height;

		return new int[] { left, top, right, bottom };
	}

	/**
	 * Moves mCurrentText one step up, for iv_up. For [A,B,C,D] with B current, B goes to front and
	 * the list becomes [A,C,B,D]. D is then brought to front again, so the drawing order is A, C,
	 * B, D. A sticker already on top is only brought to front.
	 */
	private void bringOneFloor() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(mCurrentText)) {
				list.get(i).bringToFront();
				if (i + 1 < list.size()) {
					View view = list.get(i);
					View view2 = list.get(i + 1);
					list.remove(i);
					list.add(i, view2);
					list.remove(i + 1);
					list.add(i + 1, view);
				}

				// Every sticker above the new position is re-raised in list order, so only the
				// current sticker and its neighbour swap places.
				for (int j = i + 2; j < list.size(); j++) {
					list.get(j).bringToFront();

				}
				break;
			}
		}
	}

	/**
	 * Moves mCurrentText one step down, for iv_down. For [A,B,C,D] with C current, B goes to front
	 * and the list becomes [A,C,B,D]. D is then brought to front, so the drawing order is A, C, B,
	 * D. At the bottom no swap happens, and the loop only re-raises the stickers above it.
	 */
	private void bringUpOneFloor() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(mCurrentText)) {
				if (i - 1 >= 0)
					list.get(i - 1).bringToFront();
				if (i - 1 >= 0) {
					View view = list.get(i);
					View view2 = list.get(i - 1);
					list.remove(i - 1);
					list.add(i - 1, view);
					list.remove(i);
					list.add(i, view2);

				}

				for (int j = i + 1; j < list.size(); j++) {
					list.get(j).bringToFront();

				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		

		switch (v.getId()) {
		case R.id.rl_main:
			if(isquanping){
				gv_image.setVisibility(View.GONE);
			}
			
			break;
		
		// The sticker is dropped from the stacking list here, and its own delete method is called
		// to remove it.
		case R.id.iv_delete:
			list.remove(mCurrentText);
			mCurrentText.delete();
			isEdit = false;
			ll_edit.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_up:
			bringOneFloor();
			break;
		case R.id.iv_down:
			bringUpOneFloor();
			break;
		case R.id.iv_shupai:
			mCurrentText.changeStyle();
			break;
		case R.id.iv_ok:
			mCurrentText.setInEdit(false);
			ll_edit.setVisibility(View.INVISIBLE);
			
			isEdit = false;
			break;
		
		// The tab label switches even when the list is still empty. In that case the adapter and
		// ADDTYPE stay as they were, so pull-up keeps paging the list that was shown before.
		case R.id.rl_xiaoyuer:
			gv_image.setVisibility(View.VISIBLE);
			clear();
			tv_xiaoyuer.setVisibility(View.GONE);
			tv_xiaoyuer_select.setVisibility(View.VISIBLE);
			if (xiaoyuerData.size() > 0) {
				bitmapUtils.display(iv_edit_image, xiaoyuerData.get(0));
				adapter = new MyAdapter(getApplicationContext(), xiaoyuerData);
				gv_image.setAdapter(adapter);
				// Clears any refresh state left over from the list that was shown before.
				gv_image.onRefreshComplete();
				ADDTYPE = TYPE_XIAOYUER;
			}
			
			break;
		case R.id.rl_huage:
			gv_image.setVisibility(View.VISIBLE);
			clear();
			tv_huage.setVisibility(View.GONE);
			tv_huage_select.setVisibility(View.VISIBLE);
			if (huageData.size() > 0) {
				bitmapUtils.display(iv_edit_image, huageData.get(0));
				adapter = new MyAdapter(getApplicationContext(), huageData);
				gv_image.setAdapter(adapter);
				gv_image.onRefreshComplete();
				ADDTYPE = TYPE_HUAGE;
			}
			
			break;
		case R.id.rl_heitangtou:
			gv_image.setVisibility(View.VISIBLE);
			clear();
			tv_heitangtou.setVisibility(View.GONE);
			tv_heitangtou_select.setVisibility(View.VISIBLE);
			if (duorenData.size() > 0) {
				bitmapUtils.display(iv_edit_image, duorenData.get(0));
				adapter = new MyAdapter(getApplicationContext(), duorenData);
				gv_image.setAdapter(adapter);
				ADDTYPE = TYPE_DUOREN;
				gv_image.onRefreshComplete();
			}

			break;

		// This screen finishes after starting MyDIYActivity, so going back from there does not
		// return here.
		case R.id.rl_diy:
			Intent intent = new Intent(getApplicationContext(),
					MyDIYActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_add_text:
			addStickerText();
			break;
		case R.id.iv_exit:
			back();
			break;
		case R.id.iv_quanping:
				// Hides the grid and swaps the button image and the two views. A second tap
				// restores them, and the flag flips after either branch.
				if (isquanping == false) {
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
				isquanping = !isquanping;
			
			break;
		case R.id.iv_save:
			// The keyboard is hidden before the snapshot, but only when the window's softInputMode
			// is the unspecified state.
			if(getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			dealWithPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user to confirm leaving. The left button finishes the activity, and the right one
	 * only closes the dialog.
	 */
	private void back() {

		final CustomDialog dialog = new CustomDialog(ZhuangBiActivity.this,
				true);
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

	public void clear() {
		tv_heitangtou.setVisibility(View.VISIBLE);
		tv_heitangtou_select.setVisibility(View.GONE);
		tv_huage.setVisibility(View.VISIBLE);
		tv_huage_select.setVisibility(View.GONE);
		tv_xiaoyuer.setVisibility(View.VISIBLE);
		tv_xiaoyuer_select.setVisibility(View.GONE);
	}

	private void dealWithPicture() {

		// The current sticker leaves edit and hides its cursor, so neither appears in the
		// snapshot.
		if (mCurrentText != null){
			mCurrentText.setInEdit(false);
			mCurrentText.setCursorVisible(false);
		}

		Bitmap bitmap;

		// With the drawing cache enabled, getDrawingCache returns rl_main as it is rendered,
		// including every sticker.
		rl_main.setDrawingCacheEnabled(true); // 打开rl_main的图像缓存
		bitmap = Bitmap.createBitmap(rl_main.getDrawingCache()); // 将rl_main的图像缓存转换为一个Bitmap对象。
		rl_main.destroyDrawingCache();

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		final byte[] bitmapByte = baos.toByteArray();
		// A new dialog is made for each save and shown in onPreExecute.
		loadingDialog = new LoadingDialog(this);

		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {

				// The background step only waits 2 seconds, because the snapshot is already
				// encoded. The loading dialog stays up that long before BitmapActivity opens with
				// the PNG bytes, in a cache file.
				SystemClock.sleep(2000);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				loadingDialog.dismiss();
				// This runs on the UI thread after the wait. The "bitmap" extra carries whatever
				// toCacheFile returns for the PNG bytes.
				startActivity(new Intent(getApplicationContext(),
						BitmapActivity.class).putExtra("bitmap", BitmapActivity.toCacheFile(getApplicationContext(), bitmapByte)));

			}

		}.execute("");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			// 返回键由确认对话框处理，不直接关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		// The event is always dispatched on, so the tap still reaches its target after the
		// keyboard is hidden.
		return super.dispatchTouchEvent(ev);
	}

	// 点击位置在正在编辑的文字之外时需要隐藏软键盘
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused StickerText can give true. For a sticker at (100,200) that is 300 by 60,
		// the hit box is x from 100 to 400 and y from 200 to 260, with the edges excluded, so a
		// tap at (50,230) returns true.
		boolean result = false;
		if (v != null && v instanceof StickerText) {

			int[] location = new int[2];
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				// 保留点击文字控件的事件
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The token only gates the call. The keyboard is hidden with the decor view's window token.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * 类描述：适配器
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The constructor replaces this initial list, and getCount treats a null list as empty.
		 */
		private ArrayList<String> list = new ArrayList<String>();

		public MyAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			// The adapter keeps the caller's list rather than a copy, so pages appended by
			// addCallback show after notifyDataSetChanged.
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New cells are inflated with a ViewHolder stored in the tag, and recycled cells read
			// it back instead of calling findViewById again.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_imgs, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d("jatjatjat", "" + holder.iv_image);

			bitmapUtils.display(holder.iv_image, list.get(position));

			// A new listener is set on each bind and captures this position, so a recycled cell
			// loads its current image into iv_edit_image when tapped.
			holder.iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bitmapUtils.display(iv_edit_image, list.get(position));
				}
			});

			return convertView;

		}

		/**
		 * Holds the image view of one grid cell, so recycling can reuse it.
		 */
		class ViewHolder {

			ImageView iv_image;

		}
	}

}
