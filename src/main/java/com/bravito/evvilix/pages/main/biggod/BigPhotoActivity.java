/*
 * Shows a list of image strings as swipeable full pages, one PhotoFragment per string, opening at
 * a chosen page. The caller passes the strings under "IMGDATA" and the start index under
 * "PAGENUM".
 */
package com.bravito.evvilix.pages.main.biggod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BigPhotoActivity extends FragmentActivity{
	ViewPager viewpager;
	private List<Fragment> fragmentData;
	String[] imgData;
	int pageNum =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		fragmentData = new ArrayList<Fragment>();
		Bundle bundle = getIntent().getExtras();
		imgData=bundle.getStringArray("IMGDATA");
		// Falls back to the first page when no "PAGENUM" extra is sent.
		pageNum=bundle.getInt("PAGENUM", 0);
		LogUtil.i("cycyccc", pageNum+"++++++++++++++++");
		for(int i=0;i<imgData.length;i++){
			LogUtil.i("cycyccc", imgData[i]+"------------------");
			// Fragments are added in array order, so pager position i shows imgData[i].
			fragmentData.add(new PhotoFragment(imgData[i].toString()));	
		}
		viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Runs after the adapter is set; for example, a PAGENUM of 2 opens on the third image.
		viewpager.setCurrentItem(pageNum);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can time each visit.
        MobclickAgent.onResume(this);
 
   }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Hands the pager the fragments already built in onCreate, rather than creating them on
	 * demand.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentData.get(position);
		}

		@Override
		public int getCount() {
			return fragmentData.size();
		}

	}
}
