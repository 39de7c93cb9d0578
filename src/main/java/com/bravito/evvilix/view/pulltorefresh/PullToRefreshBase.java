/*
 * Touches flow through onInterceptTouchEvent, which leaves taps and small drags to the children,
 * then startPullIfReady, which decides on a pull, then onTouchEvent, which updates the labels and
 * calls the listener on release. mStartY and mPulling live for one gesture; mRefreshing lasts from
 * a successful release until onRefreshComplete. Subclasses supply the refreshable view and the two
 * end checks. The base constructor calls createRefreshableView and addHeaderLabel before any
 * subclass field is initialised, so those overrides must not rely on subclass fields.
 */
package com.bravito.evvilix.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilix.R;

/**
 * A vertical LinearLayout holding a header label, the refreshable view and a footer label. A drag
 * down while the refreshable view is at its top, or up while it is at its end, shows the label of
 * that end; released far enough it calls onPullDownToRefresh or onPullUpToRefresh and the label
 * stays up until onRefreshComplete. Which ends may be pulled is the Mode, set by setMode or by
 * the ptrMode attribute in layout XML (disabled, pullFromStart, pullFromEnd, both; default
 * pullFromStart). Views written inside it in XML go into the refreshable view (a ScrollView's
 * content).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The ordinals are the ptrMode attribute values, from 0 (disabled) to 3 (both).
	 * PULL_FROM_START and PULL_FROM_END also name the end being pulled in mPulling.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Called once per successful release, from onTouchEvent, with this view as the argument. The
	 * view stays in the refreshing state until onRefreshComplete is called.
	 */
	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Labels mHeaderLabels;
	private Labels mFooterLabels;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;

	/**
	 * The system touch slop in pixels. A drag must pass it before a pull starts, so taps and small
	 * jitters still reach the children.
	 */
	private int mTouchSlop;
	/**
	 * 60dp in pixels (120 at density 2), measured from the ACTION_DOWN point and including the
	 * slop.
	 */
	private int mReleaseDistance;
	private float mStartY;
	// The end being pulled (PULL_FROM_START or PULL_FROM_END), null when none is.
	private Mode mPulling;
	private boolean mRefreshing;
	/**
	 * True only inside the constructor while it adds its own header, content and footer, so that
	 * addView puts them in this layout and not in the refreshable view.
	 */
	private boolean mAddingOwnViews;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The padding from XML goes to the refreshable view, which is made with the same attrs.
		setPadding(0, 0, 0, 0);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			// The attribute value is used as the enum ordinal, with a default of 1
			// (PULL_FROM_START). A value outside 0..3 throws ArrayIndexOutOfBoundsException.
			mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
			a.recycle();
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLabels = new Labels(createLabelView(context), context.getString(R.string.ptr_pull_down));
		mFooterLabels = new Labels(createLabelView(context), context.getString(R.string.ptr_pull_up));
		// Made after the labels and before anything is added, so addHeaderLabel overrides can
		// reach it through getRefreshableView.
		mRefreshableView = createRefreshableView(context, attrs);
		// The XML id and visibility stay on this view only, so findViewById finds this one and
		// setVisibility on it shows or hides the whole.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);

		mAddingOwnViews = true;
		addHeaderLabel(mHeaderLabels.view);
		// Height 0 with weight 1 means the content takes whatever height the labels leave. The
		// labels start GONE, so at rest the content fills the whole layout.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLabels.view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mAddingOwnViews = false;
	}

	/** Makes the refreshable view, with this view's XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the header label above the refreshable view. */
	protected void addHeaderLabel(TextView header) {
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabelView(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff666666);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every ViewGroup addView overload ends here, so XML children and later addView calls go
		// into the refreshable view when it is a ViewGroup. Before the refreshable view exists, or
		// when it is not a ViewGroup, they stay in this layout.
		if (!mAddingOwnViews && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * The labels of the header (includeStart) and/or the footer (includeEnd).
	 */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// Each setter writes the text into the chosen ends and then shows both labels again in
		// their current state, so a visible label changes at once and a hidden one stays hidden.
		// With both flags false, only that refresh happens.
		return new ILoadingLayout() {

			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLabels.pull = label;
				if (includeEnd) mFooterLabels.pull = label;
				updateLabels();
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLabels.refreshing = label;
				if (includeEnd) mFooterLabels.refreshing = label;
				updateLabels();
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLabels.release = label;
				if (includeEnd) mFooterLabels.release = label;
				updateLabels();
			}
		};
	}

	/** Ends a refresh: hides the header and footer and lets the next pull start. */
	public void onRefreshComplete() {
		// Can be called with no refresh running; it only resets state and hides the labels.
		// Clearing mRefreshing is what lets startPullIfReady start the next pull.
		mRefreshing = false;
		mPulling = null;
		mHeaderLabels.hide();
		mFooterLabels.hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returns false so the child still receives the gesture; the start point is kept for
			// the slop and release-distance checks.
			mStartY = ev.getY();
			mPulling = null;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture
			// goes to onTouchEvent.
			return startPullIfReady(ev);
		default:
			// ACTION_UP, ACTION_CANCEL and pointer events are taken from the child only during a
			// pull.
			return mPulling != null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Taken when no child took it, so an empty area can still be pulled.
			mStartY = ev.getY();
			mPulling = null;
			// Returning true is what brings the following moves to this view. DISABLED returns
			// false, so no later events arrive.
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			// A move that does not start a pull is still consumed, so this view keeps the gesture.
			// During a pull, at density 2, a downward drag of 130 px from the down point shows the
			// release text, and moving back to 100 px shows the pull text again.
			if (mPulling == null && !startPullIfReady(ev)) {
				return true;
			}
			(mPulling == Mode.PULL_FROM_START ? mHeaderLabels : mFooterLabels)
					.show(pulledFarEnough(ev) ? LABEL_RELEASE : LABEL_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				Labels labels = mPulling == Mode.PULL_FROM_START ? mHeaderLabels : mFooterLabels;
				// Only a real ACTION_UP past the release distance starts a refresh; ACTION_CANCEL
				// or a short release hides the label again. Example at density 2: releasing 119 px
				// from the start hides the label, while 120 px starts a refresh.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough(ev)) {
					// mRefreshing is set before the listener runs, so a listener that calls
					// onRefreshComplete at once ends the refresh straight away.
					mRefreshing = true;
					labels.show(LABEL_REFRESHING);
					// With no listener, the label still shows the refreshing text until
					// onRefreshComplete is called.
					if (mOnRefreshListener != null) {
						if (mPulling == Mode.PULL_FROM_START) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					labels.hide();
				}
				mPulling = null;
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Starts a pull when the drag since ACTION_DOWN passes the touch slop toward an end the mode
	 * allows and the refreshable view is at that end. No pull starts while refreshing.
	 */
	private boolean startPullIfReady(MotionEvent ev) {
		// Once a pull has started, it stays on for the rest of the gesture, whatever the direction
		// of later moves.
		if (mPulling != null) {
			return true;
		}
		if (mRefreshing) {
			return false;
		}
		// dy is measured from ACTION_DOWN and is positive downward. Example with a slop of 16: a
		// 20 px drag down starts a pull from the start if the mode allows it and
		// isReadyForPullStart is true, while a 10 px drag does nothing yet.
		float dy = ev.getY() - mStartY;
		if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
			mPulling = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
			mPulling = Mode.PULL_FROM_END;
		}
		return mPulling != null;
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		float dy = ev.getY() - mStartY;
		// For a pull from the end dy is negative, so its sign is flipped before the comparison.
		return mPulling == Mode.PULL_FROM_START ? dy >= mReleaseDistance : -dy >= mReleaseDistance;
	}

	private void updateLabels() {
		mHeaderLabels.show(mHeaderLabels.state);
		mFooterLabels.show(mFooterLabels.state);
	}

	/**
	 * Label states stored in Labels.state and passed to show. Any value other than hidden, pull or
	 * release shows the refreshing text.
	 */
	private static final int LABEL_HIDDEN = 0;
	private static final int LABEL_PULL = 1;
	private static final int LABEL_RELEASE = 2;
	private static final int LABEL_REFRESHING = 3;

	/** One end's label view, its three texts and which one shows. */
	private class Labels {
		final TextView view;
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing;
		int state = LABEL_HIDDEN;

		Labels(TextView view, CharSequence pull) {
			this.view = view;
			this.pull = pull;
			this.release = getContext().getString(R.string.ptr_release);
			this.refreshing = getContext().getString(R.string.ptr_refreshing);
		}

		void show(int state) {
			// The state is recorded even when hiding, so updateLabels can repeat the last call
			// after a text changes.
			this.state = state;
			if (state == LABEL_HIDDEN) {
				view.setVisibility(View.GONE);
				return;
			}
			view.setText(state == LABEL_PULL ? pull : state == LABEL_RELEASE ? release : refreshing);
			view.setVisibility(View.VISIBLE);
		}

		void hide() {
			show(LABEL_HIDDEN);
		}
	}
}
