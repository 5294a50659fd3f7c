package com.selmeria.foogyc;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.ResponseData;

import java.util.ArrayList;

/**
 * Uploads the readings not yet synced and marks each one synced once the backend took it.
 */
class HealthsUploadTask implements Runnable {
	final MainActivity activity;
	final ArrayList<HealthsInfo> infos;

	HealthsUploadTask(MainActivity activity, ArrayList<HealthsInfo> infos) {
		this.activity = activity;
		this.infos = infos;
	}

	@Override
	public void run() {
		// MainActivity ignores request 41, so each result is checked here
		for (HealthsInfo info : infos) {
			ResponseData response = activity.foogyApi.uploadHealth(info);
			if (response != null && (response.statusCode == 200 || response.statusCode == 201)) {
				// Only an accepted upload (200 or 201) is marked synced; a null or failed reply
				// leaves the reading unsynced, and the loop goes on.
				info.setSyn(1);
				DbManager.getInstance(activity).updateHealthInfo(info);
			}
		}
	}
}
