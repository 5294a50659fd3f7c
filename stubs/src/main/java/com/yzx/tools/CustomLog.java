/*
 * Stand-in for the IM/VoIP cloud SDK's logger (com.yzx.tools.CustomLog): only the members the app calls,
 * written from its callers; it logs to android.util.Log.
 */
package com.yzx.tools;

import android.util.Log;

public class CustomLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
