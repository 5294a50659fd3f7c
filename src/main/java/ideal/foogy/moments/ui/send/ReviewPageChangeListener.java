package ideal.foogy.moments.ui.send;

import android.support.v4.view.ViewPager;

class ReviewPageChangeListener implements ViewPager.OnPageChangeListener {

    final ReviewImageActivity activity;

    ReviewPageChangeListener(ReviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps currentPage and both title displays matched to the page the user has selected.
        activity.currentPage = arg0;
        activity.titleText.setText(ReviewImageActivity.getTitleAt(activity, activity.currentPage));
        activity.getTitleBar().setTitle(ReviewImageActivity.getTitleAt(activity, activity.currentPage));
    }
}
