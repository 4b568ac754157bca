// Stand-in for Cordova 2.x's org.apache.cordova.DroidGap (not served by any registry; not the real library):
// an Activity whose init() makes `root`, a LinearLayout holding `appView`, the WebView that shows the page.
// The page calls plugins through one JavaScript interface on appView, "_cordovaNative":
// exec(service, action, callbackId, argumentsJson). The service is looked up among the plugins that
// res/xml/config.xml names (<cordova><plugins><plugin name="..." value="class"/></plugins></cordova>); the
// result goes back to the page as cordova.callbackFromNative(callbackId, status, message).
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity implements CordovaInterface {

	private static final String TAG = "DroidGap";

	/** The name of the JavaScript interface the page calls plugins through. */
	public static final String NATIVE_INTERFACE = "_cordovaNative";

	/** The layout that holds appView; the activity places it in its own layout. */
	public LinearLayout root;

	/** The web view that shows the page. */
	public WebView appView;

	/** Plugin class names from res/xml/config.xml, by service name. */
	private final Map<String, String> pluginClasses = new HashMap<String, String>();

	/** Plugins created so far, by service name; each is created on its first call and kept. */
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Makes appView and root, opens the page's interface to the plugins and reads config.xml.
	 */
	public void init() {
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		loadPluginConfig();
	}

	/**
	 * Loads the page into appView; no splash screen is shown.
	 */
	public void loadUrl(String url, int splashMillis) {
		if (appView == null) {
			init();
		}
		appView.loadUrl(url);
	}

	private void loadPluginConfig() {
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		if (id == 0) {
			LOG.d(TAG, "res/xml/config.xml is missing, no plugins");
			return;
		}
		XmlResourceParser xml = getResources().getXml(id);
		try {
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
				eventType = xml.next();
			}
		} catch (XmlPullParserException e) {
			LOG.d(TAG, "config.xml not readable: " + e);
		} catch (IOException e) {
			LOG.d(TAG, "config.xml not readable: " + e);
		} finally {
			xml.close();
		}
	}

	/**
	 * Runs one call from the page on the UI thread and answers it through its callback.
	 */
	private void execPlugin(String service, String action, String callbackId, String argumentsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, appView);
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null) {
			String className = pluginClasses.get(service);
			if (className == null) {
				LOG.d(TAG, "Service not named in config.xml: " + service);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
				return;
			}
			try {
				plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				LOG.d(TAG, "Plugin class not found: " + className);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
				return;
			} catch (IllegalAccessException e) {
				LOG.d(TAG, "Plugin not accessible: " + className);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION));
				return;
			} catch (ReflectiveOperationException e) {
				LOG.d(TAG, "Plugin not created: " + className + ": " + e);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INSTANTIATION_EXCEPTION));
				return;
			}
			plugin.cordova = this;
			plugin.webView = appView;
			plugin.id = service;
			plugins.put(service, plugin);
		}
		try {
			if (!plugin.execute(action, new JSONArray(argumentsJson), callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		}
	}

	/**
	 * The object the page calls, added to appView as "_cordovaNative".
	 */
	public class NativeInterface {

		@JavascriptInterface
		public void exec(final String service, final String action, final String callbackId,
				final String argumentsJson) {
			// Plugins run on the UI thread here, whereas Cordova 2.x calls execute on the
			// WebView's JavaScript thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					execPlugin(service, action, callbackId, argumentsJson);
				}
			});
		}
	}
}
