/*
 * Stand-in for the location SDK's position fix (com.baidu.location.BDLocation): only the getters and
 * constants the app reads, written from its caller (ideal.foogy.api.LocationHelper).
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeNone = 0;
	/**
	 * These codes are 1 and 2 here; the SDK's are 61 (GPS) and 161 (network).
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	String time;
	int locType;
	double latitude;
	double longitude;
	float radius;
	float speed;
	int satelliteNumber;
	String addrStr;
	String province;
	String city;
	String district;

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
