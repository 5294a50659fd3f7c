/*
 * Builds the folder grid for picking images and returns the pick to its caller. onCreate blocks
 * the screen with a progress dialog and starts ImageScanRunnable on a worker thread, and
 * buildFolderList turns a folder-to-paths map into the ImageFolder entries with the all-images
 * folder first. A tapped folder goes to FolderItemClickListener, and onActivityResult passes a
 * successful pick straight back up.
 */
package ideal.foogy.moments.ui.send;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.moments.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's image folders (plus one of all images), two to a row. A folder opens
 * ShowImageActivity; its RESULT_OK (the picked images saved, or for ImageMode 1 the extra
 * avatarPath) is handed on to this screen's caller.
 */
public class ImageScanActivity extends BaseActivity implements View.OnClickListener {

    HashMap<String, List<String>> imageMap = new HashMap<String, List<String>>();
    /**
     * The localized all-images label, used as that folder's map key; buildFolderList compares keys
     * against it.
     */
    String allImagesKey;
    Handler handler = new ImageScanHandler(this);
    AlertDialog progressDialog;
    List<ImageFolder> folders;
    GroupAdapter adapter;
    GridView gridView;
    /**
     * Read from the ImageMode extra; 0 when the caller leaves it out.
     */
    int imageMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_scan);
        ExitApplication.getInstance().addActivity(this);
        imageMode = getIntent().getIntExtra("ImageMode", 0);
        allImagesKey = getString(R.string.all_images);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.select_photos_title);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.toolbar_right_button).setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.image_scan_grid);
        gridView.setOnItemClickListener(new FolderItemClickListener(this));

        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
        // setCancelable(false) means the user cannot close the dialog by back or an outside touch.
        progressDialog.show();
        Window window = progressDialog.getWindow();
        // The content view is replaced after show(), once the dialog's window exists.
        window.setContentView(R.layout.dialog_progress);
        ((TextView) window.findViewById(R.id.dialog_content)).setText(R.string.loading);
        new Thread(new ImageScanRunnable(this)).start();
    }

    /**
     * One folder per map key, the all-images one first; null when nothing was found.
     */
    static List<ImageFolder> buildFolderList(ImageScanActivity activity, Map<String, List<String>> map) {
        // An empty map gives null rather than an empty list, so callers must check for null.
        if (map.isEmpty()) {
            return null;
        }
        List<ImageFolder> list = new ArrayList<ImageFolder>();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            ImageFolder folder = new ImageFolder();
            folder.setFolderName(entry.getKey());
            // Each path list must hold at least one entry, since its first path becomes the
            // folder's cover.
            folder.setFirstImagePath(entry.getValue().get(0));
            folder.setCount(entry.getValue().size());
            // HashMap order is undefined, so only the all-images folder has a fixed place: keys
            // Camera, All images and Download put All images first and the other two in iteration
            // order.
            if (entry.getKey().equals(activity.allImagesKey)) {
                list.add(0, folder);
            } else {
                list.add(folder);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 returning RESULT_OK is passed on, with its intent unchanged; a cancelled
        // pick keeps this screen open for another folder.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
