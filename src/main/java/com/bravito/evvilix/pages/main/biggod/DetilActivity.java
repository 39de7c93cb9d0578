/*
 * Shows one post chosen by the "dynamicID" intent extra: a POST request returns JSON that Gson
 * turns into biggodDetailBean, and showView fills the header, the image grid and the comment list
 * from that one bean. Pull-down and pull-up both repeat the request, with the item count reset to
 * 10 or raised by 10, and every reply closes the loading dialog and ends the refresh animation.
 * The praise, comment and share buttons all work on the same bean and dynamicID. Praise and
 * comment first check the stored "userID" and open the login screen when it is "-1". Both adapters
 * read biggodDetailBean on every call, so replacing the bean and notifying is enough to redraw
 * them.
 */
package com.bravito.evvilix.pages.main.biggod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.databean.BiggodDetailBean;
import com.bravito.evvilix.databean.CommentParams;
import com.bravito.evvilix.databean.ShowBiggodDetailsParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.dialogs.ShareDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.personal.BaseActivity;
import com.bravito.evvilix.pages.main.personal.ShareMyWorksActivity;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.CollectionUtils;
import com.bravito.evvilix.utils.DpUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.GridViewForScrollView;
import com.bravito.evvilix.view.ListViewForScrollView;
import com.bravito.evvilix.view.RoundImageView;
import com.bravito.evvilix.view.pulltorefresh.ILoadingLayout;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class DetilActivity extends BaseActivity{
	RoundImageView recycleImg;
	TextView nameTv,timeTv,textTv,parisersTv,commentsTv;
	GridViewForScrollView imgGv;
	ListViewForScrollView commentLv;
	LinearLayout shareLl,pariseLl,commentLl;
	String url = "http://203.0.113.10:8080/mosquitoCartoon/dynamic/showDynamicDetail.action";
	BitmapUtils bitmapUtils;
	Gson gson = new Gson();
	BiggodDetailBean biggodDetailBean;
	ShowBiggodDetailsParams showBiggodDetailsParams;
	PullToRefreshScrollView mPullToRefreshScrollView;
	LoadingDialog loadingDialog;
	ImageView priateIv;
	LinearLayout commentBg;
	EditText commentEt;
	Button subBtn;
	/**
	 * Count sent with every detail request: it starts at 10, grows by 10 on each pull-up and goes
	 * back to 10 on pull-down, so after two pull-ups the request carries "30".
	 */
	int mItemCount=10;
	/**
	 * Only assigned here, so every request sends "1" as its start index.
	 */
	int mIndexItem=1;
	MyListAdapter myListAdapter;
	/**
	 * Stays true until the first reply that has a comment list installs myListAdapter; later
	 * replies only notify, which works because the adapter reads the current bean each time.
	 */
	boolean isFirstGetData=true;
	List<BiggodDetailBean> mData;

	@Override
	public int setLayout() {
		return R.layout.activity_detil;
	}

	@Override
	public void initview() {
		setupTitle("动态详情");
		recycleImg=(RoundImageView) findViewById(R.id.iv_cycleIcon);
		nameTv=(TextView) findViewById(R.id.text_name);
		timeTv=(TextView) findViewById(R.id.text_timestamp);
		textTv=(TextView) findViewById(R.id.text_text);
		parisersTv=(TextView) findViewById(R.id.text_parisers);
		commentsTv=(TextView) findViewById(R.id.text_comments);
	    imgGv=(GridViewForScrollView) findViewById(R.id.gv_detil_photo);
	    shareLl=(LinearLayout) findViewById(R.id.bt_share);
	    pariseLl=(LinearLayout) findViewById(R.id.bt_parise);
	    commentLl=(LinearLayout) findViewById(R.id.bt_comment);
	    commentLv=(ListViewForScrollView) findViewById(R.id.lv_detil_comment);
	    priateIv=(ImageView) findViewById(R.id.iv_praise);
	    commentBg=(LinearLayout) findViewById(R.id.ll_editLl);
	    commentEt=(EditText) findViewById(R.id.et_praise);
	    subBtn=(Button) findViewById(R.id.btn_sub);
		bitmapUtils = BitmapHelper.getBitmapUtils(this);
		loadingDialog=new LoadingDialog(this);
		// Shown before the first request so it covers the initial load; the detail callbacks
		// dismiss it on success, failure and error alike.
		loadingDialog.show();
		//下拉刷新控件初始化
		mPullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.sv_scroolview);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// mData is created by getDate, which runs at the end of initview, before any pull
				// can happen.
				mData.clear();
				mItemCount=10;
				//在这里调用一次getDate(),重新联网下拉获取最新信息
				getDate();
			} 
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				// Builds the same parameters as getDate but with the larger count; the reply
				// replaces the whole bean, so the comment list is reloaded in full rather than
				// appended to.
				mItemCount+=10;
				//加载更多条评论
				String userID = PreferencesUtils.getString("userID", "-1",DetilActivity.this.getBaseContext());
				String dynamicID =getIntent().getIntExtra("dynamicID", -1) + "";
				showBiggodDetailsParams = new ShowBiggodDetailsParams(userID, dynamicID, mIndexItem + "",mItemCount + "");
				HttpRequester.getInstance().executeByPost(callback, url,new BaseRequestParams<ShowBiggodDetailsParams>(showBiggodDetailsParams));
			}
		});
		//更新显示信息
		ILoadingLayout startLabels = mPullToRefreshScrollView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("释放即可刷新");
		ILoadingLayout endLabels = mPullToRefreshScrollView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("释放即可加载更多");
		//获取网络数据
		getDate();
		shareLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//详情未返回或请求失败时没有可分享的内容
				if(biggodDetailBean==null){
					return;
				}
				ShareDialog shareDialog;
				// When the post has images, the first path is passed to the share dialog,
				// otherwise an empty string; the text is "name:text" in both cases.
				if(!CollectionUtils.isEmpty(biggodDetailBean.getDynamicImgPaths())){
					shareDialog=new ShareDialog(DetilActivity.this, false, true, PreferencesUtils.getString("userID", DetilActivity.this.getBaseContext()), biggodDetailBean.getDynamicImgPaths().get(0), "", biggodDetailBean.getAdministratorName()+":"+biggodDetailBean.getDynamicText());
				}else{
					shareDialog=new ShareDialog(DetilActivity.this, false, true, PreferencesUtils.getString("userID", DetilActivity.this.getBaseContext()), "", "", biggodDetailBean.getAdministratorName()+":"+biggodDetailBean.getDynamicText());
				}
				shareDialog.show();
			}
		});
		pariseLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点赞
				if(isLogin()){
					OnPraise praise=new OnPraise();
					// A new OnPraise per click; praisePort below receives the outcome.
					praise.praise(praisePort, PreferencesUtils.getString("userID", DetilActivity.this.getBaseContext()), getIntent().getIntExtra("dynamicID", -1) + "");	
				}else{
					//跳转到登录
					SkipToLogin();
				}
			
			}
		});
		commentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin()){
					//评论
					commentBg.setVisibility(View.VISIBLE);
					commentEt.requestFocus();
					InputMethodManager im =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(commentEt, 0);
				}else{
					//跳转到登录
					SkipToLogin();
				}
				
			}
		});
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送评论
				String text = commentEt.getText().toString();
				// The bar is hidden and the keyboard closed even when the text is empty; only
				// non-empty text is sent.
				commentBg.setVisibility(View.GONE);	
				//隐藏收起键盘
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
				if(!StringUtils.isEmpty(text)){
					CommentParams commentParams = new CommentParams(PreferencesUtils.getString("userID", DetilActivity.this.getBaseContext()),getIntent().getIntExtra("dynamicID", -1) + "", text);
					HttpRequester.getInstance().executeByPost(commentCallback , "http://203.0.113.10:8080/mosquitoCartoon/dynamic/comment.action", new BaseRequestParams<CommentParams>(commentParams));
				    // On success commentCallback reloads the detail, and that reply dismisses the
				    // dialog; on failure or error commentCallback dismisses it directly.
				    loadingDialog.show();
				}else{
					return;
				}
			}
		});
	}
	//网络请求
	private void getDate() {
		// Created lazily on the first call. When no user is stored, "-1" is sent as the userID.
		if (mData == null) {
		    	 mData = new ArrayList<BiggodDetailBean>();
		 }
		String userID = PreferencesUtils.getString("userID", "-1",this);
		String dynamicID =getIntent().getIntExtra("dynamicID", -1) + "";
		showBiggodDetailsParams = new ShowBiggodDetailsParams(userID, dynamicID, mIndexItem + "",mItemCount + "");
		HttpRequester.getInstance().executeByPost(callback, url,new BaseRequestParams<ShowBiggodDetailsParams>(showBiggodDetailsParams));
	}
	//显示界面
	protected void showView() {
		// Called only from callback.onSuccess, right after the bean is parsed.
		ImageLoader.getInstance().displayImage(biggodDetailBean.getAdminPicPath(), recycleImg);
		nameTv.setText(biggodDetailBean.getAdministratorName());
        timeTv.setText(StringUtils.dataDeal(biggodDetailBean.getDynamicTime()));
        textTv.setText(biggodDetailBean.getDynamicText());
        parisersTv.setText(biggodDetailBean.getPraiseNum() + "");
        commentsTv.setText(biggodDetailBean.getCommentNum() + "");
        if(biggodDetailBean.getDynamicImgPaths()!=null){
            // A fresh grid adapter is set on every reply. The grid is bound only when image paths
            // exist.
            imgGv.setAdapter(new MyGridAdapter());
            //GridView点击出发事件
    		imgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					final int position, long id) {
    				// Copies every path so the viewer gets the whole set plus the tapped index;
    				// tapping the third of five images sends PAGENUM 2 and that image's path as
    				// "picturePath".
    				int size = biggodDetailBean.getDynamicImgPaths().size();
    				final String[] imgData=new String[size];
    				for (int i = 0; i < size; i++) {
    					imgData[i]=biggodDetailBean.getDynamicImgPaths().get(i);
    				}
    				//打开图片浏览页
    				Intent intent = new Intent();
    				intent.setClass(getBaseContext(), ShareMyWorksActivity.class);
    				Bundle bundle = new Bundle();
    				bundle.putStringArray("IMGDATA", imgData);
    				bundle.putInt("PAGENUM", position);
    				intent.putExtras(bundle);
    				intent.putExtra("picturePath", biggodDetailBean.getDynamicImgPaths().get(position));
    				intent.putExtra("isSave", true);
    				startActivity(intent);
    			}

    		});
        }
    		// The icon follows the server's isPraised flag on every reload, which replaces any
    		// local change made after a praise.
    		if(biggodDetailBean.isPraised()){
    			priateIv.setImageResource(R.drawable.dianzan_selectedl);
    		}else{
    			priateIv.setImageResource(R.drawable.dianzan_normal);
    		}
		// Without a comment list the old adapter, if any, is left untouched.
		if(biggodDetailBean.getCommentVoList()!=null){
			if(isFirstGetData){
				myListAdapter = new MyListAdapter();
				commentLv.setAdapter(myListAdapter);
				isFirstGetData=false;
			}else{
				myListAdapter.notifyDataSetChanged();
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	 private <T> void skipActivity(Class<T> cls){
			// Resets "currentNum" to "0" before opening the given class.
			PreferencesUtils.saveString("currentNum", "0", this.getBaseContext());
			Intent intent=new Intent();
			intent.setClass(this.getBaseContext(), cls);
			startActivity(intent);
			 
	  }
	 private boolean isLogin(){
		 // The user counts as logged in whenever the stored userID differs from "-1", which is
		 // also the value returned when the key is absent.
		 return !PreferencesUtils.getString("userID", "-1", this.getBaseContext()).equals("-1");
	 }
	 private void SkipToLogin(){
		 PreferencesUtils.saveString("currentNum", "0", this.getBaseContext());
		 // Writes "currentNum" as "0" and "isLogin" as true before starting the login screen.
		 PreferencesUtils.saveBoolean("isLogin", true, this.getBaseContext());
		 Intent intent=new Intent();
			intent.setClass(this.getBaseContext(), LoginOrRegistActivity.class);
			startActivity(intent);
	 }
	//动态详情请求返回
	private OnRequestResult callback = new OnRequestResult() {
		@Override
		public void onSuccess(JsonElement info) {
			LogUtil.v("cycyccc", info.toString());
			// The parsed reply replaces the previous bean, so both adapters see the new data on
			// their next redraw.
			biggodDetailBean = gson.fromJson(info.toString(),BiggodDetailBean.class );
			showView();
			loadingDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
		}
		@Override
		public void onFaild(String msg, int code) {
			// On failure or error the previous bean and views stay as they were; only the dialog
			// and the refresh state are closed.
			LogUtil.v("cycyccc", "onFaild");
			loadingDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
		}
		@Override
		public void onError(String errorMsg) {
			LogUtil.v("cycyccc", "onError");
			loadingDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
		}
	};	
	class MyGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return biggodDetailBean.getDynamicImgPaths().size();
		}
		@Override
		public Object getItem(int position) {
			return biggodDetailBean.getDynamicImgPaths().get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView=View.inflate(getBaseContext(), R.layout.item_biggod_gridview, null);
				// Cell width comes from getGridSize and height is three quarters of it, so a
				// 308-pixel cell is 231 pixels tall.
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(getGridSize(), getGridSize()*3/4);
				convertView.setLayoutParams(p);
				viewHolder.img=(ImageView)convertView.findViewById(R.id.iv_griditem);
				convertView.setTag(viewHolder);

			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			bitmapUtils.display(viewHolder.img, biggodDetailBean.getDynamicImgPaths().get(position));	
			return convertView;
		}
		class ViewHolder{
			ImageView img;
		}
		
	}
	//点赞返回
	PraisePort praisePort=new PraisePort() {
		@Override
		public void onSuccess(JsonElement info) {
			priateIv.setImageResource(R.drawable.dianzan_selectedl);
			biggodDetailBean.setPraiseNum(biggodDetailBean.getPraiseNum()+1);
			parisersTv.setText(biggodDetailBean.getPraiseNum() + "");
		}
		@Override
		public void onFaild(String msg, int code) {
			Toast.makeText(getBaseContext(), msg,Toast.LENGTH_SHORT).show();
			LogUtil.i("cycyccc", msg);
		}
		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyccc", errorMsg);
		}
	};
	//评论返回
	private OnRequestResult commentCallback = new OnRequestResult() {
		@Override
		public void onSuccess(JsonElement info) {
			ToastUtils.toastSucc("评论成功",getBaseContext());
			//评论成功后才清空输入框，失败时保留用户的输入
			commentEt.setText("");
			// Reloads the detail so the new comment and its count appear; that reply dismisses the
			// dialog shown at send.
			getDate();
		}
		@Override
		public void onFaild(String msg, int code) {
			LogUtil.i("cycyccc", msg);
			Toast.makeText(getBaseContext(), msg,Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		}
		@Override
		public void onError(String errorMsg) {
			LogUtil.i("cycyccc", errorMsg);
			loadingDialog.dismiss();
		}
	};
	class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Bound only when the list is non-null, and reads whichever bean the latest reply
			// produced.
			return biggodDetailBean.getCommentVoList().size();
		}
		@Override
		public Object getItem(int position) {
			return biggodDetailBean.getCommentVoList().get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(getBaseContext(), R.layout.item_detil_listview, null);
				viewHolder.img=(RoundImageView) convertView.findViewById(R.id.iv_cycleIcon);
				viewHolder.nickNameTv=(TextView) convertView.findViewById(R.id.text_name);
				viewHolder.timeTv=(TextView) convertView.findViewById(R.id.text_timestamp);
				viewHolder.commentTv=(TextView) convertView.findViewById(R.id.text_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(biggodDetailBean.getCommentVoList().get(position).getUserPicPath(), viewHolder.img);
			viewHolder.nickNameTv.setText(biggodDetailBean.getCommentVoList().get(position).getNickName());
			viewHolder.timeTv.setText(StringUtils.dataDeal(biggodDetailBean.getCommentVoList().get(position).getCommentTime()));
			viewHolder.commentTv.setText(biggodDetailBean.getCommentVoList().get(position).getCommentText());
			return convertView;
		}
		class ViewHolder {
			RoundImageView img;
			TextView nickNameTv,timeTv,commentTv;
		}
	}
	 /**
	 * 计算每张动态图片的宽度（每行3张）
	 * @return
	 */
	private int getGridSize() {
		// Subtracts four 8dp gaps and two 10dp margins from the screen width and splits the rest
		// in three; on a 1080-pixel screen where these come to 24 and 30 pixels, (1080 - 96 - 60)
		// / 3 = 308.
		int dm=0;
		int sapceWidth = getResources().getDisplayMetrics().widthPixels;
		int space = DpUtils.dip2px(8, getBaseContext());
		int linearl=DpUtils.dip2px(10, getBaseContext());
		dm=(sapceWidth-space*4-linearl*2)/3;
		return dm;
	}
	 /*
     * 点击事件来隐藏键盘
     * */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	// On a press, the keyboard and the comment bar are closed when the focus is an EditText
    	// and the touch lands outside it; the event is then dispatched normally either way.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		View v = getCurrentFocus();
    		if(v instanceof Button){
    			LogUtil.i("cycyccc", "焦点在按钮");
    		}
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                		commentBg.setVisibility(View.GONE);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen box. For a Button, another view or null it returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
       boolean ishall=false;
       if(v instanceof Button){
    	   LogUtil.i("cycyccc", "按钮啊啊啊啊啊啊啊");
       }else if (v != null && (v instanceof EditText)) {
           LogUtil.i("cycyccc", "焦点在输入框");
           int[] leftTop = { 0, 0 };
          
           // The view's position in window coordinates is compared with the event's coordinates,
           // which the activity receives relative to the window.
           v.getLocationInWindow(leftTop);
           int left = leftTop[0];
           int top = leftTop[1];
           int bottom = top + v.getHeight();
           int right = left + v.getWidth();
           if (event.getX() > left && event.getX() < right+3000
                   && event.getY() > top && event.getY() < bottom) {
        	   LogUtil.i("cycyccc", "鹅鹅鹅鹅鹅鹅");
               return false;
           } else {
        	   LogUtil.i("cycyccc", "11111111");
        	   ishall= true;
           }
       }
        return ishall;
    }
}
