/*
 * Tells every locally stored user that the given profile changed, on whatever thread runs it. It
 * builds one JSON object with type "userinfo_edit" and the profile fields. For each user from
 * getUsers(0, 0) it overwrites toUserId and sends the text to that user's UCS id, pausing 100 ms
 * between sends.
 */
package com.selmeria.foogyc;

import com.yzx.api.UCSMessage;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoBroadcastTask implements Runnable {

    final UserInfoActivity activity;
    final UserInfo info;

    UserInfoBroadcastTask(UserInfoActivity activity, UserInfo info) {
        this.activity = activity;
        this.info = info;
    }


    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "userinfo_edit");
            json.put("fromUserId", info.getUserId());
            json.put("username", info.getName());
            json.put("username_avatar", info.getAvatar());
            json.put("username_thumb_avatar", info.getThumbAvatar());
            json.put("phone", info.getPhone());
            json.put("city", info.getCity());
            json.put("Temp_city", info.getTempCity());
            DbManager manager = DbManager.getInstance(activity);
            List<UserInfo> users = manager.getUsers(0, 0);
            for (UserInfo user : users) {
                json.put("toUserId", String.valueOf(user.getUserId()));
                UCSMessage.sendUcsMessage(user.getUcsId(), json.toString(), null, 1);
                try {
                    // An interrupt only cuts this pause short; the loop goes on to the next user.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

        } catch (JSONException e) {
        }
    }
}
