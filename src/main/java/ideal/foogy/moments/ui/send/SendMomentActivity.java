/*
 * Collects a moment's text and pictures and posts it. imagePaths holds the pictures in send order;
 * showImages rebuilds the drag grid from it and writes it to the saved list, and the picker and
 * review screens feed changes back through onActivityResult. Send starts SendContentRunnable on a
 * worker thread, and onResponse, called by the shared FoogyApi, uploads each picture to the new
 * post and reports 110, 111 or 112 to SendMomentHandler; publishMoment and resetForm are the
 * success and failure endings.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.ChildItem;
import com.selmeria.foogyc.view.DragAdapter;
import com.selmeria.foogyc.view.DragGrid;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.unit.MomentImage;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.FoogyUtils;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a moment: text plus up to nine pictures in a grid that can be reordered by dragging; the
 * last tile adds pictures (ImageScanActivity), a picture opens ReviewImageActivity. The picked
 * paths are kept in the saved image list (FoogyUtils.saveList) that the picker reads.
 */
public class SendMomentActivity extends BaseActivity implements ResponseCallback, View.OnClickListener,
        AdapterView.OnItemClickListener {

    EditText contentEditText;
    /**
     * Order here is the upload order; takeGridOrder refreshes it from the grid before sending or
     * reviewing, since dragging reorders only the adapter's items.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    FoogyApi momentSender;
    Handler handler = new SendMomentHandler(this);
    private List<ChildItem> items = new ArrayList<ChildItem>();
    private DragAdapter dragAdapter;
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_moment);
        ExitApplication.getInstance().addActivity(this);
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
        momentSender = FoogyApi.getInstance(this);
        // FoogyApi is shared through getInstance, so onResponse filters by request code and
        // onDestroy removes this listener.
        momentSender.addListener(this);
        // Nothing is picked yet, so the whole cap of nine is free.
        BaseApplication.setChosenPhotoCount(0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.editmoment_title);
        findViewById(R.id.left_button).setOnClickListener(this);
        TextView sendButton = (TextView) findViewById(R.id.toolbar_right_button);
        sendButton.setText(R.string.send);
        sendButton.setOnClickListener(this);

        contentEditText = (EditText) findViewById(R.id.send_moment_content);
        DragGrid grid = (DragGrid) findViewById(R.id.send_moment_images);
        dragAdapter = new DragAdapter(this, items, ImageLoader.getInstance());
        grid.setAdapter(dragAdapter);
        grid.setOnItemClickListener(this);
        showImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        momentSender.removeListener(this);
    }

    /**
     * Rebuilds the grid from imagePaths (the add tile last) and saves them as the picker's selection.
     */
    private void showImages() {
        // Saved first so the picker and the failure path read the same selection the grid shows.
        FoogyUtils.saveList(this, imagePaths);
        items.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            items.add(new ChildItem(i, imagePaths.get(i), 1, 0));
        }
        // The add tile is the last item, with an empty path and an index equal to the picture
        // count; onItemClick recognises it by position.
        items.add(new ChildItem(imagePaths.size(), "", 1, 0));
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the order the pictures were dragged into.
     */
    private void takeGridOrder() {
        ArrayList<String> names = dragAdapter.getItemNames();
        // The dragged order replaces imagePaths entirely, so afterwards the list matches the grid.
        imagePaths.clear();
        imagePaths.addAll(names);
    }

    void resetForm() {
        dismissProgressDialog();
        ToastUtils.showToast(getApplicationContext(), getString(R.string.sendfail));
        // The list saved in onClick before sending is read back so the pictures reappear in the
        // grid.
        imagePaths.addAll(FoogyUtils.loadList(this));
        showImages();
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The posted moment goes back to the feed as newMomentItem, under the handler's code (110 text
     * only, 112 with pictures); friends are told in the background.
     */
    static void publishMoment(SendMomentActivity activity, MomentMessage moment, int code) {
        activity.dismissProgressDialog();
        // Clearing the saved list means the next picker session starts with nothing ticked.
        FoogyUtils.clearList(activity);
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sendsucc));
        Intent intent = new Intent();
        intent.putExtra("newMomentItem", moment);
        // The result code is the handler's 110 or 112, not RESULT_OK, so the caller can tell a
        // text-only post from one with pictures.
        activity.setResult(code, intent);
        new Thread(new NotifyMomentRunnable(activity)).start();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                onBackPressed();
                break;
            case R.id.toolbar_right_button:
                String text = contentEditText.getText().toString().trim();
                takeGridOrder();
                // Sending needs text or at least one picture; whitespace-only text with no
                // pictures does nothing.
                if (text.length() == 0 && imagePaths.isEmpty()) {
                    return;
                }
                // Saved again so resetForm can restore this exact order if the send fails.
                FoogyUtils.saveList(this, imagePaths);
                progressDialog.show();
                Window window = progressDialog.getWindow();
                window.setContentView(R.layout.dialog_progress);
                ((TextView) window.findViewById(R.id.dialog_content)).setText(R.string.sending);
                new Thread(new SendContentRunnable(this, text)).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add tile sits last, so that position opens the picker under request 1.
        if (position == items.size() - 1) {
            startActivityForResult(new Intent(this, ImageScanActivity.class), 1);
        } else {
            // The grid order is taken first so the tapped position lines up with the list handed
            // to the review screen.
            takeGridOrder();
            Intent intent = new Intent(this, ReviewImageActivity.class);
            intent.putStringArrayListExtra("imagelist", imagePaths);
            intent.putExtra("position", position);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result arrives through the saved list, not the intent, so it is reloaded
        // from there.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            imagePaths.clear();
            imagePaths.addAll(FoogyUtils.loadList(this));
            showImages();
        } else if (requestCode == 2 && resultCode == 3) {
            imagePaths.clear();
            imagePaths.addAll(data.getStringArrayListExtra("imagelist"));
            showImages();
        } else if (requestCode == 2 && resultCode == 2) {
            imagePaths.clear();
            showImages();
        }
    }

    private static boolean isSuccess(ResponseData data) {
        // Only a 2xx status counts: 201 passes, 304 fails, and a null reply fails.
        return data != null && data.statusCode >= 200 && data.statusCode < 300;
    }

    /**
     * Runs on the sending thread. 18 is the new post (sendContent); its pictures are then uploaded
     * one by one and added to it.
     */
    @Override
    public void onResponse(int requestCode, ResponseData data) {
        if (requestCode != 18) {
            return;
        }
        // A failed or unparsable post sends 111 and no picture is uploaded.
        MomentMessage moment = isSuccess(data) ? ModelParser.parseMicropostJson(data.body) : null;
        if (moment == null) {
            handler.sendEmptyMessage(111);
            return;
        }
        for (String path : imagePaths) {
            // Pictures go up one at a time on this thread in imagePaths order, and each parsed
            // image joins moment.images in the same order.
            ResponseData imageData = momentSender.uploadImage(moment.id, path);
            MomentImage image = isSuccess(imageData) ? ModelParser.parseImage(imageData.body) : null;
            if (image == null) {
                // The first failed upload ends the loop with 111; pictures after it are not tried.
                handler.sendEmptyMessage(111);
                return;
            }
            moment.images.add(image);
        }
        // Two pictures both uploaded give 112 with a moment carrying two images; no pictures give
        // 110.
        handler.obtainMessage(imagePaths.isEmpty() ? 110 : 112, moment).sendToTarget();
    }
}
