/*
 * Shows a swipeable guide on first launch and otherwise forwards straight to LaunchActivity. The
 * "isFirst" preference, read with a default of true, decides which, and the first run also stores
 * "-1" as "userID". initItems inflates one page per drawable in mBgs into mViews, the adapter
 * serves those prebuilt views to the ViewPager, and only the last page's confirm button clears
 * "isFirst" and leaves the guide.
 */
package com.bravito.evvilix.pages.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerActivity;
import com.bravito.evvilix.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsHandlerActivity implements ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	/**
	 * One guide page per drawable, in display order.
	 */
	private int[] mBgs = {
			R.drawable.guide_page_1,
			R.drawable.guide_page_2,
			R.drawable.guide_page_3,
			R.drawable.guide_page_4
	};
	

	/**
	 * Filled once by initItems and reused by the adapter; pages removed from the pager stay here
	 * for re-adding.
	 */
	private List<View> mViews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to true so a fresh install, with no stored flag, sees the guide.
		boolean isFirst = PreferencesUtils.getBoolean("isFirst", true, this);
		if (isFirst) {
			PreferencesUtils.saveString("userID", "-1", this);
			initView();
		}else{
			Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
			startActivity(intent);
			// finish removes this activity so Back from LaunchActivity does not return to it.
			finish();	
		}
	}
	
	private void initView(){
		setContentView(R.layout.page_guide);
		// Pages must exist before the adapter is attached, since getCount reads mViews.size().
		initItems();
		mViewPager = (ViewPager) findViewById(R.id.vp_flipper);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	private void initItems(){
		int length = mBgs.length;
		for (int i = 0; i < length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.pageguide, null);
			view.setBackgroundResource(mBgs[i]);
			// Only the last page shows the button; with four drawables that is index 3.
			if(i==length-1){
				Button bt = (Button) view.findViewById(R.id.bt_confirm);
				bt.setVisibility(View.VISIBLE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is cleared only here, so the guide shows on every start until
						// the user taps this button.
						PreferencesUtils.saveBoolean("isFirst", false, GuideActivity.this);
						Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
			mViews.add(view);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	private PagerAdapter mPageAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container only; it stays in mViews.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}

	};
}
