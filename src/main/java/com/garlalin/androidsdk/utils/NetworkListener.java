package com.garlalin.androidsdk.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkListener implements LocationListener {

    private OneShotLocator owner;

    NetworkListener(OneShotLocator owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // The timeout is cancelled before reporting, to keep the callback to a single call. A
        // timeout that has already begun has reported, and this fix is not.
        if (!owner.locationTimeout.cancel()) {
            return;
        }
        owner.locationTimer.cancel();
        owner.callback.onLocationFound(location);
        owner.locationManager.removeUpdates(this);
        // The GPS listener is removed too, so a later GPS fix does not report again.
        owner.locationManager.removeUpdates(owner.gpsListener);
    }

    @Override
    public final void onProviderDisabled(final String provider) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
    
}
