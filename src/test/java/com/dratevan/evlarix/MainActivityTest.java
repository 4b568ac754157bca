package com.dratevan.evlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import stubs.Device;
import stubs.servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String CHANNEL = StandInServers.CMS.channelId();

	@Before
	public void device() throws Exception {
		StandInServers.start();
		StandInServers.CMS.setOnState(true);
		Device.prepare();
		Device.hear(StandInServers.RECOGNITION.levels(CHANNEL));
	}

	@Test
	public void launchShowsThePageTheLogoAndTheGreeting() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle();

		assertTrue(ShadowToast.showedToast("This app recognises Acme TV Channel"));
		View logo = activity.findViewById(R.id.tv_blank);
		assertTrue(logo.isShown());
		assertEquals("file:///android_asset/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertTrue(activity.appView.isShown());
	}

	@Test
	public void tapOnTheLogoBeforeDetectionShowsTheInvite() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !prefs("PREFERENCE").getBoolean("HASDETECTED", true));

		tap(activity.findViewById(R.id.tv_blank));

		TextView balloon = activity.findViewById(R.id.tvBaloon);
		assertTrue(balloon.isShown());
		assertEquals("Acme TV recognised! Keep watching to see what is on.", balloon.getText().toString());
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
		assertEquals(asked + 1, detectionRequests());

		MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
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
		assertEquals(500L, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm refresh = alarms.peekNextScheduledAlarm();
		long left = refresh.getTriggerAtMs() - System.currentTimeMillis();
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
		waitFor(() -> logo.getVisibility() == View.GONE);
		assertNull(Device.service(SabService.class));
	}

	@Test
	public void soundOfAnotherChannelShowsNothing() throws Exception {
		Device.hear(StandInServers.RECOGNITION.levels("9"));
		int asked = nowPlayingRequests();
		int recognitions = requests("POST audio.acmemedia.example/recognise/");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id"));
		controller.pause().resume();
		waitFor(() -> requests("POST audio.acmemedia.example/recognise/") > recognitions);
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
		List<Map<String, String>> hits = ((SabApplication) activity.getApplication())
				.getTracker(SabApplication.TrackerName.APP_TRACKER).getSentHits();
		assertEquals("Main Screen", hits.get(hits.size() - 1).get("&cd"));
	}

	/** Launches, lets the country be stored, comes back to the app and waits for the detection. */
	private MainActivity detect() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs("country_pref").contains("country_id")
				&& !prefs("PREFERENCE").getBoolean("HASDETECTED", true));
		controller.pause().resume();
		waitFor(() -> prefs("PREFERENCE").getBoolean("HASDETECTED", false));
		return controller.get();
	}

	private static int nowPlayingRequests() {
		return requests("POST appcms.acmemedia.example/acme_tv/now_playing/" + CHANNEL + "/");
	}

	private static int detectionRequests() {
		return requests("GET appcms.acmemedia.example/acme_tv/get_second_screen_on_off_status/android/");
	}

	private static int requests(String request) {
		int count = 0;
		for (String made : StandInServers.requests()) {
			if (made.equals(request))
				count++;
		}
		return count;
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 200, 0));
	}

	/** Runs the device until the condition holds, for five seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			Device.settle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
