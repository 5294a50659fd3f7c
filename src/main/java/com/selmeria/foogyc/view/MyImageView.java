/*
 * An ImageView that reports its measured width and height to an optional listener after every
 * measure pass, so callers can react to the size it finally gets.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnMeasureListener onMeasureListener;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs only after super.onMeasure, so the reported sizes are the final ones for this pass.
		if(onMeasureListener!=null){
			
			onMeasureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
		}
	}
	public void setOnMeasureListener(OnMeasureListener listener){
		onMeasureListener = listener;
	}

}
