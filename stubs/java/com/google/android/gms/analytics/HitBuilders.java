// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (not served by any registry; not
// the real library): builds a screen view hit as the parameter map that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		public static final String HIT_TYPE = "&t";

		private final Map<String, String> params = new HashMap<String, String>();

		public AppViewBuilder() {
			params.put(HIT_TYPE, "screenview");
		}

		/**
		 * Sets custom dimension number index ("&cd" + index).
		 */
		public AppViewBuilder setCustomDimension(int index, String dimension) {
			params.put("&cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
