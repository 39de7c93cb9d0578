/*
 * Runs a screen where the user picks a background picture from four server-side image lists shown
 * in a pull-to-refresh grid, lays text stickers over it on the rl_main canvas, and saves the
 * canvas as a PNG for BitmapActivity. onCreate starts a chain: getData asks for the first page of
 * one list, and callback appends the reply and asks for the next list, in the order types 1, 2, 3,
 * 4, after which the type-4 list fills the grid and the preview. Pulling up the grid calls addData
 * for the tab in ADDTYPE, and addCallback appends the page to the list the request named and
 * refreshes the adapter, which holds that same ArrayList. Stickers live both as children of
 * rl_main and in list, whose order follows their stacking from bottom to top. addStickerText
 * creates them, the sticker's OperationListener picks mCurrentText, and the edit bar buttons act
 * on that sticker.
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
 * The activity is its own click listener, so one onClick switches on the view id for every control
 * registered in initData.
 */
public class MaiMengActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * The type that the pending getData request belongs to. callback switches on it when the
     * response arrives, because the response itself carries no type. One per editor, so the
     * chain of an editor closed while loading does not misroute a new one's replies.
     */
    private int TYPE = 0;
    /**
     * The tab whose list receives pull-up pages. It starts at TYPE_XIAOYUER (4) because the
     * initial chain ends by showing the xiaoyuer list in the grid. The tab clicks in onClick
     * change it. One per editor, so a reopened editor does not page the tab used last.
     */
    private int ADDTYPE = TYPE_XIAOYUER;
    /**
     * The list that the pending addData request pages, so the reply goes to the list it was asked
     * for even if the tab changes before it arrives.
     */
    private int addingType;
    private ImageView iv_exit;
    private ImageView iv_save;
    LoadingDialog loadingDialog;
    private RelativeLayout rl_main;
    private RelativeLayout rl_diy;
    private TextView tv_diy;
    private ImageView iv_edit_image;

    private ImageView iv_shupai;
    private TextView tv_xiaoyuer;
    private TextView tv_xiaoyuer_select;
    private TextView tv_heitangtou;
    private TextView tv_heitangtou_select;
    private TextView tv_huage;
    private TextView tv_huage_select;
    private TextView tv_longge;
    private TextView tv_longge_select;

    public static final String LONGGE_RESOURCETYPE = "21";
    public static final String XIAOYUER_RESOURCETYPE = "22";
    public static final String HEITANTOU_RESOURCETYPE = "19";
    public static final String HUAGE_RESOURCETYPE = "20";

    private static final int TYPE_LONGGE = 1;
    private static final int TYPE_HEITANTOU = 2;
    private static final int TYPE_HUAGE = 3;
    private static final int TYPE_XIAOYUER = 4;

    private ImageView iv_quanping;

    private int click;

    private ImageView iv_delete;
    private ImageView iv_down;
    private ImageView iv_up;
    private ImageView iv_ok;

    private PullToRefreshGridView gv_image;

    private int textsize;

    MyAdapter adapter;
    private View view_suoxiao;
    private View view_kuoda;

    /**
     * Sticker views in stacking order, bottom first, top last, kept in step with the order of
     * rl_main's children by bringOneFloor and bringUpOneFloor; the delete paths remove entries
     * from it.
     */
    private ArrayList<View> list;

    private RelativeLayout rl_add_text;
    private RelativeLayout rl_longge;
    private RelativeLayout rl_heitangtou;
    private RelativeLayout rl_huage;
    private RelativeLayout rl_xiaoyuer;
    /**
     * Image URLs per tab, filled by callback and addCallback. The adapters hold these same lists,
     * so appending and then calling notifyDataSetChanged is enough to show new items.
     */
    private ArrayList<String> longgeData;
    private ArrayList<String> heitantouData;
    private ArrayList<String> huageData;
    private ArrayList<String> xiaoyuerData;

    BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diy_activity);
        list = new ArrayList<View>();
        initData();
        // longgeData is still null here because the lists are created below, so this first adapter
        // reports zero items through getCount's null check until callback installs the xiaoyuer
        // adapter.
        adapter = new MyAdapter(this,longgeData);
        gv_image.setAdapter(adapter);

        // The lists must exist before getData, since the replies append to them; the request chain
        // begins with page 1 of the longge list.
        bitmapUtils = BitmapHelper.getBitmapUtils(getBaseContext());
        longgeData = new ArrayList<>();
        heitantouData = new ArrayList<>();
        huageData = new ArrayList<>();
        xiaoyuerData = new ArrayList<>();
        getData(TYPE_LONGGE, LONGGE_RESOURCETYPE, longgeIndexItem);

    }//onCreate

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
        // Hides the sticker edit bar whenever the screen comes back to the foreground.
        ll_edit.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the views, underlines the tab labels and their selected twins, registers onClick on
     * every control and wires pull-up paging on the grid.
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
        tv_longge = (TextView) findViewById(R.id.tv_longge);
        tv_longge.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_longge_select = (TextView) findViewById(R.id.tv_longge_select);
        tv_longge_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xiaoyuer = (TextView) findViewById(R.id.tv_xiaoyuer);
        tv_xiaoyuer.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xiaoyuer_select = (TextView) findViewById(R.id.tv_xiaoyuer_select);
        tv_xiaoyuer_select.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        rl_heitangtou = (RelativeLayout) findViewById(R.id.rl_heitangtou);
        rl_huage = (RelativeLayout) findViewById(R.id.rl_huage);
        rl_longge = (RelativeLayout) findViewById(R.id.rl_longge);
        rl_xiaoyuer = (RelativeLayout) findViewById(R.id.rl_xiaoyuer);
        gv_image = (PullToRefreshGridView) findViewById(R.id.gv_image);
        iv_edit_image = (ImageView) findViewById(R.id.iv_edit_image);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_diy = (RelativeLayout) findViewById(R.id.rl_diy);
        rl_add_text = (RelativeLayout) findViewById(R.id.rl_add_text);
        tv_diy = (TextView) findViewById(R.id.diy);
        tv_diy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
        view_suoxiao = findViewById(R.id.view_suoxiao);
        view_kuoda = findViewById(R.id.view_kuoda);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        rl_diy.setOnClickListener(this);
        click = 1;
        position = new Point(50, 50);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_shupai = (ImageView) findViewById(R.id.iv_shupai);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        ll_edit.setVisibility(View.GONE);

        iv_delete.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        iv_up.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
        iv_shupai.setOnClickListener(this);
        iv_quanping.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        rl_heitangtou.setOnClickListener(this);
        rl_huage.setOnClickListener(this);
        rl_longge.setOnClickListener(this);
        rl_xiaoyuer.setOnClickListener(this);
        rl_add_text.setOnClickListener(this);

        // The grid is set up for pulling from the bottom only in practice: the pull-down handler
        // is empty, and the pull-up handler fetches the next page.
        gv_image.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.i("cycyyyy", "上拉加载");
                // Pages the list of the tab last shown in the grid; ADDTYPE only changes when a
                // tab with loaded data is selected, so a page never goes to a tab whose list is
                // still empty.
                switch (ADDTYPE) {
                    case TYPE_LONGGE:
                        addData(ADDTYPE, LONGGE_RESOURCETYPE, longgeIndexItem);
                        break;
                    case TYPE_HEITANTOU:
                        addData(ADDTYPE, HEITANTOU_RESOURCETYPE, heitantouIndexItem);
                        break;
                    case TYPE_HUAGE:
                        addData(ADDTYPE, HUAGE_RESOURCETYPE, huageIndexItem);
                        break;
                    case TYPE_XIAOYUER:
                        addData(ADDTYPE, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
                        break;
                    default:
                        break;
                }

            }
        });
        // Arguments (false, true) pick the footer's loading layout, so these labels apply to
        // pull-up only.
        ILoadingLayout endLabels = gv_image
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

    }

    private int ii = 0;

    /**
     * 动态的测量子view的大小，并算出它在rl_main中的位置
     *
     * @param v
     * @return
     */
    private int[] viewLocalInit(View v) {

        Log.d("viewinit", ii + "");

        // Both specs are UNSPECIFIED, so the sticker reports its natural size for its current
        // text, before it has a parent to constrain it.
        int spec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec1, spec2);

        int height = v.getMeasuredHeight();
        int width = v.getMeasuredWidth();

        // 得到屏幕的宽
        WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Centers horizontally on the screen width: with a 1080 px screen and a 300 px wide
        // sticker, left = (1080 - 300) / 2 = 390 and right = 690.
        int widths = wmManager.getDefaultDisplay().getWidth();

        // 居中显示，左边右边留空
        int left = (widths - width) / 2;
        ii++;
        int right = left + width;

        Log.d("jatjat", "left:" + left + right);
        // If rl_main has not been laid out yet its height is 0, top stays 0, and the next call
        // reads the height again.
        int ri_main_height = rl_main.getHeight();

        // top keeps the first rl_main height. Every later sticker reuses it, so all new stickers
        // get the same bottom edge: the canvas' bottom.
        if (top == 0) {
            top = ri_main_height;
        }
        int bottom = top;
        // The sticker sits flush against the bottom of the canvas: with rl_main 1200 px high and a
        // sticker 80 px high, the result is top 1120 and bottom 1200.
        int top1 = bottom - height;

        return new int[]{left, top1, right, bottom};

    }

    /**
     * Zero means not yet measured; viewLocalInit fills it once from rl_main's height and then
     * reuses it.
     */
    private int top = 0;
    /*
    是否可以进行编辑
     */
    private boolean isEdit = false;
    private RelativeLayout.LayoutParams params;

    @Override
    public void onClick(View v) {
        // Each case below works on view ids; the edit bar cases assume mCurrentText was set by
        // onEdit, which is the only place that shows the bar.
        switch (v.getId()) {
            case R.id.rl_main:
                if (isquanping) {
                    gv_image.setVisibility(View.GONE);
                }
                break;
            // Drops the sticker from the stacking list first so later reorders do not touch it,
            // then lets the sticker remove itself and closes the edit bar. mCurrentText still
            // points at the removed sticker afterwards.
            case R.id.iv_delete:
                list.remove(mCurrentText);
                mCurrentText.delete();
                isEdit = false;
                ll_edit.setVisibility(View.GONE);
                break;
            // The up button moves the sticker one step higher in the stack.
            case R.id.iv_up:
                bringOneFloor();
                break;
            // The down button moves the sticker one step lower in the stack.
            case R.id.iv_down:
                bringUpOneFloor();
                break;
            // Toggles the sticker's text layout style, as the sticker class defines it.
            case R.id.iv_shupai:
                mCurrentText.changeStyle();
                break;
            // Ends editing of the current sticker but keeps it as mCurrentText, so a later save or
            // new sticker can still clear its state.
            case R.id.iv_ok:
                mCurrentText.setInEdit(false);
                ll_edit.setVisibility(View.GONE);
                isEdit = false;
                break;

            case R.id.rl_xiaoyuer:
                // Each tab shows the grid, resets every label through clear, then marks this tab's
                // selected label.
                gv_image.setVisibility(View.VISIBLE);
                clear();
                tv_xiaoyuer.setVisibility(View.GONE);
                tv_xiaoyuer_select.setVisibility(View.VISIBLE);
                // A list that has not loaded yet leaves the grid's adapter, ADDTYPE and the preview
                // image as they were. Only the label changes.
                if (xiaoyuerData.size() > 0) {
                    ADDTYPE = TYPE_XIAOYUER;
                    adapter = new MyAdapter(this, xiaoyuerData);
                    gv_image.setAdapter(adapter);
                    bitmapUtils.display(iv_edit_image, xiaoyuerData.get(0));
                }
                break;
            case R.id.rl_huage:
                gv_image.setVisibility(View.VISIBLE);
                clear();
                tv_huage.setVisibility(View.GONE);
                tv_huage_select.setVisibility(View.VISIBLE);
                if (huageData.size() > 0) {
                    ADDTYPE = TYPE_HUAGE;
                    adapter = new MyAdapter(getApplicationContext(), huageData);
                    gv_image.setAdapter(adapter);
                    bitmapUtils.display(iv_edit_image, huageData.get(0));
                }
                break;
            case R.id.rl_longge:
                gv_image.setVisibility(View.VISIBLE);
                clear();
                tv_longge.setVisibility(View.GONE);
                tv_longge_select.setVisibility(View.VISIBLE);
                if (longgeData.size() > 0) {
                    ADDTYPE = TYPE_LONGGE;
                    adapter = new MyAdapter(this, longgeData);
                    gv_image.setAdapter(adapter);
                    bitmapUtils.display(iv_edit_image, longgeData.get(0));
                }
                break;
            case R.id.rl_heitangtou:
                gv_image.setVisibility(View.VISIBLE);
                clear();
                tv_heitangtou.setVisibility(View.GONE);
                tv_heitangtou_select.setVisibility(View.VISIBLE);
                if (heitantouData.size() > 0) {
                    ADDTYPE = TYPE_HEITANTOU;
                    adapter = new MyAdapter(getApplicationContext(), heitantouData);
                    gv_image.setAdapter(adapter);
                    bitmapUtils.display(iv_edit_image, heitantouData.get(0));
                }
                break;
            // Replaces this screen with the DIY screen; finish removes it from the back stack.
            case R.id.rl_diy:
                Intent intent = new Intent(
                        getApplicationContext(),
                        MyDIYTwoActvity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_add_text:
                addStickerText();
                break;
            case R.id.iv_exit:
                back();
                break;
            // Toggles full-screen canvas mode: entering it hides the grid and swaps the icon and
            // the two indicator views; leaving it restores them. The flag flips after the branch,
            // so the branch reads the old state.
            case R.id.iv_quanping:
                if (!isquanping) {// 不是全屏的话点击就是全屏
                    iv_quanping.setImageResource(R.drawable.suoxiao);
                    view_suoxiao.setVisibility(View.GONE);
                    view_kuoda.setVisibility(View.VISIBLE);
                    gv_image.setVisibility(View.GONE);
                } else {// 现在是全屏则点击后是不全屏
                    iv_quanping.setImageResource(R.drawable.kuoda);
                    view_suoxiao.setVisibility(View.VISIBLE);
                    view_kuoda.setVisibility(View.GONE);
                    gv_image.setVisibility(View.VISIBLE);
                }
                isquanping = !isquanping;
                break;
            case R.id.iv_save:
                // Only when the window has no explicit soft input mode is the keyboard hidden
                // before capturing, so its state does not depend on the mode.
                int softMode = getWindow().getAttributes().softInputMode;
                if (softMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

                }
                dealWithPicture();
                break;
            default:
                break;
        }// switch
    }

    /**
     * Shows every tab's plain label and hides every selected label; callers then reveal the one
     * selected label they want.
     */
    public void clear() {
        tv_heitangtou.setVisibility(View.VISIBLE);
        tv_heitangtou_select.setVisibility(View.GONE);
        tv_huage.setVisibility(View.VISIBLE);
        tv_huage_select.setVisibility(View.GONE);
        tv_longge.setVisibility(View.VISIBLE);
        tv_longge_select.setVisibility(View.GONE);
        tv_xiaoyuer.setVisibility(View.VISIBLE);
        tv_xiaoyuer_select.setVisibility(View.GONE);
    }

    /**
     * 把当前画面重新生成图片，传到下一个界面
     */
    private void dealWithPicture() {
        // Leaving edit mode and hiding the cursor before capture keeps the sticker's edit frame
        // and cursor out of the saved picture.
        if (mCurrentText != null) {
            mCurrentText.setInEdit(false);
            mCurrentText.setCursorVisible(false);
        }
        // The drawing cache holds the canvas as drawn on screen; the copy is made before the cache
        // is destroyed, so the bitmap outlives the cache.
        rl_main.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());
        rl_main.destroyDrawingCache();

        // PNG is lossless, so the quality value 100 does not change the output; the bytes are
        // final here and captured by the task below.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
//将bitmap放入字节数组流
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //将字节数组输出流转化为byte数组
        final byte[] bitmapByte = baos.toByteArray();

        loadingDialog = new LoadingDialog(this);
        // onPreExecute and onPostExecute run on the main thread, so showing the dialog, writing
        // the cache file and starting the next activity all happen there.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The background step does nothing but wait 2000 ms, so the loading dialog stays
                // up at least that long before BitmapActivity opens.
                SystemClock.sleep(2000);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                loadingDialog.dismiss();
                // The "bitmap" extra is the path of a cache file with the PNG bytes.
                startActivity(new Intent(getApplicationContext(), BitmapActivity.class).putExtra("bitmap", BitmapActivity.toCacheFile(getApplicationContext(), bitmapByte)));
            }

        }.execute("");

    }

    /**
     * Asks for confirmation before leaving: the left button finishes the activity, the right one
     * only closes the dialog.
     */
    private void back() {
        final CustomDialog dialog = new CustomDialog(this, true);
        dialog.setShowingMsg("这个萌不卖了吗？");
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
        // Back shows the confirmation dialog and is consumed, so only the dialog closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Point position;

    private LinearLayout ll_edit;
    boolean isquanping = false;// 是否处于全屏状态
    private StickerText mCurrentText;
    private StickerText stickerText;

    /**
     * 添加文字
     */
    public void addStickerText() {
        // Only one sticker is in edit mode at a time, so the previous one leaves it before a new
        // sticker is made.
        if (mCurrentText != null) {
            mCurrentText.setInEdit(false);


        }
        // The placeholder text and a transparent background; onEdit clears the placeholder the
        // first time the sticker is edited.
        stickerText = new StickerText(this);
        stickerText.setText("请输入文字");
        stickerText.setBackgroundColor(Color.parseColor("#00000000"));

        // The sticker reports its own gestures through this listener; the activity uses it to
        // track mCurrentText and show or hide the edit bar.
        stickerText.setOperationListener(new StickerText.OperationListener() {

            @Override
            public void onTop(StickerText mstickerText) {
                mstickerText.onTop();
            }

            @Override
            public void onEdit(StickerText stickerText) {

                //清除所有文字编辑状态
                if (mCurrentText != null) {
                    mCurrentText.setInEdit(false);
                }
                // Only on the first edit is the placeholder text swapped for an empty text with a
                // hint, so the user types into an empty field; setFirst(false) keeps later edits
                // from erasing real text.
                if (stickerText.isFirst()) {
                    stickerText.setText("");
                    stickerText.setHint("输入文字");
                    stickerText.setFirst(false);
                }

                //记录现在编辑的是哪个view
                mCurrentText = stickerText;

                mCurrentText.setInEdit(true);
                isEdit = true;
                ll_edit.setVisibility(View.VISIBLE);

            }

            // Removes mCurrentText, not a sticker passed in, from both the canvas and the stacking
            // list, so it relies on the tapped sticker having become current through onEdit.
            @Override
            public void onDeleteClick() {
                rl_main.removeView(mCurrentText);
                list.remove(mCurrentText);
            }
        });

        // WRAP_CONTENT lets the sticker grow with its text; position comes only from the margins
        // set below.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Measures the new sticker before it is attached, so its size is that of the placeholder
        // text.
        int[] params = viewLocalInit(stickerText);

        // The returned coordinates are used directly as margins, so bottomMargin holds the bottom
        // coordinate, not a distance from the parent's edge.
        lp.leftMargin = params[0];
        lp.topMargin = params[1];
        lp.bottomMargin = params[3];
        // Adding to rl_main after the existing children and appending to list both put the new
        // sticker on top, keeping the two orders the same.
        rl_main.addView(stickerText, lp);
        list.add(stickerText);

        //清除所有文字编辑状态
        if (mCurrentText != null) {
            mCurrentText.setInEdit(false);
        }
        //记录现在编辑的是哪个view
        mCurrentText = stickerText;

        // The new sticker becomes current but is not in edit mode and the edit bar stays hidden
        // until the user edits it.
        mCurrentText.setInEdit(false);
        ll_edit.setVisibility(View.GONE);
        isEdit = false;
    }

    /**
     * Moves mCurrentText one step up. For list [A,B,C,D] with B current: B comes to front, the
     * list becomes [A,C,B,D], and D is brought to front again so it stays above B; on screen the
     * order then matches the list.
     */
    private void bringOneFloor() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(mCurrentText)) {
                list.get(i).bringToFront();
                // When the sticker is already last there is nothing above it to swap with, and
                // being brought to front already keeps it on top.
                if (i + 1 < list.size()) {
// 交换位置
                    View view = list.get(i);
                    View view2 = list.get(i + 1);
                    list.remove(i);
                    list.add(i, view2);
                    list.remove(i + 1);
                    list.add(i + 1, view);
                }

                // Re-raising every sticker after the swapped pair, in list order, restores their
                // place above the moved sticker.
                for (int j = i + 2; j < list.size(); j++) {
                    list.get(j).bringToFront();
                }
                break;
            }
        }
    }

    /**
     * Moves mCurrentText one step down. For list [A,B,C,D] with C current: B comes to front, the
     * list becomes [A,C,B,D], then D is brought to front again, giving on-screen order A, C, B, D.
     */
    private void bringUpOneFloor() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(mCurrentText)) {

                // At index 0 the sticker is already lowest: no swap happens, and the loop below
                // only re-raises the others in their current order.
                if (i - 1 >= 0) {
// view置后
                    list.get(i - 1).bringToFront();
                }

                if (i - 1 >= 0) {
// 交换位置

                    View view = list.get(i);
                    View view2 = list.get(i - 1);
                    list.remove(i - 1);
                    list.add(i - 1, view);
                    list.remove(i);
                    list.add(i, view2);
                }

                // Re-raises the stickers that were above the pair so they stay above the one just
                // brought forward.
                for (int j = i + 1; j < list.size(); j++) {
                    list.get(j).bringToFront();
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when the focused view is a sticker and the
        // touch falls outside it; the event is still passed on in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false unless the focused view is a StickerText; for other views the keyboard is
        // left alone.
        boolean isHide = false;
        if (v != null && v instanceof StickerText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are compared with strict inequalities, so a touch exactly on the sticker's
            // edge counts as outside and hides the keyboard.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                isHide = false;
            } else {
                isHide = true;
            }
        }
        return isHide;
    }

    /**
     * 隐藏软件盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // The token only gates the call; the keyboard is hidden against the decor view's token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * Next page number per list, sent as the index of each request; each rises by one only after a
     * page of that list arrives, so a failed request asks for the same page again.
     */
    int longgeIndexItem = 1;
    int heitantouIndexItem = 1;
    int huageIndexItem = 1;
    int xiaoyuerIndexItem = 1;

    /**
     * Items requested per page.
     */
    int mItemCount = 9;

    boolean islonggeFirstGetData = true;
    boolean isheitantouFirstGetData = true;
    boolean ishuageFirstGetData = true;
    boolean isxiaoyuerFirstGetData = true;

    /**
     * TYPE is set before the request so callback knows which list the reply belongs to; there is
     * one pending chain request at a time.
     */
    private synchronized void getData(final int type, String resourceType, int mIndexItem) {
        TYPE = type;
        // Index and page size are sent as strings: the first call for a list sends index "1" and
        // count "9".
        ResourceByTypeParams params = new ResourceByTypeParams(resourceType, mIndexItem + "", mItemCount + "");

        HttpRequester.getInstance().executeByPost(callback, "http://203.0.113.10:8080/app//tool/getResourceByType.action", new BaseRequestParams<ResourceByTypeParams>(params));

    }

    /**
     * Pull-up paging; addingType records the list the page is for, separate from TYPE so it does
     * not disturb the initial chain's routing.
     */
    private void addData(int type, String resourceType, int mIndexItem) {
        addingType = type;
        ResourceByTypeParams params = new ResourceByTypeParams(resourceType, mIndexItem + "", mItemCount + "");
        HttpRequester.getInstance().executeByPost(addCallback, "http://203.0.113.10:8080/app//tool/getResourceByType.action", new BaseRequestParams<ResourceByTypeParams>(params));

    }

    /**
     * Each success appends the page to the list named by TYPE, bumps that list's page counter and
     * starts the next list's request, so the four lists load one after another.
     */
    OnRequestResult callback = new OnRequestResult() {
        @Override
        public void onSuccess(JsonElement info) {
            LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
            // 根据获得到的长度一次赋值
            int dataSize = info.getAsJsonArray().size();
            LogUtil.i("cycyyyy", TYPE + "type+++++++++++");
            // The reply is a JSON array of strings; toString of each element keeps the surrounding
            // quotes, and the substring strips the first and last character, so "a.png" with its
            // quotes becomes a.png.
            switch (TYPE) {
                case TYPE_LONGGE:
                    longgeIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        longgeData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    // Chains to the next list; on failure or error no next request is made, so the
                    // lists after the failed one stay empty.
                    getData(TYPE_HEITANTOU, HEITANTOU_RESOURCETYPE, heitantouIndexItem);
                    break;
                case TYPE_HEITANTOU:
                    heitantouIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        heitantouData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "黑炭头数据已装配");
                    getData(TYPE_HUAGE, HUAGE_RESOURCETYPE, huageIndexItem);
                    break;
                case TYPE_HUAGE:
                    huageIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        huageData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "花哥数据已装配");
                    getData(TYPE_XIAOYUER, XIAOYUER_RESOURCETYPE, xiaoyuerIndexItem);
                    break;
                case TYPE_XIAOYUER:
                    xiaoyuerIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        xiaoyuerData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "龙哥数据已装配");
                    // The last link shows the first xiaoyuer image in the preview, when any came
                    // back, and puts the xiaoyuer list in the grid, matching ADDTYPE's start
                    // value.
                    if (xiaoyuerData.size() > 0) {
                        bitmapUtils.display(iv_edit_image, xiaoyuerData.get(0));
                    }
                    adapter = new MyAdapter(MaiMengActivity.this, xiaoyuerData);
                    gv_image.setAdapter(adapter);
                    LogUtil.i("cycyyyy", "小鱼儿数据已装配");
                    break;
                default:

                    break;
            }


        }

        // A failure only logs, and the chain stops here.
        @Override
        public void onFaild(String msg, int code) {
            LogUtil.i("cycyyyy", msg);
        }

        // A network error also stops the chain, after showing a toast.
        @Override
        public void onError(String errorMsg) {
            LogUtil.i("cycyyyy", errorMsg);
            ToastUtils.toastError("网络异常", getBaseContext());
        }
    };


    /**
     * Appends a pulled-up page to the list the request named, then stops the grid's loading
     * indicator and refreshes the adapter in the grid.
     */
    OnRequestResult addCallback = new OnRequestResult() {
        @Override
        public void onSuccess(JsonElement info) {
            LogUtil.i("cycyyyy", info.getAsJsonArray().toString());
            // 根据获得到的长度一次赋值
            int dataSize = info.getAsJsonArray().size();
            LogUtil.i("cycyyyy", TYPE + "type+++++++++++");
            // Switches on the type the request was sent for, so a tab change before the reply
            // does not put the page into the newly selected list.
            switch (addingType) {
                case TYPE_LONGGE:
                    // Same parsing as callback: each element's quotes are stripped before the URL
                    // is stored.
                    longgeIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        longgeData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "龙哥数据再次装配");
                    // onRefreshComplete must run on every outcome, success, failure and error, or
                    // the footer keeps showing the loading state.
                    gv_image.onRefreshComplete();
                    // The adapter holds the activity's list itself, so the appended items appear
                    // after this notify.
                    adapter.notifyDataSetChanged();
                    break;
                case TYPE_HEITANTOU:
                    heitantouIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        heitantouData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "黑炭头数据再次装配");
                    gv_image.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    break;
                case TYPE_HUAGE:
                    huageIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        huageData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "花哥数据再次装配");
                    gv_image.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    break;

                case TYPE_XIAOYUER:
                    xiaoyuerIndexItem++;
                    for (int i = 0; i < dataSize; i++) {
                        String picPath = info.getAsJsonArray().get(i).toString();
                        xiaoyuerData.add(picPath.substring(1, picPath.length() - 1));
                    }
                    LogUtil.i("cycyyyy", "小鱼儿数据再次装配");
                    gv_image.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    break;
                default:

                    break;
            }


        }

        // The page counter is not advanced, so the next pull-up asks for the same page.
        @Override
        public void onFaild(String msg, int code) {
            LogUtil.i("cycyyyy", msg);
            gv_image.onRefreshComplete();
        }

        // Stops the loading footer and tells the user, leaving the page counter unchanged for a
        // retry.
        @Override
        public void onError(String errorMsg) {
            LogUtil.i("cycyyyy", errorMsg);
            gv_image.onRefreshComplete();
            ToastUtils.toastError("网络异常", getBaseContext());
        }
    };

    /**
     * Grid adapter of image URLs; each cell loads its image through bitmapUtils, and tapping a
     * cell shows that image in the preview.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        private ArrayList<String> list = new ArrayList<String>();


        public MyAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            // Keeps the caller's list, not a copy, so items appended to it show up after
            // notifyDataSetChanged.
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the adapter built in onCreate before the
            // lists exist.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the grid here does not rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_imgs, null);
                holder = new ViewHolder();
                holder.iv_image = (ImageView) convertView
                        .findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("jatjatjat", "" + holder.iv_image);
            // bitmapUtils loads the URL into the cell's image view; a recycled cell is given the
            // new position's URL each time.
            bitmapUtils.display(holder.iv_image, list.get(position));
            final int mPosition = position;
            // A new listener is set on each bind, so the final mPosition always matches the
            // position the cell now shows and the tap shows that image in the preview.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bitmapUtils.display(iv_edit_image, list.get(mPosition));
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_image;
        }
    }//MyAdapter
}
