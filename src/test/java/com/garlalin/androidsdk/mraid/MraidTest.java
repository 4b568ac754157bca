/*
 * Tests MraidView's expand, resize, close, open and calendar handling, driven the way a page's
 * script drives them through the MraidBridge JavaScript interface. hostedAd places one MraidView
 * at 320x50 in a FrameLayout, loads a page built from DefaultManager.HTML_AD, and keeps the bridge
 * as an ExpandHelper. Each test calls bridge methods directly and then Device.settle. It checks
 * where the view now sits, its layout params, any dialog, and the last javascript: URL loaded,
 * which carries the state notice. It also checks the listener calls recorded in told, in order.
 */
package com.garlalin.androidsdk.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlalin.androidsdk.utils.DefaultManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubs.Device;

/**
 * An html ad in an app's layout, as AdFetchJob stores it (the ad's script after the MRAID script),
 * driven the way its script drives the SDK: through window.MraidBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidTest {

	/**
	 * The link target in the ad's script, and the URL passed to expand and open.
	 */
	private static final String SHOWS = "http://www.acmetv.example/shows/";

	private Activity activity;
	private FrameLayout layout;
	private MraidView ad;
	private String html;
	private ExpandHelper bridge;
	/** What the listener was told, in turn. */
	private final List<String> told = new ArrayList<>();

	@Before
	public void hostedAd() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		ad = new MraidView(activity);
		ad.setMraidListener(new MraidListener() {
			@Override
			public void mraidAdExpanded() {
				told.add("expanded");
			}

			@Override
			public void mraidAdResized() {
				told.add("resized");
			}

			@Override
			public void mraidAdClosed() {
				told.add("closed");
			}
		});
		// Fills HTML_AD's format arguments: first the MRAID script, then the ad's document.write
		// script.
		html = String.format(DefaultManager.HTML_AD, DefaultManager.getMraidJavaScript(),
				"document.write('<a href=\"" + SHOWS + "\">Acme TV: tonight at nine</a>');");
		ad.loadHtml(html);
		// These inline params are kept by the tests, which check that the very same object comes
		// back after a close.
		layout.addView(ad, new FrameLayout.LayoutParams(320, 50));
		Device.settle();
		// The object the view registered under "MraidBridge", called here the way the page's
		// script would call it.
		bridge = (ExpandHelper) shadowOf(ad).getJavascriptInterface("MraidBridge");
	}

	@Test
	public void expandShowsTheAdInAFullDialogUntilItCloses() {
		ViewGroup.LayoutParams inline = ad.getLayoutParams();
		// The script hears of its state once its page has loaded.
		assertNull(shadowOf(ad).getLastLoadedUrl());
		pageFinished();
		assertEquals(stateChange("default"), shadowOf(ad).getLastLoadedUrl());

		bridge.expand("");
		Device.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The view's root is now the dialog's decor view, so it was moved out of the layout, as
		// the empty layout confirms.
		assertSame(dialog.getWindow().getDecorView(), ad.getRootView());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().height);
		assertEquals(0, layout.getChildCount());
		assertEquals(stateChange("expanded"), shadowOf(ad).getLastLoadedUrl());

		bridge.close();
		Device.settle();
		assertFalse(dialog.isShowing());
		assertBackInItsPlace(inline);
		assertEquals(stateChange("default"), shadowOf(ad).getLastLoadedUrl());
		// One expanded and one closed call, in that order.
		assertEquals(List.of("expanded", "closed"), told);
	}

	@Test
	public void anExpandWithAUrlShowsItUntilTheUserClosesAndTheAdComesBack() {
		ViewGroup.LayoutParams inline = ad.getLayoutParams();
		pageFinished();
		// Kept to show later that a fresh loadDataWithBaseURL call took place.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(ad).getLastLoadDataWithBaseURL();

		bridge.expand(SHOWS);
		Device.settle();
		assertEquals(SHOWS, shadowOf(ad).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup frame = (ViewGroup) ad.getParent();
		// The ad is the frame's first child and the close control its second.
		ImageView closeControl = (ImageView) frame.getChildAt(1);
		assertNotNull(closeControl.getDrawable());

		closeControl.performClick();
		Device.settle();
		assertFalse(dialog.isShowing());
		assertBackInItsPlace(inline);
		// The ad's page is loaded again.
		assertNotSame(page, shadowOf(ad).getLastLoadDataWithBaseURL());
		assertEquals(html, shadowOf(ad).getLastLoadDataWithBaseURL().data);
		assertEquals(List.of("expanded", "closed"), told);
	}

	@Test
	public void resizeKeepsTheAdInPlaceWithACloseAreaUntilItIsTapped() {
		ViewGroup.LayoutParams inline = ad.getLayoutParams();
		pageFinished();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The centred margins: with a content width of 480, left is (480 - 300) / 2 = 90.
		int left = (content.getWidth() - 300) / 2;
		int top = (content.getHeight() - 250) / 2;
		// The content must be larger than 300x250 on both sides for the centring to be visible in
		// the margins.
		assertTrue(left > 0 && top > 0);

		bridge.resize("{\"width\":300,\"height\":250,\"offsetX\":0,\"offsetY\":0,"
				+ "\"customClosePosition\":\"bottom-right\",\"allowOffscreen\":false}");
		Device.settle();
		RelativeLayout resized = (RelativeLayout) ad.getParent();
		assertSame(content, resized.getParent());
		// The wrapper is the content's last child, so it is drawn above the app's views.
		assertSame(resized, content.getChildAt(content.getChildCount() - 1));
		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(300, adParams.width);
		assertEquals(250, adParams.height);
		assertEquals(left, adParams.leftMargin);
		assertEquals(top, adParams.topMargin);
		View closeArea = resized.getChildAt(1);
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeArea.getLayoutParams();
		assertEquals(50, closeParams.width);
		// Aligned to the ad's bottom-right corner: with left 90, the close area starts at 90 + 300
		// - 50 = 340.
		assertEquals(left + 300 - 50, closeParams.leftMargin);
		assertEquals(top + 250 - 50, closeParams.topMargin);
		assertEquals(stateChange("resized"), shadowOf(ad).getLastLoadedUrl());
		assertEquals(List.of("resized"), told);

		// Offsets move the ad from the centre, and its close area with it.
		bridge.resize("{\"width\":300,\"height\":250,\"offsetX\":10,\"offsetY\":-20,"
				+ "\"customClosePosition\":\"bottom-right\",\"allowOffscreen\":false}");
		Device.settle();
		// The margins place the ad (a web view has no frame under Robolectric), as they place the close area.
		adParams = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		// 0 means CENTER_IN_PARENT is not set, so the margins alone place the ad.
		assertEquals(0, adParams.getRule(RelativeLayout.CENTER_IN_PARENT));
		assertEquals(left + 10, adParams.leftMargin);
		assertEquals(top - 20, adParams.topMargin);
		closeParams = (RelativeLayout.LayoutParams) closeArea.getLayoutParams();
		// The close area moves with the ad: with left 90, it starts at 90 + 10 + 300 - 50 = 350.
		assertEquals(left + 10 + 300 - 50, closeParams.leftMargin);
		assertEquals(top - 20 + 250 - 50, closeParams.topMargin);

		closeArea.performClick();
		Device.settle();
		// The wrapper has been removed from the content.
		assertNull(resized.getParent());
		assertBackInItsPlace(inline);
		assertEquals(stateChange("default"), shadowOf(ad).getLastLoadedUrl());
		// Each resize tells the listener, and the close tells it once.
		assertEquals(List.of("resized", "resized", "closed"), told);
	}

	@Test
	public void openShowsTheUrlAndACalendarEventGoesToACalendarIfThereIsOne() {
		bridge.open(SHOWS);
		Device.settle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(SHOWS, opened.getDataString());

		// start and end are epoch milliseconds, 3600000 apart, which is one hour.
		String event = "{\"summary\":\"Tonight at nine\",\"description\":\"The late show\",\"location\":\"Acme TV\","
				+ "\"start\":1400000000000,\"end\":1400003600000}";
		bridge.createCalendarEvent(event);
		Device.settle();
		// With no activity that handles the edit intent, nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent edit = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
		ResolveInfo calendar = new ResolveInfo();
		calendar.activityInfo = new ActivityInfo();
		calendar.activityInfo.packageName = "com.example.calendar";
		calendar.activityInfo.name = "com.example.calendar.EditEvent";
		// Registers an activity for the edit intent, so the next call can start it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(edit, calendar);
		bridge.createCalendarEvent(event);
		Device.settle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, started.getAction());
		assertEquals("vnd.android.cursor.item/event", started.getType());
		// The JSON fields map to extras: summary to title, location to eventLocation, start to
		// beginTime and end to endTime.
		assertEquals("Tonight at nine", started.getStringExtra("title"));
		assertEquals("The late show", started.getStringExtra("description"));
		assertEquals("Acme TV", started.getStringExtra("eventLocation"));
		assertEquals(1400000000000L, started.getLongExtra("beginTime", 0));
		assertEquals(1400003600000L, started.getLongExtra("endTime", 0));
		// Neither open nor the calendar event notifies the listener.
		assertTrue(told.isEmpty());
	}

	/** The web view tells its client that the ad's page has loaded, as a device's would. */
	private void pageFinished() {
		// Calls the client's callback directly; the default state notice the tests look for
		// follows from it.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, "");
	}

	private void assertBackInItsPlace(ViewGroup.LayoutParams inline) {
		// Both the same parent and the same params object as before the change.
		assertSame(layout, ad.getParent());
		assertSame(inline, ad.getLayoutParams());
	}

	private static String stateChange(String state) {
		// The javascript: URL that the view loads to tell the script about a state change.
		return "javascript:mraid.fireStateChange('" + state + "')";
	}
}
