// Stand-in for the Tencent location SDK's fix (a device's location): the getters the app reads.
package com.tencent.map.geolocation;

public interface TencentLocation {
	String getProvince();

	String getCity();

	String getDistrict();

	double getLatitude();

	double getLongitude();
}
