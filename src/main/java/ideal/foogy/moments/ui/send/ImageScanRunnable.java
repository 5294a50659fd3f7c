/*
 * Scans the external image store and fills ImageScanActivity.imageMap, then posts message 1 to
 * activity.handler so ImageScanHandler can build the list. Each path goes into two lists: the one
 * under activity.allImagesKey, which collects every image, and the one under the name of the
 * image's parent directory. The query sorts by DATE_MODIFIED in ascending order and the loop walks
 * back from the last row, so each list ends up newest first. imageMap is complete only once
 * message 1 arrives.
 */
package ideal.foogy.moments.ui.send;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageScanRunnable implements Runnable {

    final ImageScanActivity activity;

    ImageScanRunnable(ImageScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = activity.getContentResolver();

        Cursor cursor = contentResolver.query(imageUri, new String[]{
                        MediaStore.Images.Media.DATA}, null,
                null, MediaStore.Images.Media.DATE_MODIFIED);

        // With no images (or no media provider), message 1 is still sent so the handler dismisses
        // the progress dialog.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)
                cursor.close();
            activity.handler.sendEmptyMessage(1);
            return;
        }

        // Starts at the last, most recently modified row; moveToPrevious returns false after the
        // first row, which ends the loop.
        cursor.moveToLast();

        do {
            // 获取图片的路径
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));

            File parentFile = new File(path).getParentFile();
            // Folders are keyed by the directory's short name only, so two directories with the
            // same name in different places share one list.
            String folderName = parentFile.getName();

            if (!activity.imageMap.containsKey(activity.allImagesKey)) {
                List<String> imageList = new ArrayList<String>();
                imageList.add(path);
                activity.imageMap.put(activity.allImagesKey, imageList);
            } else {
                activity.imageMap.get(activity.allImagesKey).add(path);
            }

            List<String> imageList;

            // 按文件夹名保存图片的路径
            if (!activity.imageMap.containsKey(folderName)) {
                imageList = new ArrayList<String>();
                imageList.add(path);
                activity.imageMap.put(folderName, imageList);
            } else {
                activity.imageMap.get(folderName).add(path);
            }

        } while (cursor.moveToPrevious());

        // The cursor is closed before message 1 is sent, so the UI thread never works against an
        // open query.
        cursor.close();

        activity.handler.sendEmptyMessage(1);
    }

}
