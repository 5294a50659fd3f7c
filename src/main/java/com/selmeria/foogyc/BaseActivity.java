package com.selmeria.foogyc;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Parent of the app's screens: an AppCompat activity whose toolbar Up arrow goes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The toolbar Up arrow arrives as android.R.id.home; it acts as Back and is consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
