package com.garlalin.androidsdk.mraid;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The object the ad's script calls (window.MraidBridge, see xmraid.js). Script calls arrive on the
 * WebView's bridge thread, so each command posts its tasks to the main thread. Properties come as
 * JSON objects and are read as maps of strings.
 */
public final class ExpandHelper {
	final MraidView				mraidView;
	final AdContainer			container;
	/**
	 * Read by MraidDialog for the custom close.
	 */
	ExpandProperties			expandProperties	= new ExpandProperties();
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread in the order posted, whatever
	 * thread posts them.
	 */
	private final Handler		handler				= new Handler(Looper.getMainLooper());

	ExpandHelper(MraidView mraidView) {
		this.mraidView = mraidView;
		this.container = new AdContainer(mraidView);
	}

	final void post(Runnable task) {
		handler.post(task);
	}

	/**
	 * Values are kept as strings, e.g. {"width":300} gives "300", as the fromMap parsers expect.
	 */
	private static Map<String, String> toMap(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		Map<String, String> map = new HashMap<String, String>();
		// getString turns numbers and booleans into their text, e.g. true gives "true".
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
		return map;
	}

	/**
	 * Shows the ad in a full dialog; with a URL, the URL is then loaded into the expanded view.
	 */
	@JavascriptInterface
	public void expand(String url) {
		// The expand is posted before the URL load, so the dialog already holds the web view when
		// the new page loads.
		post(new ExpandTask(this, container));
		if (!TextUtils.isEmpty(url)) {
			// CollapseTask's restorePlayerTask brings the ad's own page back.
			mraidView.contentReplaced = true;
			post(new UrlLoader(mraidView, url));
		}
	}

	@JavascriptInterface
	public void setExpandProperties(String properties) {
		try {
			// A value that fails to parse keeps the previous properties.
			expandProperties = ExpandProperties.fromMap(toMap(properties));
		} catch (Exception e) {
			Log.e("ZedoMraidWebView", "Bad expand properties: " + properties);
		}
	}

	/**
	 * Resizes the ad in place: ResizeTask puts it over the activity content at the margins worked
	 * out here, the centred place moved by offsetX and offsetY, and the close area (50dp) at the
	 * customClosePosition corner, edge or centre of the ad.
	 */
	@JavascriptInterface
	public void resize(String properties) {
		ResizeProperties resizeProperties;
		try {
			resizeProperties = ResizeProperties.fromMap(toMap(properties));
		} catch (Exception e) {
			Log.e("ZedoMraidWebView", "Bad resize properties: " + properties);
			// Bad properties drop the whole resize; nothing is posted.
			return;
		}
		View content = mraidView.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		int width = MraidView.dipToPixels(resizeProperties.getWidth());
		int height = MraidView.dipToPixels(resizeProperties.getHeight());
		// Centred, then shifted: content 1080 wide and a 320dp ad at density 2 (640px) give (1080
		// - 640) / 2 = 220, plus offsetX in pixels.
		int leftMargin = (content.getWidth() - width) / 2 + MraidView.dipToPixels(resizeProperties.getOffsetX());
		int topMargin = (content.getHeight() - height) / 2 + MraidView.dipToPixels(resizeProperties.getOffsetY());
		int closeSize = MraidView.dipToPixels(50);
		int position = resizeProperties.getCustomClosePosition();
		// Codes 1 to 7 run row by row: 1-3 top, 4 centre, 5-7 bottom; 1 and 5 left, 3 and 7 right.
		int closeLeftMargin = leftMargin;
		if (position == 3 || position == 7) {
			// On the right edge: a 640px ad and a 100px close area give leftMargin + 540.
			closeLeftMargin += width - closeSize;
		} else if (position == 2 || position == 4 || position == 6) {
			closeLeftMargin += (width - closeSize) / 2;
		}
		int closeTopMargin = topMargin;
		// Codes 5 to 7 sit on the bottom edge; e.g. height 500 and a close area of 100 give
		// topMargin + 400.
		if (position >= 5) {
			closeTopMargin += height - closeSize;
		} else if (position == 4) {
			closeTopMargin += (height - closeSize) / 2;
		}
		post(new ResizeTask(this, width, height, leftMargin, topMargin, closeLeftMargin, closeTopMargin,
				container.webView, container));
		// Queued after ResizeTask, so it runs once ResizeTask has run.
		post(new ResizedNotifier(this));
	}

	@JavascriptInterface
	public void close() {
		// Runs on the bridge thread; closeAd reads the state here and posts its steps.
		mraidView.containerManager.closeAd(container);
	}

	@JavascriptInterface
	public void open(String url) {
		post(new UrlOpener(mraidView, url));
	}

	/**
	 * The event comes as {"summary","description","location","start","end"}, the times in
	 * milliseconds, and opens the calendar's edit screen filled in.
	 */
	@JavascriptInterface
	public void createCalendarEvent(String event) {
		try {
			JSONObject json = new JSONObject(event);
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			// Missing keys give empty text and 0 for the times, so the edit screen still opens;
			// only text that is not JSON is dropped.
			intent.putExtra("title", json.optString("summary"));
			intent.putExtra("description", json.optString("description"));
			intent.putExtra("eventLocation", json.optString("location"));
			intent.putExtra("beginTime", json.optLong("start"));
			intent.putExtra("endTime", json.optLong("end"));
			post(new CalendarIntentTask(this, intent));
		} catch (Exception e) {
			Log.e("ZedoMraidWebView", "Bad calendar event: " + event);
		}
	}
}
