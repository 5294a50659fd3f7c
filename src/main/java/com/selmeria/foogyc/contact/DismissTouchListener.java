/*
 * Closes the DeleteContactPopup when a finger lifts above its pop_layout view, treating that area
 * as outside the popup.
 */
package com.selmeria.foogyc.contact;

import android.view.MotionEvent;
import android.view.View;

import com.selmeria.foogyc.R;

/**
 * Dismisses the dialog when a touch ends above its layout.
 */
class DismissTouchListener implements View.OnTouchListener {
    final DeleteContactPopup dialog;

    DismissTouchListener(DeleteContactPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View popLayout = dialog.contentView.findViewById(R.id.pop_layout);
        int top = popLayout.getTop();
        int y = (int) event.getY();
        // Compares the touch y with the layout's top: with a top of 600, lifting at y 400
        // dismisses the popup, while lifting at y 700 does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                dialog.dismiss();
            }
        }
        return true;
    }
}
