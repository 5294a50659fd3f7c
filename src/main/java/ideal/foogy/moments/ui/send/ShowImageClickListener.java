/*
 * Handles back and done for ShowImageActivity. Back defers to onBackPressed. The toolbar's right
 * button stores imageSelection.getSelected() through FoogyUtils.saveList when a selection exists,
 * then finishes with RESULT_OK and an Intent with no extras.
 */
package ideal.foogy.moments.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyUtils;

class ShowImageClickListener implements View.OnClickListener {

    final ShowImageActivity activity;

    ShowImageClickListener(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                activity.onBackPressed();

                break;
            case R.id.toolbar_right_button:            // right button
                // With no imageSelection nothing is saved, yet the activity still returns
                // RESULT_OK.
                if (activity.imageSelection != null) {
                    FoogyUtils.saveList(activity, activity.imageSelection.getSelected());
                }

                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            default:
                break;
        }
    }

}
