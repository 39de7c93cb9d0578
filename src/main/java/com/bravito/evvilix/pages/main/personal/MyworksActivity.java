/*
 * Lists the user's works in a pull-to-refresh grid and loads them page by page from the server,
 * ten items per page. Both myWorkData and the page index mIndexItem are shared by the refresh
 * handlers, the callback and the adapter. getDate resets to page 1 and clears the list, pulling up
 * asks for the next page, and every response appends its items before re-attaching the adapter.
 * onResume calls getDate, so returning to this screen always reloads from the first page. Tapping
 * an item opens ShareMyWorksActivity with that item's path and ID.
 */
package com.bravito.evvilix.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.databean.MyWorksBean;
import com.bravito.evvilix.databean.MyWorksParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.dialogs.LoadingDialog;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.BitmapHelper;
import com.bravito.evvilix.utils.DpUtils;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.ToastUtils;
import com.bravito.evvilix.view.pulltorefresh.ILoadingLayout;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshBase;
import com.bravito.evvilix.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心我的作品
 * 
 *
 */
public class MyworksActivity extends BaseActivity {
	// 定义每页请求数据记录条数默认为10
	int mItemCount = 10;
	// 定义当前为第一页
	int mIndexItem = 1;
	Context context;
	PullToRefreshGridView mGridView;
	LoadingDialog loadingDialog;
	BitmapUtils bitmapUtils;
	boolean isFirstGetData = true;

	/**
	 * Backing list for the grid; responses append to it and resets clear it.
	 */
	List<MyWorksBean> myWorkData = new ArrayList<MyWorksBean>();
	MyGridAdapter myGridAdapter = new MyGridAdapter();
	Gson gson = new Gson();

	@Override
	public int setLayout() {
		return R.layout.activity_myworks;
	}

	@Override
	public void initview() {
		context = this;
		setupTitle("我的作品");
		loadingDialog = new LoadingDialog(this);
		// Shown here and dismissed by whichever callback runs first.
		loadingDialog.show();
		mGridView = (PullToRefreshGridView) findViewById(R.id.gv_myworks);

		new LinearLayout(this);
		bitmapUtils = BitmapHelper.getBitmapUtils(context);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyworksActivity.this,
						ShareMyWorksActivity.class);
				// The path is passed twice, once as a string and once as a one-element array under
				// IMGDATA.
				intent.putExtra("picturePath", myWorkData.get(position)
						.getPicturePath());
				intent.putExtra("pictureID", myWorkData.get(position)
						.getPictureID() + "");
				intent.putExtra("IMGDATA", new String[] { myWorkData.get(position).getPicturePath() });
				startActivity(intent);
			}
		});

		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉DOWN刷新,清除ListView中数据,从第一页开始查起,与翻页事件罗辑相同
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Clears and resets the page, and getDate then does the same again before
				// requesting page 1.
				myWorkData.clear();
				mIndexItem = 1;
				getDate();
			}

			// 上拉UP查找下一条分页记录
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: after pages 1 and 2 the list holds up to 20 items, and the next pull
				// requests page 3 and appends to it.
				mIndexItem++;
				MyWorksParams myWorksParams = new MyWorksParams(
						PreferencesUtils.getString("userID", getBaseContext()),
						mIndexItem + "", mItemCount + "");
				HttpRequester.getInstance().executeByPost(callback,
						"http://203.0.113.10:8080/mosquitoCartoon/personality/showMyWorks.action",
						new BaseRequestParams<MyWorksParams>(myWorksParams));
			}
		});
		// The first proxy sets the labels of the top (pull-down) indicator, the second those of
		// the bottom (pull-up) indicator.
		ILoadingLayout startLabels = mGridView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("释放即可刷新");
		ILoadingLayout endLabels = mGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("释放即可加载更多");
	}

	private void getDate() {
		myWorkData.clear();
		// 数据已清空，通知列表，等待返回时点击或滑动不再越界
		myGridAdapter.notifyDataSetChanged();
		mIndexItem = 1;
		MyWorksParams myWorksParams = new MyWorksParams(PreferencesUtils.getString(
				"userID", getBaseContext()), mIndexItem + "", mItemCount + "");
		Log.v("cycyccc", myWorksParams.getPageIndex() + "+++" + myWorksParams.getUserID() + "+++" + myWorksParams.getPageSize());
		HttpRequester.getInstance().executeByPost(callback,
				"http://203.0.113.10:8080/mosquitoCartoon/personality/showMyWorks.action",
				new BaseRequestParams<MyWorksParams>(myWorksParams));
	}

	private OnRequestResult callback = new OnRequestResult() {

		@Override
		public void onSuccess(JsonElement info) {
			Log.v("cycyccc","+++++onSuccess+++++"+info);
			// Expects the response to be a JSON array of works; each element is parsed and
			// appended in order.
			int size = info.getAsJsonArray().size();
			MyWorksBean myWorksBean;
			for (int i = 0; i < size; i++) {
				myWorksBean = gson.fromJson(info.getAsJsonArray().get(i),
						MyWorksBean.class);
				myWorkData.add(myWorksBean);
			}
			// Setting the adapter again after each response redraws the grid with the grown list.
			mGridView.setAdapter(myGridAdapter);
			loadingDialog.dismiss();
			// Every outcome ends the refresh animation, so the pull gesture never stays stuck in a
			// loading state.
			mGridView.onRefreshComplete();
		}

		@Override
		public void onFaild(String msg, int code) {
			Log.v("cycyccc","+++++onFaild+++++"+msg+"+++"+code);
			loadingDialog.dismiss();
			mGridView.onRefreshComplete();
		}

		@Override
		public void onError(String errorMsg) {
			Log.v("cycyccc","+++++onError+++++"+errorMsg);
			ToastUtils.toastError("网络异常",getBaseContext());
			loadingDialog.dismiss();
			mGridView.onRefreshComplete();
		}
	};

	// gridview的大小
	private int getGridSize() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int size = (width - DpUtils.dip2px(10.5f, getBaseContext()) * 3) / 2;
		return size;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on the first show and on every return from another screen.
		getDate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myWorkData.size();
		}

		@Override
		public Object getItem(int position) {
			return myWorkData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item IDs are not used, so every position reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a new cell only when no recycled view is available, and keeps the ImageView
			// in the tag to avoid repeated lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.item_mywords_gridview, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.iv_griditem);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The image is loaded asynchronously into the cell, whether the cell is new or
			// recycled.
			bitmapUtils.display(viewHolder.img,myWorkData.get(position).getPicturePath());
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}
	}
}
