/*
 * Confirm button of the delete dialog. It starts deleting the reminder at the selected position,
 * closes the dialog, then shows the activity's progress dialog until a handler message dismisses
 * it.
 */
package com.selmeria.foogyc.remind.ui;

import android.view.View;

import com.selmeria.foogyc.dialog.CommonDialog;

class RemindDeleteConfirmListener implements View.OnClickListener {
    final RemindActivity activity;
    final CommonDialog dialog;

    RemindDeleteConfirmListener(RemindActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startRemindDeleteTask(activity.getRemindIdAt(activity.selectedPosition));
        dialog.dismiss();
        activity.showProgressDialog();
    }
}
