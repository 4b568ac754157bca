package com.garlalin.androidsdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdTrigger;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Job that handles the rv and impression counter tracking
 * in a separate thread.
 */

final class ImpressionTrackJob implements Runnable {

	/**
	 * Equality of jobs depends only on this id.
	 */
	private long adIndexId;
	private Context context;

	public ImpressionTrackJob(final Context context, final long adIndexId) {

		this.adIndexId = adIndexId;
		this.context = context;
	}

	/**
	 * Two jobs for the same ad index are equal, which lets queue and running checks detect
	 * duplicates.
	 */
	@Override
	public final boolean equals(final Object o) {

		boolean flag = false;

		if (o == this) {

			flag = true;
			return flag;
		}

		if ((null != o) && (o instanceof ImpressionTrackJob)) {

			final ImpressionTrackJob another = (ImpressionTrackJob) o;

			if (this.adIndexId == another.adIndexId) {

				flag = true;
			}
		}

		return flag;
	}

	@Override
	public final void run() {

		final AdTriggerStore trigStore = new AdTriggerStore(context);
		final AdTrigger adTrigger = trigStore
				.findTrigger(this.adIndexId);

		// do nothing if there's no trigger on this indexId
		if (adTrigger != null) {

			// The ad is marked tracked only if ok is true after both pixels are handled.
			String val = null;
			boolean ok = false;

			// first check impression
			val = adTrigger.getImpressionUrl();

			// report specified impression
			if (!TextUtils.isEmpty(val)) {

				try {

					final int resCode = pingUrl(val);

					// A counted impression is answered with 494 or the usual 200. Any other code
					// leaves ok false.
					if (resCode == 494 || resCode == HttpURLConnection.HTTP_OK) {

						ok = true;
					}

					Logger.logInfo(
							"impression res code %s", resCode);

				} catch (final IOException e) {

					e.printStackTrace();
				}

			} else {

				ok = true;
				Logger.logInfo("impression pixel found empty");
			}

			// process rvt

			val = adTrigger.getRvt();

			// The rvt result can only keep ok or set it to false (another code, or an
			// IOException), so the ad counts as tracked only if both pixels went through.
			if (!TextUtils.isEmpty(val)) {

				try {

					final int rvtCode = pingUrl(val);
					Logger.logInfo("rvt res code "
							+ rvtCode);

					if (rvtCode != 494 && rvtCode != HttpURLConnection.HTTP_OK) {

						ok = false;
					}

				} catch (final IOException e) {

					e.printStackTrace();
					ok = false;
				}

			} else {

				Logger.logInfo("rvt pixel found empty");
			}

			// On success the trigger is deleted, so the ad is not pinged again. On failure the
			// trigger stays for a later run.
			if (ok) {

				new AdIndexDao(context)
						.markTracked(this.adIndexId);

				// remove the trigger of this ad index
				final int delCount = trigStore
						.deleteTrigger(adTrigger.getAdIndexId());

				Logger.logWarning(
						"ad track successful for index mAdIndexPkId %d adId: %d",
						this.adIndexId, adTrigger.getAdId());
				Logger.logWarning(
						"tried to delete trigger mAdIndexPkId %d => %d rows deleted",
						adTrigger.getAdIndexId(), delCount);
			}
		}
	}

	/**
	 * getResponseCode sends the request. A connection failure surfaces as IOException. The
	 * connection is let go once the code is read.
	 */
	private static int pingUrl(final String url)
			throws IOException {

		final HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestProperty("User-Agent",
				DefaultManager.getZedoUserAgent());
		conn.setRequestProperty("Accept", "*/*");
		final int resCode = conn.getResponseCode();
		conn.disconnect();
		return resCode;
	}
}
