/*
 * Exposes two methods to JavaScript in a WebView through @JavascriptInterface: one returns the
 * country id given at construction, the other schedules a one-shot alarm five minutes before a
 * show. setReminder parses the date and time strings, keeps the show name in a static field, has
 * registerAlarmBroadcast build the broadcast PendingIntent, and sets the alarm. When the alarm
 * fires, ReminderAlarmReceiver reads the name extra and reminderNotification posts a notification
 * that opens MainActivity.
 */
package com.dratevan.evlarix;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AndroidBridge {
	private final String countryId;

	/**
	 * The activity serves as the Context for toasts, the alarm intent and the system service
	 * lookups.
	 */
	public AndroidBridge(MainActivity mainActivity, final String countryid) {
		activity = mainActivity;
		this.countryId = countryid;
	}

	@JavascriptInterface
	public String getCountryId() {
		return countryId;
	}

	private MainActivity activity;
	// Alarm Reminder
	private static final String ALARM_ACTION_REMINDER = "com.dratevan.evlarix.ReminderReceiver";
	/**
	 * Both alarm fields are filled only by registerAlarmBroadcast and stay null until the first
	 * reminder is scheduled.
	 */
	private PendingIntent reminderPendingIntent;
	private AlarmManager reminderAlarmManager;
	/**
	 * The alarm carries it to the receiver; a later reminder overwrites the name shown for
	 * every pending alarm.
	 */
	private static String showName;
	/**
	 * Built by setReminder as the date words plus a 24-hour time, which is the text sdf parses.
	 */
	private String alarmDate;
	 Map<String, String> aliasMap;


	/**
	 * showDate needs at least four space-separated words (weekday, month, day, year); words after
	 * the fourth are ignored, and fewer than four throw an uncaught
	 * ArrayIndexOutOfBoundsException. showTime is a 12-hour time such as "08:30 PM". A parse
	 * failure logs and returns without scheduling anything.
	 */
	@JavascriptInterface
	public void setReminder(String show, String showDate, String showTime)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		Log.d(this.getClass().getSimpleName(), "setReminder Called");
		Log.d(this.getClass().getSimpleName(), "setReminder Called" + show);
		Log.d(this.getClass().getSimpleName(), "setReminder Called" + showDate);
		Log.d(this.getClass().getSimpleName(), "setReminder Called" + showTime);

		// Stored before parsing; registerAlarmBroadcast copies it into the intent extra that the
		// receiver later reads.
		showName = show;

		Calendar cal = Calendar.getInstance();
		Calendar todayCal = Calendar.getInstance();
		String[] dateSplits = showDate.split(" ");

		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat sdfParseTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

		try {
			Date time = sdfParseTime.parse(showTime);
			Log.d(this.getClass().getSimpleName(), "time::" + time);
			// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so word index 3 is the
			// 24-hour time; for example "08:30 PM" becomes "20:30:00".
			String[] timeSplits = time.toString().split(" ");
			// Produces "weekday month day year HH:mm:ss", which matches sdf's pattern exactly.
			alarmDate = dateSplits[0] + " " + dateSplits[1] + " "
					+ dateSplits[2] + " " + dateSplits[3] + " " + timeSplits[3];
			Log.d(this.getClass().getSimpleName(), "SimpledateFormat::"
					+ alarmDate);

		} catch (ParseException e) {

			Log.d(this.getClass().getSimpleName(),
					"SimpledateFormatException::" + e.toString());
			e.printStackTrace();
			return;
		}

		try {
			Date date = sdf.parse(alarmDate);
			cal.setTime(date);
			Log.d(this.getClass().getSimpleName(), "SimpledateFormat::" + date);
		} catch (ParseException e) {
			Log.d(this.getClass().getSimpleName(),
					"SimpledateFormatException::" + e.toString());
			e.printStackTrace();
			return;
		}

		Log.d(this.getClass().getSimpleName(),
				"setReminder Called Duration::" + todayCal.getTime().toString());
		Log.d(this.getClass().getSimpleName(),
				"setReminder Called Duration::" + cal.getTime().toString());

		// remind five minutes before the show starts
		long duration = cal.getTimeInMillis() - todayCal.getTimeInMillis()
				- 5 * 60 * 1000;
		Log.d(this.getClass().getSimpleName(),
				"setReminder Called Duration::" + duration);

		// Example: the show is at 20:30 and it is now 20:20, so 600000 - 300000 = 300000 ms and
		// the alarm fires at 20:25. At 20:27 the result is negative and only a toast appears.
		// Exactly five minutes before gives 0, which still schedules.
		if (duration < 0) {
			Toast.makeText(activity, "Program elapsed", Toast.LENGTH_LONG)
					.show();
		} else {
			// Must run before set, since it assigns both reminderAlarmManager and
			// reminderPendingIntent.
			registerAlarmBroadcast();
			Log.d(this.getClass().getSimpleName(),
					"setReminder Called Duration::" + duration);
			reminderAlarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + duration,
					reminderPendingIntent);
			Toast.makeText(activity, "Reminder Set", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts with notification id 0, so a newer reminder replaces a visible older one. An empty
	 * name becomes a single space, and a missing extra gives null, which throws on isEmpty.
	 * Tapping the notification opens MainActivity and dismisses it, and vibration and sound
	 * defaults are added after building.
	 */
	private static void reminderNotification(Context ctx, String showName) {
		showName = showName.isEmpty() ? " " : showName;
		String Msg = "The show " + showName + " will start in 5 minutes.";
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				ctx).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Sony SAB").setContentText(Msg);
		Intent homeIntent = new Intent(ctx, MainActivity.class);
		PendingIntent i = PendingIntent.getActivity(ctx, 0, homeIntent, 0);
		mBuilder.setContentIntent(i);
		mBuilder.setAutoCancel(true);
		Notification note = mBuilder.getNotification();
		note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_SOUND;

		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, note);
	}

	/**
	 * Being static, it can be created by the system from the alarm intent without any
	 * AndroidBridge instance.
	 */
	public static class ReminderAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(this.getClass().getSimpleName(), "Alarm Here");
			reminderNotification(context, intent.getStringExtra("showName"));
		}
	}

	/**
	 * FLAG_UPDATE_CURRENT writes the current showName into the extra of the matching pending
	 * intent; the AlarmManager lookup is fetched again on every call.
	 */
	private void registerAlarmBroadcast() {
		Log.d(this.getClass().getSimpleName(), "inside registerAlarmBroadcast:");
		Intent intent = new Intent(activity, ReminderAlarmReceiver.class);
		intent.setAction(ALARM_ACTION_REMINDER);
		intent.putExtra("showName", showName);
		// Request code 0 and the same action make this PendingIntent match any earlier one, which
		// is why alarms replace each other and the latest name is shown.
		reminderPendingIntent = PendingIntent.getBroadcast(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		reminderAlarmManager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

	}

}
