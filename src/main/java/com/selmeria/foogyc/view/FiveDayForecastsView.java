/*
 * A FrameLayout with no behaviour of its own beyond the inherited one, built from XML through the
 * attribute constructor.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FiveDayForecastsView extends FrameLayout {

	public FiveDayForecastsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
