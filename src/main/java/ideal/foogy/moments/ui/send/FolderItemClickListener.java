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
        // The map is looked up by the folder's first image path, so that value must match an
        // imageMap key.
        List<String> imagePaths = activity.imageMap.get(activity.folders.get(position)
                .getFirstImagePath());


        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putExtra("title", activity.folders.get(position).getFirstImagePath());
        // The cast requires the stored list to be an ArrayList, which holds for lists built by
        // ImageScanRunnable.
        intent.putStringArrayListExtra("data", (ArrayList<String>) imagePaths);
        intent.putExtra("ImageMode", activity.imageMode);
        activity.startActivityForResult(intent, 0);

    }

}
