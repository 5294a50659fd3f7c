/*
 * Tells each user returned by DbManager.getUsers(0, 0) that a new moment was posted. It sends one
 * UCS message per user, addressed to getUcsId(), with a JSON body of type
 * "userinfo_post_new_moment" and that user's id as "toUserId". The thread blocks for about 100 ms
 * per user.
 */
package ideal.foogy.moments.ui.send;

import com.yzx.api.UCSMessage;

import java.util.List;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyMomentRunnable implements Runnable {

    final SendMomentActivity activity;

    NotifyMomentRunnable(SendMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "userinfo_post_new_moment");

            // 查询所有与我有过消息交互的用户
            List<UserInfo> users = DbManager.getInstance(activity).getUsers(0, 0);
            for (UserInfo user : users) {
                // The same JSONObject is reused, and put replaces toUserId on each pass, so every
                // message names only its own recipient.
                object.put("toUserId", String.valueOf(user.getUserId()));
                UCSMessage.sendUcsMessage(user.getUcsId(), object.toString(), null, 1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        } catch (JSONException e) {
        }
    }

}
