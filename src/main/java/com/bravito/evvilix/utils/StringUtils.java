package com.bravito.evvilix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks user input against precompiled patterns and turns server timestamps into the shorter
 * display form. Every check treats null as failing.
 */
public class StringUtils {
	/** 服务器发来的时间格式（dynamicTime、commentTime） */
	public static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 界面上显示的时间格式 */
	private static final String SHOW_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Anchored at both ends: "13812345678" matches, "12812345678" fails on the second digit, and a
	 * 12-digit number fails on length.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern LETTER_AND_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 不是合法的手机号（11位，1开头，第二位3-9）时返回true
	 */
	public static boolean isIllegalMobile(String mobile) {
		return mobile == null || !MOBILE.matcher(mobile).matches();
	}

	/**
	 * 只含英文字母和数字
	 */
	public static boolean isOnlyLetterAndNumber(String str) {
		return str != null && LETTER_AND_NUMBER.matcher(str).matches();
	}

	/**
	 * 长度在min到max之间（含两端）
	 */
	public static boolean isInLimited(String str, int min, int max) {
		// Example: "abc" with min 2 and max 3 gives true, and with min 4 false. A min greater than
		// max always gives false.
		return str != null && str.length() >= min && str.length() <= max;
	}

	/**
	 * 把服务器的时间（yyyy-MM-dd HH:mm:ss）转成显示用的yyyy-MM-dd HH:mm，不是这个格式的原样返回
	 */
	public static String dataDeal(String time) {
		if (isEmpty(time)) {
			return "";
		}
		try {
			// A new pair of formatters is made on each call, so calls from different threads never
			// share a SimpleDateFormat.
			SimpleDateFormat server = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over, so such text reaches the catch and comes back unchanged.
			server.setLenient(false);
			return new SimpleDateFormat(SHOW_TIME_FORMAT, Locale.CHINA).format(server.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
