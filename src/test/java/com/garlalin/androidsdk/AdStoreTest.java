/*
 * Exercises the SDK's local ad store through banners, init and fetches: which stored ad a banner
 * picks online and offline, which rows and media files a fetch or init deletes, and how unfinished
 * media downloads resume. Ads are seeded with the StoredAds helper. init is given an alias id the
 * ad server has no ads for, so a fetch changes only the store. Each test starts from a fresh
 * install through the FreshInstall rule, with a plain Activity built in device().
 */
package com.garlalin.androidsdk;

import static com.garlalin.androidsdk.StoredAds.shownAd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.garlalin.androidsdk.banners.ZedoStaticBanner;
import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.PrefsStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.servers.StandInServers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubs.Device;
import stubs.servers.AdServer;

/** The store under the banners: which stored ad is picked, what is deleted, how media comes in. */
@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {

	private static final String ALIAS = "banner";
	/** An id for the alias that the ad server has no ads for: a fetch only tidies the store. */
	private static final Map<String, String> NO_ADS = Collections.singletonMap(ALIAS, "c9d9s9");
	/**
	 * 86,400,000 ms, as a long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Application app;
	private Activity activity;

	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void offlineOnlyNonHtmlAdsArePicked() throws Exception {
		ZedoStaticBanner banner = new ZedoStaticBanner(activity);
		activity.setContentView(banner);
		long now = System.currentTimeMillis();
		// Both ads are stored at the same time, with the html one added first.
		long html = StoredAds.add(app, ALIAS, "html", 7501, now, "<html><body>Acme TV tonight</body></html>");
		long image = StoredAds.add(app, ALIAS, "stdBanner", 7502, now, StoredAds.image(app, "7502_banner.png"));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network is taken as offline; the banner must skip the html ad and show the
		// image ad in an ImageView.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> banner.getChildAt(0) instanceof ImageView));
		assertEquals(image, shownAd(banner).getIndexId());

		// Back online, the older html ad is picked, in an MRAID view.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		banner.displayAd(ALIAS);
		assertTrue(StoredAds.waitFor(() -> banner.getChildAt(0) instanceof MraidView));
		// Online, the first stored ad, the html one, wins.
		assertEquals(html, shownAd(banner).getIndexId());
	}

	@Test
	public void anExpiredAdIsNotPickedAndTheNextFetchDeletesItWithTheTrackedAdsBeforeTheLatest() throws Exception {
		long now = System.currentTimeMillis();
		AdIndexDao index = AdIndexDao.getInstance(app);
		String image = StoredAds.image(app, "banner.png");
		// Five ads are seeded: tracked (shown and tracked), expired (a minute past the cache
		// expiry), untracked (shown only), pending (never shown) and latest (shown and tracked).
		long tracked = StoredAds.add(app, ALIAS, "stdBanner", 7601, now, image);
		index.markShown(tracked);
		index.markTracked(tracked);
		long expired = StoredAds.add(app, ALIAS, "stdBanner", 7602,
				now - DefaultManager.CACHE_EXPIRY_MINUTES_IN_MILLIS - 60000, image);
		long untracked = StoredAds.add(app, ALIAS, "stdBanner", 7603, now, image);
		index.markShown(untracked);
		long pending = StoredAds.add(app, ALIAS, "stdBanner", 7604, now, image);
		long latest = StoredAds.add(app, ALIAS, "stdBanner", 7605, now, image);
		index.markShown(latest);
		index.markTracked(latest);

		// The first pick skips the ads already shown and the expired one, which leaves pending.
		assertEquals(pending, index.findFirstForAlias(ALIAS).getIndexId());

		ZedoAndroidSdk.init(activity, "YOUR_ZEDO_NETWORK_ID", NO_ADS);
		// After the fetch only untracked, pending and latest remain. The tracked ad and the
		// expired ad are deleted, while latest is kept even though it is tracked.
		String kept = untracked + "," + pending + "," + latest;
		// waitFor's result is ignored; the assertEquals after it reports the ids that differ.
		Device.waitFor(10000, () -> StoredAds.indexIds(app).equals(kept));
		assertEquals(kept, StoredAds.indexIds(app));
	}

	@Test
	public void mediaOlderThanADayIsDeletedWithItsRowAtTheNextInit() throws Exception {
		long now = System.currentTimeMillis();
		File old = new File(StoredAds.image(app, "7701_banner.png"));
		// old is a minute over a day old and recent is a minute under.
		StoredAds.add(app, ALIAS, "stdBanner", 7701, now - DAY - 60000, old.getPath());
		File recent = new File(StoredAds.image(app, "7702_banner.png"));
		StoredAds.add(app, ALIAS, "stdBanner", 7702, now - DAY + 60000, recent.getPath());
		AdDisplayDao display = AdDisplayDao.getInstance(app);

		// The first init keeps it; its service marks the first init done.
		ZedoAndroidSdk.init(activity, "YOUR_ZEDO_NETWORK_ID", NO_ADS);
		// Right after the first init, the old file and its row are both still there.
		assertTrue(old.exists());
		assertNotNull(display.findById(7701));
		// Waits until the first-init flag clears, so the second init runs as a later one.
		assertTrue(Device.waitFor(10000, () -> !PrefsStore.isFirstInit(app)));

		ZedoAndroidSdk.init(activity, "YOUR_ZEDO_NETWORK_ID", NO_ADS);
		// These checks come straight after the second init with no wait, so the old file and its
		// row are deleted during init itself; the recent ones stay.
		assertFalse(old.exists());
		assertNull(display.findById(7701));
		assertTrue(recent.exists());
		assertNotNull(display.findById(7702));
	}

	@Test
	public void aMediaDownloadResumesAPartialFileAndRefusesANameThatLeavesTheStorageFolder() throws Exception {
		byte[] image;
		try (InputStream in = AdServer.class.getResourceAsStream("banner_320x50.png")) {
			// The ad server's image resource; a finished download must equal these bytes exactly.
			image = in.readAllBytes();
		}
		String url = "https://api.adserver.example/asw/media/702101/banner_320x50.png";
		File storage = app.getFilesDir();
		// An earlier download stopped half way.
		StoredAds.notDownloaded(app, ALIAS, 7801, url);
		File partial = new File(storage, "7801_banner_320x50.png");
		// Only the first half of the image is written, as if a download had stopped there.
		Files.write(partial.toPath(), Arrays.copyOf(image, image.length / 2));
		// The name of the other one is a link out of the storage folder.
		StoredAds.notDownloaded(app, ALIAS, 7802, url);
		File outside = new File(Files.createTempDirectory("outside").toFile(), "elsewhere.png");
		Files.write(outside.toPath(), "outside".getBytes(StandardCharsets.UTF_8));
		// The second ad's file name is a symbolic link to a file in a temp folder outside the
		// storage folder.
		Files.createSymbolicLink(new File(storage, "7802_banner_320x50.png").toPath(), outside.toPath());
		AdDisplayDao display = AdDisplayDao.getInstance(app);
		// Modified time before the fetch; a larger value later shows the download for 7802 was
		// handled.
		long seeded = display.findById(7802).getModifiedTime();

		// The fetch of the alias takes up the downloads that are not done.
		ZedoAndroidSdk.init(activity, "YOUR_ZEDO_NETWORK_ID", NO_ADS);
		assertTrue(Device.waitFor(10000,
				() -> display.findById(7801).isCached() && display.findById(7802).getModifiedTime() > seeded));

		AdMediaHelper resumed = display.findById(7801);
		// The download resumed into the same partial file, which now holds the whole image.
		assertEquals(partial.getPath(), resumed.getPath());
		assertArrayEquals(image, Files.readAllBytes(partial.toPath()));
		AdMediaHelper refused = display.findById(7802);
		// The refused ad is not cached and has no path, and the file outside still holds
		// "outside", so nothing was written through the link.
		assertFalse(refused.isCached());
		assertNull(refused.getPath());
		assertEquals("outside", new String(Files.readAllBytes(outside.toPath()), StandardCharsets.UTF_8));

		// A server that ignores the range sends the whole image (200): it replaces the partial file.
		StoredAds.notDownloaded(app, ALIAS, 7803, url);
		File whole = new File(storage, "7803_banner_320x50.png");
		Files.write(whole.toPath(), Arrays.copyOf(image, image.length / 2));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits for the resume alarm set after the empty answer, so fireAlarms below has it to
		// fire.
		assertTrue(Device.waitFor(10000, () -> shadowOf(alarms).peekNextScheduledAlarm() != null));
		// From here the server ignores range requests; the finally block turns ranges back on even
		// if the wait fails.
		StandInServers.AD_SERVER.setRanges(false);
		try {
			// The alias's fetch comes again a minute after the empty answer.
			Device.fireAlarms(System.currentTimeMillis() + 60000);
			assertTrue(Device.waitFor(10000, () -> display.findById(7803).isCached()));
		} finally {
			StandInServers.AD_SERVER.setRanges(true);
		}
		// The half file was replaced by the whole image, not appended to.
		assertArrayEquals(image, Files.readAllBytes(whole.toPath()));
	}
}
