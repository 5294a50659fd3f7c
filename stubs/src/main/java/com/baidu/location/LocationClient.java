/*
 * Stand-in for the location SDK's client (com.baidu.location.LocationClient): only the members the app calls.
 * On start() and requestLocation() it reports, on the calling thread, the device position taken from the
 * system property "foogy.location" = "province,city,district,latitude,longitude" (e.g.
 * "Guangdong,Shenzhen,Nanshan,22.53,113.93"); when unset, a fix of type TypeNone without address.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;

public class LocationClient {
	public static final String POSITION_PROPERTY = "foogy.location";

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		// Reports at once on the calling thread, unlike the SDK, which locates in the background
		// and calls the listeners later.
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started)
			report();
	}

	private void report() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String setting = System.getProperty(POSITION_PROPERTY);
		String[] parts = setting == null ? new String[0] : setting.split(",");
		if (parts.length >= 5) {
			location.locType = BDLocation.TypeNetWorkLocation;
			location.province = parts[0].trim();
			location.city = parts[1].trim();
			location.district = parts[2].trim();
			location.latitude = Double.parseDouble(parts[3].trim());
			location.longitude = Double.parseDouble(parts[4].trim());
			location.addrStr = location.province + location.city + location.district;
		} else {
			location.locType = BDLocation.TypeNone;
		}
		for (BDLocationListener l : listeners)
			l.onReceiveLocation(location);
	}
}
