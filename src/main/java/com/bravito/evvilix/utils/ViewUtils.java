/*
 * Offers three ways to underline a TextView's text: a paint flag that stays for any later text, an
 * HTML u tag over the current text, and an UnderlineSpan over new text.
 */
package com.bravito.evvilix.utils;

import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * 给TextView的文字加下划线
 */
public class ViewUtils {

	/**
	 * 用画笔的下划线标志
	 */
	public static void setTextViewUnderLine(TextView textView) {
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
	}

	/**
	 * 用html的u标签重设当前的文字
	 */
	public static void setTextViewUnderLineHtml(TextView textView) {
		// htmlEncode escapes characters such as < and & first, so the text shows as written
		// instead of being read as markup. Any styling spans the old text had are lost.
		textView.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(textView.getText().toString()) + "</u>"));
	}

	/**
	 * 设置文字并给整段文字加下划线
	 */
	public static void setUnderLineText(TextView textView, String text) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
