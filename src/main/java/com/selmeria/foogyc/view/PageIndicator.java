/*
 * A horizontal row of dot images marking pages. addDot appends a dot drawn as the default image,
 * and setCurrentPage redraws every dot so that only the chosen index shows the current image.
 * getPageCount is the number of dots added so far.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmeria.foogyc.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	private LayoutInflater inflater;
	private int currentPage = 0;
	private Context context;

	public PageIndicator(final Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(context);
		this.context = context;
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void addDot() {
		ImageView dot = new ImageView(context);

		// Padding is in raw pixels, not dp.
		dot.setPadding(8, 0, 8, 0);
		dot.setImageResource(R.drawable.ic_pageindicator_default);
		dots.add(dot);
		// The insert index equals the number of dots already added, so dots stay ahead of any
		// other children of this layout.
		addView(dot, dots.size() - 1);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return dots.size();
	}

	/**
	 * An index outside 0..count-1 is stored as is and leaves every dot showing the default image.
	 */
	public void setCurrentPage(int index) {
		currentPage = index;
		for (int i = 0; i < dots.size(); i++) {
			ImageView dot = dots.get(i);

			if (i == currentPage)
				dot.setImageResource(R.drawable.ic_pageindicator_current);
			else
				dot.setImageResource(R.drawable.ic_pageindicator_default);
		}
	}

}
