/*
 * Handles MainActivity's tab and top bar clicks. A tab click changes the shown content and the
 * title, and may clear a new-content dot and its stored flag. It then falls through to the shared
 * step that sets the edit and refresh buttons from currentTab and rebuilds the menu. Top bar
 * actions return early and leave the tab state and buttons alone.
 */
package com.selmeria.foogyc;

import android.app.Fragment;
import android.view.View;

import ideal.foogy.moments.ui.MomentsFragment;
import ideal.foogy.utils.NotificationPrefs;

/**
 * Tab bar and top bar clicks of MainActivity.
 */
class MainTabClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps currentTab, the fragment in main_layout_content and the highlighted tab in step.
	 * currentTab is set first because the button step at the end of onClick reads it.
	 */
	private void showFragment(int tab, Fragment fragment) {
		activity.currentTab = tab;
		// commit() only schedules the replacement, so the new fragment is attached after this
		// click returns, not at once.
		activity.getFragmentManager().beginTransaction().replace(R.id.main_layout_content, fragment).commit();
		activity.selectTab(tab);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_home_layout:
			activity.switchFragment(false);
			activity.topBarTitle.setText(R.string.main_tab_home);
			break;
		case R.id.main_friend_layout:
			// The moments fragment is created on the first visit, and the same instance is reused
			// on later visits.
			if (activity.momentsFragment == null) {
				activity.momentsFragment = new MomentsFragment();
			}
			showFragment(1, activity.momentsFragment);
			activity.topBarTitle.setText(R.string.main_tab_friend);
			activity.friendDotImage.setVisibility(View.GONE);
			// The dot is hidden and the stored new-moment flag is cleared together, so both record
			// that the tab has been seen.
			NotificationPrefs.getInstance(activity.getApplicationContext()).setNewMomentEvent(false);
			break;
		case R.id.main_notification_layout:
			// This tab creates no fragment, so notificationFragment must be set on the activity
			// before this tab can be chosen.
			showFragment(2, activity.notificationFragment);
			activity.topBarTitle.setText(R.string.main_tab_notice);
			activity.notificationDotImage.setVisibility(View.GONE);
			NotificationPrefs.getInstance(activity.getApplicationContext()).setNewNotification(false);
			break;
		case R.id.main_contact_layout:
			activity.switchFragment(true);
			activity.topBarTitle.setText(R.string.main_tab_contact);
			break;
		case R.id.main_top_bar_edit:
			// Does nothing until the moments tab has been opened once, because the fragment is
			// only created there.
			if (activity.momentsFragment != null) {
				activity.momentsFragment.openSendMoment();
			}
			return;
		case R.id.main_top_bar_refresh:
			// Refresh only applies to tab 0 (main fragment) and tab 1 (moments). On any other tab
			// the click is ignored.
			if (activity.currentTab == 0 && activity.mainFragment != null) {
				activity.mainFragment.onReflesh();
			} else if (activity.currentTab == 1 && activity.momentsFragment != null) {
				activity.momentsFragment.onReflesh();
			}
			return;
		case R.id.main_top_bar_tv:
			// like a double tap on the top bar: back to the top of the list
			activity.onDoubleTap(null);
			return;
		default:
			return;
		}
		// the edit action belongs to the moments tab, refreshing to the two lists
		activity.editButton.setVisibility(activity.currentTab == 1 ? View.VISIBLE : View.GONE);
		// Example: currentTab 0 shows refresh and hides edit, 1 shows both, and 2 hides both.
		activity.refreshButton.setVisibility(activity.currentTab <= 1 ? View.VISIBLE : View.GONE);
		// Rebuilds the options menu so it can reflect the tab just chosen.
		activity.supportInvalidateOptionsMenu();
	}
}
