package com.selmeria.foogyc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.da;

import com.selmeria.foogyc.adapter.GuidePagerAdapter;
import com.selmeria.foogyc.view.PageIndicator;

public class GuideActivity extends Activity implements da{

	private ViewPager viewPager = null; 
	private GuidePagerAdapter pagerAdapter = null;
	private PageIndicator pageIndicator = null;
	
	@Override
	public void b(int state) {
		 
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	@Override
	public void a(int position) {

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
		
		
		
		for (int index = 0; index < pagerAdapter.a(); index++) {
			pageIndicator.addDot();
		}
		
		pageIndicator.setCurrentPage(0);
	}
}
