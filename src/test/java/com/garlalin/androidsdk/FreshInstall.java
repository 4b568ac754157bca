package com.garlalin.androidsdk;

import android.support.v4.content.LocalBroadcastManager;

import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.PrefsStore;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.servers.StandInServers;

/**
 * Each ad test runs as on a fresh install, with the ad server stand-in up and Device playing the
 * device's part. The SDK keeps its database, preferences, broadcast manager and interstitial mode
 * in statics, which outlive a test in the sandbox: each test gets a new set.
 */
public final class FreshInstall extends ExternalResource {

	@Override
	protected void before() throws Exception {
		// The servers are up before the SDK's statics are reset and before Device is prepared.
		StandInServers.start();
		// With each instance nulled, the next getInstance builds a new one for this test; the
		// field names are looked up at run time.
		ReflectionHelpers.setStaticField(AdDatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(AdIndexDao.class, "instance", null);
		ReflectionHelpers.setStaticField(AdDisplayDao.class, "instance", null);
		ReflectionHelpers.setStaticField(AdTriggerStore.class, "instance", null);
		ReflectionHelpers.setStaticField(PrefsStore.class, "prefs", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// A test that leaves an interstitial open would otherwise leave its mode set for the next
		// test.
		DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_NONE;
		Device.prepare();
	}

	@Override
	protected void after() {
		try {
			// after() cannot throw checked exceptions, so an interruption fails the test as an
			// AssertionError.
			Device.release();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
