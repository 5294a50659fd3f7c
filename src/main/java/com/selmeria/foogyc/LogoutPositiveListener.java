/*
 * Positive button of a DialogInterface-based logout dialog: it closes the clicked dialog, then
 * calls UserInfoActivity.logout.
 */
package com.selmeria.foogyc;

import android.content.DialogInterface;

class LogoutPositiveListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    LogoutPositiveListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog comes from the callback argument rather than a stored field, so one listener
        // works for whichever dialog it is set on.
        dialog.dismiss();
        activity.logout();
    }
}
