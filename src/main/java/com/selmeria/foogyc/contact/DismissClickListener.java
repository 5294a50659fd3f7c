/*
 * Closes the DeleteContactPopup it was built with whenever the view it is attached to is clicked.
 */
package com.selmeria.foogyc.contact;

import android.view.View;

/**
 * Dismisses the dialog when clicked.
 */
class DismissClickListener implements View.OnClickListener {
    final DeleteContactPopup dialog;

    DismissClickListener(DeleteContactPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
