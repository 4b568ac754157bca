/*
 * Delivers one location to a callback by listening on whichever of the GPS and network providers
 * are enabled, with a 20000 ms timeout. GpsListener and NetworkListener share this object's
 * package-private fields. The first fix cancels the timeout task and timer, reports, and
 * unregisters both listeners. A timeout that runs first unregisters them and reports the newer
 * last-known fix, or null.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotLocator {

	public static abstract class LocationCallback {
		public abstract void onLocationFound(Location location);
	}

	LocationManager locationManager;
	LocationCallback callback;
	Timer locationTimer;
	TimerTask locationTimeout;
	/**
	 * The flags are written only when isProviderEnabled returns; if it throws, the previous value
	 * is kept.
	 */
	boolean gpsEnabled = false;
	boolean networkEnabled = false;

	LocationListener gpsListener = new GpsListener(this);
	LocationListener networkListener = new NetworkListener(this);

	public final boolean requestLocation(Context context, LocationCallback callback) {

		this.callback = callback;

		if (this.locationManager == null) {
			this.locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		try {
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}

		try {
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}

		// With neither provider enabled, nothing is registered, no timer starts and the callback
		// is never called; false tells the caller so.
		if (gpsEnabled || networkEnabled) {
            
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                }
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                }
                // fall back to the last known location if no update arrives in time
                if (locationTimer != null) {
                    // A repeated request cancels the previous timer, so its timeout cannot fire
                    // for this callback.
                    locationTimer.cancel();
                }
                locationTimer = new Timer();
                locationTimer.schedule(locationTimeout = new LocationTimeoutTask(), 20000);

                return true;
            }
		return false;
	}

	final class LocationTimeoutTask extends TimerTask {
        @Override
		public final void run() {

			// The timer's thread ends once this task is over.
			locationTimer.cancel();

			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);

			Location gpsLoc = null;
			Location networkLoc = null;

			if (gpsEnabled) {
				gpsLoc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (networkEnabled) {
				networkLoc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (gpsLoc != null && networkLoc != null) {

				// A tie goes to the network fix. For example, GPS time 1000 and network time 2000
				// picks the network fix.
				if (gpsLoc.getTime() > networkLoc.getTime()) {
					callback.onLocationFound(gpsLoc);
				} else {
					callback.onLocationFound(networkLoc);
				}

			} else if (gpsLoc != null) {
				callback.onLocationFound(gpsLoc);
			} else if (networkLoc != null) {
				callback.onLocationFound(networkLoc);
			} else {
				// The callback still runs, with null, when no provider has a last known fix.
				callback.onLocationFound(null);
			}
		}
	}
}
