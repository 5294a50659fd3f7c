/*
 * Handles the buttons of BrowseImageActivity's full-screen image view, reading and writing that
 * activity's fields directly. Back defers to onBackPressed. The checkbox adds or removes the image
 * at currentPosition from the selection, within BaseApplication.photoLimit, then refreshes the
 * view. The toolbar's right button stores getSelectedPaths() through FoogyUtils.saveList and
 * finishes with RESULT_OK. The result Intent carries no extras, so the selection travels only
 * through what saveList stores.
 */
package ideal.foogy.moments.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyUtils;

class BrowseImageClickListener implements View.OnClickListener {

    final BrowseImageActivity activity;

    BrowseImageClickListener(BrowseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                activity.onBackPressed();

                break;
            case R.id.select_checkbox:
                // A CheckBox toggles itself before its click listener runs, so isChecked() being
                // true here means the user has just ticked the box.
                if (activity.checkBox.isChecked()) {
                    // Selection is capped at BaseApplication.photoLimit; reaching the cap unticks
                    // the box again and shows the limit in a toast instead of adding the image.
                    if (activity.selectedPaths.size() >= BaseApplication.photoLimit) {
                        activity.checkBox.setChecked(false);
                        Toast toast = Toast.makeText(
                                activity,
                                activity.getString(R.string.WDSTR_WARN_SELECT_PHOTO_NUM,
                                        BaseApplication.photoLimit), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    BrowseImageActivity.selectImage(activity, activity.imagePaths.get(activity.currentPosition));
                } else {
                    BrowseImageActivity.deselectImage(activity, activity.imagePaths.get(activity.currentPosition));
                }

                // updateView runs after both a tick and an untick, but not on the limit branch,
                // which returns early.
                activity.updateView();
                break;
            case R.id.toolbar_right_button:            // right button
                FoogyUtils.saveList(activity, activity.getSelectedPaths());
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            default:
                break;
        }
    }

}
