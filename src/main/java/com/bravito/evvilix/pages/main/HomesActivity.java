/*
 * Hosts the main screen: a three-page ViewPager kept in step with a bottom RadioGroup of tabs,
 * under a shared title bar whose right side each tab reconfigures. A tab check moves the pager and
 * sets the title, and a swipe checks the matching tab, so either control can start a change. The
 * current page index is kept in positions, which decides what the right-hand icon does. On resume,
 * two preference keys written elsewhere ("isLogin" and "currentNum") can force a tab choice once
 * and are then cleared.
 */
package com.bravito.evvilix.pages.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerActivity;
import com.bravito.evvilix.pages.main.personal.SettingActivity;
import com.bravito.evvilix.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HomesActivity extends AbsHandlerActivity implements View.OnClickListener {
    ViewPager viewPager;
    RadioGroup groups;

    protected ImageButton mIBBack;
    protected ImageButton mIBRight;
    protected TextView mTvTitle;
    protected TextView mTvRight;
    /**
     * Last index reported by onPageSelected; it stays 0 until another page is selected, and
     * onClickTopRightIcon only acts when it is 2.
     */
    private int positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homes);
        UmengUpdateAgent.update(this);
        mIBBack = (ImageButton) findViewById(R.id.bt_back);
        mIBRight = (ImageButton) findViewById(R.id.bt_setting);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvRight = (TextView) findViewById(R.id.bt_right);

        mIBRight.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        // The back button stays hidden for the life of this screen, leaving only the title and the
        // right-hand controls.
        mIBBack.setVisibility(View.GONE);
        groups = (RadioGroup) findViewById(R.id.rg_groups);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive on both sides, so no fragment view
        // is torn down when jumping from page 0 to page 2.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Listeners are attached before the first check so that checking rb_dashen runs
        // onCheckedChanged and sets the first title and page.
        groups.setOnCheckedChangeListener(new MyOnCheckChangeLinener());
        groups.check(R.id.rb_dashen);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_back:

                onClickTopBack();
                break;
            case R.id.bt_right:
                onClickTopRightText();
                break;
            case R.id.bt_setting:

                onClickTopRightIcon();
                break;
            default:
                break;
        }

    }


    protected void onClickTopBack() {

    }


    protected void onClickTopRightText() {
    }

    /**
     * Only the third page (index 2) opens SettingActivity. It is also the only tab whose title
     * shows the icon, so clicks at other indices do nothing.
     */
    protected void onClickTopRightIcon() {
        switch (positions) {
            case 2:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Title with a text button on the right; hides the icon so only one right-hand control shows.
     */
    public void setupTitle(String title, String rightText) {
        mIBRight.setVisibility(View.GONE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(rightText);
        mTvTitle.setText(title);
    }


    /**
     * Title only; both right-hand controls are hidden.
     */
    public void setupTitle(String title) {
        mIBRight.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mTvTitle.setText(title);
    }


    /**
     * Title with an image button on the right built from the given drawable resource; hides the
     * text button.
     */
    public void setupTitle(String title, int imgRes) {
        mIBRight.setVisibility(View.VISIBLE);
        mIBRight.setImageResource(imgRes);
        mTvRight.setVisibility(View.GONE);
        mTvTitle.setText(title);

    }

    /**
     * Maps each tab id to a page index and title. An unknown id changes nothing.
     */
    private class MyOnCheckChangeLinener implements RadioGroup.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_dashen:// 大神榜

                    viewPager.setCurrentItem(0);
                    setupTitle("大神榜");
                    break;
                case R.id.rb_gongju:// 工具
                    viewPager.setCurrentItem(1);
                    setupTitle("工具");
                    break;
                case R.id.rb_gexing:// 个性
                    viewPager.setCurrentItem(2);
                    // The third tab is the only one that swaps the right side to the image button,
                    // which onClickTopRightIcon handles.
                    setupTitle("个性", R.drawable.shezhi);
                    break;

                default:
                    break;
            }
        }

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int positions, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int positions) {
            // Starts at the first tab, so any position outside 0–2 checks rb_dashen.
            int id = R.id.rb_dashen;
            switch (positions) {
                case 0:// 大神榜
                    id = R.id.rb_dashen;

                    break;
                case 1:// 工具
                    id = R.id.rb_gongju;
                    break;
                case 2:// 个性
                    id = R.id.rb_gexing;
                    break;
                default:
                    break;
            }
            HomesActivity.this.positions = positions;

            // Checking the tab runs onCheckedChanged, which calls setCurrentItem on the page
            // already showing; the cycle ends because RadioGroup does not notify again for an id
            // that is already checked.
            groups.check(id);
        }

    }


    /**
     * Builds the three fragments once, each given the activity's handler and a tag, and hands back
     * the same instances by position 0–2.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentPage = new ArrayList<Fragment>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);// 动态加入三个页面
            fragmentPage.add(new BigGodFrag(getHandler(), "biggod"));
            fragmentPage.add(new ToolsFrag(getHandler(), "tools"));
            fragmentPage.add(new PersonalFrag(getHandler(), "person"));
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentPage.get(position);
        }

        @Override
        public int getCount() {
            return fragmentPage.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // "isLogin" here is a one-shot flag set before opening the login screen, not the user's
        // login state. When it is set, "currentNum" picks the tab to return to.
        if (PreferencesUtils.getBoolean("isLogin", false, getBaseContext())) {
            // A missing value reads as "0". For example, "2" from PersonalFrag checks rb_gexing,
            // which moves the pager to page 2 and shows the settings icon.
            int currentNum = Integer.valueOf(PreferencesUtils.getString("currentNum", "0", getBaseContext()));
            switch (currentNum) {
                case 0:
                    groups.check(R.id.rb_dashen);
                    break;
                case 1:
                    groups.check(R.id.rb_gongju);
                    break;
                case 2:
                    groups.check(R.id.rb_gexing);
                    break;

                default:
                    break;
            }
            // Both keys are reset right after use so the forced tab switch happens on one resume
            // only.
            PreferencesUtils.saveString("currentNum", null, getBaseContext());
            PreferencesUtils.saveBoolean("isLogin", false, getBaseContext());
        }
        // The analytics resume call is paired with the onPause call below.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
