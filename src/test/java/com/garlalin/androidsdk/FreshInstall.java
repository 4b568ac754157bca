package com.garlalin.androidsdk;

import android.support.v4.content.LocalBroadcastManager;

import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.utils.PrefsStore;

import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK keeps its database, preferences and broadcast manager in statics, which outlive a test
 * in the sandbox: this gives each test a new set, as a fresh install would.
 */
public final class FreshInstall {

	private FreshInstall() {
	}

	public static void reset() {
		ReflectionHelpers.setStaticField(AdDatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(AdIndexDao.class, "instance", null);
		ReflectionHelpers.setStaticField(AdDisplayDao.class, "instance", null);
		ReflectionHelpers.setStaticField(AdTriggerStore.class, "instance", null);
		ReflectionHelpers.setStaticField(PrefsStore.class, "prefs", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}
}
