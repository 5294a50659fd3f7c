/*
 * Negative button of a DialogInterface-based logout dialog: it closes the dialog that was clicked
 * and does nothing else.
 */
package com.selmeria.foogyc;

import android.content.DialogInterface;

class LogoutNegativeListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    LogoutNegativeListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
