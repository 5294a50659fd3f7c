/*
 * Shows the guide pages in a ViewPager with a dot indicator below them. One dot is added per page,
 * and onPageSelected keeps the highlighted dot in step with the page on screen.
 */
package com.selmeria.foogyc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selmeria.foogyc.adapter.GuidePagerAdapter;
import com.selmeria.foogyc.view.PageIndicator;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager = null; 
	private GuidePagerAdapter pagerAdapter = null;
	private PageIndicator pageIndicator = null;
	
	/**
	 * Required by the listener interface; only page selection is used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		 
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		pageIndicator.setCurrentPage(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.guide);
		
		pageIndicator = (PageIndicator) findViewById(R.id.guide_pageindicator);
		viewPager = (ViewPager) findViewById(R.id.guide_ViewPager);

		viewPager.setOnPageChangeListener(this);
		pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		
		
		
		// Adds one dot per adapter page, so three pages give three dots. The first dot is then
		// highlighted to match page 0.
		for (int index = 0; index < pagerAdapter.getCount(); index++) {
			pageIndicator.addDot();
		}
		
		pageIndicator.setCurrentPage(0);
	}
}
