/*
 * Tests interstitials shown through AdRenderer: full-screen and pop-up image ads, an html
 * interstitial that closes itself while a banner refreshes, and the report sent when there is no
 * ad. Ads are either fetched from the ad server through init, by nextImageAdFromTheServer, or
 * written directly with StoredAds. waitForAd polls until the latest dialog is an
 * InterstitialDialog whose container holds exactly one child. Tests read
 * DefaultManager.currentInterstitialMode, which is set while an interstitial shows and back to
 * NONE after it closes, and the ad server's impression list.
 */
package com.garlalin.view;

import static com.garlalin.androidsdk.StoredAds.shownAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.garlalin.androidsdk.FreshInstall;
import com.garlalin.androidsdk.StoredAds;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.banners.ZedoCustomBanner;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.mraid.ExpandHelper;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.AdRenderer;
import com.garlalin.androidsdk.utils.DefaultManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubs.Device;
import stubs.servers.AdServer;
import stubs.servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	private static final long WAIT_MILLIS = 10000;
	/**
	 * Given to init, so the service fetches ads for it.
	 */
	private static final String ALIAS = "interstitial";
	/** An alias that no fetch stores ads for, not even one that an earlier test's service left running. */
	private static final String ALIAS_WITHOUT_ADS = "interstitial-without-ads";
	/** The ad server stand-in's image ad for c1024/d21: 320x50, and where a tap leads. */
	private static final long IMAGE_AD = 702101;
	private static final String CLICK_URL = "http://www.acmetv.example/shows/";

	private Application app;

	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void fullScreenInterstitialShowsTheNextAdScaledToTheScreenUntilClosed() throws Exception {
		// A phone held sideways: 470x320 dp at mdpi, so a 320x50 ad scales by 470/320.
		RuntimeEnvironment.setQualifiers("+land");
		// Built after the qualifier is set, so the activity takes the landscape configuration.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdRecord next = nextImageAdFromTheServer();
		// Only impressions recorded after this count are searched, so those from earlier tests
		// cannot satisfy the check.
		int impressionsBefore = StandInServers.AD_SERVER.impressions().size();

		AdRenderer.showFullScreenInterstitial(activity, ALIAS);

		InterstitialDialog dialog = waitForAd();
		assertTrue(dialog.isShowing());
		ImageView ad = (ImageView) dialog.container.getChildAt(0);
		assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals(470, ad.getLayoutParams().width);
		// The height keeps the aspect ratio: 50 * 470 / 320 = 73.4375, which rounds to 73.
		assertEquals(Math.round(50 * 470 / 320f), ad.getLayoutParams().height);
		assertEquals(DefaultManager.INTERSTITIAL_MODE_FULL_PAGE, DefaultManager.currentInterstitialMode);
		// The ad is taken from the store once, and reported rendered: its impression reaches the server.
		assertFalse(next.getIndexId() == AdIndexDao.getInstance(app).findFirstForAlias(ALIAS).getIndexId());
		// The render report reaches the server as an impression for the image creative.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> impressionOf(impressionsBefore, IMAGE_AD)));

		// The close control is the decor view's child with id 1.
		View close = dialog.getWindow().getDecorView().findViewById(1);
		assertNotNull(((ImageView) close).getDrawable());
		close.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(DefaultManager.INTERSTITIAL_MODE_NONE, DefaultManager.currentInterstitialMode);
	}

	@Test
	public void aTapOnThePopUpOpensTheClickUrlAndDismissesIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		nextImageAdFromTheServer();

		AdRenderer.showPopUpInterstitial(activity, ALIAS);

		InterstitialDialog dialog = waitForAd();
		assertEquals(DefaultManager.INTERSTITIAL_MODE_POPUP, DefaultManager.currentInterstitialMode);
		// Clears activity starts from setup, so the next one read is the tap's.
		shadowOf(activity).clearNextStartedActivities();
		dialog.container.getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(CLICK_URL, opened.getDataString());
		assertFalse(dialog.isShowing());
		assertEquals(DefaultManager.INTERSTITIAL_MODE_NONE, DefaultManager.currentInterstitialMode);
	}

	@Test
	public void anHtmlInterstitialThatClosesItselfLeavesTheBannerRefreshing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		ZedoCustomBanner banner = new ZedoCustomBanner(activity);
		activity.setContentView(banner);
		// With an interval set, the banner schedules its next load after showing an ad.
		banner.setAutoRefreshIntervalInSeconds(30);
		long now = System.currentTimeMillis();
		StoredAds.add(app, "banner", "stdBanner", 7101, now, StoredAds.image(app, "7101.png"), 320, 50);
		StoredAds.add(app, "banner", "stdBanner", 7102, now, StoredAds.image(app, "7102.png"), 320, 50);
		// The html ad goes under the interstitial alias, apart from the banner's two ads.
		StoredAds.add(app, ALIAS, "html", 7103, now, "<html><body>Acme TV tonight</body></html>", 320, 50);
		banner.displayAd("banner");
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> banner.getChildCount() == 1));
		assertEquals(7101, shownAd(banner).getAdId());

		AdRenderer.showPopUpInterstitial(activity, ALIAS);
		InterstitialDialog dialog = waitForAd();
		MraidView ad = (MraidView) dialog.container.getChildAt(0);
		((ExpandHelper) shadowOf(ad).getJavascriptInterface("MraidBridge")).close();
		Device.settle();
		assertFalse(dialog.isShowing());

		// Idling for the default interval lets the banner's pending refresh come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS));
		// The banner's next refresh shows its next ad.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> shownAd(banner).getAdId() == 7102));
	}

	@Test
	public void noAdIsReportedWithIdMinusOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdRenderer.showFullScreenInterstitial(activity, ALIAS_WITHOUT_ADS);

		// The report goes to the ad serving service; the main looper is run by hand, so that the
		// start stays on record.
		Intent report = null;
		// Polls for at most WAIT_MILLIS, rescanning all started services on each pass.
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (report == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started : shadowOf(app).getAllStartedServices()) {
				if (DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED.equals(started.getAction()))
					report = started;
			}
			Thread.sleep(20);
		}
		assertNotNull(report);
		assertEquals(ZedoAdServingService.class.getName(), report.getComponent().getClassName());
		// -1 marks that no ad was rendered.
		assertEquals(-1L, report.getLongExtra("_id", 0));
		assertEquals(ALIAS_WITHOUT_ADS, report.getStringExtra("alias"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Starts the SDK for the alias and waits until the ad server's ads are stored with the image
	 * downloaded. The stand-in serves its image and html ads in turn, across tests: html ads
	 * stored ahead of the image are taken as shown already, so that the image is next.
	 */
	private AdRecord nextImageAdFromTheServer() throws InterruptedException {
		// The server's ads for c1024/d21 are stored under ALIAS once the service fetches them.
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, "c1024d21s5"));
		AdIndexDao index = AdIndexDao.getInstance(app);
		// Waits until a non-html ad, the image, has been stored.
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> index.findFirstNonHtmlForAlias(ALIAS) != null));
		AdRecord next;
		// Marks each html row ahead of the image as shown, so that the first row for the alias is
		// the image.
		while ("html".equals((next = index.findFirstForAlias(ALIAS)).getAdType()))
			index.markShown(next.getIndexId());
		assertEquals(IMAGE_AD, next.getAdId());
		return next;
	}

	/**
	 * The dialog must exist, have its container built and hold the ad's view before a test uses
	 * it.
	 */
	private InterstitialDialog waitForAd() throws InterruptedException {
		assertTrue(Device.waitFor(WAIT_MILLIS, () -> ShadowDialog.getLatestDialog() instanceof InterstitialDialog
				&& ((InterstitialDialog) ShadowDialog.getLatestDialog()).container != null
				&& ((InterstitialDialog) ShadowDialog.getLatestDialog()).container.getChildCount() == 1));
		return (InterstitialDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Looks only at impressions from index from onward, for one with the given creative id.
	 */
	private static boolean impressionOf(int from, long creativeId) {
		List<AdServer.Impression> all = StandInServers.AD_SERVER.impressions();
		for (AdServer.Impression impression : all.subList(from, all.size())) {
			if (impression.creativeId == creativeId)
				return true;
		}
		return false;
	}
}
