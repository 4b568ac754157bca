package com.garlalin.androidsdk.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsListener implements LocationListener {

    private OneShotLocator owner;

    GpsListener(OneShotLocator owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // Cancels the timeout so the callback is not called a second time with the fallback
        // location. A timeout that has already begun has reported, and this fix is not.
        if (!owner.locationTimeout.cancel()) {
            return;
        }
        owner.locationTimer.cancel();
        owner.callback.onLocationFound(location);
        owner.locationManager.removeUpdates(this);
        // The network listener is removed too, so only the first update from either provider is
        // reported.
        owner.locationManager.removeUpdates(owner.networkListener);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
    
}
