package com.drabetro.android.pic.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;

import java.util.List;

/**
 * The device's location for reader reports and sign-in: location() asks the system for a fix
 * (last known, then one new one) and names its place with the Geocoder; getLocation() gives the
 * last one, null before any. Without the location permission nothing is found.
 */
public class LocationUtils implements LocationListener {
	private static final LocationUtils instance = new LocationUtils();
	private Context context;
	private volatile TencentLocation location;

	public static LocationUtils getInstance() {
		return instance;
	}

	public TencentLocation getLocation() {
		return location;
	}

	public void location(Context context) {
		this.context = context.getApplicationContext();
		LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null)
					onLocationChanged(last);
			}
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (manager.isProviderEnabled(provider)) {
					manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
					break;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
	}

	@Override
	public void onLocationChanged(final Location fix) {
		final Fix current = new Fix(fix, null);
		synchronized (this) {
			location = current;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						synchronized (LocationUtils.this) {
							if (location == current)
								location = new Fix(fix, list.get(0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** A fix with the names of its place, empty where the Geocoder gave none. */
	private static class Fix implements TencentLocation {
		private final Location fix;
		private final Address address;

		Fix(Location fix, Address address) {
			this.fix = fix;
			this.address = address;
		}

		private static String text(String s) {
			return s == null ? "" : s;
		}

		public String getProvince() {
			return address == null ? "" : text(address.getAdminArea());
		}

		public String getCity() {
			return address == null ? "" : text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
		}

		public String getDistrict() {
			return address == null ? "" : text(address.getSubLocality());
		}

		public double getLatitude() {
			return fix.getLatitude();
		}

		public double getLongitude() {
			return fix.getLongitude();
		}
	}
}
