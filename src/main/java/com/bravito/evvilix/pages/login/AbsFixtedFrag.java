/*
 * Base for the login-area fragments that toggles an input field's hint and icon as focus changes.
 * ForgetPassFirstFrag registers itself as the fields' focus listener and calls setEditStatus from
 * onFocusChange.
 */
package com.bravito.evvilix.pages.login;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravito.evvilix.frame.AbsHandlerFragment;

public abstract class AbsFixtedFrag extends AbsHandlerFragment implements View.OnFocusChangeListener{

	public AbsFixtedFrag(Handler handler, String tag) {
		super(handler, tag);
	}

	/**
	 * No-argument constructor, which Android needs to re-create the fragment.
	 */
	public AbsFixtedFrag() {
	}

	/**
	 * On focus shows the selected icon and the hint; on losing focus clears the hint and resets
	 * the icon only if the field is empty, so a filled field keeps its selected icon.
	 */
	public void setEditStatus(boolean hasFocus,String hint,EditText editText,ImageView imageView,int selectedResId,int normalResId){
		if(hasFocus){
			imageView.setImageResource(selectedResId);
			editText.setHint(hint);
		}else{
			if(TextUtils.isEmpty(editText.getText())){
				imageView.setImageResource(normalResId);
			}
			editText.setHint("");
		}
	}
	
	/**
	 * Same hint handling for fields without an icon.
	 */
	public void setEditStatus(boolean hasFocus,String hint,EditText editText){
		if(hasFocus){
			editText.setHint(hint);
		}else{
			editText.setHint("");
		}
	}
}
