/*
 * Reads a cached last-known position and returns it as {longitude, latitude}; no fresh fix is
 * requested. It first asks for the best enabled provider matching fine-accuracy, low-power
 * criteria. If that yields nothing, it tries GPS, then network, then the first enabled provider.
 */
package com.bramelor.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {
	/**
	 * 获取经纬度
	 * 
	 * @param context
	 * @return [经度, 纬度]，获取失败时为0
	 */
	public static Double[] getLongitudeAndLatitude(Context context) {
		LocationManager locationManager;
		String contextService = Context.LOCATION_SERVICE;  
		locationManager = (LocationManager) context.getSystemService(contextService);  
		Criteria criteria = new Criteria();  
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度  
		criteria.setAltitudeRequired(false);  
		criteria.setBearingRequired(false);  
		criteria.setCostAllowed(true);  
		criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗   
		// true limits the choice to enabled providers; the result is null when none matches.
		String provider = locationManager.getBestProvider(criteria, true); // 获取最佳可用的位置提供器  
		Location mLocation = provider != null ? locationManager.getLastKnownLocation(provider) : null;
		// {0.0, 0.0} is returned when no location is found, which looks the same as a real fix at
		// 0, 0.
		Double[] locationArray = {0.0,0.0};
		if (mLocation != null) {
			locationArray[0] = mLocation.getLongitude();
			locationArray[1] = mLocation.getLatitude(); 
			
		}else{
			// 得到所有可用的位置提供器
			List<String> providerLists = locationManager.getProviders(true);
			// An empty provider list skips the fallback and leaves the zeros.
			if (providerLists.size() > 0) {
				// 获得可用位置提供器
				String mProvider = null;
				if (providerLists.contains(LocationManager.GPS_PROVIDER)) {
					mProvider = LocationManager.GPS_PROVIDER;
				} else if (providerLists.contains(LocationManager.NETWORK_PROVIDER)) {
					mProvider = LocationManager.NETWORK_PROVIDER;
				} else {
					mProvider = providerLists.get(0);
				}
				Location location = locationManager.getLastKnownLocation(mProvider);
				if (location != null) {
					locationArray[0] = location.getLongitude();
					locationArray[1] = location.getLatitude();
				} 
			}
		}
		return locationArray;
	}
}
