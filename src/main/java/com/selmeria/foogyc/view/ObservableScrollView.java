package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView{
	/**
	 * Nothing in this class adds to this list, so listeners fire only if entries are added
	 * elsewhere.
	 */
	private ArrayList<OnItemSwapListener> listeners = new ArrayList<OnItemSwapListener>();
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	/**
	 * Listeners receive scroll deltas (new minus old), not absolute positions.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnItemSwapListener listener : listeners) {
			listener.onItemSwap(l - oldl, t - oldt);
		}
	}
	
}
