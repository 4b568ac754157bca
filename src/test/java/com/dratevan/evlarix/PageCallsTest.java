/*
 * Drives the app's Java bridges the way the web page does, on a MainActivity built by Robolectric,
 * and checks what reaches the page or the device. Reminder tests call the AndroidBridge object
 * registered on the activity's WebView, then read toasts and the shadow alarm and notification
 * managers. Plugin tests go through exec, which calls Cordova's native interface, idles the main
 * looper so queued work runs, and parses the callback URL last loaded into the WebView.
 * Device.prepare runs before each activity is built and Device.release after each test.
 */
package com.dratevan.evlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.DroidGap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;

/** The page's calls into Java, made the way the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

	private MainActivity activity;
	/**
	 * Counter that makes each exec callback id unique, so an answer left from an earlier call
	 * cannot match the prefix expected for a later one.
	 */
	private int calls;

	@Before
	public void launch() throws Exception {
		Device.prepare();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void release() throws InterruptedException {
		Device.release();
	}

	@Test
	public void reminderIsSetFiveMinutesBeforeTheShowAndNotifies() throws Exception {
		// The show is tomorrow at 19:30:00.000, so it lies in the future whatever the current
		// time. The zeroed seconds and milliseconds match the minute precision of the "07:30 PM"
		// string passed below.
		Calendar show = Calendar.getInstance();
		show.add(Calendar.DAY_OF_MONTH, 1);
		show.set(Calendar.HOUR_OF_DAY, 19);
		show.set(Calendar.MINUTE, 30);
		show.set(Calendar.SECOND, 0);
		show.set(Calendar.MILLISECOND, 0);

		// The date goes in the page's "EEE MMM dd yyyy" form in the default locale, and the time
		// as a 12-hour string with AM/PM.
		bridge().setReminder("Evening Show", new SimpleDateFormat("EEE MMM dd yyyy").format(show.getTime()), "07:30 PM");

		assertEquals("Reminder Set", ShadowToast.getTextOfLatestToast());
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The expected trigger is five minutes before the show: show millis minus 5 × 60 × 1000 =
		// 300000 ms.
		long expected = show.getTimeInMillis() - 5 * 60 * 1000;
		// The trigger is compared with 5 s of slack rather than for exact equality.
		assertTrue(Math.abs(alarms.get(0).getTriggerAtMs() - expected) < 5000);

		// With showName cleared, the text asserted below shows that the show's name reaches the
		// notification without that static field.
		ReflectionHelpers.setStaticField(AndroidBridge.class, "showName", null); // the app's process ended meanwhile
		Device.fireAlarms(Long.MAX_VALUE);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("The show Evening Show will start in 5 minutes.",
				note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderIsSetOnADeviceInAnotherLanguage() throws Exception {
		// The device language is German but the date is formatted in English, as the page sends
		// it, so the bridge must parse it whatever the default locale is. The finally block
		// restores Locale.US even if setReminder throws.
		Locale.setDefault(Locale.GERMANY);
		try {
			Calendar show = Calendar.getInstance();
			show.add(Calendar.DAY_OF_MONTH, 1);
			bridge().setReminder("Evening Show", new SimpleDateFormat("EEE MMM dd yyyy", Locale.ENGLISH).format(show.getTime()),
					"07:30 PM");
		} finally {
			Locale.setDefault(Locale.US);
		}
		assertEquals("Reminder Set", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void reminderWithATimeThatDoesNotParseSetsNothing() throws Exception {
		// The toast count is recorded first, so "no new toast" can be checked as an unchanged
		// count rather than by text.
		int toasts = ShadowToast.shownToastCount();
		// "19h30" is not in the "hh:mm a" form, so the call must fail quietly, with no alarm and
		// no toast.
		bridge().setReminder("Evening Show", "Mon Dec 14 2099", "19h30");

		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void reminderForAShowAboutToStartIsRefused() throws Exception {
		// Three minutes ahead is inside the five-minute lead, so the reminder time would already
		// be past. Date and time are both formatted from this same moment.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 3);
		String date = new SimpleDateFormat("EEE MMM dd yyyy").format(soon.getTime());
		String time = new SimpleDateFormat("hh:mm a").format(soon.getTime());

		bridge().setReminder("Evening Show", date, time);

		assertEquals("Program elapsed", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void bannerBridgeShowsAndHidesTheBanner() {
		// The banner bridge is looked up among the WebView's registered interfaces under the name
		// the page uses.
		MainActivity.AndroidBannerBridge banner = (MainActivity.AndroidBannerBridge) shadowOf(activity.appView)
				.getJavascriptInterface("AndroidBannerBridge");
		View layout = activity.findViewById(R.id.zedoBannerLayout);

		banner.displayAdBanner();
		// Idling the main looper runs anything displayAdBanner posted to it before the visibility
		// is read. The same happens after hideBanner.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, layout.getVisibility());

		banner.hideBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void activityIndicatorShowsAndHidesItsDialog() {
		// An exec answer is "status,message": show and hide answer status 1 with no message.
		assertEquals("1,null", exec("ActivityIndicator", "show", "[\"Loading...\"]"));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...", shadowOf(dialog).getMessage().toString());

		assertEquals("1,null", exec("ActivityIndicator", "hide", "[]"));
		assertFalse(dialog.isShowing());

		// Without an argument, the dialog shows the default "Please wait".
		exec("ActivityIndicator", "show", "[]");
		assertEquals("Please wait", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// spin is not among the actions shown above, and it answers status 7 instead of 1.
		assertEquals("7,null", exec("ActivityIndicator", "spin", "[]"));
	}

	@Test
	public void toastPluginToastsItsText() {
		exec("Toast_Plugin", "show", "[\"Hello\"]");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		exec("Toast_Plugin", "show", "[]");
		assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkTabletTellsPhoneFromTablet() {
		// Robolectric's default qualifiers answer "mobile". Adding the "+large" size qualifier
		// makes the same call answer "tab".
		assertEquals("1,\"mobile\"", exec("checkTablet", "show", "[]"));

		RuntimeEnvironment.setQualifiers("+large");
		assertEquals("1,\"tab\"", exec("checkTablet", "show", "[]"));
	}

	@Test
	public void softKeyboardAnswersItsThreeActions() {
		// show answers "done", hide has no message, isShowing answers false on the default screen,
		// and toggle answers status 7.
		assertEquals("1,\"done\"", exec("SoftKeyBoard", "show", "[]"));
		assertEquals("1,null", exec("SoftKeyBoard", "hide", "[]"));
		assertEquals("1,false", exec("SoftKeyBoard", "isShowing", "[]"));
		assertEquals("7,null", exec("SoftKeyBoard", "toggle", "[]"));
	}

	@Test
	public void softKeyboardIsShowingReadsTheFrameOfTheMomentBelowAStatusBar() {
		// Robolectric's frame is the whole display; this screen has a status bar of 25 and a keyboard up.
		final Rect frame = new Rect(0, 25, 320, 270);
		// Overriding getWindowVisibleDisplayFrame lets the test choose the frame that isShowing
		// reads.
		View screen = new View(activity) {
			@Override
			public void getWindowVisibleDisplayFrame(Rect outRect) {
				outRect.set(frame);
			}
		};
		// The root is 470 px high. With bottom 270 the frame covers 245 px, leaving 225 px
		// uncovered, which must read as a keyboard. With bottom 470 only the 25-px status bar is
		// left, which must not.
		screen.layout(0, 0, 320, 470);
		// The view is placed in MainActivity's static activityRootView, where the isShowing call
		// below reads it.
		MainActivity.activityRootView = screen;
		assertEquals("1,true", exec("SoftKeyBoard", "isShowing", "[]"));

		// The same Rect object is changed in place, and the override copies it on each call, so
		// the second exec sees the new frame.
		frame.bottom = 470;
		assertEquals("1,false", exec("SoftKeyBoard", "isShowing", "[]"));
	}

	@Test
	public void registerPageOpensTheAssetPageUntilClosed() {
		exec("registerpage", "show", "[\"about.html\"]");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = dialog.findViewById(R.id.web_comment);
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5,5) on the close view is sent, with no ACTION_UP, and that
		// alone must dismiss the dialog.
		dialog.findViewById(R.id.close).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(dialog.isShowing());
	}

	private AndroidBridge bridge() {
		return (AndroidBridge) shadowOf(activity.appView).getJavascriptInterface("AndroidBridge");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Calls a plugin as the page does, through Cordova's page interface, and gives the answer that
	 * reached the page: "status,message".
	 */
	private String exec(String service, String action, String arguments) {
		// The callback id is the service name plus the counter, e.g. "Toast_Plugin3".
		String id = service + (calls++);
		((DroidGap.NativeInterface) shadowOf(activity.appView).getJavascriptInterface(DroidGap.NATIVE_INTERFACE))
				.exec(service, action, id, arguments);
		// Idling runs the plugin's posted work and the callback URL load before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		String answer = shadowOf(activity.appView).getLastLoadedUrl();
		String prefix = "javascript:cordova.callbackFromNative('" + id + "',";
		if (!answer.startsWith(prefix))
			return null;
		// Takes the last loaded URL, cuts off the prefix and its final two characters, and leaves
		// "status,message". It returns null when the last load was not this call's callback.
		return answer.substring(prefix.length(), answer.length() - 2);
	}
}
