package com.garlalin.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlalin.androidsdk.FreshInstall;
import com.garlalin.androidsdk.StoredAds;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.mraid.ExpandHelper;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.utils.AdRenderer;
import com.garlalin.androidsdk.utils.DefaultManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StickyBannerTest {

	/**
	 * Wall-clock limit for each waitFor. While it waits, each try moves the main looper's clock 20
	 * ms.
	 */
	private static final long WAIT_MILLIS = 10000;
	private static final String ALIAS = "sticky";
	/**
	 * The alias of the ads that a test stores itself: no fetch stores ads for it, not even one
	 * that an earlier test's service left running.
	 */
	private static final String STORED = "sticky-stored";
	/** Where a tap on the ad server stand-in's image ad for c1024/d21 leads. */
	private static final String CLICK_URL = "http://www.acmetv.example/shows/";
	/** More than the 30 s a shown ad stays before the banner refreshes. */
	private static final long REFRESH_MILLIS = DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS + 5000;

	private Application app;
	private Activity activity;
	private FrameLayout content;

	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Shown and in focus, as the banner needs.
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		// The list is the content frame's first child, so banners added later come after it: a
		// header at index 1, a footer last.
		activity.setContentView(new ListView(activity));
		content = (FrameLayout) activity.findViewById(android.R.id.content);
	}

	@Test
	public void stickyFooterShowsAdsAtTheBottomAndRefreshes() throws Exception {
		fetchAdsFromTheServer();
		skipTo("stdBanner");

		AdRenderer.showStickyFooter(activity, ALIAS);

		ZedoStickyBanner footer = (ZedoStickyBanner) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) footer.getLayoutParams()).gravity);
		assertTrue(waitFor(WAIT_MILLIS, () -> footer.getChildAt(0) instanceof ImageView));
		ImageView image = (ImageView) footer.getChildAt(0);
		assertEquals(320, image.getLayoutParams().width);
		assertEquals(50, image.getLayoutParams().height);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(content.getHeight(), footer.getBottom());

		// A tap opens the ad's click URL.
		shadowOf(activity).clearNextStartedActivities();
		image.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(CLICK_URL, opened.getDataString());

		// The next stored ad, html, replaces it when the refresh interval is over.
		skipTo("html");
		later(REFRESH_MILLIS);
		assertTrue(waitFor(WAIT_MILLIS, () -> footer.getChildAt(0) instanceof MraidView));
		// The new ad replaces the old one rather than being added beside it.
		assertEquals(1, footer.getChildCount());
	}

	@Test
	public void stickyHeaderScalesAnAdWiderThanTheScreenAndHidesWhenNoneIsLeft() throws Exception {
		// An ad twice the screen's width (320 dp here).
		storeImageAd(702199, 640, 100);

		AdRenderer.showStickyHeader(activity, STORED);

		ZedoStickyBanner header = (ZedoStickyBanner) content.getChildAt(1);
		assertTrue(waitFor(WAIT_MILLIS, () -> header.getChildAt(0) instanceof ImageView));
		assertEquals(320, header.getChildAt(0).getLayoutParams().width);
		assertEquals(50, header.getChildAt(0).getLayoutParams().height);
		assertEquals(0, header.getTop());

		// STORED holds only this one ad, so at the refresh there is none left to show.
		later(REFRESH_MILLIS);
		assertTrue(waitFor(WAIT_MILLIS, () -> header.getVisibility() == View.GONE));
		assertEquals(0, header.getChildCount());
	}

	@Test
	public void aHeaderAndAFooterAreTwoBannersWhicheverComesFirstAndADetachedOneLeaves() throws Exception {
		AdRenderer.showStickyHeader(activity, STORED);
		AdRenderer.showStickyFooter(activity, STORED);
		// Another activity, whose content frame is still empty, gets the footer first.
		Activity other = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		FrameLayout otherContent = (FrameLayout) other.findViewById(android.R.id.content);
		AdRenderer.showStickyFooter(other, STORED);
		AdRenderer.showStickyHeader(other, STORED);
		ZedoStickyBanner[] first = headerAndFooter(content);
		ZedoStickyBanner[] otherFirst = headerAndFooter(otherContent);

		// Shown again, each is the same banner.
		AdRenderer.showStickyFooter(activity, STORED);
		AdRenderer.showStickyHeader(activity, STORED);
		AdRenderer.showStickyHeader(other, STORED);
		AdRenderer.showStickyFooter(other, STORED);
		assertArrayEquals(first, headerAndFooter(content));
		assertArrayEquals(otherFirst, headerAndFooter(otherContent));

		// detach takes the footer out of its frame, leaving the header as the frame's last child.
		first[1].detach();
		assertNull(first[1].getParent());
		assertSame(first[0], content.getChildAt(content.getChildCount() - 1));
	}

	/** The frame's sticky header and its footer (the banner at the bottom), each there once. */
	private static ZedoStickyBanner[] headerAndFooter(FrameLayout frame) {
		ZedoStickyBanner[] found = new ZedoStickyBanner[2];
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZedoStickyBanner) {
				ZedoStickyBanner banner = (ZedoStickyBanner) frame.getChildAt(i);
				// Bottom gravity marks the footer, at index 1. Any other gravity counts as the
				// header, at index 0.
				int place = ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity == Gravity.BOTTOM ? 1 : 0;
				// A second banner in the same place fails here.
				assertNull(found[place]);
				found[place] = banner;
			}
		}
		assertNotNull(found[0]);
		assertNotNull(found[1]);
		return found;
	}

	@Test
	public void stickyPausesWhileAnInterstitialShowsTheScreenIsOffOrItsListScrolls() throws Exception {
		// Ads for each turn. They are stored here, with no SDK service running: its ad-ready
		// broadcast, after each fetch, wakes a banner that a scroll paused.
		for (int ad = 702191; ad <= 702194; ad++)
			storeImageAd(ad, 320, 50);
		// There are four ads: one shown first and a new one after each of the three resumes below.
		// The list is child 0, set up in device().
		ListView list = (ListView) content.getChildAt(0);
		// Given the list, the banner follows its scroll state and hides while it flings.
		AdRenderer.showStickyFooter(activity, STORED, AdRenderer.ANIMATION_NONE, "#CCCCCC", 0, list);
		ZedoStickyBanner footer = (ZedoStickyBanner) content.getChildAt(content.getChildCount() - 1);
		assertTrue(waitFor(WAIT_MILLIS, () -> shownAd(footer) != null));

		// A full-page interstitial keeps the banner paused until the mode is back to none.
		DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_FULL_PAGE;
		assertPausedUntil(footer, () -> DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_NONE);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertPausedUntil(footer, () -> app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)));

		// The list reports its scroll state as a user's fling and its stop would.
		scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertEquals(View.INVISIBLE, footer.getVisibility());
		assertPausedUntil(footer, () -> scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void stickyPausesWhileItsMraidAdIsExpandedOrResizedAndResumesWhenItCloses() throws Exception {
		fetchAdsFromTheServer();
		skipTo("html");
		AdRenderer.showStickyFooter(activity, ALIAS);
		ZedoStickyBanner footer = (ZedoStickyBanner) content.getChildAt(content.getChildCount() - 1);
		assertTrue(waitFor(WAIT_MILLIS, () -> footer.getChildAt(0) instanceof MraidView));
		MraidView ad = (MraidView) footer.getChildAt(0);
		// Calling its methods does what the ad's own MRAID script would.
		ExpandHelper bridge = (ExpandHelper) shadowOf(ad).getJavascriptInterface("MraidBridge");

		// Expanded or resized, the ad leaves the banner; a refresh would put another ad there.
		bridge.expand("");
		later(REFRESH_MILLIS);
		// The banner stays empty for a second of real time, so the refresh was held back.
		assertFalse(waitFor(1000, () -> footer.getChildCount() > 0));
		bridge.close();
		// Closing brings the same ad back, even though a refresh interval passed while it was
		// expanded.
		Device.settle();
		assertSame(ad, footer.getChildAt(0));
		// Resized before the banner's next turn comes.
		bridge.resize("{\"width\":300,\"height\":250}");
		later(REFRESH_MILLIS);
		assertFalse(waitFor(1000, () -> footer.getChildCount() > 0));
		bridge.close();
		// After this close, the overdue turn runs and a different ad becomes the one child.
		later(1000);
		assertTrue(waitFor(WAIT_MILLIS, () -> footer.getChildCount() == 1 && footer.getChildAt(0) != ad));
	}

	/**
	 * Over a refresh interval the banner keeps the ad it shows; once resume has run it shows the
	 * next one (or hides) within the 5 s that a paused banner waits at most.
	 */
	private void assertPausedUntil(ZedoStickyBanner banner, Runnable resume) throws InterruptedException {
		Object shown = shownAd(banner);
		later(REFRESH_MILLIS);
		// The shown ad must stay the same for a second of real time.
		assertFalse(waitFor(1000, () -> shownAd(banner) != shown));
		resume.run();
		later(5000);
		assertTrue(waitFor(WAIT_MILLIS, () -> shownAd(banner) != shown));
	}

	/** What the banner shows: an image ad's bitmap (its image view is kept for the next), or the ad's view. */
	private static Object shownAd(ZedoStickyBanner banner) {
		View view = banner.getChildAt(0);
		return view instanceof ImageView ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : view;
	}

	private static void scrollState(AbsListView list, int state) {
		// reportScrollStateChange is private in AbsListView, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, state));
	}

	/** Starts the SDK for the alias and waits until the ad server's ads are stored, the image downloaded. */
	private void fetchAdsFromTheServer() throws InterruptedException {
		// The alias maps to the placement whose image ad leads to CLICK_URL.
		ZedoAndroidSdk.init(app, "YOUR_ZEDO_NETWORK_ID", Collections.singletonMap(ALIAS, "c1024d21s7"));
		AdIndexDao index = AdIndexDao.getInstance(app);
		// Three ads or more, so an image ad and an html ad after it are stored.
		assertTrue(waitFor(WAIT_MILLIS, () -> index.findFirstNonHtmlForAlias(ALIAS) != null
				&& count("alias=? AND is_shown=0") >= 3));
	}

	/**
	 * The stand-in serves its image and html ads in turn, across tests: stored ads of the other
	 * kind ahead of the next one of this kind are taken as shown already.
	 */
	private void skipTo(String kind) {
		AdIndexDao index = AdIndexDao.getInstance(app);
		AdRecord next;
		// An unshown ad of the kind must be stored. Each ad ahead of it is marked shown, so later
		// reads start at it.
		while (!kind.equals((next = index.findFirstForAlias(ALIAS)).getAdType()))
			index.markShown(next.getIndexId());
	}

	/** Stores a downloaded image ad of the given id and size for STORED, as AdFetchJob does. */
	private void storeImageAd(int adId, int width, int height) throws Exception {
		StoredAds.add(app, STORED, "stdBanner", adId, System.currentTimeMillis(),
				StoredAds.image(app, adId + ".png"), width, height);
	}

	private int count(String where) {
		try (Cursor cursor = AdDatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("SELECT count(*) FROM ad_index WHERE " + where, new String[] { ALIAS })) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	/** Lets the given time pass on the main looper's clock. */
	private static void later(long millis) {
		// Runs every main-looper task due within that time, then settles the device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Device.settle();
	}

	/**
	 * Settles the device until the condition holds, for at most the given time, while the main
	 * looper's clock runs along.
	 */
	private static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
		// The limit is real time, not looper time.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The condition is checked at least once, after the clock moves, even when millis is
			// 0. It is checked before the deadline, so a condition that holds right at the end
			// still counts.
			later(20);
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}
}
