package com.selmeria.foogyc;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.ResponseData;

/**
 * Fetches the logged-in user from the backend and keeps the fresh copy in memory and in the database.
 */
class MainUserSyncTask implements Runnable {
	final MainActivity activity;

	MainUserSyncTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserInfo current = BaseApplication.getUserInfo();
		// With no signed-in user there is nothing to fetch.
		if (current == null) {
			return;
		}
		ResponseData data = activity.foogyApi.fetchUser(current.getUserId());
		if (data != null && (data.statusCode == 200 || data.statusCode == 201)) {
			UserInfo user = ModelParser.parseUserInfoJson(data.body);
			// An unparsable body keeps the old user. The fresh user goes to memory first, then to
			// the database.
			if (user != null) {
				BaseApplication.setUserInfo(user);
				DbManager.getInstance(activity).saveUser(user);
			}
		}
	}
}
