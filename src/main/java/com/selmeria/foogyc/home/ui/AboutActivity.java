/*
 * Shows the installed app version and, when a stored flag says an update is pending, downloads it
 * through the system DownloadManager. onCreate sets up the toolbar and views, then reads the
 * "foogyc_version_preferences" file. From it, it takes the "is_newversion" flag and, only when
 * that flag is true, the "download_file" address. onClick uses those two fields. With the flag set
 * it queues the download, clears the flag in memory and in preferences, and saves the download id;
 * otherwise it only shows a toast. This class never sets the flag to true; it only reads and
 * clears it.
 */
package com.selmeria.foogyc.home.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Button checkVersionButton;

    private ImageButton backButton;

    private TextView versionTextView;

    /**
     * Mirrors the "is_newversion" preference: loaded in onCreate and cleared once a download is
     * queued, so it decides which branch the check button takes.
     */
    private boolean isNewVersion = false;

    /**
     * Address of the update package, loaded only when isNewVersion is true; otherwise it stays
     * empty, and onClick reads it only in the isNewVersion branch.
     */
    private String downloadFile = "";

    private void initViews() {
        checkVersionButton = (Button)findViewById(R.id.about_checkversion_btn);
        backButton = (ImageButton)findViewById(R.id.about_back_btn);
        versionTextView = (TextView)findViewById(R.id.about_version_tv);
        // If both lookups in getVersionName fail, the format string receives an empty argument.
        versionTextView.setText(getString(R.string.about_current_version, getVersionName()));
    }

    private void bindListeners() {
        checkVersionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Returns this package's versionName; if the lookup throws, it falls back to versionCode as
     * text, and if that throws too it returns an empty string. Both failures are printed and
     * swallowed.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            try {
                // The versionCode is turned into text, e.g. a code of 12 becomes "12".
                versionName = String.valueOf(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.about_back_btn:
            finish();
            break;
        case R.id.about_checkversion_btn:
            if (isNewVersion) {
                DownloadManager downloadManager = (DownloadManager)getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadFile));
                // Both mobile and Wi-Fi are allowed, so the download does not wait for Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                // The file is named foogyc_update_ followed by eight digits for year, month and
                // day, so downloads on different days get different names while two on the same
                // day share one.
                String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // A null type puts the file at the root of the app's external files directory; the
                // package-archive MIME type set next marks it as an installable APK.
                request.setDestinationInExternalFilesDir(getApplication(), null, "foogyc_update_" + now + ".apk");
                request.setMimeType("application/vnd.android.package-archive");
                long downloadid = downloadManager.enqueue(request);
                // MODE_MULTI_PROCESS makes the platform recheck the file on disk when it is
                // fetched, so values written by another process are seen here.
                SharedPreferences sharedPre = getApplication().getSharedPreferences("foogyc_version_preferences",
                        Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPre.edit();
                // Clearing the flag before the download finishes stops a second tap on this or a
                // later visit from queueing the same update again; the saved id lets other code
                // find this download.
                isNewVersion = false;
                editor.putBoolean("is_newversion", false);
                editor.putLong("download_id", downloadid);
                // commit writes synchronously, so the cleared flag and the download id are stored
                // before the toast appears.
                editor.commit();
                ToastUtils.showToast(this, getString(R.string.version_downloading));
            } else {
                ToastUtils.showToast(this, getString(R.string.is_new_version));
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        initViews();
        bindListeners();
        SharedPreferences sharedPre = getApplication().getSharedPreferences("foogyc_version_preferences",
                Context.MODE_MULTI_PROCESS);
        // Read on every creation, so the button branch reflects the stored flag when this screen
        // opens, not later changes.
        isNewVersion = sharedPre.getBoolean("is_newversion", false);
        if (isNewVersion) {
            // The button is relabelled only when an update is pending; otherwise it keeps its
            // layout text.
            checkVersionButton.setText(R.string.checking_new_version);
            downloadFile = sharedPre.getString("download_file", "");
        }
    }

}
