/*
 * Tests how the SDK's banner views pick, render and refresh stored ads, run under Robolectric. The
 * FreshInstall rule gives each test fresh SDK state, and device() supplies an activity on screen
 * with window focus. A test then fills the store, either by calling init so ads are fetched or by
 * writing rows through StoredAds. It calls displayAd and polls with Device.waitFor or
 * StoredAds.waitFor until the helpers loaded and shows find the ad in place. Checks that depend on
 * time move the main looper's uptime clock with idleFor instead of waiting in real time.
 */
package com.garlalin.androidsdk;

import static com.garlalin.androidsdk.StoredAds.shownAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garlalin.androidsdk.banners.ZedoCustomBanner;
import com.garlalin.androidsdk.banners.ZedoStaticBanner;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.DefaultManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.Device;

/** A banner's displayAd, on a plain activity that has the banner in its content. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * The first test passes this alias to init, so ads are fetched for it; the other tests that
	 * use it write their rows directly.
	 */
	private static final String ALIAS = "banner";
	/** An alias that no fetch stores ads for, not even one that an earlier test's service left running. */
	private static final String STORED = "banner-stored";

	/**
	 * Used to write stored ads and to read the services that were started.
	 */
	private Application app;
	private Activity activity;

	/**
	 * Resets the SDK's static state and runs Device.prepare and Device.release around each test.
	 */
	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// On screen, with the window focus that a device gives it.
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
	}

	@Test
	public void displayAdShowsTheNextStoredAdAndRefreshesNoSoonerThanTheDefault() throws Exception {
		ZedoCustomBanner banner = new ZedoCustomBanner(activity);
		activity.setContentView(banner);
		banner.setAutoRefreshIntervalInSeconds(5);
		// A one-element array so that the anonymous listener can record the uptime at which the
		// banner last gained a child view; that moment is the base for the refresh deadline.
		long[] shownAt = new long[1];
		banner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				shownAt[0] = SystemClock.uptimeMillis();
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		ZedoAndroidSdk.init(activity, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, "c1024d21s3"));
		banner.displayAd(ALIAS);

		// Needs both a stored record and a matching child view; the 10 s cover the fetch, the
		// download and the load.
		assertTrue(Device.waitFor(10000, () -> shows(banner, shownAd(banner))));
		AdRecord first = shownAd(banner);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// 5 s was asked for, below the default: nothing new until the default interval is over.
		Looper main = Looper.getMainLooper();
		// The deadline is on the uptime clock that idleFor advances, so both sides of the later
		// subtraction use the same clock.
		long refresh = shownAt[0] + DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS;
		// Moves the clock to one second before the deadline: with the deadline at 62000 and the
		// clock at 2500, it idles for 62000 - 1000 - 2500 = 58500 ms.
		shadowOf(main).idleFor(Duration.ofMillis(refresh - 1000 - SystemClock.uptimeMillis()));
		// Short settles and sleeps give any load that an early refresh started on a background
		// thread time to finish and show up before the check.
		for (int i = 0; i < 10; i++) {
			Device.settle();
			Thread.sleep(50);
		}
		// The same record object shows that no new load replaced it.
		assertSame(first, shownAd(banner));
		// Then the next stored ad: the first was marked shown, so it is not picked again.
		shadowOf(main).idleFor(Duration.ofMillis(refresh - SystemClock.uptimeMillis()));
		// The last second is idled, so the deadline is now reached and a different, fully shown ad
		// is awaited.
		assertTrue(Device.waitFor(10000, () -> shownAd(banner) != first && shows(banner, shownAd(banner))));
		// Index ids are compared, so a new object for the same stored row would fail.
		assertTrue(shownAd(banner).getIndexId() != first.getIndexId());
	}

	@Test
	public void aCustomBannerWithNoRefreshPendingLoadsOnDisplayAdAndWhenTheScreenIsOnAgain() throws Exception {
		ZedoCustomBanner banner = new ZedoCustomBanner(activity);
		activity.setContentView(banner);
		long now = System.currentTimeMillis();
		// Four rows with the same creation time; the test expects them in the order they were
		// added, 7011 first.
		for (int ad = 7011; ad <= 7014; ad++)
			StoredAds.add(app, STORED, "stdBanner", ad, now, StoredAds.image(app, ad + ".png"));

		// No refresh interval set: each displayAd shows the next ad.
		banner.displayAd(STORED);
		// loaded alone could see an earlier finished load, so the ad id pins which load it was.
		assertTrue(StoredAds.waitFor(() -> loaded(banner) && shownAd(banner).getAdId() == 7011));
		banner.displayAd(STORED);
		assertTrue(StoredAds.waitFor(() -> loaded(banner) && shownAd(banner).getAdId() == 7012));

		// Refreshing, the screen goes off and on again: the banner goes on with the next ad at once.
		banner.setAutoRefreshIntervalInSeconds(30);
		banner.displayAd(STORED);
		assertTrue(StoredAds.waitFor(() -> loaded(banner) && shownAd(banner).getAdId() == 7013));
		// Both broadcasts go through the application, and no looper time passes between them.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(StoredAds.waitFor(() -> loaded(banner) && shownAd(banner).getAdId() == 7014));
	}

	@Test
	public void anAdOfAnotherTypeIsNotShown() throws Exception {
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		StoredAds.add(app, STORED, "video", 7016, System.currentTimeMillis(), StoredAds.image(app, "7016.png"));

		banner.displayAd(STORED);
		assertTrue(StoredAds.waitFor(() -> loaded(banner)));
		// The record is taken from the store even though the banner shows no view for it.
		assertEquals(7016, shownAd(banner).getAdId());
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void aGifIsShownThroughHtmlAndATapOnAnImageOpensItsClickUrl() throws Exception {
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		long now = System.currentTimeMillis();
		String gif = StoredAds.image(app, "7001_anim.gif");
		StoredAds.add(app, ALIAS, "stdBanner", 7001, now, gif);
		StoredAds.add(app, ALIAS, "stdBanner", 7002, now, StoredAds.image(app, "7002_banner.png"));

		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> banner.getChildCount() == 1));
		View gifView = banner.getChildAt(0);
		assertTrue(gifView instanceof WebView);
		assertFalse(gifView instanceof MraidView);
		// The html that the banner passed to loadDataWithBaseURL, read from the shadow web view.
		String page = shadowOf((WebView) gifView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<img src=\"file://" + gif + "\""));
		assertTrue(page, page.contains("<a href=\"" + StoredAds.CLICK_URL + "\""));

		// The second call takes the next row, 7002, a png shown as an ImageView.
		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> banner.getChildAt(0) instanceof ImageView));
		banner.getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(StoredAds.CLICK_URL), opened.getData());
	}

	@Test
	public void anAdIsShownOnceAndReportedThenTheListenerIsToldThereIsNone() throws Exception {
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		// A counter that the anonymous listener can increment.
		int[] noAds = new int[1];
		banner.setZedoBannerListener(new ZedoStaticBanner.ZedoBannerListener() {
			@Override
			public void onNoAdsAvailable() {
				noAds[0]++;
			}
		});
		long ad = StoredAds.add(app, ALIAS, "stdBanner", 7003, System.currentTimeMillis(),
				StoredAds.image(app, "7003_banner.png"));

		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> banner.getChildCount() == 1));
		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> noAds[0] == 1));

		// The service heard of the ad rendered, then of none (-1).
		List<Long> rendered = new ArrayList<>();
		// Every started service is scanned in start order, and only render reports are kept.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED.equals(intent.getAction())) {
				assertEquals(ZedoAdServingService.class.getName(), intent.getComponent().getClassName());
				assertEquals(ALIAS, intent.getStringExtra("alias"));
				rendered.add(intent.getLongExtra("_id", 0));
			}
		}
		// Exactly two reports in this order: the ad's index id, then -1 for no ad; a repeated or
		// missing report fails.
		assertEquals(Arrays.asList(ad, -1L), rendered);
	}

	/** Whether the banner's last load of an ad is over, its result handled. */
	private static boolean loaded(ZedoStaticBanner banner) {
		// Reads the private task by reflection; FINISHED means both its background work and its
		// result step are done, while PENDING or RUNNING keeps the caller polling.
		AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(banner, "loadAdAsyncTask");
		return load.getStatus() == AsyncTask.Status.FINISHED;
	}

	/** Whether the banner shows the ad in the view of its kind: an image, or MRAID for html. */
	private static boolean shows(ZedoStaticBanner banner, AdRecord ad) {
		// With no ad or a child count other than one, for example during a swap, the caller keeps
		// polling.
		if (ad == null || banner.getChildCount() != 1)
			return false;
		View view = banner.getChildAt(0);
		if ("html".equals(ad.getAdType()))
			return view instanceof MraidView;
		// A stdBanner counts as shown only once its ImageView has a drawable; any other type gives
		// false.
		return "stdBanner".equals(ad.getAdType()) && view instanceof ImageView
				&& ((ImageView) view).getDrawable() != null;
	}
}
