package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmeria.foogyc.adapter.GuidePagerAdapter;
import com.selmeria.foogyc.view.PageIndicator;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The first run's guide: three pages with their dots; the last page's button leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	@Test
	public void threePagesWithDotsThenTheLastButtonOpensTheLogin() {
		Robolectric.setupActivity(StartingActivity.class);
		// Runs one second of StartingActivity's posted work on the main looper, enough for it to
		// start the guide; nextStarted then returns that intent.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GuideActivity guide = AccountSteps.open(GuideActivity.class, AppFixture.nextStarted());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_ViewPager);
		PageIndicator dots = (PageIndicator) guide.findViewById(R.id.guide_pageindicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getPageCount());
		assertEquals(0, dots.getCurrentPage());
		GuidePagerAdapter pages = (GuidePagerAdapter) pager.getAdapter();
		// The first page hides the login button; only the last page shows it.
		assertEquals(View.GONE, pages.pages.get(0).getView().findViewById(R.id.guide_login).getVisibility());

		// Jumps without smooth scrolling, so no animation is involved; idling the looper then runs
		// anything the page change posted before the dot is checked.
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		assertEquals(2, dots.getCurrentPage());
		View login = pages.pages.get(2).getView().findViewById(R.id.guide_login);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(UserLogin.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
		// The default true makes this fail if the button never wrote first_run as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("first_run", true));
	}
}
