/*
 * Pages through the images picked for a post, starting at the tapped one. onCreate reads the list
 * and start index from the intent, wires both toolbar buttons to ReviewClickListener and page
 * changes to ReviewPageChangeListener, and sets the n/total title. getTitleBar and getTitleAt
 * expose the toolbar and the title text to other classes in the package.
 */
package ideal.foogy.moments.ui.send;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.moments.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * The picked images full size before posting; the right button removes the current one
 * (ReviewClickListener), back returns what is left.
 */
public class ReviewImageActivity extends BaseActivity {

    /**
     * The list from the imagelist extra; the pager adapter is built on this same list object.
     */
    ArrayList<String> imagePaths;
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    TextView titleText;
    int currentPage = 0;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_image);
        ExitApplication.getInstance().addActivity(this);
        imagePaths = getIntent().getStringArrayListExtra("imagelist");
        currentPage = getIntent().getIntExtra("position", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ReviewClickListener clickListener = new ReviewClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(clickListener);
        TextView deleteButton = (TextView) findViewById(R.id.toolbar_right_button);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.review_image_title);

        pagerAdapter = new ImagePagerAdapter(imagePaths, ImageLoader.getInstance());
        viewPager = (ViewPager) findViewById(R.id.review_image_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ReviewPageChangeListener(this));
        viewPager.setCurrentItem(currentPage);
        // The opening page's title is written to both the title view and the toolbar.
        titleText.setText(getTitleAt(this, currentPage));
        toolbar.setTitle(getTitleAt(this, currentPage));
    }

    Toolbar getTitleBar() {
        return toolbar;
    }

    /**
     * "n/total" for the page at index.
     */
    static String getTitleAt(ReviewImageActivity activity, int index) {
        // Uses the list's current size, so the total shrinks after a removal: index 0 of four
        // images passes 1 and 4 to review_title.
        return activity.getString(R.string.review_title, index + 1, activity.imagePaths.size());
    }
}
