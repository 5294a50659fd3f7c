/*
 * Applies profile update results to UserInfoActivity on the handler's thread. Each known code
 * first hides the progress dialog. Code 1 refreshes the shown info, 3 and 4 report failures, and 5
 * reloads the avatar image and broadcasts the user. Unknown codes do nothing and leave the dialog
 * up.
 */
package com.selmeria.foogyc;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import ideal.foogy.utils.FoogyApi;

class UserInfoHandler extends Handler {

    final UserInfoActivity owner;

    UserInfoHandler(UserInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                owner.dismissDialog();
                owner.refreshUserInfo();
                break;
            case 3:
                owner.dismissDialog();
                // When the sender gives an obj it must be a String. A null obj falls back to the
                // generic update-failure text.
                if (msg.obj != null) {
                    owner.showToast((String) msg.obj);
                } else {
                    owner.showToast(owner.getString(R.string.update_userinfo_fail));
                }
                break;
            case 4:
                owner.dismissDialog();
                owner.showToast(owner.getString(R.string.uploadAvatarFail));
                break;
            case 5:
                owner.dismissDialog();
                // The URL is FoogyApi.host's result joined directly to the stored avatar path, so
                // the path must carry its own leading separator. userInfo must already hold the
                // new avatar when code 5 arrives.
                ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.sample.example") + owner.userInfo.getAvatar(),
                        owner.avatarView, owner.displayOptions);
                // The broadcast goes out after the image load is started, so other screens learn
                // of the same userInfo that is shown here.
                owner.broadcastUserInfo(owner.userInfo);
                break;
        }
    }
}
