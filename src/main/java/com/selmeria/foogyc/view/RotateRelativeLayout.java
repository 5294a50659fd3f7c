/*
 * Rotates the canvas 90 degrees before RelativeLayout's own drawing. The pivot is (width/2,
 * width/2), since both coordinates come from the measured width.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RotateRelativeLayout extends RelativeLayout {

	public RotateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(90, this.getMeasuredWidth() / 2, this.getMeasuredWidth() / 2);
		super.onDraw(canvas);
	}

}
