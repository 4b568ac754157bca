/*
 * Stand-in for the parts of a real device that Robolectric does not play by itself (see
 * ../shared/ANDROID.md): the manifest's permissions granted, a connected network, a SIM from
 * India, services that the app starts run as the system would run them, alarms fired when they
 * are due, and a microphone that hears the TV. Used by the Launcher and by the tests.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class Device {

	/** The services that run now, by class. */
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	private Device() {
	}

	/**
	 * Before launch: grants what the manifest asks for, connects the network and puts in a SIM
	 * from India.
	 */
	public static void prepare() throws PackageManager.NameNotFoundException, InterruptedException {
		release();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso("in");
	}

	/**
	 * Runs the main looper until nothing is due, and starts or stops the services that the app
	 * asked for on the way, as the system would.
	 */
	@SuppressWarnings("unchecked")
	public static void settle() {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent start;
			while ((start = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = serviceClass(start.getComponent());
				ServiceController<? extends Service> controller = services.get(type);
				if (controller == null) {
					controller = Robolectric.buildService(type, start).create();
					services.put(type, controller);
				}
				// Every start gets startId 1 here, while Android gives each start a new, rising
				// id. So stopSelf(startId) can end a service here where Android would not.
				controller.withIntent(start).startCommand(0, 1);
				changed = true;
			}
			Intent stop;
			while ((stop = shadowOf(app).getNextStoppedService()) != null) {
				changed |= destroy(serviceClass(stop.getComponent()));
			}
			for (Class<?> type : new ArrayList<>(services.keySet())) {
				if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
					changed |= destroy(type);
				}
			}
			List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
			for (Class<?> type : services.keySet()) {
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = new ComponentName(app, type);
				running.add(info);
			}
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
		}
	}

	/**
	 * Ends the services that run, as the system does when the app's process ends: each gets
	 * onDestroy, its threads and those of its executors end, and what is still queued for it is dropped
	 * with the process, so that no work of theirs goes on into the next launch.
	 */
	public static void release() throws InterruptedException {
		for (Class<?> type : new ArrayList<>(services.keySet())) {
			Service service = services.remove(type).get();
			service.onDestroy();
			for (Field field : type.getDeclaredFields()) {
				Object value = ReflectionHelpers.getField(service, field.getName());
				if (value instanceof ExecutorService)
					((ExecutorService) value).awaitTermination(10, TimeUnit.SECONDS);
				else if (value instanceof Thread)
					((Thread) value).join(10000);
			}
		}
	}

	/**
	 * Settles the device until the condition holds, for the given time at most; tells whether
	 * it holds.
	 */
	public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			settle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}

	/** The running instance of a service class, or null. */
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type);
		return controller == null ? null : type.cast(controller.get());
	}

	/**
	 * Fires every alarm that is due by the given time (System.currentTimeMillis() for now), as
	 * the alarm manager would, and settles. Returns how many fired.
	 */
	public static int fireAlarms(long until) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		int fired = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= until) {
				shadowOf(alarms).fireAlarm(alarm);
				fired++;
			}
		}
		settle();
		return fired;
	}

	/**
	 * The microphone hears a TV that plays sound of the given levels, one level a block of
	 * ShadowAudioJniHandler.BLOCK samples, over and over.
	 */
	public static void hear(final int[] levels) {
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				return new ShadowAudioRecord.AudioRecordSource() {
					private long sample;

					@Override
					public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
						for (int i = offset; i < offset + size; i++, sample++) {
							int level = levels[(int) (sample / ShadowAudioJniHandler.BLOCK % levels.length)];
							buffer[i] = (short) (sample % 2 == 0 ? level * 128 : -level * 128);
						}
						return size;
					}
				};
			}
		});
	}

	private static boolean destroy(Class<?> type) {
		ServiceController<? extends Service> controller = services.remove(type);
		if (controller == null)
			return false;
		controller.destroy();
		return true;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(ComponentName component) {
		try {
			return (Class<? extends Service>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
