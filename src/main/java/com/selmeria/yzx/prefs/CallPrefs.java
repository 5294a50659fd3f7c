/*
 * Stores the current call index and the client id of an incoming call in one private
 * shared-preferences file, one key for each, replacing any earlier value.
 */
package com.selmeria.yzx.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CallPrefs {
	private static final String PREFERENCES = "yunzhixun_demo";
	private static final String VALUECLIENTID = "yunzhixun_demo_CLIENT_ID";
	private static final String CURRNETCALLINDEX = "yunzhixun_demo_CURRNET_CALL_INDEX";

	/**
	 * 保存当前通话索引
	 */
	public static void saveCallIndex(Context context, int index) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is on disk before the method returns.
		sp.edit().putInt(CURRNETCALLINDEX, index).commit();
	}

	/**
	 * 保存当前打来电的client id
	 */
	public static void saveClientId(Context context, String clientId) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		sp.edit().putString(VALUECLIENTID, clientId).commit();
	}
}
