/*
 * Obtains one device location through LocationManager, stores its coordinates and geocoded
 * province and city in the application's Position, and announces the end with the ACTION_LOCATION
 * broadcast. enable() uses the newest last known location if there is one. Otherwise it requests a
 * single update from the network or GPS provider and arms a timeout on a main-thread handler;
 * whichever of the listener and the timeout runs first cancels the other. dealWithLocation
 * geocodes on a background thread and posts the result back to the main thread. The failure and
 * timeout paths call finish() directly, and the geocoding path calls it after updating the
 * position.
 */
package com.alleto.huaqian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.alleto.huaqian.entity.Position;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：通过系统的LocationManager取得位置（最近一次已知位置，没有时请求一次更新），
 * 写入HuaQianApplication.getPosition()（经纬度和省份、城市；Geocoder查不到时省份为空串，城市保持原样），
 * 然后发送广播"com.alleto.huaqian.location"。没有定位权限、没有可用的定位方式或超时，
 * 也发送这个广播，位置保持原样。
 */
public class LocationUtil {

	public static final String ACTION_LOCATION = "com.alleto.huaqian.location";

	/**
	 * Single shared instance. getInstance replaces it when it is called with a different
	 * application context.
	 */
	private static LocationUtil instance;

	private final Context context;
	/**
	 * Bound to the main looper, so the timeout and the geocoding results run on the UI thread
	 * whatever thread enable() was called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	/**
	 * Set true at the start of enable() and cleared only in finish(); exposed through
	 * isLocating().
	 */
	private boolean locating = false;

	/**
	 * Runs when no update arrived within the enable() timeout. It stops the pending request and
	 * reports without changing the position.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			locationManager.removeUpdates(locationListener);
			finish();
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The timeout is cancelled first; otherwise it would later run finish() and send a
			// second broadcast.
			handler.removeCallbacks(timeoutRunnable);
			locationManager.removeUpdates(this);
			dealWithLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	/** One per application: a new application (a new process) gets its own. */
	public static synchronized LocationUtil getInstance(Context context) {
		// Compared by reference with the application context, so calls from different activities
		// of the same application reuse one instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	public boolean isLocating() {
		return locating;
	}

	/**
	 * 开始定位，timeout毫秒内没有结果则放弃
	 */
	public void enable(int timeout) {
		// Set first. The early exits below reset it at once through finish(); the
		// last-known-location path resets it when geocoding completes.
		locating = true;
		// Either the fine or the coarse permission is enough to continue.
		if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				&& !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			finish();
			return;
		}
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			finish();
			return;
		}
		try {
			// A cached location is used right away, so in that case no update is requested and no
			// timeout is armed.
			Location lastKnown = getLastKnownLocation();
			if (lastKnown != null) {
				dealWithLocation(lastKnown);
				return;
			}
			String provider = null;
			// The network provider is tried before GPS. If both are disabled there is nothing to
			// request, and the call reports at once.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			}
			if (provider == null) {
				finish();
				return;
			}
			// The update is delivered on the main looper, the same thread as timeoutRunnable, so
			// the listener and the timeout can't run at the same time.
			locationManager.requestSingleUpdate(provider, locationListener,
					Looper.getMainLooper());
			handler.postDelayed(timeoutRunnable, timeout);
		} catch (SecurityException e) {
			e.printStackTrace();
			finish();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * The check uses this process's pid and uid, so it tests the app's own grant.
	 */
	private boolean hasPermission(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The newest last known location of all providers, or null.
	 */
	private Location getLastKnownLocation() {
		// getProviders(true) lists only enabled providers, and providers without a cached location
		// are skipped. Example: a network location stamped 1000 and a GPS location stamped 2000
		// give the GPS one, because its getTime() is larger.
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/**
	 * Writes the coordinates, looks up province and city off the main thread (Geocoder may use
	 * the network), then sets them and reports on the main thread.
	 */
	private void dealWithLocation(final Location location) {
		// The coordinates are written at once on the calling thread, before geocoding. The cast
		// requires the application context to be HuaQianApplication.
		final Position position = ((HuaQianApplication) context).getPosition();
		position.setLat(String.valueOf(location.getLatitude()));
		position.setLng(String.valueOf(location.getLongitude()));
		new Thread() {
			@Override
			public void run() {
				// The defaults decide what an unresolved lookup does: province "" clears the old
				// province, and city null keeps the old city. getAdminArea or getLocality
				// returning null also leaves that field unchanged.
				String province = "";
				String city = null;
				if (Geocoder.isPresent()) {
					try {
						// Only the first matching address is requested. Locale.CHINA asks for the
						// names in that locale.
						List<Address> addresses = new Geocoder(context, Locale.CHINA)
								.getFromLocation(location.getLatitude(),
										location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							province = addresses.get(0).getAdminArea();
							city = addresses.get(0).getLocality();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				final String foundProvince = province;
				final String foundCity = city;
				// The position is changed on the main thread, where the screens read it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (foundProvince != null) {
							position.setProvince(foundProvince);
						}
						if (foundCity != null) {
							position.setCity(foundCity);
						}
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * The broadcast carries no extras; receivers read the result from the application's Position.
	 */
	private void finish() {
		locating = false;
		context.sendBroadcast(new Intent(ACTION_LOCATION));
	}
}
