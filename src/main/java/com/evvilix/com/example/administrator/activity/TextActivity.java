/*
 * Lets the user type a text and pick its color, then returns both to the calling activity.
 * onCreate wires the views through init, schedules the soft keyboard, loads the palette from an
 * asset XML into the horizontal color list, and sets two listeners that share the color field. A
 * palette click updates that field and the text color, and the next image sends the text and color
 * back with result code 1. The back key leaves without setting a result.
 */
package com.evvilix.com.example.administrator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvilix.R;
import com.evvilix.com.example.administrator.Color.BeautyParserImpl;
import com.evvilix.com.example.administrator.Color.Color;
import com.evvilix.com.example.administrator.lookactivity.SpacesItemDecoration;
import com.evvilix.com.example.administrator.main.RoundColorAdapter;

import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextActivity extends Activity {
    private static final String TAG = "TextActivity";
    private EditText mEditText;
    private RecyclerView mRecycleView_color;
    private ImageView mImageView;
    /**
     * Opaque black (alpha 0xff) until a palette item is picked; it is sent as the color extra even
     * when none was picked.
     */
    private int color=0xff000000;
    private List<Color> colorList;
    private BeautyParserImpl pbp;
    private LinearLayoutManager mLinearLayoutManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);
        // Must run before the code below, which uses the views it looks up.
        init();
        //我们通过Timer自定义在多少秒以后执行
        Timer timer = new Timer();
        // Runs on the Timer's own thread after 998 ms, giving the window time to be shown before
        // the keyboard is requested for mEditText.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText,0);
            }
        },998);
        try {
            InputStream is = this.getAssets().open("color_txt.xml");
            pbp = new BeautyParserImpl();
            // If opening or parsing fails, colorList stays null and the adapter below receives
            // null.
            colorList = pbp.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }
        RoundColorAdapter roundColorAdapter=new RoundColorAdapter(this,colorList);
        mRecycleView_color.setAdapter(roundColorAdapter);
        //设置监听
        roundColorAdapter.setOnItemClickListener_color(new RoundColorAdapter.OnRecyclerViewItemClickListener_color() {
            @Override
            public void onItemClick_color(View view, int position) {
                // Color.rgb builds an opaque color from three 0-255 components, e.g. r=255, g=128,
                // b=0 gives 0xffff8000.
                color= android.graphics.Color.rgb(colorList.get(position).getR(),colorList.get(position).getG(),colorList.get(position).getB());
                mEditText.setTextColor(color);
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Log.i(TAG,"------------------->输入的结果"+mEditText.getText());
                    String mString=mEditText.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("result", mString);
                    intent.putExtra("color", color);
                    // The caller reads the extras "result" and "color" under result code 1.
                    setResult(1,intent);
                    finish();
                    overridePendingTransition(R.anim.activity_open,0);
            }
        });

    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.editText);
        mImageView = (ImageView) findViewById(R.id.next);
        mRecycleView_color=(RecyclerView) findViewById(R.id.list_color);
        SpacesItemDecoration decoration=new SpacesItemDecoration(6);
        mRecycleView_color.addItemDecoration(decoration);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView_color.setLayoutManager(mLinearLayoutManager);
    }

    /**
     * 方法作用：监听返回键，设置返回键的效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            overridePendingTransition(0,R.anim.activity_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
