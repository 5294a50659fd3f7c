/*
 * Shows one folder's images in a grid backed by PickerAdapter, titled from the intent. In picking
 * mode a tap saves the current ticks and opens BrowseImageActivity on that image; on return the
 * adapter reloads the saved list, and a RESULT_OK is forwarded up and ends this screen. In avatar
 * mode the right button is hidden and the first tap ends the screen with that path.
 */
package ideal.foogy.moments.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyUtils;
import ideal.moments.adapter.PickerAdapter;

import java.util.ArrayList;

/**
 * One folder's images, three to a row. In ImageMode 0 images are ticked (PickerAdapter) and a tap
 * browses them full size; in ImageMode 1 a tap returns that image as avatarPath.
 */
public class ShowImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    PickerAdapter imageSelection;
    private ArrayList<String> imagePaths;
    private int imageMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image);
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // The same list goes to the adapter and to the browse screen, so a tap position indexes
        // both.
        imagePaths = intent.getStringArrayListExtra("data");
        imageMode = intent.getIntExtra("ImageMode", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra("title"));
        ShowImageClickListener clickListener = new ShowImageClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(clickListener);
        TextView rightButtonTextView = (TextView) findViewById(R.id.toolbar_right_button);
        rightButtonTextView.setOnClickListener(clickListener);
        if (imageMode == 1) {
            // No Done button in avatar mode, where a single tap already returns the choice.
            rightButtonTextView.setVisibility(View.GONE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter is handed the right button and the display width in pixels read just above.
        imageSelection = new PickerAdapter(this, imagePaths, rightButtonTextView, dm.widthPixels, imageMode);
        GridView gridView = (GridView) findViewById(R.id.show_image_grid);
        gridView.setAdapter(imageSelection);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (imageMode == 1) {
            Intent intent = new Intent();
            // The intent carries only avatarPath, and the result is RESULT_OK.
            intent.putExtra("avatarPath", imageSelection.getPath(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // BrowseImageActivity starts from the selection made so far.
        FoogyUtils.saveList(this, imageSelection.getSelected());
        Intent intent = new Intent(this, BrowseImageActivity.class);
        intent.putStringArrayListExtra("data", imagePaths);
        intent.putExtra("position", position);
        // Request 0 is the only request this screen starts, so onActivityResult does not check the
        // code.
        startActivityForResult(intent, 0);
    }

    /**
     * Back from browsing, the saved selection is shown again; its Done ends picking here too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading happens on every result code, a cancel included.
        imageSelection.loadSelected(this);
        imageSelection.notifyDataSetChanged();
        if (resultCode == Activity.RESULT_OK) {
            // The data is forwarded unchanged, so ImageScanActivity can hand it on in turn and the
            // whole picker closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
