/*
 * Runs a sticker editor: a pull-to-refresh grid lists image URLs for nine categories, and tapping
 * one loads that image as a StickerView on rl_main, while the add-text button places a StickerText
 * there. The pair flag (person 0–3) and other (section 0–2) picks which list the grid, item clicks
 * and pull-up requests use, and the tab and person-menu handlers keep ADDTYPE in step with them.
 * At startup getData and callback fetch the first page of every category one request after
 * another, and pull-up pages go through addData and addCallback. mStickers mirrors the stacking
 * order of the stickers in rl_main so the up and down buttons can swap neighbours, and the edit
 * bar acts on mCurrentView or mCurrentText according to type and isEdit. Saving snapshots rl_main
 * as PNG bytes and hands them to BitmapActivity after a loading pause.
 */
package com.evvilix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.bravito.evvilix.dialogs.CustomDialog.OnMutiClickListener;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.pulltorefresh.ILoadingLayout;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for every tab, toolbar and edit-bar view registered in init; onClick
 * dispatches on the view id.
 */
public class MyDIYTwoActvity extends Activity implements OnClickListener {

	private Point position;

	private int click;

	private Bitmap bitmap;

	// 是否在编辑状态
	private boolean isEdit = true;

	private ArrayList<View> mStickers; // 存放的所有个性文字贴图和贴图
	private StickerView mCurrentView; // 当前贴图
	private StickerText mCurrentText; // 当前个性文字贴图

	private int type;// 上下按钮的类型 文字还是贴图 ；文字是1 貼圖是0
	/**
	 * Resource-type codes sent in each page request; each is paired with one TYPE_ key in the
	 * getData and addData calls and is only passed through, never computed.
	 */
	public static final String BIAOQING_HEITANTOURESOURCETYPE = "23";
	public static final String HEITANTOU_RESOURCETYPE = "24";
	public static final String XIAOYUER_RESOURCETYPE = "30";
	public static final String HUAGE_RESOURCETYPE = "26";
	/**
	 * Keys for the nine URL lists; TYPE, ADDTYPE and addingType hold one of them, and both
	 * callbacks switch on it to pick which list and page counter to update.
	 */
	private static final int TYPE_XIAOYUER = 1;
	private static final int TYPE_HUAGE = 2;
	private static final int TYPE_LONGGE = 3;
	private static final int TYPE_HEITANTOU = 4;
	private static final int TYPE_BIAOQING_XIAOYUER = 5;
	private static final int TYPE_BIAOQING_HUAGE = 6;
	private static final int TYPE_BIAOQING_LONGGE = 7;
	private static final int TYPE_BIAOQING_HEITANTOU = 8;
	private static final int TYPE_SHIPIN = 9;
	/**
	 * Category of the request in flight for the startup chain. One per instance, so the chain of
	 * an editor closed while loading does not misfile a new one's pages.
	 */
	private int TYPE = 0;
	/**
	 * Category used for pull-up loading. One per instance; it starts at TYPE_XIAOYUER, matching
	 * the adapter set in init().
	 */
	private int ADDTYPE = TYPE_XIAOYUER;
	/**
	 * The category that the pending addData request pages; its reply goes to that list.
	 */
	private int addingType;
	/**
	 * More resource-type codes; with the ones above there is exactly one per TYPE_ key.
	 */
	public static final String SHIPIN_RESOURCETYPE = "11";
	public static final String LONGGE_RESOURCETYPE = "28";
	public static final String BIAOQING_HUAGERESOURCETYPE = "25";
	public static final String BIAOQING_LONGGERESOURCETYPE = "27";
	public static final String BIAOQING_XIAOYUERRESOURCETYPE = "29";
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private double angle;
	private int left;
	private int top;
	private int x;
	private int y;
	private int biaoqingResource;
	private int shipingResource;

	// 屏幕能缩放 放大到的最大尺寸 这个值可以自己设定
	private float r = 30;
	// 屏幕缩放后的图宽度
	private float r1 = 0;
	// 屏幕缩放后的图高度
	private float r2 = 0;
	// 进行旋转时候的 最开始的距离，为什么该值初始值为0，因为adown按钮设置为visible状态的时候无需旋转。
	private int max = 0;
	// 控件距离上方的距离
	private int viewTop = 0;
	// 0小鱼儿，1花哥，2龙哥，3黑炭头
	private int flag = 0;

	// 0人与装饰品，1表情，2视频
	private int other = 0;

