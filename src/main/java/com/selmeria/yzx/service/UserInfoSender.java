/*
 * Builds one userinfo_edit JSON message from the given user's profile and sends it to each user
 * that the local database returns for getUsers(0, 0), setting toUserId for each recipient and
 * pausing 100 ms between sends.
 */
package com.selmeria.yzx.service;

import com.yzx.api.UCSMessage;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoSender implements Runnable {
	final UserInfo userInfo;
	final ConnectionService service;

	UserInfoSender(ConnectionService service, UserInfo userInfo) {
		this.service = service;
		this.userInfo = userInfo;
	}

	public void run() {
		UserInfo user;
		try {
			JSONObject json = new JSONObject();
			json.put("type", "userinfo_edit");
			json.put("fromUserId", userInfo.getUserId());
			json.put("username", userInfo.getName());
			json.put("username_avatar", userInfo.getAvatar());
			json.put("username_thumb_avatar", userInfo.getThumbAvatar());
			json.put("phone", userInfo.getPhone());
			json.put("city", userInfo.getCity());
			json.put("Temp_city", userInfo.getTempCity());
			Iterator iterator = DbManager.getInstance(service)
					.getUsers(0, 0).iterator();
			while (iterator.hasNext()) {
				user = (UserInfo) iterator.next();
				// The same JSONObject is reused, so each put replaces the previous recipient's id
				// before the object is serialised.
				json.put("toUserId", String.valueOf(user.getUserId()));
				UCSMessage.sendUcsMessage(user.getUcsId(),
						json.toString(), null, 1);
				try {
					Thread.sleep(100);
					continue;
				} catch (InterruptedException e) {
					continue;
				}
				

			}
		} catch (JSONException e) {
		}
	}
}
