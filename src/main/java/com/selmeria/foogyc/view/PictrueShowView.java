/*
 * A ViewPager whose touch interception turns an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException from the base class into "not intercepted" instead of letting it
 * propagate.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PictrueShowView extends ViewPager {
	public PictrueShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		} catch(ArrayIndexOutOfBoundsException ie){
			return false;
		}
	}
}