	private ImageView iv_exit;// 退出
	private ImageView iv_save;// 保存
	private TextView tv_renwu;// 人物
	private TextView tv_renwu_select;// 人物被选择
	private TextView tv_biaoqing;// 表情
	private TextView tv_biaoqing_select;// 表情被选择
	private TextView tv_shiping;// 视频
	private TextView tv_shiping_select;
	private RelativeLayout rl_renwu;// 人物
	private RelativeLayout rl_biaoqing;// 表情
	private RelativeLayout rl_shiping;// 视频
	private LinearLayout ll_edit;// 编辑框的最外层
	private RelativeLayout rl_add_text;// 添加文字
	private RelativeLayout rl_scroll_layout;
	private ImageView iv_up;
	private ImageView iv_down;
	private ImageView iv_ok;
	// 字体是横排还是竖排
	private ImageView iv_shupai;
	// 删除按钮
	private ImageView iv_delete;
	// 对称按钮
	private ImageView iv_duicheng;

	/**
	 * Grid of the current category; its adapter is replaced on each tab or person change, and
	 * pulling it up triggers addData.
	 */
	private PullToRefreshGridView gv_image;
	private ImageView iv_quanping;
	private View view_suoxiao;
	private View view_kuoda;
	// 是否为全屏模式
	private boolean isquanping;
	private LoadingDialog loadingDialog;// 等待对话框
	private StickerText stickerText;
	/**
	 * Adapter currently set on gv_image; the callbacks re-set or notify this instance, whatever
	 * list it wraps at that moment.
	 */
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private RelativeLayout rl_main;
	/**
	 * Written by addStickerView's background task and read in the matching onPostExecute.
	 */
	Bitmap mBitmap;
	/**
	 * One list of image URLs per category, filled page by page by callback and addCallback;
	 * adapters wrap these list objects, and the code assigns them only in onCreate.
	 */
	private ArrayList<String> xiaoyuerData;
	private ArrayList<String> huageData;
	private ArrayList<String> longgeData;
	private ArrayList<String> heitantouData;
	private ArrayList<String> biaoqing_xiaoyuerData;
	private ArrayList<String> biaoqing_huageData;
	private ArrayList<String> biaoqing_longgeData;
	private ArrayList<String> biaoqing_heitantouData;
	private ArrayList<String> shipinData;
	private RelativeLayout.LayoutParams params;

