/*
 * Shows the username field's clear button only while the field has text and focus, checked after
 * each edit. The other two TextWatcher callbacks are left empty.
 */
package com.selmeria.foogyc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UsernameWatcher implements TextWatcher {

    final UserLogin activity;

    UsernameWatcher(UserLogin activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: clearing the field gives length 0 and hides the button. Typing while focus is
        // elsewhere also leaves it hidden. Focus changes alone never call this method.
        if (s.length() > 0 && activity.usernameInput.hasFocus()) {
            activity.usernameClearButton.setVisibility(View.VISIBLE);
        } else {
            activity.usernameClearButton.setVisibility(View.GONE);
        }
    }
}
