/*
 * A ScrollView that passes every scroll change on to each listener in its list, as horizontal and
 * vertical deltas rather than absolute positions.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView{
	private ArrayList<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : listeners) {
			// Example: a vertical scroll from y=100 to y=140 with no horizontal move reports (0,
			// 40).
			listener.onScrollChanged(l - oldl, t - oldt);
		}
	}
	
}
