/*
 * The start: starts the stand-in servers, launches MainActivity with Robolectric as its Android
 * host, with Device playing the device's part (its microphone hears the CMS's channel), and prints
 * what each server answered and what the screen shows (the overlay's visible views and their
 * texts, the page in the web view, toasts and notifications): after the launch, and again after
 * the screen went off and on, when the app listens for the channel. Not a test: main() hands this
 * class to JUnit only because Robolectric's sandbox is entered through a JUnit runner.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.evlarix.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** How long the launch waits for the servers' answers. */
	private static final long WAIT_MILLIS = 3000;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		StandInServers.start();
		Device.prepare();
		Device.hear(StandInServers.RECOGNITION.levels(StandInServers.CMS.channelId()));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		run();
		System.out.println(describe(controller.get()));
		System.out.println("== The screen goes off and on again");
		controller.pause().stop().start().resume();
		run();
		System.out.println(describe(controller.get()));
	}

	/** Lets the device run for a while, so that the servers' answers arrive. */
	private static void run() throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			Device.settle();
			Device.fireAlarms(System.currentTimeMillis());
		}
	}

	/** What the screen shows, a line a visible view, then toasts and notifications. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("== Screen of ").append(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), "", out);
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
			out.append("toast: ").append(textOf(toast)).append('\n');
		}
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			out.append("notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
					.append(" - ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		return out.toString();
	}

	private static String textOf(Toast toast) {
		return ReflectionHelpers.getField(shadowOf(toast), "text");
	}

	private static void describe(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = view.getId() == View.NO_ID ? ""
				: "#" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) + " ";
		if (view.getId() != View.NO_ID || view instanceof TextView || view instanceof WebView) {
			out.append(indent).append(name).append(view.getClass().getSimpleName());
			if (view instanceof TextView)
				out.append(" \"").append(((TextView) view).getText()).append('"');
			if (view instanceof WebView)
				out.append(" showing ").append(shadowOf((WebView) view).getLastLoadedUrl());
			out.append('\n');
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent, out);
			}
		}
	}
}
