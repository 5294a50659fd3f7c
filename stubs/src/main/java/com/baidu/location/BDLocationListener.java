/*
 * Stand-in for the location SDK's callback (com.baidu.location.BDLocationListener), written from the app's
 * caller (ideal.foogy.api.LocationHelper).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
