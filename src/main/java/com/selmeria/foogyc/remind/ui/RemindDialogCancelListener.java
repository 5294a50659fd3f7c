/*
 * Cancel button of a CommonDialog for RemindActivity: it only dismisses the dialog and leaves the
 * list and the selection unchanged.
 */
package com.selmeria.foogyc.remind.ui;

import android.view.View;

import com.selmeria.foogyc.dialog.CommonDialog;

class RemindDialogCancelListener implements View.OnClickListener {
    final RemindActivity activity;
    final CommonDialog dialog;

    RemindDialogCancelListener(RemindActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
