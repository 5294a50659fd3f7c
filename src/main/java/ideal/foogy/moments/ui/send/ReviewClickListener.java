/*
 * Handles the back and delete buttons of ReviewImageActivity's pager over activity.imagePaths.
 * Back returns result code 3 with the current list under "imagelist". Delete removes the shown
 * image and rebinds the adapter. It then either finishes with result code 2 when the list is
 * empty, or moves to a neighbouring page and refreshes both title views through getTitleAt.
 */
package ideal.foogy.moments.ui.send;

import android.content.Intent;
import android.view.View;

import com.selmeria.foogyc.R;

class ReviewClickListener implements View.OnClickListener {

    final ReviewImageActivity activity;

    ReviewClickListener(ReviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                Intent intent1 = new Intent();
                intent1.putStringArrayListExtra("imagelist", activity.imagePaths);
                activity.setResult(3, intent1);
                activity.finish();
                break;
            case R.id.toolbar_right_button:
                // 删除图像
                int currentIndex = activity.viewPager.getCurrentItem();
                activity.imagePaths.remove(currentIndex);
                activity.pagerAdapter.setUrls(activity.imagePaths);
                // Rebinding makes the pager reload its pages from the shortened list.
                activity.viewPager.setAdapter(activity.pagerAdapter);
                int newSize = activity.imagePaths.size();
                // After the last image is deleted, the activity finishes with code 2 and no list
                // instead of code 3.
                if (newSize <= 0) {
                    Intent intent = new Intent();
                    activity.setResult(2, intent);
                    activity.finish();
                    break;
                }
                // Moves to the previous page, clamped to range: deleting index 0 of 3 stays at 0.
                int newIndex = currentIndex - 1;
                newIndex = Math.max(newIndex, 0);
                newIndex = Math.min(newIndex, newSize - 1);
                // Deleting index 2 of 3 leaves two images and shows index 1, the one before the
                // deleted image.
                activity.viewPager.setCurrentItem(newIndex);
                activity.titleText.setText(ReviewImageActivity.getTitleAt(activity, newIndex));
                activity.getTitleBar().setTitle(ReviewImageActivity.getTitleAt(activity, newIndex));
                break;
            default:
                break;
        }

    }

}
