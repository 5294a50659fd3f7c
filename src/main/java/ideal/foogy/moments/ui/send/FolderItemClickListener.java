/*
 * Opens ShowImageActivity for the folder tapped in ImageScanActivity's list and starts it for a
 * result with request code 0. It passes the folder name as "title", that folder's paths from
 * imageMap as "data", and the current imageMode.
 */
package ideal.foogy.moments.ui.send;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final ImageScanActivity activity;

    FolderItemClickListener(ImageScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes activity.folders, whose order must match what the adapter shows; the
        // folder name found there then keys imageMap.
        List<String> imagePaths = activity.imageMap.get(activity.folders.get(position)
                .getFolderName());


        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putExtra("title", activity.folders.get(position).getFolderName());
        // The cast holds because ImageScanRunnable stores ArrayList instances in imageMap.
        intent.putStringArrayListExtra("data", (ArrayList<String>) imagePaths);
        intent.putExtra("ImageMode", activity.imageMode);
        activity.startActivityForResult(intent, 0);

    }

}
