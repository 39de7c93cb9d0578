/*
 * Shows a paged, pull-to-refresh feed of posts fetched from a server by POST, ten per page.
 * getView inflates the layout and init resets the paging state, shows a loading dialog and
 * requests page one. The shared callback appends each returned JSON element to mData as a
 * BiggodBean, attaches the adapter on the first success and later only notifies it. Pulling down
 * clears the list and reloads page one, and pulling up asks for the next page. Each row has share,
 * praise and comment actions that check login through the stored user id, and praising changes the
 * row before the server answers.
 */
package com.bravito.evvilix.pages.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvilix.R;
import com.bravito.evvilix.databean.BiggodBean;
import com.bravito.evvilix.databean.ShowBiggodParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.dialogs.ShareDialog;
import com.bravito.evvilix.frame.AbsHandlerFragment;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.bravito.evvilix.pages.main.biggod.BigPhotoActivity;
import com.bravito.evvilix.pages.main.biggod.DetilActivity;
import com.bravito.evvilix.pages.main.biggod.Praise;
import com.bravito.evvilix.utils.CollectionUtils;
import com.bravito.evvilix.utils.DpUtils;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.GridViewForListlView;
import com.bravito.evvilix.view.RoundImageView;
import com.bravito.evvilix.view.pulltorefresh.ILoadingLayout;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BigGodFrag extends AbsHandlerFragment
{
   private PullToRefreshListView mPullRefreshListView;
   private View mRootView;
   String url = "http://203.0.113.10:8080/mosquitoCartoon/dynamic/showDynamics.action";
   BitmapUtils bitmapUtils;
   private List<BiggodBean> mData;
   /**
    * Page size sent with every request.
    */
   int mItemCount = 10;
   /**
    * One-based page number of the most recent request; pull-up raises it and pull-down resets it
    * to 1.
    */
   int mIndexItem =1;
   /**
    * True until the current list view has been given the adapter; onSuccess uses it to choose
    * between setAdapter and a plain notify.
    */
   boolean isFirstGetData = true;
   Gson gson = new Gson();
   LoadingDialog loadingDialog;
   MyAdapter myAdapter = new MyAdapter();

   public BigGodFrag(Handler handler, String name) {
      super(handler, name);
   }

   public BigGodFrag() {
   }

   @Override
   public View getView(LayoutInflater inflater, ViewGroup container) {

      mRootView = inflater.inflate(R.layout.fragment_biggod, container, false);
      init();
      return mRootView;
   }

   private void init() {
      bitmapUtils = new BitmapUtils(getActivity());
      // mData survives re-inflation of the view, so it is only created when missing. A new view
      // loads again from the first page, and its new list gets the adapter with that page.
      if (mData == null) {
    	  mData = new ArrayList<BiggodBean>();
      }
      mData.clear();
      mIndexItem = 1;
      isFirstGetData = true;
      
      final String userID = PreferencesUtils.getString("userID", "-1", getActivity());
      // Built once with page "1" and captured final, so the pull-down handler reuses this object
      // and always asks for the first page, whatever mIndexItem holds by then.
      final ShowBiggodParams biggodParams = new ShowBiggodParams(userID, mIndexItem+"", mItemCount+"");
      loadingDialog = new LoadingDialog(getActivity());
      // Every callback path dismisses this dialog, whether the request succeeds, fails or errors.
      loadingDialog.show();
      requestDynamics(biggodParams);
      
      mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_biggodlv);
      mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
      mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            Intent intent = new Intent();
            LogUtil.i("cycy", "点击位置"+position+"数组大小"+mData.size());
            // The refreshable list counts one row ahead of the data, so row position 1 reads mData
            // index 0.
            intent.putExtra("dynamicID", mData.get(position-1).getDynamicID());
            intent.setClass(getActivity(), DetilActivity.class);
            startActivity(intent);
         }
      });
      
      // 长旋加载时的监听事件
      mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
      {
         @Override
         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	//下拉刷新执行方法，重新加载第一页的数据
        	mData.clear();  //清空数组
        	notifyListview();  //列表随之清空，等待返回时布局或滑动不再越界
            mIndexItem = 1;  //重置索引值
        	requestDynamics(biggodParams);  //请求数据
         }

         @Override
         public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	//加载更多数据执行，根据页面指针加载更多
        	mIndexItem ++;
    		ShowBiggodParams biggodParams2 = new ShowBiggodParams(userID, mIndexItem+"", mItemCount+"");
    		requestDynamics(biggodParams2);  //请求数据
         }
      });
      
      ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
      startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
      startLabels.setRefreshingLabel("正在加载...");// 刷新时
      startLabels.setReleaseLabel("释放即可刷新");// 下来到一定距离，显示的提示

      ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
      endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
      endLabels.setRefreshingLabel("正在加载...");// 刷新时
      endLabels.setReleaseLabel("释放即可加载更多");// 上拉到一定距离，显示的提示

      
      
   }

	/**
	 * The reply comes back through callback, which appends to mData, so the caller decides whether
	 * to clear the list first.
	 */
	private void requestDynamics(ShowBiggodParams params) {
	
		LogUtil.v("cycyccc", url);
		HttpRequester.getInstance().executeByPost(callback, url, new BaseRequestParams<ShowBiggodParams>(params));
	}
	
	private OnRequestResult callback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			LogUtil.v("cycyccc", info.toString());
			
			// The reply must be a JSON array; an empty one adds nothing but still ends the refresh
			// and hides the dialog.
			int size = info.getAsJsonArray().size();
			for (int i = 0; i < size; i++) {
				BiggodBean bean = gson.fromJson(info.getAsJsonArray().get(i), BiggodBean.class);
				mData.add(bean);
			}
			if (isFirstGetData) {
				mPullRefreshListView.setAdapter(myAdapter);
				isFirstGetData = false;
			}else {
				myAdapter.notifyDataSetChanged();
			}
			loadingDialog.dismiss();
			// Ends the spinner at whichever end, header or footer, started the refresh.
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFaild(String msg, int code) {
			LogUtil.v("cycyccc", "onFaildmsg");
			loadingDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onError(String errorMsg) {
			LogUtil.v("cycyccc", "onError");
			ToastUtils.toastError("网络异常", getActivity());
			loadingDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
		}
	};
   /**
    * Reads mData directly, so any change to the list shows after notifyDataSetChanged.
    */
   class MyAdapter extends BaseAdapter{
      
      @Override
      public int getCount() {
         return mData.size();
      }

      @Override
      public Object getItem(int position) {
         return mData.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         
         ViewHolder viewHolder;
         // Recycled rows keep their looked-up views in the tag, so findViewById runs only when a
         // row is first inflated.
         if(convertView == null){
            viewHolder = new ViewHolder();
         convertView = View.inflate(getActivity(), R.layout.item_biggod_listview, null);
          
         viewHolder.iconIv = (RoundImageView) convertView.findViewById(R.id.iv_cycleIcon);
         viewHolder.nameTv = (TextView) convertView.findViewById(R.id.text_name);
         viewHolder.timeTv = (TextView) convertView.findViewById(R.id.text_timestamp);
         viewHolder.textTv = (TextView) convertView.findViewById(R.id.text_text);
         viewHolder.praiseTv = (TextView) convertView.findViewById(R.id.text_parisers);
         viewHolder.commentTv = (TextView) convertView.findViewById(R.id.text_comments);
         viewHolder.gv = (GridViewForListlView) convertView.findViewById(R.id.gv_works);
         viewHolder.shareLl = (LinearLayout) convertView.findViewById(R.id.bt_share);
         viewHolder.pariseLl = (LinearLayout) convertView.findViewById(R.id.bt_parise);
         viewHolder.commentLl = (LinearLayout) convertView.findViewById(R.id.bt_comment);
         viewHolder.praiseIv = (ImageView) convertView.findViewById(R.id.iv_praise);
         convertView.setTag(viewHolder);
         }else{
            viewHolder = (ViewHolder) convertView.getTag();
         }
         //判断gridview是否需要
         if(mData.get(position).getDynamicImgPaths()!=null){
         viewHolder.gv.setVisibility(View.VISIBLE);
         final List<String> imgs = new ArrayList<String>();
         int size = mData.get(position).getDynamicImgPaths().size();
         for(int i =0;i<size;i++){
        	 imgs.add(mData.get(position).getDynamicImgPaths().get(i));
         }
         
         // A new GridAdapter per bind, because a recycled row's grid may still be holding another
         // post's pictures.
         viewHolder.gv.setAdapter(new GridAdapter(imgs));
         viewHolder.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));  //点击item，透明色
         viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //对gridview单个图片添加监听
               
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Here position is the index of the tapped picture, not the row; it goes out as
                  // PAGENUM together with every path of the post.
                  int size = imgs.size();
				String[] imgData = new String[size];
				LogUtil.i("cycyccc", "position" + position + "-----size"+ size);
				for (int i = 0; i < size; i++) {
					imgData[i] = imgs.get(i);
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), BigPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("IMGDATA", imgData);
				bundle.putInt("PAGENUM", position);
				intent.putExtras(bundle);
				startActivity(intent);
                  
               }
            });
         }else{
        	 viewHolder.gv.setVisibility(View.GONE);
         }
       //根据是否点赞设置点赞图标
         if(mData.get(position).isPraised() == true){
        	 viewHolder.praiseIv.setImageResource(R.drawable.dianzan_selectedl);
         }else {viewHolder.praiseIv.setImageResource(R.drawable.dianzan_normal);	}
         
         //更新界面
         ImageLoader.getInstance().displayImage(mData.get(position).getAdminPicPath(),viewHolder.iconIv);
         viewHolder.nameTv.setText(mData.get(position).getAdministratorName().toString());   //用户姓名
         viewHolder.timeTv.setText(StringUtils.dataDeal(mData.get(position).getDynamicTime().toString()));      //时间
         viewHolder.textTv.setText(mData.get(position).getDynamicText().toString());        //内容
         viewHolder.praiseTv.setText(mData.get(position).getPraiseNum()+"");   //点赞数
         viewHolder.commentTv.setText(mData.get(position).getCommentNum()+"");   //评论数
         
         //监听分享事件
         viewHolder.shareLl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
				if (isLogin())
				{
					ShareDialog shareDialog;
					// Only a post with at least one picture shares its first one.
					if (!CollectionUtils.isEmpty(mData.get(position).getDynamicImgPaths())) {
						shareDialog = new ShareDialog(getActivity(), false,true, PreferencesUtils.getString("userID", getActivity()), mData.get(position).getDynamicImgPaths().get(0),"",mData.get(position).getAdministratorName()+":"+ mData.get(position).getDynamicText());
					} else {
						shareDialog = new ShareDialog(getActivity(), false,true, PreferencesUtils.getString("userID", getActivity()),"", "",mData.get(position).getAdministratorName()+":"+ mData.get(position).getDynamicText());
					}
					shareDialog.show();
				} else {
					Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
					SkipToLogin();
				}

			}
         });
       //监听点赞事件
         final int dynamicID =  mData.get(position).getDynamicID();  //保存dynamicid
         final int positions = position;
         final ViewHolder holder = viewHolder;
         viewHolder.pariseLl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(isLogin()){
                	// The new count comes from the number on screen; a row showing "12" stores 13
                	// and redraws with 13.
                	int num =Integer.valueOf(holder.praiseTv.getText().toString())+1;  //点赞
            	// The bean is updated and the row redrawn before the request.
            	mData.get(positions).setPraised(true); 
            	mData.get(positions).setPraiseNum(num);
            	notifyListview();
            	// The anonymous Praise subclass gets the server's answer through Success, Faild
            	// and Error; on Error the count shown is lowered by one again and the post is
            	// marked not praised.
            	new Praise(PreferencesUtils.getString("userID", "-1", getActivity()), dynamicID+"") {
					
					@Override
					public void Success(JsonElement info) {
						notifyListview();  //通知ui更新
					}
					
					@Override
					public void Faild(String msg, int code) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					 	int num =Integer.valueOf(holder.praiseTv.getText().toString())-1;  //回退点赞数
		            	mData.get(positions).setPraised(true); 
		            	mData.get(positions).setPraiseNum(num);
		            	notifyListview();
					}
					
					@Override
					public void Error(String errorMsg) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						int num =Integer.valueOf(holder.praiseTv.getText().toString())-1;  //回退点赞数
		            	mData.get(positions).setPraised(false); 
		            	mData.get(positions).setPraiseNum(num);
		            	notifyListview();
					}
				};            	}else{
					Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
					SkipToLogin();
				}
               
            }
         });
         
         //评论监听
         viewHolder.commentLl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               
            	if(isLogin()){
                // Shows the post id in a toast before opening the detail screen for that id.
                Toast.makeText(getActivity(), mData.get(positions).getDynamicID()+"", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("dynamicID", mData.get(positions).getDynamicID());
                intent.setClass(getActivity(), DetilActivity.class);
                startActivity(intent);
            	}else{
					Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
					SkipToLogin();
				}
               
            }
         });
         
         return convertView;
      }
      /**
       * Holds the looked-up views of one feed row so recycled rows skip findViewById.
       */
      class ViewHolder{
         public RoundImageView iconIv;
         public TextView nameTv;
         public TextView timeTv;
         public TextView textTv;
         public TextView praiseTv;
         public TextView commentTv;
         public GridViewForListlView gv;
         public LinearLayout shareLl;
         public LinearLayout pariseLl;
         public LinearLayout commentLl;
         public ImageView praiseIv;
      }
      class GridAdapter extends BaseAdapter{
          List<String> imgs = new ArrayList<String>();
    	  public GridAdapter(List<String> imgs) {
			this.imgs = imgs;
		}
         @Override
         public int getCount() {
            return imgs.size();
         }

         @Override
         public Object getItem(int position) {
            return imgs.get(position);
         }

         @Override
         public long getItemId(int position) {
            // Every picture cell reports id 0; cells are told apart by position only.
            return 0;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
               viewHolder = new ViewHolder();
               convertView = View.inflate(getActivity(), R.layout.item_biggod_gridview, null);
               
               //设置gridviewitem的宽度
               AbsListView.LayoutParams p = new AbsListView.LayoutParams(getGridSize(), getGridSize()*3/4);
               convertView.setLayoutParams(p);
               
               viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_griditem);
               convertView.setTag(viewHolder);
            }else{
               viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(imgs.get(position),viewHolder.img);
            return convertView;
         }
         class ViewHolder{
            public ImageView img;
         }
      }
   }
   /**
    * Splits the screen width into three columns after taking off four 8dp gaps and two 10dp gaps.
    * For a 1080px screen where dip2px gives 24 and 30, (1080 - 96 - 60) / 3 = 308px wide, so cells
    * are 231px tall.
    */
   private int getGridSize(){
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      int screenWidth = metrics.widthPixels;
      int size = (screenWidth - DpUtils.dip2px(8,getActivity())*4-DpUtils.dip2px(10, getActivity())*2)/3;
      return size;
   }
   
    /**
     * A stored user id of "-1", which is also the default when none is saved, counts as logged
     * out.
     */
    private boolean isLogin() {
		String userId = PreferencesUtils.getString("userID",
				"-1", getActivity());
		if (userId.equals("-1"))
			return false;
		else
			return true;

	}
    
    /**
     * Stores "currentNum" as "0" and the "isLogin" flag before opening the login screen with the
     * same flag as an extra.
     */
    private void SkipToLogin(){    //跳转登录
		PreferencesUtils.saveString("currentNum", "0",getActivity());
		PreferencesUtils.saveBoolean("isLogin", true,getActivity());
		Intent intent=new Intent();
		intent.putExtra("isLogin", true);
		intent.setClass(getActivity(), LoginOrRegistActivity.class);
		startActivity(intent);
	}
    /**
     * Redraws the feed from mData; it is called after every local change, including the clear that
     * starts a pull-down refresh.
     */
    public void notifyListview(){
    	myAdapter.notifyDataSetChanged();
    }
}
