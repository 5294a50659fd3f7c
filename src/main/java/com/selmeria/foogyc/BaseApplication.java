package com.selmeria.foogyc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.a.a.b.g_2;
import com.selmeria.yzx.service.ConnectionService;
import com.yzx.tools.CustomLog;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

public class BaseApplication extends Application {

	private static UserInfo currentUser = null;
	
	public static int tabIndex = 0;
	
	public static UserInfo getUserInfo() {
		return currentUser;
	}
	
	public static void initImageLoader(Context context) {

		com.a.a.b.j config = new com.a.a.b.l(
				context)
				.a(3)
				.a()
				.a(new com.a.a.a.a.b.c())
				.a(com.a.a.b.a.h.LIFO)
				.b()
				.c();

		if(g_2.a().b()){
			g_2.a().f();
		}
		g_2.a().a(config);
	}
	
	public static void setUserInfo(UserInfo user) {
		currentUser = user;
	}
	
	
	private UserInfo loadUserInfo() {
		return DbManager.getInstance(this).getCurrentUser();
	}

	// The index is stored counted back from 9
	public static void setTabIndex(int index) {		
		tabIndex = 9-index;
	}
	
	public boolean isMainProcess(int pid) {
		final ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName.equals("com.selmeria.foogyc");
			}
		}
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		CustomLog.v("TCP", "MainApplication.onCreate()  ... " + (android.os.Process.myPid()));
		if (isMainProcess(android.os.Process.myPid())) {
			CustomLog.v("TCP", "iSMainProcess  ... ");
			initImageLoader(this);
			if (DbManager.getInstance(this).isDatabaseEmpty()) {
				currentUser = loadUserInfo();
			}	
			startService(new Intent(this, ConnectionService.class));
		}
	}
	
	public static boolean enabled = true;
	
}
