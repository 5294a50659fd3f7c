/*
 * A vertical pull-to-refresh layout. initView inserts a header at index 0 and hides it with a
 * negative top padding equal to its measured height. onInterceptTouchEvent records the touch-down
 * Y and header padding, then takes over the gesture once the finger moves down more than 6 px
 * while the content below is at its top. onTouchEvent moves the header down by 0.3 of the drag and
 * switches the hint text. On release it either starts a refresh, showing the header fully and
 * calling onLoad, or hides the header again. refreshComplete hides the header and resets the
 * state.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmeria.foogyc.R;

public class RefleshLinearLayout extends LinearLayout {
	private TextView hintText;

	private LinearLayout headView;
	private int headViewHeight;
	private OnLoadListener listener;
	private static final int STATE_NORMAL = 0x1000;// 初始状态
	private static final int STATE_PULL_REFRESH = 0x1001;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 0x1002;// 释放刷新
	private static final int STATE_REFRESHING = 0x1003; // 正在刷新
	private static final int STATE_DONE = 0x1004;
	private static final String TAG = "Devtag";

	/**
	 * Takes one of the STATE_ constants. STATE_REFRESHING lasts until refreshComplete or until the
	 * user drags back above the start point.
	 */
	private int state;
	float downY = 0;

	int headPaddingTop = 0;
	private Context context;

	public RefleshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so it has no LayoutParams; measureView supplies defaults in
		// that case.
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.reflesh_headview, null);
		hintText = (TextView) headView.findViewById(R.id.detail);
		measureView(headView);
		// Measured before the first layout pass so the hiding padding below can be computed.
		headViewHeight = headView.getMeasuredHeight();
		Log.i("devtag", "mHeadViewHeight = " + headViewHeight);
		state = STATE_NORMAL;
		setOrientation(LinearLayout.VERTICAL);
		addView(headView, 0);
		headView.setPadding(headView.getPaddingLeft(), -headViewHeight, headView.getPaddingRight(),
				headView.getPaddingBottom());

	}

	private void logAction(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "move");

			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "up");
			break;
		}
	}

	/**
	 * Measures a detached view. A positive fixed height is used exactly; any other height is
	 * measured unconstrained, so a wrap-content header gets its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Index 1 is checked because index 0 is always the header. A missing second child, or one that
	 * is not a ScrollView, counts as being at the top.
	 */
	private boolean isScrolledToTop() {
		if (getChildCount() > 1) {
			View firstChild = getChildAt(1);
			if (firstChild instanceof ScrollView) {
				return ((ScrollView) firstChild).getScrollY() == 0;
			}

		}
		return true;
	}

	/**
	 * Must be called after a refresh finishes; otherwise the header stays open and the state stays
	 * refreshing.
	 */
	public void refreshComplete() {
		Log.i(TAG, "RefleshComplete");

		state = STATE_NORMAL;
		headView.setPadding(headView.getPaddingLeft(), -headViewHeight, headView.getPaddingRight(),
				headView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		logAction(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onTouchEvent measures every drag from these two values, so they must be recorded
			// here first.
			downY = event.getY();
			headPaddingTop = headView.getPaddingTop();
			break;
		case MotionEvent.ACTION_MOVE:
			float move = event.getY() - downY;
			// The 6 px threshold keeps small jitters and upward moves from being taken away from
			// the children.
			if (move > 6) {
				if (isScrolledToTop()) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with headViewHeight 150, a 300 px drag gives move 90 (still pulling), and a
			// 600 px drag gives 180 (release to refresh).
			float move = (currentY - downY) * 0.3f;
			Log.i(TAG, "ACTION_MOVE:" + move);
			headView.setPadding(headView.getPaddingLeft(), (int) move + headPaddingTop, headView.getPaddingRight(),
					headView.getPaddingBottom());
			if (move >= 0 && move < headViewHeight) {
				// 继续下拉
				if (state != STATE_REFRESHING) {
					state = STATE_PULL_REFRESH;
				}
				hintText.setText(R.string.dropdown);
			} else if (move >= headViewHeight) {
				// 松开
				if (state != STATE_REFRESHING) {
					state = STATE_RELEASE_REFRESH;
				}
				hintText.setText(R.string.handout);
			} else {
				// Dragging above the start point during a refresh ends it, so the following
				// release hides the header.
				if (state == STATE_REFRESHING) {
					state = STATE_DONE;
				}
				hintText.setText(R.string.dropdown);
			}

			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "ACTION_UP");

			// A release during a refresh keeps the header fully open.
			if (state == STATE_RELEASE_REFRESH || state == STATE_REFRESHING) {
				headView.setPadding(headView.getPaddingLeft(), 0, headView.getPaddingRight(), headView.getPaddingBottom());
				// onLoad fires only on the transition into refreshing, never again for a refresh
				// already running.
				if (state != STATE_REFRESHING && listener != null) {
					listener.onLoad();
				}
				state = STATE_REFRESHING;
				hintText.setText(R.string.loading);

			} else {
				headView.setPadding(headView.getPaddingLeft(), -headViewHeight, headView.getPaddingRight(),
						headView.getPaddingBottom());
				state = STATE_NORMAL;
			}

			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 当松开时调用
	 */
	public void setRefleshListener(OnLoadListener listener) {
		this.listener = listener;
	}

}
