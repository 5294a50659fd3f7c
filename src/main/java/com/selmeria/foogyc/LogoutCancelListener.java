/*
 * Cancel button of the logout CommonDialog. Dismissing the dialog is all it does, so the user
 * stays signed in.
 */
package com.selmeria.foogyc;

import android.view.View;

import com.selmeria.foogyc.dialog.CommonDialog;

class LogoutCancelListener implements View.OnClickListener {

    final UserInfoActivity activity;
    final CommonDialog dialog;

    LogoutCancelListener(UserInfoActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
