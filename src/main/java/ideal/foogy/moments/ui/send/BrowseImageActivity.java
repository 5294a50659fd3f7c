/*
 * Lets the user page through one folder full size and tick images. onCreate reads the folder's
 * paths and start position from the intent and the current selection from the saved list. Every
 * page change then moves currentPosition and refreshes the checkbox, title and Done text through
 * updateView, while the static select and deselect helpers change selectedPaths for the click
 * listener.
 */
package ideal.foogy.moments.ui.send;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyUtils;
import ideal.moments.adapter.ListImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's images full size, one per page, with a checkbox that ticks the current one; Done
 * saves the selection (BrowseImageClickListener).
 */
public class BrowseImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    CheckBox checkBox;
    /**
     * Starts as the saved selection, so ticks made earlier in the folder grid show here.
     */
    ArrayList<String> selectedPaths;
    List<String> imagePaths;
    int currentPosition = 0;
    private Toolbar toolbar;
    private TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_image);
        ExitApplication.getInstance().addActivity(this);
        imagePaths = getIntent().getStringArrayListExtra("data");
        // Also passed to setCurrentItem, so the pager opens on the tapped image.
        currentPosition = getIntent().getIntExtra("position", 0);
        selectedPaths = FoogyUtils.loadList(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        BrowseImageClickListener clickListener = new BrowseImageClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(clickListener);
        rightButton = (TextView) findViewById(R.id.toolbar_right_button);
        rightButton.setOnClickListener(clickListener);
        checkBox = (CheckBox) findViewById(R.id.select_checkbox);
        checkBox.setOnClickListener(clickListener);

        ViewPager viewPager = (ViewPager) findViewById(R.id.browse_image_pager);
        viewPager.setAdapter(new ListImagePagerAdapter(imagePaths, ImageLoader.getInstance()));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        updateView();
    }

    /**
     * Shows the current image's tick, its place in the folder and the Done(n/cap) text.
     */
    void updateView() {
        // currentPosition must index imagePaths; position 2 of ten images gives the title 3/10.
        checkBox.setChecked(selectedPaths.contains(imagePaths.get(currentPosition)));
        toolbar.setTitle((currentPosition + 1) + "/" + imagePaths.size());
        // With nothing ticked the count is left off; two ticked gives Done(2/cap), the cap being
        // BaseApplication.photoLimit.
        if (selectedPaths.size() != 0) {
            rightButton.setText(getString(R.string.WDSTR_COM_DONE) + "(" + selectedPaths.size() + "/"
                    + BaseApplication.photoLimit + ")");
        } else {
            rightButton.setText(R.string.WDSTR_COM_DONE);
        }
    }

    ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    static void selectImage(BrowseImageActivity activity, String path) {
        // A path already present is not added again, so this screen adds no duplicates.
        if (!activity.selectedPaths.contains(path)) {
            activity.selectedPaths.add(path);
        }
    }

    static void deselectImage(BrowseImageActivity activity, String path) {
        // Removes one occurrence; a path that was never ticked leaves the list unchanged.
        activity.selectedPaths.remove(path);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // updateView reads currentPosition, so it is set first.
        currentPosition = position;
        updateView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
