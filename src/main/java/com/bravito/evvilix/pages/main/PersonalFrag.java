/*
 * Shows the personal page: a pull-to-zoom list whose header image holds a blurred copy of the
 * user's picture, with the personal menu attached as the list footer. Login state is read from
 * shared preferences on every resume and toggles the avatar, name, login link and edit button.
 * Menu actions open their screens when logged in and otherwise the login screen. Before leaving,
 * they store "currentNum" = "2" so HomesActivity can come back to this tab.
 */
package com.bravito.evvilix.pages.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvilix.R;
import com.bravito.evvilix.frame.AbsHandlerFragment;
import com.bravito.evvilix.pages.login.LoginOrRegistActivity;
import com.evvilix.com.example.administrator.ui.AboutEvviLix;
import com.bravito.evvilix.pages.main.personal.EditActivity;
import com.bravito.evvilix.pages.main.personal.MyMessageActivity;
import com.bravito.evvilix.pages.main.personal.MyworksActivity;
import com.bravito.evvilix.utils.BlurUtils;
import com.bravito.evvilix.utils.GetBitmapFromUrlUtils;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.view.MyLinearLayout;
import com.bravito.evvilix.view.PullToZoomListView;
import com.bravito.evvilix.view.RoundImageView;

public class PersonalFrag extends AbsHandlerFragment implements View.OnClickListener {

    PullToZoomListView listView;
    View mRootView;
    View mContentView;
    RoundImageView roundImageView;
    TextView loginTv;
    Button editBtn;
    MyLinearLayout myMessageLl, myworksLl;
    TextView aboutTv;
    BitmapUtils bitmapUtils;
    TextView userNameTv;
    private String[] adapterData;


    public PersonalFrag(Handler handler, String mTag) {
        super(handler, mTag);
    }

    public PersonalFrag() {
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Two separate layouts are inflated. The root holds the list and header widgets, and the
        // content view holds the menu rows that become the list footer.
        mRootView = View.inflate(getActivity(), R.layout.fragment_personal, null);
        mContentView = View.inflate(getActivity(), R.layout.item_fragment_personal, null);
        initview();
        return mRootView;
    }

    private void initview() {
        roundImageView = (RoundImageView) mRootView.findViewById(R.id.iv_cycleIcon);

        listView = (PullToZoomListView) mRootView.findViewById(R.id.listview);
        myMessageLl = (MyLinearLayout) mContentView.findViewById(R.id.ll_mymessage);
        myworksLl = (MyLinearLayout) mContentView.findViewById(R.id.ll_myworks);
        myMessageLl.setOnClickListener(this);
        myworksLl.setOnClickListener(this);

        aboutTv = (TextView) mRootView.findViewById(R.id.tv_about);
        loginTv = (TextView) mRootView.findViewById(R.id.tv_login);
        userNameTv = (TextView) mRootView.findViewById(R.id.tv_userName);

        aboutTv.setOnClickListener(this);
        editBtn = (Button) mRootView.findViewById(R.id.btn_edit);
        editBtn.setOnClickListener(this);

        bitmapUtils = new BitmapUtils(getActivity());

        loginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    SkipToLogin();
                }
            }
        });


        // An empty adapter gives the list no rows, so it shows only its zoomable header and the
        // footer added below.
        adapterData = new String[0];
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, adapterData));
        listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        listView.addFooterView(mContentView);

    }

    @Override
    public void onResume() {
        // setData runs on every resume, so returning from login or edit screens refreshes the
        // name, avatar and header.
        setData();
        super.onResume();
    }

    private void setData() {
        if (isLogin()) {
            final String url = PreferencesUtils.getString("userPicPath", null, getActivity());
            loginTv.setVisibility(View.GONE);
            userNameTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            // If no nickname is stored, the literal "NULL" is shown.
            userNameTv.setText(PreferencesUtils.getString("nickName", "NULL", getActivity()));

            // With no saved picture path, the avatar and header keep whatever they showed before.
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, roundImageView);
                // Downloads the same picture off the main thread. onPostExecute runs on the main
                // thread, which is where the header image is replaced.
                AsyncTask<String, String, Bitmap> task = new AsyncTask<String, String, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        return GetBitmapFromUrlUtils.getHttpBitmap(url);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // A failed download leaves the header unchanged rather than clearing it.
                        if (result != null) {
                            listView.getHeaderView().setImageDrawable(BlurUtils.BoxBlurFilter(result));
                        }
                        super.onPostExecute(result);
                    }

                };
                task.execute();
            }
        } else {
            // Logged out: default avatar, no header image, an underlined login link, and no edit
            // button.
            roundImageView.setImageResource(R.drawable.moren_01);
            loginTv.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.GONE);
            listView.getHeaderView().setImageDrawable(null);
            loginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about://关于我们
                skipActivity(AboutEvviLix.class);
                break;
            case R.id.btn_edit://编辑
                // Edit, messages and works all need a login; without one the click goes to the
                // login screen instead.
                if (isLogin())
                    skipActivity(EditActivity.class);
                else
                    SkipToLogin();
                break;
            case R.id.ll_mymessage://我的消息
                if (isLogin())
                    skipActivity(MyMessageActivity.class);
                else
                    SkipToLogin();
                break;
            case R.id.ll_myworks://我的作品
                if (isLogin())
                    skipActivity(MyworksActivity.class);
                else
                    SkipToLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Records tab 2 before opening the screen. HomesActivity only acts on this value when the
     * "isLogin" flag is also set.
     */
    private <T> void skipActivity(Class<T> c) {
        PreferencesUtils.saveString("currentNum", "2", getActivity());
        Intent intent = new Intent();
        intent.setClass(getActivity(), c);
        startActivity(intent);

    }

    /**
     * Logged in means a stored user id other than "-1". A missing id defaults to "-1" and so
     * counts as logged out.
     */
    private boolean isLogin() {
        return !PreferencesUtils.getString("userID", "-1", getActivity()).equals("-1");
    }

    private void SkipToLogin() {
        PreferencesUtils.saveString("currentNum", "2", getActivity());
        // Sets the one-shot flag that makes HomesActivity.onResume reselect tab 2 after the login
        // screen closes.
        PreferencesUtils.saveBoolean("isLogin", true, getActivity());
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginOrRegistActivity.class);
        startActivity(intent);
    }

}
