package com.garlalin.androidsdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.model.AdTrigger;
import com.garlalin.androidsdk.utils.AdUrlBuilder;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.Logger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches ads for the specified alias in a separate thread
 * and sends messages to the main thread on progress.
 */

final class AdFetchJob implements Runnable {

	/**
	 * Alias whose ads this job cleans up, resumes and fetches; it is also the payload of messages
	 * 4, 5 and 7.
	 */
	private final String alias;
	private final Context context;
	private final Handler handler;
	/**
	 * Starts as the cookie of the latest stored ad for the alias. Each successful fetch replaces it
	 * with the server's cookie, so the next request in the same loop sends the new value.
	 */
	private String cookie;

	public AdFetchJob(final Context context, final Handler handler, final String alias) {

		this.alias = alias;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {

		Logger.logWarning("Working on alias %s", alias);

		// Checked before any database or network work, so an interrupted job changes nothing.
		if (Thread.currentThread().isInterrupted()) {
			Logger.logWarning("Job for %s interrupted!!", alias);
			return;
		}

		if (! AdMediaHelper.isNetworkConnected(context)) {

			Logger.logError("No network available! Skipping download job for %s", alias);
			return;
		}

		final AdIndexDao adIndexDao = new AdIndexDao(context);

		// Expired ads go first, so the latest ad found next, and the cookie taken from it, comes
		// from an ad that is still valid.
		final int deletedExpiredAd = adIndexDao.deleteExpired(alias);
		Logger.logWarning("deleted %d expired ads", deletedExpiredAd);

		final AdRecord lastAdOfAlias = adIndexDao.findLatestForAlias(alias);

		if (null != lastAdOfAlias) {

			// Load Cookie for the selected alias for current AdRequest
			this.cookie = lastAdOfAlias.getCookie();

			final int deletedTrackedAds = adIndexDao.deleteTrackedBefore(lastAdOfAlias.getIndexId());
			Logger.logWarning("deleted %d showed and tracked ads", deletedTrackedAds);
		}

		// Example: on a fast network with 1 active ad, diff = 5 - 1 = 4 and 1 < 3, so up to 4 ads
		// are fetched. With 3 active ads, 3 < 3 fails and nothing is fetched. On a slow network,
		// fetching only happens with 0 active ads, and then up to 2.
		int quotaLimit = -1;
		int maxNoOfAdsToDownload = -1;

		if (AdMediaHelper.isHighSpeedNetwork(context)) {

			quotaLimit = 3;
			maxNoOfAdsToDownload = 5;

		} else {

			quotaLimit = 1;
			maxNoOfAdsToDownload = 2;
		}

		Logger.logWarning("quotaLimit set to %d", quotaLimit);
		Logger.logWarning("maxNoOfAdsToDownload set to %d", maxNoOfAdsToDownload);

		final List<Pair<Long, Boolean>> ads = adIndexDao
				.findActiveAdIds(alias);

		final int num = ads.size();
		Logger.logInfo("Alias %s already has %d ads", alias, num);

		/*
		 * If the DB has some ads that are not yet downloaded, download them.
		 */
		final AdDisplayDao adDisplayDao = new AdDisplayDao(context);

		// Ads already indexed but not yet downloaded are resumed before new ones are requested. An
		// interrupt ends the whole job without sending message 5.
		for (final Pair<Long, Boolean> pair : ads) {

			final boolean downloaded = pair.second;

			if (! downloaded) {

				try {

					downloadMedia(adDisplayDao.findById(pair.first));

				} catch (final InterruptedException e) {

					e.printStackTrace();
					return;
				}
			}
		}

		final int diff = maxNoOfAdsToDownload - num;

		if (diff > 0 && num < quotaLimit) {

			// Message 6 is sent before the first request, so the service queues stored ads while
			// this loop runs.
			Logger.logWarning("Requesting to download %d ads for %s", diff, alias);

			// Notify the service that the download loop is starting
			handler.sendEmptyMessage(6);

			// Now do the download
			Logger.logInfo("Working on alias %s to download ", alias, diff);

			final long start = System.currentTimeMillis();

			for (int i = 0; i < diff; i++) {

				// Returning here or below skips both message 4 and message 5.
				if (Thread.currentThread().isInterrupted()) {

					Logger.logWarning("Job for %s interrupted while executing download loop!!",
							alias);
					return;
				}

				try {

					// Start download
					final int resCode = fetchAd(alias);
					// A 503, or a 404 (which includes an empty "{}" body), ends the job early. A
					// -1 from a failed request does not stop the loop.
					Logger.logWarning("resCode %d", resCode);

					// 404 is also used to indicate that the server returned no ad
					if (HttpStatus.SC_SERVICE_UNAVAILABLE == resCode || HttpStatus.SC_NOT_FOUND == resCode) {

						Logger.logError("**** Loop terminated! Found resCode = %d ***",
								resCode);
						return;
					}

				} catch (final InterruptedException e) {

					e.printStackTrace();
					return;
				}
			}

			final int elapsedTime = (int) ((System.currentTimeMillis() - start) / 1000);
			// Only the seconds below a full minute are logged: a 75 second run logs 15.
			final int numSeconds = elapsedTime % 60;

			Logger.logWarning("Ad download job completed for %s ", alias);
			Logger.logWarning("Total time taken %d seconds", numSeconds);

			// Notify the service that the download is completed
			handler.sendMessage(handler.obtainMessage(4, alias));

		} else {

			Logger.logWarning("Quota of %d is ensured for alias %s", quotaLimit,
					alias);
		}

		// Job is completed
		handler.sendMessage(handler.obtainMessage(5, alias));
	}

	/**
	 * Returns the HTTP status, or -1 if the request failed before a status was read. An exactly
	 * "{}" body is reported as 404. Parse errors after a 200 still return 200.
	 */
	private int fetchAd(final String alias) throws InterruptedException {

		final String adPath = AdUrlBuilder.buildAdUrl(context, alias);

		// Connection timeout of 3 secs, read timeout of 10 secs
		final HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);

		final HttpGet httpGet = new HttpGet();
		httpGet.setHeader("User-Agent", DefaultManager.getZedoUserAgent());

		// The Cookie header is only added when a non-empty cookie is known.
		if (! TextUtils.isEmpty(cookie)) {

			httpGet.addHeader("Cookie", cookie);
			Logger.logInfo("DFFad %s => %s", cookie, alias);

		} else {

			Logger.logInfo("DFFad", "cookie not found => %s", alias);
		}

		int statusCode = -1;

		final DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {

			Logger.logInfo(adPath);
			httpGet.setURI(new URI(adPath));

			final HttpResponse response = httpClient.execute(httpGet);

			statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {

				final HttpEntity entity = response.getEntity();
				final String jsonString = EntityUtils.toString(entity, "UTF-8");

				// Message 7 lets the service schedule a retry, and the 404 makes run() stop
				// requesting more ads.
				if (!TextUtils.isEmpty(jsonString) && jsonString.equals("{}")) {
					handler.sendMessage(handler.obtainMessage(7, alias));
					Logger.logWarning("emptyResponseFromAdServer set for %s!!!", alias);
					statusCode = HttpStatus.SC_NOT_FOUND;
				} else {
					final JSONObject json = new JSONObject(jsonString);
					final long creativeId = json.getLong("creativeId");
					final String impressionUrl = json.getJSONObject("trackingData")
							.getString("impressionUrl");

					// Message 2 passes the new cookie to the service together with the alias.
					this.cookie = json.getJSONObject("persistantData")
							.getString("cookie");

					final Message message = Message.obtain(handler);
					message.what = 2;
					message.obj = Pair.create(alias, this.cookie);
					message.sendToTarget();

					final AdRecord adIndex = new AdRecord();
					adIndex.setAlias(alias);
					// creativeId is narrowed to int, so values above Integer.MAX_VALUE wrap. The
					// same narrowed value is used for the record, the trigger and the media id.
					adIndex.setAdId((int) creativeId);
					adIndex.setCookie(this.cookie);

					final AdTrigger adTrigger = new AdTrigger();
					adTrigger.setAdId((int) creativeId);
					// A null rvt makes ImpressionTrackJob treat the rvt pixel as empty.
					adTrigger.setRvt(null);
					adTrigger.setImpressionUrl(impressionUrl);

					final AdMediaHelper adMediaRecord = new AdMediaHelper();
					adMediaRecord.setId((int) creativeId);

					if (json.has("adContent")) {

						final JSONObject content = json.getJSONObject("adContent");
						String mediaUrl = null;
						JSONObject adDict = null;

						if (content.has("stdBanner")) {

							adDict = content.getJSONObject("stdBanner");
							mediaUrl = adDict.getString("src");

							if (adDict.has("clickUrl")) {
								adTrigger.setClickUrl(adDict.getString("clickUrl"));
							}

							adMediaRecord.setContent(mediaUrl);
							// The index record's ad type, "stdBanner" or "html", is what the branch
							// below tests.
							adIndex.setAdType("stdBanner");

						} else if (content.has("html")) {

							adDict = content.getJSONObject("html");
							final String html = adDict.getString("html");

							// If this is HTML, add MRAID javascript
							final String mraidJs = DefaultManager.getMraidJavaScript();

							// The MRAID script goes in the head. The ad's own HTML runs inside a
							// script tag in the body. The whole page is stored as the content,
							// so no file is downloaded.
							final String scriptedHtml =
									String.format(DefaultManager.HTML_AD, mraidJs, html);

							adMediaRecord.setContent(scriptedHtml);
							adIndex.setAdType("html");
						} else {

							// Content of another kind: no ad to store
							return statusCode;
						}

						final int width = adDict.getInt("width");
						final int height = adDict.getInt("height");

						adMediaRecord.setWidth(width);
						adMediaRecord.setHeight(height);
					} else {

						// No content: no ad to store
						return statusCode;
					}

					final AdIndexDao adIndexDao = new AdIndexDao(context);

					adIndex.setCreatedTime(System.currentTimeMillis());

					// The index is inserted first because its generated id links the trigger to
					// it.
					final long indexId = adIndexDao.insert(adIndex);
					adTrigger.setAdIndexId(indexId);

					// Save the trigger
					final AdTriggerStore adTriggerMgr = new AdTriggerStore(context);
					adTriggerMgr.insertTrigger(adTrigger);

					// Banners need a media download. HTML is stored at once as cached, with a null
					// path.
					if (adIndex.getAdType().equalsIgnoreCase("stdBanner")) {

						// Banner media has to be downloaded
						downloadMedia(adMediaRecord);

					} else {

						// HTML content is saved directly and marked as cached
						adMediaRecord.setCached(true);
						adMediaRecord.setPath(null);
						adMediaRecord.setModifiedTime(System.currentTimeMillis());

						final AdDisplayDao adDisplayDao = new AdDisplayDao(context);
						adDisplayDao.save(adMediaRecord);
					}
				}
			} else {

				Logger.logInfo("No Response From Pub Server. Response Code = %d", statusCode);
			}

		} catch (final URISyntaxException e) {

			e.printStackTrace();
		} catch (final ClientProtocolException e) {

			e.printStackTrace();
		} catch (final IOException e) {

			e.printStackTrace();
		} catch (final JSONException e) {

			e.printStackTrace();
		} finally {

			// The client is made for this request alone, so its connections are closed with it.
			httpClient.getConnectionManager().shutdown();
		}

		return statusCode;
	}

	/**
	 * On a high speed network the media download is handed over to the
	 * service through the handler. Otherwise the download runs in the
	 * current thread.
	 * 
	 * @param media
	 *            {@link AdMediaHelper} containing the URL to download media
	 * @throws InterruptedException
	 *             If the download in the current thread was interrupted
	 */
	private void downloadMedia(final AdMediaHelper media)
			throws InterruptedException {

		// On a fast network the media is handed to the service as message 8 and downloaded on the
		// executor. Otherwise it downloads on this thread. The job's interrupt flag becomes an
		// InterruptedException, so run() stops.
		final boolean isConnectedFast = AdMediaHelper.isHighSpeedNetwork(context);
		Logger.logWarning("isConnectedFast %d ", isConnectedFast);

		final MediaDownloadJob job = new MediaDownloadJob(context, media);

		if (isConnectedFast) {

			final Message msg = handler.obtainMessage(8, media);

			// Schedule it for immediate execution
			handler.sendMessage(msg);

		} else {

			job.run();

			if (job.isInterrupted()) {

				throw new InterruptedException(
						"MediaDownloadJob for alias " + alias + " interrupted! Sending interrupt!");
			}
		}
	}
}
