/*
 * Keeps ReviewImageActivity's currentPage and its two title views in step with the pager. Each
 * time a page is selected, the position is stored and getTitleAt's text is written to titleText
 * and to the title bar; scroll callbacks do nothing.
 */
package ideal.foogy.moments.ui.send;

import android.support.v4.view.ViewPager;

class ReviewPageChangeListener implements ViewPager.OnPageChangeListener {

    final ReviewImageActivity activity;

    ReviewPageChangeListener(ReviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is set first because both title lookups below read it.
        activity.currentPage = position;
        activity.titleText.setText(ReviewImageActivity.getTitleAt(activity, activity.currentPage));
        activity.getTitleBar().setTitle(ReviewImageActivity.getTitleAt(activity, activity.currentPage));
    }
}
