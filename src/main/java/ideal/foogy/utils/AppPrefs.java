/*
 * Holds one process-wide handle on the private ic_config preferences file for string settings. The
 * constructor opens the file and a single editor that putString and clearAll share, and each of
 * them commits synchronously right after its change.
 */
package ideal.foogy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

	 private static AppPrefs instance = null;
	    private static Object lock = new Object();

	    private static String CONFIG_NAME = "ic_config";
	    private Context context = null;
	    protected SharedPreferences prefs = null;
	    protected SharedPreferences.Editor editor = null;

	    public static String SELECTED_IMAGES_KEY = "c_selected_images";

	    private AppPrefs(Context c) {
	        this.context = c;
	        prefs = context.getSharedPreferences(CONFIG_NAME,
	                Context.MODE_PRIVATE);
	        editor = prefs.edit();
	    }

	    /**
	     * Checks twice, outside and inside the lock, so only callers arriving before creation
	     * synchronize; the application context is the one stored.
	     */
	    public static AppPrefs getInstance(Context context) {
	        if (null == instance) {
	            synchronized (lock) {
	                if (null == instance) {
	                    instance = new AppPrefs(context.getApplicationContext());
	                }
	            }
	        }
	        return instance;
	    }

	    public String getString(String key) {
	        // A missing key reads as the empty string.
	        return prefs.getString(key, "");
	    }

	    public void clearAll() {
	        editor.clear();
	        editor.commit();
	    }

	    public void putString(String k, String v) {
	        editor.putString(k, v);
	        editor.commit();
	    }

}
