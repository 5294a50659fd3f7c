/*
 * Obtains a device location through the Baidu location client and passes the province, city and
 * district to the caller's Handler. The constructor registers this object as listener, applies the
 * options and then starts the client, so the options are set before the first request. Each
 * non-null result becomes one message with what 1025.
 */
package ideal.foogy.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class LocationHelper implements BDLocationListener {
	
	private Handler handler = null;
	/**
	 * Created once per helper in the constructor and stopped by the first location callback.
	 */
	public LocationClient locationClient = null;

	public LocationHelper(Context ctx, Handler handler){
		this.handler = handler;
		
		locationClient = new LocationClient(ctx);
		locationClient.registerLocationListener(this);
		setLocationOptions();
		locationClient.start();
	}

	/**
	 * Any exception while building or applying the options is only printed, and the constructor
	 * still starts the client. The scan span is 5 * 1000 = 5000 ms.
	 */
	private void setLocationOptions() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(5 * 1000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(false);
			locationClient.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a new fix only when the client exists and reports itself started; otherwise it just
	 * logs.
	 */
	public void refreshLocation(){
		if (locationClient != null && locationClient.isStarted())
			locationClient.requestLocation();
		else
			Log.d("location", "locClient is null or not started");
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {

		Log.i("location", "location-onReceiveLocation");
		if (locationClient != null){
			// Stopping on the first callback turns the periodic 5000 ms scan into a single fix.
			locationClient.stop();
		}
		
		if (location != null) {
			
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			Log.i("location", "location-sb=="+sb.toString());
			String Province = location.getProvince();
			Log.i("location", "location-province=="+Province);
			Log.i("location", "location-city=="+location.getCity());
			String District = location.getDistrict();
			Log.i("location", "location-district=="+District);
			Log.i("location", "location-getLongitude=="+location.getLongitude());
			// handler must be non-null here. The message carries only the three address fields;
			// the StringBuffer text is used only for logging.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("Province", location.getProvince());
			bundle.putString("City", location.getCity());
			bundle.putString("District", location.getDistrict());
			msg.setData(bundle);
			// location result message
			msg.what = 1025;
			handler.sendMessage(msg);
			
			Log.e("baidu api", sb.toString());
		}
	}

}
