/*
 * Runs on the thread whose looper it was created on and finishes the image scan when
 * ImageScanRunnable posts message 1. It dismisses the progress dialog, builds the folder list from
 * activity.imageMap, and binds a new GroupAdapter to the grid. Any other message code is ignored.
 */
package ideal.foogy.moments.ui.send;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import ideal.moments.adapter.GroupAdapter;

class ImageScanHandler extends Handler {

    final ImageScanActivity activity;

    ImageScanHandler(ImageScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 1:

                activity.progressDialog.dismiss();

                // A null result is replaced by an empty list, so GroupAdapter never receives null.
                activity.folders = ImageScanActivity.buildFolderList(activity, activity.imageMap);

                if (activity.folders == null) {
                    activity.folders = new ArrayList<ImageFolder>();
                }

                // 可见区域大小,进行图片大小的初始化
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels; // 得到屏幕的宽
                // The width given to the adapter is the screen width minus 20 pixels; on a
                // 1080-pixel-wide screen that is 1060.
                int imageWidth = widthPixels - 20;

                activity.adapter = new GroupAdapter(activity, activity.folders, imageWidth);
                activity.gridView.setAdapter(activity.adapter);
                break;
            default:
                break;
        }
    }

}
