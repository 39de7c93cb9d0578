/*
 * Contract each stub fragment fulfils: building its view, reacting to back presses and exposing
 * its tag.
 */
package com.bravito.evvilix.frame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 桩类所实现的接口
 */
public interface IFragmentStub {

	public View getView(LayoutInflater inflater, ViewGroup container);

	public void onBackPressed();

	public String getVerify();
}
