/*
 * Sets up app-wide state when the application starts, but only in the process named
 * com.selmeria.foogyc: it configures the shared image loader, restores the logged-in user from the
 * local database and starts ConnectionService. Other processes that run this class skip all of
 * that, so currentUser stays null there unless setUserInfo is called. The user, the photo limit
 * and the enabled flag are static, so every caller in the same process sees the same values.
 */
package com.selmeria.foogyc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selmeria.yzx.service.ConnectionService;
import com.yzx.tools.CustomLog;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

public class BaseApplication extends Application {

	/**
	 * Null until onCreate finds a logged-in account in the database or setUserInfo stores one.
	 */
	private static UserInfo currentUser = null;
	
	public static int photoLimit = 0;
	
	public static UserInfo getUserInfo() {
		return currentUser;
	}
	
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// Any existing loader is destroyed before init, so that calling this method again applies
		// the new configuration.
		if(ImageLoader.getInstance().isInited()){
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}
	
	public static void setUserInfo(UserInfo user) {
		currentUser = user;
	}
	
	
	private UserInfo loadUserInfo() {
		return DbManager.getInstance(this).getCurrentUser();
	}

	// The photo limit is what is left of 9 once some are chosen
	public static void setChosenPhotoCount(int chosen) {		
		// For example, choosing 3 photos leaves a limit of 6; the value is not clamped, so
		// choosing 11 gives -2.
		photoLimit = 9-chosen;
	}
	
	public boolean isMainProcess(int pid) {
		final ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Finds the running process with this pid and compares its name; if no process has that
		// pid, it returns false.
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
			if (DbManager.getInstance(this).hasLoggedInAccount()) {
				currentUser = loadUserInfo();
			}	
			startService(new Intent(this, ConnectionService.class));
		}
	}
	
	public static boolean enabled = true;
	
}
