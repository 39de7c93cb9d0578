/*
 * Application subclass that, after the parent's onCreate, sets up the process-wide ImageLoader
 * singleton and then creates and registers the WXAPI handle, which other classes read through
 * getIWXAPI.
 */
package com.evvilix.common;

import com.evvilix.App;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends App
{

	/**
	 * Null until onCreate has run regToWX; getIWXAPI returns it unchanged, so callers before that
	 * point get null.
	 */
	static IWXAPI miwxapi;
	

	@Override
	public void onCreate()
	{
		super.onCreate();

		imageLoaderInit();
		
		regToWX();
	}

	
	
	
	private void imageLoaderInit()
	{
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this).writeDebugLogs() // Remove for
										// release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);

	}

	

	public static IWXAPI getIWXAPI()
	{
		return miwxapi;
	}

	
	private void regToWX()
	{

		miwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		// 将应用的appId注册到微信
		miwxapi.registerApp("YOUR_WECHAT_APP_ID");

	}

}
