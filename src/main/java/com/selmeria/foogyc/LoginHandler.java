/*
 * Delivers login results to UserLogin on the handler's thread. Every message hides the progress
 * indicator. Code 0 loads the stored current user and opens MainActivity; code 1 toasts the
 * activity's last message.
 */
package com.selmeria.foogyc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.ToastUtils;

class LoginHandler extends Handler {

    final UserLogin owner;

    LoginHandler(UserLogin owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.dismissLoginProgress();

        switch (msg.what) {
            case 0:
                // The user is read back from the database, so message 0 must be sent only after
                // the user has been saved there.
                BaseApplication.setUserInfo(DbManager.getInstance(owner).getCurrentUser());
                owner.startActivity(new Intent(owner, MainActivity.class));
                // Finishing takes the login screen off the back stack, so Back in MainActivity
                // does not return to it.
                owner.finish();
                break;
            case 1:
                // lastMessage must be set on UserLogin before message 1 is posted, or a stale text
                // is shown.
                ToastUtils.showToast(owner.getApplicationContext(), owner.lastMessage);
                break;
        }
    }
}