	/**
	 * Loads each grid cell's image from its URL in MyAdapter.getView.
	 */
	BitmapUtils bitmapUtils;
	int width;
	int height;
	private int textsize;
	private boolean dragMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_diy_activity);
		bitmapUtils = BitmapHelper.getBitmapUtils(getBaseContext());
		// The lists must exist before init, which builds the first adapter over xiaoyuerData and
		// installs the item click handler that reads them.
		xiaoyuerData = new ArrayList<String>();
		huageData = new ArrayList<String>();
		longgeData = new ArrayList<String>();
		heitantouData = new ArrayList<String>();
		biaoqing_xiaoyuerData = new ArrayList<String>();
		biaoqing_huageData = new ArrayList<String>();
		biaoqing_longgeData = new ArrayList<String>();
		biaoqing_heitantouData = new ArrayList<String>();
		shipinData = new ArrayList<String>();
		init();
		// 其余类型的数据在回调中依次加载
		getData(TYPE_XIAOYUER, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Hides the edit bar each time the activity comes back to the foreground, for example
		// after returning from BitmapActivity.
		ll_edit.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		inflater = LayoutInflater.from(this);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		stickerText = (StickerText) findViewById(R.id.sticker_text);
		tv_renwu = (TextView) findViewById(R.id.tv_renwu);
		// setPaintFlags replaces the whole flag set, so only underline remains.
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
		// 人物
		rl_renwu = (RelativeLayout) findViewById(R.id.rl_renwu);
		// 表情
		rl_biaoqing = (RelativeLayout) findViewById(R.id.rl_biaoqing);
		// 视频
		rl_shiping = (RelativeLayout) findViewById(R.id.rl_shiping);
		rl_add_text = (RelativeLayout) findViewById(R.id.rl_add_text);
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
		ll_edit.setVisibility(View.VISIBLE);
		// 进来设置为表情状态
		iv_duicheng.setVisibility(View.VISIBLE);
		iv_shupai.setVisibility(View.GONE);

		iv_delete.setOnClickListener(this);
		iv_down.setOnClickListener(this);
		iv_up.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		iv_shupai.setOnClickListener(this);
		iv_duicheng.setOnClickListener(this);// 对称
		iv_quanping.setOnClickListener(this);
		iv_exit.setOnClickListener(this);
		iv_save.setOnClickListener(this);

		mStickers = new ArrayList<View>();
		// The grid starts on xiaoyuerData, matching the initial flag 0, other 0 and ADDTYPE
		// TYPE_XIAOYUER; the list is still empty here and fills from callback.
		adapter = new MyAdapter(this, xiaoyuerData);
		gv_image.setAdapter(adapter);
		ll_edit.setVisibility(View.GONE);

		gv_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The (other, flag) pair names the list the current adapter wraps, so position
				// indexes the same list the user sees; other 2 (video) falls through to shipinData
				// whatever flag is.
				if (other == 0 && flag == 0) {
					addStickerView(xiaoyuerData.get(position));
				} else if (other == 1 && flag == 0) {
					addStickerView(biaoqing_xiaoyuerData.get(position));
				} else if (other == 0 && flag == 1) {
					addStickerView(huageData.get(position));
				} else if (other == 1 && flag == 1) {
					addStickerView(biaoqing_huageData.get(position));
				} else if (other == 0 && flag == 2) {
					addStickerView(longgeData.get(position));
				} else if (other == 1 && flag == 2) {
					addStickerView(biaoqing_longgeData.get(position));
				} else if (other == 0 && flag == 3) {
					addStickerView(heitantouData.get(position));
				} else if (other == 1 && flag == 3) {
					addStickerView(biaoqing_heitantouData.get(position));
				}else{
					addStickerView(shipinData.get(position));
				}
			}
		});

		gv_image.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resource code and page counter come from (other, flag), the category key from
				// ADDTYPE; the selector handlers set all three together. The counter value is read
				// now, and addCallback advances it on success.
				if (other == 0 && flag == 0) {
					addData(ADDTYPE, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
				} else if (other == 1 && flag == 0) {
					addData(ADDTYPE, BIAOQING_XIAOYUERRESOURCETYPE, biaoqing_xiaoyuerIndexItem);
				} else if (other == 0 && flag == 1) {
					addData(ADDTYPE, HUAGE_RESOURCETYPE, huageIndexItem);
				} else if (other == 1 && flag == 1) {
					addData(ADDTYPE, BIAOQING_HUAGERESOURCETYPE, biaoqing_huageIndexItem);
				} else if (other == 0 && flag == 2) {
					addData(ADDTYPE, LONGGE_RESOURCETYPE, longgeIndexItem);
				} else if (other == 1 && flag == 2) {
					addData(ADDTYPE, BIAOQING_LONGGERESOURCETYPE, biaoqing_longgeIndexItem);
				} else if (other == 0 && flag == 3) {
					addData(ADDTYPE, HEITANTOU_RESOURCETYPE, heitantouIndexItem);
				} else if (other == 1 && flag == 3) {
					addData(ADDTYPE, BIAOQING_HEITANTOURESOURCETYPE, biaoqing_heitantouIndexItem);
				}else{
					addData(ADDTYPE, SHIPIN_RESOURCETYPE, shipinIndexItem);
				}
			}
		});
		// Labels for the loading layout shown when the grid is pulled up at its end, the gesture
		// served by onPullUpToRefresh.
		ILoadingLayout endLabels = gv_image.getLoadingLayoutProxy(false, true);  
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示  
        endLabels.setRefreshingLabel("正在加载...");// 刷新时 
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示  
	}

	/**
	 * 
	 * @param v
	 *            要计算位置的控件
	 * @return 控件的 left, top, right, bottom
	 */
	private int[] viewLocalInit(View v) {
		// 获得view 的 宽高（最原始的图片）
		Log.d("viewinit", "" + v);
		// UNSPECIFIED specs with size 0 let the view report its natural size rather than one
		// limited by a parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		// 用作底部ok 按钮显示的时候 位置管理
		WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The view is centred horizontally on the screen: a 300-pixel view on a 1080-pixel-wide
		// screen gives left 390 and right 690.
		int widths = wmManager.getDefaultDisplay().getWidth();
		// 用来算出 居中 left 是开始点，right 是结束点
		int left = (widths - width) / 2;
		int right = left + width;

		Log.d("jatjat", "left:" + left + right);
		// 获得rl_main 高度
		rl_main.measure(w, h);
		int ri_main_height = rl_main.getMeasuredHeight();
		// 获得大的矩形的左上角坐标(控件RelativeLayout中的子布局)
		if (viewTop == 0) {
			// viewTop is taken from rl_main only while it is still 0, so later calls keep the
			// height measured on the first successful call.
			viewTop = ri_main_height;
		}
		// The view's bottom sits on that line and its top one view-height above it; rl_main height
		// 1500 and view height 200 give top 1300.
		int bottom = viewTop;
		int top = bottom - height;
		return new int[] { left, top, right, bottom };
	}

	/**
	 * Puts all three tabs in the unselected look; each caller then shows the selected variant of
	 * one tab.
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
	 * 人物按钮的弹出菜单
	 */
	private void showDialog() {
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown; setting the content afterwards keeps the custom menu.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.show();
		mAlertDialog.setCancelable(true);
		View view = inflater.inflate(R.layout.popup_window_select_person, null);
		mAlertDialog.setContentView(view);
		mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = mAlertDialog.getWindow()
				.getAttributes();
		// Dims the content behind to 20% and stretches the window to the full screen width,
		// anchored at the bottom.
		lp.dimAmount = 0.2f;
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = LayoutParams.WRAP_CONTENT;
		mAlertDialog.getWindow().setAttributes(lp);
		mAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mAlertDialog.getWindow().setWindowAnimations(R.anim.push_bottom_in_2);
		TextView tv_huage = (TextView) view.findViewById(R.id.tv_huage);
		TextView tv_xiaoyuer = (TextView) view.findViewById(R.id.tv_xiaoyuer);
		TextView tv_longge = (TextView) view.findViewById(R.id.tv_longge);
		TextView tv_heitangtou = (TextView) view
				.findViewById(R.id.tv_heitangtou);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_huage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a person returns to the person section (other 0) and swaps the grid to
				// that person's list; flag also decides which expression list the expression tab
				// opens later.
				flag = 1;
				other = 0;
				clear();
				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);
				adapter = new MyAdapter(getApplicationContext(), huageData);
				gv_image.setAdapter(adapter);
				mAlertDialog.dismiss();
				ADDTYPE = TYPE_HUAGE;
				gv_image.setVisibility(View.VISIBLE);
			}
		});
		tv_xiaoyuer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 0;
				other = 0;
				clear();
				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);
				adapter = new MyAdapter(getApplicationContext(), xiaoyuerData);
				gv_image.setAdapter(adapter);
				mAlertDialog.dismiss();
				ADDTYPE = TYPE_XIAOYUER;
				gv_image.setVisibility(View.VISIBLE);
			}
		});
		tv_longge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				other = 0;
				clear();
				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);
				adapter = new MyAdapter(getApplicationContext(), longgeData);
				gv_image.setAdapter(adapter);
				mAlertDialog.dismiss();
				ADDTYPE = TYPE_LONGGE;
				gv_image.setVisibility(View.VISIBLE);
			}
		});
		tv_heitangtou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				other = 0;
				clear();
				tv_renwu.setVisibility(View.GONE);
				tv_renwu_select.setVisibility(View.VISIBLE);
				adapter = new MyAdapter(getApplicationContext(), heitantouData);
				gv_image.setAdapter(adapter);
				mAlertDialog.dismiss();
				ADDTYPE = TYPE_HEITANTOU;
				gv_image.setVisibility(View.VISIBLE);
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the menu; flag, other, the adapter and ADDTYPE keep their
				// earlier values, while the person tab stays in the selected look set by its
				// caller.
				mAlertDialog.dismiss();
			}
		});

	}

	/**
	 * 生成之后将照片传给下一个Activity
	 */
	private void shengcheng() {
		// 获取文字状态
		if (mCurrentText != null) {
			// Both current stickers leave edit mode before rl_main is captured.
			mCurrentText.setInEdit(false);
			mCurrentText.setCursorVisible(false);
		}
		// 获取贴图状态
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		ll_edit.setVisibility(View.GONE);
		rl_main.setDrawingCacheEnabled(true);
		// The snapshot comes from rl_main's drawing cache, so it covers rl_main and the stickers
		// it holds at their on-screen size.
		Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.destroyDrawingCache();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the bytes.
		bitmap.compress(CompressFormat.PNG, 100, baos);
		// The bytes are final so the task's onPostExecute can still use them after this method
		// returns.
		final byte[] bitmapByte = baos.toByteArray();
		loadingDialog = new LoadingDialog(this);
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// 执行前
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// The background step only waits two seconds off the UI thread; it keeps the
				// loading dialog up before navigation and does no work on the image.
				SystemClock.sleep(2000);
				// 执行中。在onPreExecute()执行完后执行。
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// 执行后，界面操作
				loadingDialog.dismiss();
				// The "bitmap" extra is the path of a cache file with the PNG bytes.
				startActivity(new Intent(getApplicationContext(),
						BitmapActivity.class).putExtra("bitmap", BitmapActivity.toCacheFile(getApplicationContext(), bitmapByte)));
			}

		}.execute("");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In full-screen mode a tap on rl_main hides the grid; otherwise nothing happens.
		case R.id.rl_main:
			if (isquanping) {
				gv_image.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_delete:// 删除
			// Deletion needs isEdit, and type picks the current text (1) or image (0). The edit
			// bar is hidden and isEdit cleared even when nothing was deleted.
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
		case R.id.iv_up:// 上一层
			if (isEdit) {
				// iv_up raises the current item one layer and iv_down lowers it; both act only
				// while an item is in edit mode.
				bringToOneFloor(type);
			}

			break;
		case R.id.iv_down:
			if (isEdit) {
				bringUpFloor(type);
			}

			break;
		case R.id.iv_duicheng:// 对称
			if (type == 0 && isEdit) {
				// Mirroring applies to image stickers only, just as the style toggle below applies
				// to text only.
				mCurrentView.flip();
			}

			break;
		case R.id.iv_shupai:// 字体方式可变
			if (type == 1 && isEdit) {
				mCurrentText.changeStyle();
			}

			break;
		case R.id.iv_ok:
			// Leaves edit mode on both current items and hides the bar, so the layer, flip and
			// delete buttons do nothing until the next onEdit.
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
			// The placeholder text is cleared on the first onEdit of the new StickerText.
			addStickerText("请输入文字");
			break;
		case R.id.iv_exit:
			back();
			break;
		case R.id.iv_quanping:
			// Full-screen mode hides the grid, swaps the icon and swaps which of view_suoxiao and
			// view_kuoda is visible; the next press restores them.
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
			// Same as negating isquanping.
			isquanping = !isquanping ? true : false;

			break;
		/**
		 * 调到第二个页面
		 */
		case R.id.iv_save:
			// softInputMode holds both the state and the adjust bits, so this matches only when
			// the window has neither set; then the keyboard is toggled and hidden before the
			// capture.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0); // 强制隐藏键盘
			}
			shengcheng();
			break;
		// The person tab is marked selected before the menu opens; the menu's handlers choose the
		// list, ADDTYPE and flag.
		case R.id.rl_renwu:
			clear();
			tv_renwu_select.setVisibility(View.VISIBLE);
			tv_renwu.setVisibility(View.GONE);
			showDialog();
			break;
		case R.id.rl_biaoqing:
			clear();
			tv_biaoqing.setVisibility(View.GONE);
			tv_biaoqing_select.setVisibility(View.VISIBLE);
			
			// The expression list follows the person stored in flag; with flag outside 0–3 the
			// previous adapter and ADDTYPE stay while other still becomes 1.
			if(flag == 0){
				adapter = new MyAdapter(getApplicationContext(), biaoqing_xiaoyuerData);
				ADDTYPE = TYPE_BIAOQING_XIAOYUER;
			}else if(flag == 1){
				adapter = new MyAdapter(getApplicationContext(), biaoqing_huageData);
				ADDTYPE = TYPE_BIAOQING_HUAGE;
			}else if(flag == 2){
				adapter = new MyAdapter(getApplicationContext(), biaoqing_longgeData);
				ADDTYPE = TYPE_BIAOQING_LONGGE;
			}else if(flag == 3){
				adapter = new MyAdapter(getApplicationContext(), biaoqing_heitantouData);
				ADDTYPE = TYPE_BIAOQING_HEITANTOU;
			}
			other = 1;
			gv_image.setAdapter(adapter);
			gv_image.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_shiping:
			clear();
			tv_shiping.setVisibility(View.GONE);
			tv_shiping_select.setVisibility(View.VISIBLE);
			// The video section uses one list for all people, so flag is not consulted here, in
			// the item click handler or in the pull-up handler.
			other = 2;
			adapter = new MyAdapter(getApplicationContext(), shipinData);
			gv_image.setAdapter(adapter);
			ADDTYPE = TYPE_SHIPIN;
			gv_image.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回方法
	 */
	private void back() {
		// The confirm dialog's left button finishes the activity and the right one only closes the
		// dialog; both the back key and iv_exit go through here.
		final CustomDialog dialog = new CustomDialog(this, true);
		dialog.setShowingMsg("这个萌不卖了吗？");
		dialog.show();
		dialog.setOnMutiClickListener(new OnMutiClickListener() {
			@Override
			public void onClickRight() {
				dialog.dismiss();
			}

			@Override
			public void onClickLeft() {
				MyDIYTwoActvity.this.finish();
				dialog.dismiss();
			}
		});
	}

	// 物理back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity ends only through the dialog in
		// back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addStickerView(final String path) {
		// The view is created before the task so every callback below refers to the same instance;
		// the loading dialog stays up until onPostExecute dismisses it.
		final StickerView stickerView = new StickerView(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// loadImageSync blocks until the image is decoded, so it runs here off the UI
				// thread; the result reaches onPostExecute through the mBitmap field.
				mBitmap = ImageLoader.getInstance().loadImageSync(path);

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// 执行后，界面操作
				stickerView.setBitmap(mBitmap);

				Log.i("cycyccc", "path------" + path);
				stickerView
						.setOperationListener(new StickerView.OperationListener() {
							@Override
							public void onDeleteClick() {
								// Deleting from the sticker's own control removes it from both
								// mStickers and rl_main.
								mStickers.remove(stickerView);
								rl_main.removeView(stickerView);
							}

							@Override
							public void onEdit(StickerView stickerView) {
								// onEdit makes this sticker the one item in edit mode: the
								// previous text and image leave edit mode first, then the bar
								// shows the flip button and hides the text-style button.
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
								// Moves the sticker to the end of mStickers without touching the
								// view order in rl_main; a sticker already last is left alone.
								int position = mStickers.indexOf(stickerView);
								if (position == mStickers.size() - 1) {
									return;
								}
								StickerView stickerTemp = (StickerView) mStickers
										.remove(position);
								mStickers.add(mStickers.size(), stickerTemp);
							}
						});
				// addView without an index appends the child, so the new sticker draws above the
				// earlier ones, and appending it to mStickers keeps the list in the same order.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				rl_main.addView(stickerView, lp);
				mStickers.add(stickerView);
				if (mCurrentText != null) {
					mCurrentText.setInEdit(false);
				}
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				mCurrentView = stickerView;
				// A new sticker becomes current but not in edit mode, so the bar stays hidden and
				// iv_up, iv_down and iv_delete do nothing until the user edits it.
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
	 * 添加 个性文字
	 * 
	 * @param str
	 */
	private void addStickerText(String str) {
		// The previous text leaves edit mode before the new one is made; type 1 routes the
		// edit-bar actions to text.
		if (mCurrentText != null) {
			mCurrentText.setInEdit(false);
		}
		type = 1;
		final StickerText stickerText = new StickerText(this);
		// Fully transparent background, alpha 0.
		stickerText.setBackgroundColor(Color.parseColor("#00000000"));
		stickerText.setText(str);
		stickerText.setOperationListener(new StickerText.OperationListener() {
			@Override
			public void onTop(StickerText stickerText) {
				// Raises only the view; mStickers is not reordered here.
				stickerText.bringToFront();
			}

			@Override
			public void onEdit(StickerText stickerText) {
				// 文字第一次编辑时清空默认文字
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				if (mCurrentText != null) {
					mCurrentText.setInEdit(false);
				}
				// isFirst holds until the first edit, which replaces the placeholder with empty
				// text and a hint.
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
				rl_main.removeView(mCurrentText);
				mStickers.remove(mCurrentText);
			}
		});

		// Added with rl_main's default layout params and appended after earlier stickers, so it
		// draws on top and mStickers keeps the matching order.
		rl_main.addView(stickerText);
		mStickers.add(stickerText);
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentText != null) {
			mCurrentText.setInEdit(false);
		}
		// The new text becomes current outside edit mode; its first onEdit turns on the bar with
		// the text-style button instead of the flip button.
		mCurrentText = stickerText;
		stickerText.setInEdit(false);
		ll_edit.setVisibility(View.GONE);
		iv_duicheng.setVisibility(View.GONE);
		iv_shupai.setVisibility(View.VISIBLE);
		isEdit = false;
		type = 1;
	}

	/**
	 * Grid adapter over one URL list; it reads the caller's list directly, so items added to that
	 * list show after notifyDataSetChanged or after the adapter is set again.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<String> list = new ArrayList<String>();
		private Context context;
		private LayoutInflater inflater;

		public MyAdapter(Context context, ArrayList<String> list) {
			super();
			this.context = context;
			// Keeps the caller's list object; the empty list from the field initializer is
			// dropped.
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; item clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell reuses its ViewHolder, so findViewById runs only when a cell is
			// first inflated.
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
			// Loads the URL at this position into the cell, so a recycled cell is given its new
			// item's image.
			bitmapUtils.display(holder.iv_image, list.get(position));

			return convertView;
		}

		class ViewHolder {
			ImageView iv_image;
		}

	}

	/**
	 * 图片上升一层
	 * 
	 * @param type
	 *            0为图片 1为文字
	 */
	private void bringToOneFloor(int type) {
		// Swaps the current item with the one above it in mStickers and replays bringToFront so
		// rl_main's order matches. With [A,B,C,D] and B current, B to front gives A,C,D,B, the
		// swap makes the list [A,C,B,D], and raising D again gives A,C,B,D. A last item only goes
		// to front.
		if (type == 0 && isEdit) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentView)) {
					// Raising the item first and then re-raising every item from i + 2 upward
					// leaves it exactly one step above its old upper neighbour.
					mStickers.get(i).bringToFront();
					if (i + 1 < mStickers.size()) {
						// 在mStickers集合中与上一层交换位置
						View view = mStickers.get(i);
						View view2 = mStickers.get(i + 1);
						// Removing and re-adding at the same index replaces each entry, swapping
						// positions i and i + 1.
						mStickers.remove(i);
						mStickers.add(i, view2);
						mStickers.remove(i + 1);
						mStickers.add(i + 1, view);
					}
					for (int j = i + 2; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}
					return;
				}
			}
		} else if (type == 1 && isEdit) {
			// Same steps for the current text.
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentText)) {
					mStickers.get(i).bringToFront();
					if (i + 1 < mStickers.size()) {
						// 在mStickers集合中与上一层交换位置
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
					return;
				}
			}
		}
	}

	/**
	 * 图片下降一层
	 * 
	 * @param type
	 *            0为图片 1为文字
	 */
	private void bringUpFloor(int type) {
		// Lowers the current item one step: with [A,B,C,D] and C current, B to front gives
		// A,C,D,B, the swap makes [A,C,B,D], and raising D from i + 1 gives A,C,B,D. At index 0 no
		// swap happens and later items are only re-raised in their own order. This method does not
		// check isEdit; onClick does.
		if (type == 0) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentView)) {
					if (i - 1 >= 0) {
						mStickers.get(i - 1).bringToFront();
					}
					if (i - 1 >= 0) {
						// 在mStickers集合中与下一层交换位置
						View view = mStickers.get(i);
						View view2 = mStickers.get(i - 1);
						// Writes the current item into i - 1 and the lower neighbour into i.
						mStickers.remove(i - 1);
						mStickers.add(i - 1, view);
						mStickers.remove(i);
						mStickers.add(i, view2);
					}
					for (int j = i + 1; j < mStickers.size(); j++) {
						mStickers.get(j).bringToFront();
					}
					return;
				}
			}
		} else if (type == 1) {
			for (int i = 0; i < mStickers.size(); i++) {
				if (mStickers.get(i).equals(mCurrentText)) {
					if (i - 1 >= 0) {
						mStickers.get(i - 1).bringToFront();
					}
					if (i - 1 >= 0) {
						// 在mStickers集合中与下一层交换位置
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
					return;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, if the focused view is a StickerText and the touch lands outside it,
		// the keyboard is hidden; the event is still dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要 隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && v instanceof StickerText) {
			int[] l = { 0, 0 };
			// Bounds come from the view's window position and size, and the touch must be strictly
			// inside: a view at (100, 200) sized 300 by 80 keeps the keyboard only for 100 < x <
			// 400 and 200 < y < 280.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// The given token only gates the call; the hide itself uses the decor view's token.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	// 每页的条目数
	int mItemCount = 9;
	// 小鱼儿的当前页
	int xiaoyuerIndexItem = 1;
	// 花哥的当前页
	int huageIndexItem = 1;
	//龙哥的当前页
	int longgeIndexItem = 1;
	//黑炭头的当前页
	int heitantouIndexItem = 1;
	//小鱼儿、花哥、龙哥、黑炭头表情的当前页
	int biaoqing_xiaoyuerIndexItem = 1;
	int biaoqing_huageIndexItem = 1;
	int biaoqing_longgeIndexItem = 1;
	int biaoqing_heitantouIndexItem = 1;
	//视频的当前页
	int shipinIndexItem = 1;
	boolean isxiaoyuerFirstGetData = true;
	boolean ishuageFirstGetData = true;
	boolean islonggeFirstGetData = true;
	boolean isheitantouFirstGetData = true;
	boolean isbiaoqing_xiaoyuerFirstGetData = true;
	boolean isbiaoqing_huageFirstGetData = true;
	boolean isbiaoqing_longgeFirstGetData = true;
	boolean isbiaoqing_heitantouFirstGetData = true;
	boolean isshipinFirstGetData = true;

	/**
	 * 获取资源数据
	 */
	private synchronized void getData(int type, String resourceType, int mIndexItem) {
		TYPE = type;
		// Page index and page size travel as decimal strings; the first call for a category sends
		// page "1" with size "9".
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		HttpRequester.getInstance().executeByPost(callback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<ResourceByTypeParams>(params));
	}
	
	/**
	 * Drives the startup load as a chain. Each successful page adds to its list and then requests
	 * the next category: xiaoyuer, huage, longge, heitantou, the four expression sets, then
	 * shipin. Only one request is in flight at a time, so TYPE always names it. If any
	 * step fails or errors, the chain stops and the later lists stay empty until pulled up.
	 */
	OnRequestResult callback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			// getAsJsonArray throws if the reply is not an array; each element is read as one
			// image URL.
			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			LogUtil.i("cycyyyy", TYPE+"type+++++++++++");
			switch (TYPE) {
			case TYPE_XIAOYUER:
				// Each case advances its page counter before chaining on, so a later pull-up for
				// that category asks for page 2.
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					// toString of a JSON string keeps its surrounding quotes; substring drops the
					// first and last character, so a quoted a.png becomes a.png.
					String picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "小鱼儿数据已装配");
				getData(TYPE_HUAGE, HUAGE_RESOURCETYPE, huageIndexItem);
				break;
			case TYPE_HEITANTOU:
				heitantouIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					heitantouData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "黑炭头数据已装配");
				// Setting the current adapter again makes the grid reread its list, showing the
				// pages loaded so far.
				gv_image.setAdapter(adapter);
				getData(TYPE_BIAOQING_XIAOYUER, BIAOQING_XIAOYUERRESOURCETYPE, biaoqing_xiaoyuerIndexItem);
				break;
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥数据已装配");
				gv_image.setAdapter(adapter);
				getData(TYPE_LONGGE, LONGGE_RESOURCETYPE, longgeIndexItem);
				break;
			case TYPE_LONGGE:
				longgeIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					longgeData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "龙哥数据已装配");
				gv_image.setAdapter(adapter);
				getData(TYPE_HEITANTOU, HEITANTOU_RESOURCETYPE, heitantouIndexItem);
				break;
			// The expression and video cases do not touch the grid; their items show when a tab
			// sets an adapter over their list.
			case TYPE_BIAOQING_XIAOYUER:
				biaoqing_xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_xiaoyuerData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "小鱼儿表情数据已装配");
				getData(TYPE_BIAOQING_HUAGE, BIAOQING_HUAGERESOURCETYPE, biaoqing_huageIndexItem);
				break;
			case TYPE_BIAOQING_HUAGE:
				biaoqing_huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_huageData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥表情数据已装配");
				getData(TYPE_BIAOQING_LONGGE, BIAOQING_LONGGERESOURCETYPE, biaoqing_longgeIndexItem);
				break;
			case TYPE_BIAOQING_LONGGE:
				biaoqing_longgeIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_longgeData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "龙哥表情数据已装配");
				getData(TYPE_BIAOQING_HEITANTOU, BIAOQING_HEITANTOURESOURCETYPE, biaoqing_heitantouIndexItem);
				break;
			case TYPE_BIAOQING_HEITANTOU:
				biaoqing_heitantouIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_heitantouData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "黑炭头表情数据已装配");
				// The video request is the last link; its case below requests nothing further.
				getData(TYPE_SHIPIN, SHIPIN_RESOURCETYPE, shipinIndexItem);
				break;
			case TYPE_SHIPIN:
				shipinIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					shipinData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "饰品数据已装配");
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

	private void addData(int type, String resourceType, int mIndexItem) {
		// addingType records the category this pull-up page belongs to before the request is sent.
		addingType = type;
		ResourceByTypeParams params = new ResourceByTypeParams(resourceType,
				mIndexItem + "", mItemCount + "");
		// Same endpoint and parameters as getData; only the callback that receives the reply
		// differs.
		HttpRequester.getInstance().executeByPost(addCallback,
				"http://203.0.113.10:8080/mosquitoCartoon//tool/getResourceByType.action",
				new BaseRequestParams<ResourceByTypeParams>(params));
	}

	/**
	 * Routes a pull-up page by the category it was requested for (addingType), even if another
	 * one is selected when the response arrives. A page index advances only on success, so a
	 * failed page is requested again on the next pull.
	 */
	OnRequestResult addCallback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
			int size = info.getAsJsonArray().size();
			LogUtil.i("cycyyyy", TYPE+"type+++++++++++");
			switch (addingType) {
			case TYPE_XIAOYUER:
				xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					xiaoyuerData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "小鱼儿数据再次装配");
				// Ends the pull-up state, then notifies the adapter now on the grid, which may
				// wrap a different list if the user switched meanwhile; the extended list shows
				// its new items once an adapter over it is set.
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_HEITANTOU:
				heitantouIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					heitantouData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "黑炭头数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_HUAGE:
				huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					huageData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_LONGGE:
				longgeIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					longgeData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "龙哥数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_BIAOQING_XIAOYUER:
				biaoqing_xiaoyuerIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_xiaoyuerData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "小鱼儿表情数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_BIAOQING_HUAGE:
				biaoqing_huageIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_huageData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥表情数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_BIAOQING_LONGGE:
				biaoqing_longgeIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_longgeData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥表情数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_BIAOQING_HEITANTOU:
				biaoqing_heitantouIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					biaoqing_heitantouData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "花哥表情数据再次装配");
				gv_image.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case TYPE_SHIPIN:
				shipinIndexItem++;
				for (int i = 0; i < size; i++) {
					String picPath = info.getAsJsonArray().get(i).toString();
					shipinData.add(picPath.substring(1,picPath.length()-1));
				}
				LogUtil.i("cycyyyy", "饰品再次数据已装配");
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
			// Ends the pull-up state so the footer closes and a new pull can start.
			gv_image.onRefreshComplete();
		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyyyy", errorMsg);
			gv_image.onRefreshComplete();
			// onError also shows a toast, while onFaild only logs.
			ToastUtils.toastError("网络异常", getBaseContext());
		}
	};
}
