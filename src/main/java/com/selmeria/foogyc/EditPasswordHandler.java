/*
 * Handles the result messages of a password change on the thread whose looper created it, and
 * always dismisses the owner's progress dialog first. Code 2001 shows a success toast, writes
 * owner.newPassword into the stored account and closes the screen. Code 2002 shows the text
 * carried in msg.obj, and any other code only dismisses the dialog.
 */
package com.selmeria.foogyc;

import android.os.Handler;
import android.os.Message;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.utils.DbManager;

class EditPasswordHandler extends Handler {

    final Edit_password owner;

    EditPasswordHandler(Edit_password owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.dismissProgressDialog();

        switch (msg.what) {
            case 2001:
                owner.showToast(owner.getString(R.string.edit_pwd_succ));
                AccountInfo info = DbManager.getInstance(owner).getAccount();
                info.setPassword(owner.newPassword);
                DbManager.getInstance(owner).saveAccount(info);
                owner.finish();
                break;
            case 2002:
                String res = (String) msg.obj;
                owner.showToast(res);
                break;
        }
    }
}
