package com.selmeria.foogyc.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to -1 when the broadcast carries no download id, so it will not match a stored
        // id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // MODE_MULTI_PROCESS lets this receiver read a value written from another process.
        SharedPreferences sharedPref
                = context.getApplicationContext().getSharedPreferences("foogyc_version_preferences",
                Context.MODE_MULTI_PROCESS);
        long currentDownloadId = sharedPref.getLong("download_id", 0);
        // Only the download recorded under "download_id" triggers installation; other finished
        // downloads are ignored.
        if(currentDownloadId == downloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // null when the download failed or was cancelled
            Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
            if (apk == null) {
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK because a receiver context has no activity task to launch into; the installer
            // reads the download's content URI through the granted permission.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
    }
}
