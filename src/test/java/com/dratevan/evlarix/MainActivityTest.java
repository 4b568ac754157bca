/*
 * Robolectric tests of MainActivity run against StandInServers, whose CMS answers what is on and
 * whose RECOGNITION names the channel heard, and a Device helper that feeds sound to the
 * microphone and runs pending work. Each test starts the servers and device first and releases
 * them afterwards. Most tests wait for the country to be stored and for HASDETECTED to be written
 * false, then pause and resume the activity, after which the detector's answer, the balloon,
 * alarms and requests are checked. Helpers count requests by their method-and-URL strings, read
 * shared preferences and dispatch synthetic touches.
 */
package com.dratevan.evlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pridevan.audio.common.MyVolley;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The channel whose sound every test hears, except soundOfAnotherChannelShowsNothing, which
	 * feeds the sound of channel "9".
	 */
	private static final String CHANNEL = StandInServers.CMS.channelId();

	@Before
	public void device() throws Exception {
		StandInServers.start();
		// Every test starts with detection switched on and two-line descriptions; tests that need
		// otherwise change these before building the activity.
		StandInServers.CMS.setOnState(true);
		StandInServers.CMS.setSecondLines(true);
		Device.prepare();
		// The microphone is fed the levels RECOGNITION gives for CHANNEL, so the chunks SabService
		// posts come back as that channel.
		Device.hear(StandInServers.RECOGNITION.levels(CHANNEL));
	}

	@After
	public void release() throws InterruptedException {
		Device.release();
	}

	@Test
	public void launchShowsThePageTheLogoAndTheGreeting() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the queued main-thread work, so the toast and the page load have happened before
		// the checks.
		Device.settle();

		assertTrue(ShadowToast.showedToast("This app recognises Acme TV Channel"));
		View logo = activity.findViewById(R.id.tv_blank);
		assertTrue(logo.isShown());
		assertEquals("file:///android_asset/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertTrue(activity.appView.isShown());
		assertNotNull(MyVolley.getImageLoader());
	}

	@Test
	public void tapOnTheLogoShowsTheInviteBeforeDetectionAndWhatIsOnAfter() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// HASDETECTED is read with a default of true, so the wait ends only once the key has been
		// written false, not while it is still absent.
		waitFor(() -> prefs("country_pref").contains("country_id")
				&& !prefs("PREFERENCE").getBoolean("HASDETECTED", true));

		tap(activity.findViewById(R.id.tv_blank), 150, 200);
		TextView balloon = activity.findViewById(R.id.tvBaloon);
		assertTrue(balloon.isShown());
		assertEquals("Acme TV recognised! Keep watching to see what is on.", balloon.getText().toString());

		closeBalloon(balloon);
		// Detection runs only after a resume; once it is done the balloon shows what is on.
		controller.pause().resume();
		waitFor(() -> prefs("PREFERENCE").getBoolean("HASDETECTED", false) && balloon.isShown());
		closeBalloon(balloon);
		tap(activity.findViewById(R.id.tv_blank), 150, 200);

		// The CMS description holds two lines joined by "##", and the balloon shows them with a
		// blank line between.
		String[] lines = StandInServers.CMS.nowPlaying(CHANNEL, Calendar.getInstance()).get("description")
				.getAsString().split("##");
		assertTrue(balloon.isShown());
		assertEquals(lines[0] + "\n\n" + lines[1], balloon.getText().toString());
	}

	@Test
	public void aDescriptionOfOneLineShowsThatLine() {
		StandInServers.CMS.setSecondLines(false);
		MainActivity activity = detect();

		TextView balloon = activity.findViewById(R.id.tvBaloon);
		waitFor(() -> balloon.isShown());
		String line = StandInServers.CMS.nowPlaying(CHANNEL, Calendar.getInstance()).get("description").getAsString();
		assertEquals(line, balloon.getText().toString());
	}

	@Test
	public void dragMovesTheLogoAndPicksTheBalloonOfTheOtherHalf() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !prefs("PREFERENCE").getBoolean("HASDETECTED", true));
		View logo = activity.findViewById(R.id.tv_blank);
		// One params object is shared by the logo, its image and both arrow views, so a drag of
		// the logo moves all of them.
		RelativeLayout.LayoutParams shared = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		int start = shared.leftMargin;

		drag(logo, 100, 230);
		// A drag from x 100 to 230 moves the left margin by the same 130 pixels the finger moved.
		assertEquals(start + 130, shared.leftMargin);
		assertSame(shared, activity.findViewById(R.id.iv_logo).getLayoutParams());
		assertSame(shared, activity.findViewById(R.id.click).getLayoutParams());
		assertSame(shared, activity.findViewById(R.id.click1).getLayoutParams());
		assertTrue(activity.findViewById(R.id.tvRecognise).isShown());

		drag(logo, 100, 230);
		drag(logo, 100, 30);
		assertEquals(start + 260, shared.leftMargin);
		// With the logo moved right, the tap shows tvBaloon1 in leftContainer, not tvBaloon.
		tap(logo, 150, 200);
		assertTrue(activity.findViewById(R.id.tvBaloon1).isShown());
		assertTrue(activity.findViewById(R.id.leftContainer).isShown());
		assertFalse(activity.findViewById(R.id.tvBaloon).isShown());
	}

	@Test
	public void closingTheBalloonShowsTheLogoAndTheBalloonComesBack() throws InterruptedException {
		MainActivity activity = detect();
		TextView balloon = activity.findViewById(R.id.tvBaloon);
		waitFor(() -> balloon.isShown());

		closeBalloon(balloon);
		assertTrue(activity.findViewById(R.id.tv_blank).isShown());
		assertFalse(balloon.isShown());

		// The balloon comes back by itself within seven seconds; the loop settles the device every
		// 50 ms so the work that reshows it can run.
		long reshown = System.currentTimeMillis() + 7000;
		while (!balloon.isShown() && System.currentTimeMillis() < reshown) {
			Device.settle();
			Thread.sleep(50);
		}
		assertTrue(balloon.isShown());
	}

	@Test
	public void aProgramFetchedAfterTheBalloonClosedLeavesOneTimer() {
		MainActivity activity = detect();
		TextView balloon = activity.findViewById(R.id.tvBaloon);
		waitFor(() -> balloon.isShown());
		closeBalloon(balloon);
		// timer1 is read by reflection: the Timer that was running once the balloon closed.
		Timer afterClose = ReflectionHelpers.getField(activity, "timer1");

		int asked = nowPlayingRequests();
		// Firing every alarm makes the activity ask for what is on again; the wait needs both a
		// new request and a replaced timer1.
		Device.fireAlarms(Long.MAX_VALUE);
		waitFor(() -> nowPlayingRequests() > asked && ReflectionHelpers.getField(activity, "timer1") != afterClose);
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer, so reaching the
			// catch proves the old timer was cancelled, and a schedule that succeeds fails the
			// test.
			afterClose.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			throw new AssertionError("the timer set up on closing still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void countryIsStoredAndTheNextResumeAsksAboutDetection() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id"));
		assertEquals("1", prefs("country_pref").getString("country_id", null));
		assertEquals("in", prefs("country_pref").getString("country_code", null));
		int asked = detectionRequests();

		controller.pause().resume();
		waitFor(() -> Device.service(SabService.class) != null);
		// The resume asks for the detection on/off status exactly once more.
		assertEquals(asked + 1, detectionRequests());

		MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh launch reads the stored country back through the page's AndroidBridge interface.
		AndroidBridge bridge = (AndroidBridge) shadowOf(relaunched.appView).getJavascriptInterface("AndroidBridge");
		assertEquals("1", bridge.getCountryId());
	}

	@Test
	public void soundOfTheChannelShowsWhatIsOnAndTheAlarmAsksAgain() {
		MainActivity activity = detect();

		JsonObject program = StandInServers.CMS.nowPlaying(CHANNEL, Calendar.getInstance());
		String[] lines = program.get("description").getAsString().split("##");
		TextView balloon = activity.findViewById(R.id.tvBaloon);
		waitFor(() -> balloon.isShown());
		assertTrue(balloon.getText().toString().startsWith(lines[0]));
		assertTrue(balloon.getText().toString().endsWith("\n" + lines[1]));
		// Detection vibrates the device for 500 ms.
		assertEquals(500L, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		ShadowAlarmManager.ScheduledAlarm refresh = alarms().peekNextScheduledAlarm();
		long left = refresh.getTriggerAtMs() - System.currentTimeMillis();
		// The refresh alarm is set the program's duration in seconds from now: a duration of 600
		// puts it about 600000 ms ahead, with 5 s of slack.
		assertTrue(Math.abs(left - program.get("duration").getAsLong() * 1000) < 5000);

		int asked = nowPlayingRequests();
		Device.fireAlarms(Long.MAX_VALUE);
		waitFor(() -> nowPlayingRequests() > asked);
	}

	@Test
	public void detectionSwitchedOffHidesTheLogo() {
		StandInServers.CMS.setOnState(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id"));
		controller.pause().resume();

		View logo = controller.get().findViewById(R.id.tv_blank);
		// With detection switched off the logo goes, and the service is never started.
		waitFor(() -> logo.getVisibility() == View.GONE);
		assertNull(Device.service(SabService.class));
	}

	@Test
	public void soundOfAnotherChannelShowsNothing() throws Exception {
		Device.hear(StandInServers.RECOGNITION.levels("9"));
		int asked = nowPlayingRequests();
		int recognitions = requests("POST http://audio.acmemedia.example/recognise/");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id"));
		controller.pause().resume();
		waitFor(() -> requests("POST http://audio.acmemedia.example/recognise/") > recognitions);
		// The pause gives the recognition answer time to arrive before checking that nothing was
		// shown and nothing was asked.
		Thread.sleep(300);
		Device.settle();

		assertFalse(controller.get().findViewById(R.id.tvBaloon).isShown());
		assertFalse(controller.get().findViewById(R.id.tvBaloon1).isShown());
		assertEquals(asked, nowPlayingRequests());
	}

	@Test
	public void tapOnTheBalloonOpensTheProgramAndLogsTheClick() {
		MainActivity activity = detect();
		TextView balloon = activity.findViewById(R.id.tvBaloon);
		waitFor(() -> balloon.isShown());
		String link = StandInServers.CMS.nowPlaying(CHANNEL, Calendar.getInstance()).get("program_link").getAsString();

		balloon.performClick();

		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("LINK"));
		waitFor(() -> !StandInServers.CMS.clicks().isEmpty());
		Map<String, String> click = StandInServers.CMS.clicks().get(StandInServers.CMS.clicks().size() - 1);
		assertEquals(link, click.get("link"));
		// The click is checked both as the CMS recorded it and as a request to the link-clicked
		// log.
		assertTrue(requests("POST https://appcms.acmemedia.example/acme_tv/log/link_clicked/") > 0);
		List<Map<String, String>> hits = ((SabApplication) activity.getApplication())
				.getTracker(SabApplication.TrackerName.APP_TRACKER).getSentHits();
		// "&cd" is the screen name the last Analytics hit carried.
		assertEquals("Main Screen", hits.get(hits.size() - 1).get("&cd"));
	}

	@Test
	public void theArrowOpensTheProgramOnlyOnceThereIsOneAndBackResetsTheOverlay() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Before any program has been fetched, the arrow starts nothing.
		activity.findViewById(R.id.click).performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		waitFor(() -> prefs("country_pref").contains("country_id")
				&& !prefs("PREFERENCE").getBoolean("HASDETECTED", true));
		controller.pause().resume();
		waitFor(() -> activity.findViewById(R.id.tvBaloon).isShown());
		activity.findViewById(R.id.click).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
		String link = StandInServers.CMS.nowPlaying(CHANNEL, Calendar.getInstance()).get("program_link").getAsString();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		page.onBackPressed();
		assertTrue(page.isFinishing());
		// Hands the page's result back to MainActivity as the system would on its return; this
		// resets the overlay to the bare logo.
		shadowOf(activity).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertFalse(activity.findViewById(R.id.tvBaloon).isShown());
		assertFalse(activity.findViewById(R.id.tvBaloon1).isShown());
		assertFalse(activity.findViewById(R.id.click).isShown());
		assertFalse(activity.findViewById(R.id.click1).isShown());
		assertTrue(activity.findViewById(R.id.tv_blank).isShown());
	}

	@Test
	public void leavingTheAppReleasesReceiversAlarmsAndTheDetector() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id")
				&& !prefs("PREFERENCE").getBoolean("HASDETECTED", true));
		controller.pause().resume();
		waitFor(() -> nowPlayingRequests() > 0 && alarms().peekNextScheduledAlarm() != null);

		controller.pause().stop().destroy();

		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(SabService.class.getName(), stopped.getComponent().getClassName());
		assertNull(alarms().peekNextScheduledAlarm());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(SabService.ACTION_RESPONSE)).isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(MainActivity.ALARM_ACTION)).isEmpty());
		// ISDESTROYED written true is also one of the flags on which SabService's listening loop
		// ends.
		assertTrue(prefs("PREFERENCE").getBoolean("ISDESTROYED", false));
	}

	/** Launches, lets the country be stored, comes back to the app and waits for the detection. */
	private MainActivity detect() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id")
				&& !prefs("PREFERENCE").getBoolean("HASDETECTED", true));
		controller.pause().resume();
		// HASDETECTED true is another flag on which SabService stops listening, so after this no
		// more chunks are sent.
		waitFor(() -> prefs("PREFERENCE").getBoolean("HASDETECTED", false));
		return controller.get();
	}

	private static int nowPlayingRequests() {
		// The now-playing URL carries the channel id, so only requests for CHANNEL are counted.
		return requests("POST https://appcms.acmemedia.example/acme_tv/now_playing/" + CHANNEL + "/");
	}

	private static int detectionRequests() {
		return requests("GET http://appcms.acmemedia.example/acme_tv/get_second_screen_on_off_status/android/");
	}

	private static int requests(String request) {
		// Counts exact matches only; each recorded request is the method, a space and the full
		// URL.
		int count = 0;
		for (String made : StandInServers.requests()) {
			if (made.equals(request))
				count++;
		}
		return count;
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE, the mode the app's own code opens these files with.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP comes 50 ms later at the same point, so it reads as a tap and not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Device.settle();
	}

	/** A finger goes down at x and moves to toX, at one height; then the screen is laid out again. */
	private static void drag(View view, int x, int toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
		// No UP follows, so the gesture is left at the moved position.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, toX, 200, 0));
		Device.settle();
	}

	/** A touch released on the balloon's close "x", its right-hand drawable. */
	private static void closeBalloon(TextView balloon) {
		long now = SystemClock.uptimeMillis();
		// One pixel inside the right padding lands in the strip CustomTextView treats as the close
		// drawable: width 400 and padding 20 give x 379, past its left edge of 400 minus 20 minus
		// the drawable width.
		float x = balloon.getWidth() - balloon.getPaddingRight() - 1;
		float y = balloon.getHeight() / 2f;
		balloon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		balloon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Device.settle();
	}

	/** Runs the device until the condition holds, for five seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		try {
			// Device.waitFor gives false when time runs out, failing with "timed out"; an
			// interrupt becomes an AssertionError so the tests need not declare it.
			assertTrue("timed out", Device.waitFor(5000, condition));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
