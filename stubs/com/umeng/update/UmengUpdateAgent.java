package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update agent (not the real SDK): asks no update service and so finds no
 * update; nothing is shown.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
