package com.garlalin.androidsdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.utils.DefaultManager;

/**
 * Handler for the service to handle the messages from other classes
 */

final class ServiceHandler extends Handler {

	private ZedoAdServingService service;

	/**
	 * Messages are handled on the thread of the given looper.
	 */
	ServiceHandler(final ZedoAdServingService service, final Looper looper) {

		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {

			// The network came while the first init waits for it
			case 3: {

				service.startFetchingAll();
				break;
			}

			// Cookie received for an alias
			case 2: {

				final Pair<String, String> pair = (Pair<String, String>) msg.obj;
				// Only the alias is used. It is marked not ready, and the cookie in the pair is
				// ignored.
				service.aliasReady.put(pair.first, false);

				break;
			}

			// The download loop of an alias is starting
			case 6: {

				service.queueStoredAds();
				break;
			}

			// Notification that the download from the current alias is over
			case 4: {

				service.broadcastAdReady();
				break;
			}

			// Download an ad
			case 8: {

				final AdMediaHelper media = (AdMediaHelper) msg.obj;

				/*
				 * Execute the job only if it is not already being executed or
				 * not scheduled for execution
				 */
				final MediaDownloadJob job = new MediaDownloadJob(
						service.getApplicationContext(), media);

				// Both the queue and the running jobs are checked, because a job leaves the queue
				// when it starts.
				if (!service.taskQueue.contains(job) &&
						!service.scheduler.isRunning(job)) {

					service.scheduler.execute(job);
				}

				break;
			}

			// Received empty response from server
			case 7: {

				final String alias = (String) msg.obj;
				service.futures.remove(alias);

				service.broadcastEmptyResult(alias);

				final AlarmManager alarmMgr = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
				final Intent alarmIntent = new Intent(service.getApplicationContext(), ZedoAdServingService.class);
				alarmIntent.setAction(DefaultManager.ACTION_ZEDO_RESUME_ALIAS_DOWNLOADS);

				// The fixed request code and FLAG_UPDATE_CURRENT mean every empty response reuses
				// one pending intent, so a new alarm replaces the previous one.
				final PendingIntent pending = PendingIntent.getService(service,
						4096, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Fires one minute later. RTC does not wake the device.
				alarmMgr.set(AlarmManager.RTC,
						System.currentTimeMillis() + DefaultManager.ONE_MIN_IN_MILLIS,
						pending);

				break;
			}

			// The job of an alias is completed
			case 5: {

				final String alias = (String) msg.obj;
				service.releaseAlias(alias);

				break;
			}

			default: {

				break;
			}
		}
	}
}
