package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
	public MyGridView(Context context) {
		super(context);
	}
	
	

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/**
	 * An AT_MOST spec with a huge size makes the grid measure every row, so it can sit inside a
	 * scrolling parent at full height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private int rowPosition=0;

	/**
	 * @return the position of the list row that holds this grid
	 */
	public int getRowPosition() {
		return rowPosition;
	}

	/**
	 * @param rowPosition the position of the list row that holds this grid
	 */
	public void setRowPosition(int rowPosition) {
		this.rowPosition = rowPosition;
	}
	
	
}
