/*
 * Saves a location found by the one-shot locator through the service's application context. A null
 * location is skipped, so nothing is written.
 */
package com.garlalin.androidsdk.service;

import android.location.Location;

import com.garlalin.androidsdk.utils.OneShotLocator;
import com.garlalin.androidsdk.utils.PrefsStore;

/**
 * Saves the location reported by the locator.
 */

final class LocationListener extends OneShotLocator.LocationCallback {

	private ZedoAdServingService service;

	LocationListener(final ZedoAdServingService service) {

		super();
		this.service = service;
	}

	@Override
	public final void onLocationFound(final Location location) {

		if (location != null) {

			PrefsStore.saveLocation(
					service.getApplicationContext(), location);
		}
	}
}
