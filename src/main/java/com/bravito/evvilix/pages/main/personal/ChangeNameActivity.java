/*
 * Screen for editing the user's nickname. initview fills the field with the nickname saved in
 * preferences and places the cursor at the end. The save button sends a change request only when
 * the text is non-empty and differs from the saved name. On success, the callback stores the
 * field's current text and closes the screen.
 */
package com.bravito.evvilix.pages.main.personal;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.umeng.analytics.MobclickAgent;
import com.evvilix.R;
import com.bravito.evvilix.databean.ChangeNameParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.bravito.evvilix.net.HttpRequester;
import com.bravito.evvilix.net.OnRequestResult;
import com.bravito.evvilix.utils.LogUtil;
import com.bravito.evvilix.utils.PreferencesUtils;
import com.bravito.evvilix.utils.StringUtils;
import com.bravito.evvilix.utils.ToastUtils;

/**
 * 修改名字
 * 
 *
 */
public class ChangeNameActivity extends BaseActivity {

    EditText accountNameEt;

    @Override
    public int setLayout() {
        return R.layout.activity_change_name;
    }

    @Override
    public void initview() {
        setupTitle("修改昵称", "保存");
        accountNameEt = (EditText) findViewById(R.id.et_account);
        accountNameEt.setText(PreferencesUtils.getString("nickName", this));
        accountNameEt.addTextChangedListener(wathcer);
        accountNameEt.setSelection(accountNameEt.getText().length());
    }

    /**
     * Replaces the base class dispatch entirely, so only the back and right-text buttons react
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_right:
                if (StringUtils.isEmpty(accountNameEt.getText().toString())) {
                    ToastUtils.toastError("名称不能为空", getBaseContext());
                } else if (accountNameEt.getText().toString().equals(PreferencesUtils.getString
                        ("nickName", this))) {
                    finish();
                } else {
                    getData(accountNameEt.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void getData(String name) {
        // The request carries the user ID stored in preferences together with the new name.
        ChangeNameParams changeNameParams = new ChangeNameParams(PreferencesUtils.getString
                ("userID", getBaseContext()), name);
        HttpRequester.getInstance().executeByPost(callback, "http://203.0.113.10:8080/mosquitoCartoon/personality/changeNickName.action",
                new BaseRequestParams<ChangeNameParams>(changeNameParams));
    }

    private OnRequestResult callback = new OnRequestResult() {

        @Override
        public void onSuccess(JsonElement info) {
            ToastUtils.toastSucc("修改昵称成功", getBaseContext());
            // Saves the text in the field at reply time, not the string that was sent.
            PreferencesUtils.saveString("nickName", accountNameEt.getText().toString(), getBaseContext());
            finish();
        }

        // On failure or error the screen stays open and only a log line is written.
        @Override
        public void onFaild(String msg, int code) {
            LogUtil.v("cycyccc", msg);
        }

        @Override
        public void onError(String errorMsg) {
            LogUtil.v("cycyccc", errorMsg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private TextWatcher wathcer = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            accountNameEt.setTextColor(Color.rgb(256, 256, 256));
        }
    };
}
