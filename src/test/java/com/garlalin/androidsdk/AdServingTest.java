package com.garlalin.androidsdk;

import static com.garlalin.androidsdk.StoredAds.shownAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dratevan.evlarix.MainActivity;
import com.dratevan.evlarix.R;
import com.garlalin.androidsdk.banners.ZedoCustomBanner;
import com.garlalin.androidsdk.banners.ZedoStaticBanner;
import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.PrefsStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.Device;
import stubs.servers.AdServer;
import stubs.servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AdServingTest {

	/**
	 * Upper bound for each poll; a condition still false after this long fails its assert.
	 */
	private static final long WAIT_MILLIS = 10000;
	/** MainActivity's alias, and an id for it that the ad server has no ads for. */
	private static final String ALIAS = "banner";
	private static final String ID_WITHOUT_ADS = "c9d9s9";

	private Application app;
	/**
	 * The list is synchronized and iterated under its lock in received, so the receiver's adds and
	 * the polling conditions' reads do not interleave.
	 */
	private final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());

	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Only these two actions are recorded; any other SDK broadcast is ignored.
		IntentFilter filter = new IntentFilter(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY);
		filter.addAction(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	@Test
	public void launchFetchesStoresAndShowsAnAdWhoseImpressionIsTracked() throws Exception {
		// Log sizes before the launch; impressionsOf and requestsFor look only at entries from
		// these indexes on.
		int requestsBefore = StandInServers.AD_SERVER.requests().size();
		int impressionsBefore = StandInServers.AD_SERVER.impressions().size();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ZedoCustomBanner banner = (ZedoCustomBanner) activity.findViewById(R.id.zedoCustomBanner);
		AdIndexDao index = AdIndexDao.getInstance(app);

		// Waits for the whole chain at once, so the asserts below read a settled state: one child
		// in the banner, an ad shown, that ad's impression logged by the server, nothing untracked
		// in the index, and a stored non-html ad for the alias.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> banner.getChildCount() == 1 && shownAd(banner) != null
				&& !impressionsOf(impressionsBefore, shownAd(banner).getAdId()).isEmpty()
				&& index.findAllUntracked().isEmpty() && index.findFirstNonHtmlForAlias(ALIAS) != null));

		assertFalse(requestsFor(requestsBefore, "1024", "21").isEmpty());
		// An image ad is stored and its banner image downloaded.
		AdMediaHelper image = AdDisplayDao.getInstance(app).findById(index.findFirstNonHtmlForAlias(ALIAS).getAdId());
		assertTrue(image.isCached());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Decoding only the bounds reads the width and height from the file's header without
		// loading pixels. They must match the width and height stored for the ad.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), bounds);
		assertTrue(new File(image.getPath()).length() > 0);
		assertEquals(image.getWidth(), bounds.outWidth);
		assertEquals(image.getHeight(), bounds.outHeight);
		assertTrue(received(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY, null));
		// The banner shows an ad; its impression reached the ad server and the ad is tracked.
		assertEquals(View.VISIBLE, banner.getVisibility());
		AdRecord shown = shownAd(banner);
		assertEquals(1, impressionsOf(impressionsBefore, shown.getAdId()).size());
		// No trigger left for the shown ad's index id is what this test takes as tracked; the 200
		// case in the impression test checks the same condition.
		assertNull(AdTriggerStore.getInstance(app).findTrigger(shown.getIndexId()));
	}

	@Test
	public void noAdsForTheAliasHideTheBannerAndResumeAMinuteLater() throws Exception {
		int requestsBefore = StandInServers.AD_SERVER.requests().size();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The alias gets an id that the ad server has nothing for.
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, ID_WITHOUT_ADS));
		// Taken before waiting, the empty answer comes after this time and before the wait ends.
		// So a resume one minute after it must fall between asked + 60000 and now + 60000.
		long asked = System.currentTimeMillis();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ZedoCustomBanner banner = (ZedoCustomBanner) activity.findViewById(R.id.zedoCustomBanner);

		assertTrue(Device.waitFor(WAIT_MILLIS, () -> received(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER, ALIAS)
				&& shadowOf(alarms).peekNextScheduledAlarm() != null && banner.getVisibility() == View.GONE));

		assertFalse(requestsFor(requestsBefore, "9", "9").isEmpty());
		ShadowAlarmManager.ScheduledAlarm resume = shadowOf(alarms).peekNextScheduledAlarm();
		// RTC is a wall-clock alarm type, which fits comparing its trigger with
		// System.currentTimeMillis().
		assertEquals(AlarmManager.RTC, resume.getType());
		assertTrue(resume.getTriggerAtMs() >= asked + 60000 && resume.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		// The alarm's PendingIntent must target the serving service with the resume action.
		Intent resumeIntent = shadowOf(resume.operation).getSavedIntent();
		assertEquals(ZedoAdServingService.class.getName(), resumeIntent.getComponent().getClassName());
		assertEquals(DefaultManager.ACTION_ZEDO_RESUME_ALIAS_DOWNLOADS, resumeIntent.getAction());
	}

	@Test
	public void aLocationFixGoesIntoTheNextAdRequest() throws Exception {
		// As MainActivity starts the SDK, for an alias the ad server has no ads for: it asks
		// again a minute later.
		int requestsBefore = StandInServers.AD_SERVER.requests().size();
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, ID_WITHOUT_ADS));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The resume alarm appears only after the empty answer, so by then the first request is in
		// the server's log.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> shadowOf(alarms).peekNextScheduledAlarm() != null));
		assertEquals(1, requestsFor(requestsBefore, "9", "9").size());
		// The first request's ct field has no "lat:" part, since no location fix has arrived yet.
		assertFalse(requestsFor(requestsBefore, "9", "9").get(0).get("ct").contains("lat:"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.9716);
		fix.setLongitude(77.5946);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// After the simulated fix is handled, the latitude is kept in the preferences as the
		// string "12.9716".
		Device.settle();
		assertEquals("12.9716", PrefsStore.getLatitude(app));

		// Fires the alarms due within a minute from now, which includes the resume alarm, so the
		// service sends a second request carrying the stored fix.
		Device.fireAlarms(System.currentTimeMillis() + 60000);
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> requestsFor(requestsBefore, "9", "9").size() == 2));
		Map<String, String> next = requestsFor(requestsBefore, "9", "9").get(1);
		// The assert message prints the whole ct field if the "^lat:…^long:…^" part is missing.
		assertTrue(next.get("ct"), next.get("ct").contains("^lat:12.9716^long:77.5946^"));
	}

	@Test
	public void answersWithNoAdToShowAreSkippedAndTheFetchGoesOn() throws Exception {
		// The ad server's list for c1024/d22: a video, an ad without content, then an image.
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, "c1024d22s3"));

		// The ready broadcast comes once an ad is stored, so the table can then be read.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> received(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY, null)));
		try (Cursor stored = AdDatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("SELECT ad_id FROM ad_index WHERE alias = ?", new String[] { ALIAS })) {
			// Exactly one row for the alias, with the ad id 702203, shows that the entries before
			// it in the server's list were skipped and not stored, and that the fetch did not stop
			// at them.
			assertEquals(1, stored.getCount());
			stored.moveToFirst();
			assertEquals(702203, stored.getLong(0));
		}
	}

	@Test
	public void anImpressionAnswered200CountsAndOneThatFailsIsKeptForLater() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, "c1024d21s3"));
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> received(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY, null)));

		try {
			// The ad is shown twice: first with the server answering impressions with 200, then
			// with 500.
			for (int status : new int[] { 200, 500 }) {
				StandInServers.AD_SERVER.setImpressionStatus(status);
				// before is taken again in each pass, so each wait needs a new impression.
				int before = StandInServers.AD_SERVER.impressions().size();
				banner.displayAd(ALIAS);
				assertTrue(Device.waitFor(WAIT_MILLIS, () -> StandInServers.AD_SERVER.impressions().size() > before));
				long shown = shownAd(banner).getIndexId();
				// For 200 the trigger must be gone within a second. For 500 it must still be there
				// after the one-second wait, so false from waitFor is the expected result.
				assertEquals("tracked after " + status, status == 200,
						Device.waitFor(1000, () -> AdTriggerStore.getInstance(app).findTrigger(shown) == null));
			}
		} finally {
			// The server is a static shared instance, so its impression status is restored even
			// when an assert fails.
			StandInServers.AD_SERVER.setImpressionStatus(AdServer.IMPRESSION_COUNTED);
		}
	}

	@Test
	public void theUserAgentNamesTheAndroidReleaseOfTheBuild() {
		// The fingerprint's release field is 4.4.2, and the user agent must contain it as "
		// 4.4.2/". The message argument prints the whole agent on failure.
		ShadowBuild.setFingerprint("acme/tv_phone/tv:4.4.2/KOT49H/1234567:user/release-keys");

		assertTrue(DefaultManager.getZedoUserAgent(), DefaultManager.getZedoUserAgent().contains(" 4.4.2/"));
	}

	private static List<AdServer.Impression> impressionsOf(int from, long creativeId) {
		List<AdServer.Impression> all = StandInServers.AD_SERVER.impressions();
		List<AdServer.Impression> found = new ArrayList<>();
		// Scans only the entries logged from index from on and matches the creative id by long
		// equality.
		for (AdServer.Impression impression : all.subList(from, all.size())) {
			if (impression.creativeId == creativeId)
				found.add(impression);
		}
		return found;
	}

	/** The ad requests of MainActivity's network for channel c and dimension d, from the given one on. */
	private static List<Map<String, String>> requestsFor(int from, String c, String d) {
		List<Map<String, String>> all = StandInServers.AD_SERVER.requests();
		List<Map<String, String>> found = new ArrayList<>();
		// A request counts only if its c, d and n parameters all match; n must be the network id
		// the tests pass to init.
		for (Map<String, String> request : all.subList(from, all.size())) {
			if (c.equals(request.get("c")) && d.equals(request.get("d"))
					&& "YOUR_ZEDO_NETWORK_ID".equals(request.get("n")))
				found.add(request);
		}
		return found;
	}

	/**
	 * A null alias matches a broadcast of that action for any alias; otherwise the alias is
	 * compared with the intent's EXTRA_TEXT extra.
	 */
	private boolean received(String action, String alias) {
		synchronized (broadcasts) {
			for (Intent intent : broadcasts) {
				if (intent.getAction().equals(action)
						&& (alias == null || alias.equals(intent.getStringExtra(Intent.EXTRA_TEXT))))
					return true;
			}
		}
		return false;
	}
}
