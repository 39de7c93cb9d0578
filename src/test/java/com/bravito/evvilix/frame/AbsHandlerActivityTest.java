package com.bravito.evvilix.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsHandlerActivityTest {
	private static final int CONTAINER = 1;

	public static class Host extends AbsHandlerActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(CONTAINER);
			setContentView(container);
		}
	}

	public static class Page extends AbsHandlerFragment {
		public Page(Handler handler, String tag) {
			super(handler, tag);
		}

		@Override
		public View getView(LayoutInflater inflater, ViewGroup container) {
			return new View(getActivity());
		}
	}

	@Test
	public void changeFragmentShowsTheFragmentThatHoldsTheData() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.changeFragment(Page.class, CONTAINER, "13812345678", true);
		shadowOf(Looper.getMainLooper()).idle();

		Page shown = (Page) host.getSupportFragmentManager().findFragmentById(CONTAINER);
		assertEquals("13812345678", shown.getData());
	}
}
