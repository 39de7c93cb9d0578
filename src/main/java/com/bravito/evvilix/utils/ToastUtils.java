/*
 * Shows short toasts. The success and error variants both pass straight to showToast, so they look
 * the same and differ only at the call site.
 */
package com.bravito.evvilix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 操作成功的提示
	 */
	public static void toastSucc(String msg, Context context) {
		showToast(msg, context);
	}

	/**
	 * 操作失败的提示
	 */
	public static void toastError(String msg, Context context) {
		showToast(msg, context);
	}
}
