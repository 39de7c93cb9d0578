package com.evvilix;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博分享回调活动，继承友盟的 WBShareCallBackActivity，
 * 需要在 AndroidManifest.xml 中注册。
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
