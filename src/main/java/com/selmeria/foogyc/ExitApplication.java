/*
 * Keeps a list of registered activities in a lazily created singleton, so finishAll can finish
 * them all at once. The instance is built by getInstance through the private constructor.
 */
package com.selmeria.foogyc;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application{
	private List<Activity> activities = new LinkedList<Activity>();
	private static ExitApplication instance;
	
	private ExitApplication() {
    }
	
	public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }
	 public void addActivity(Activity activity) {
	        activities.add(activity);
	    }
	 public void finishAll() {
		 	for(Activity activity:activities){
		 		activity.finish();
		 	}
		 	// The list is cleared so finished activities are not kept or finished again.
		 	activities.clear();
			
		}
	 
}
