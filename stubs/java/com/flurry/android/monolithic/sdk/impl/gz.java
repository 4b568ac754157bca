// Stand-in for Flurry's internal com.flurry.android.monolithic.sdk.impl.gz (not served by any registry; not the
// real library): the owner of ha's steps, with just what ha calls; it hands each event name to the SDK state
// and records each event's duration.
package com.flurry.android.monolithic.sdk.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class gz {

	final Map<String, Long> eventDurations = new LinkedHashMap<String, Long>();

	static void access$3100(gz owner, fq sdk, String eventName) {
		owner.addEvent(sdk, eventName);
	}

	private void addEvent(fq sdk, String eventName) {
		sdk.eventNames.add(eventName);
	}

	void a(String eventName, Long duration) {
		eventDurations.put(eventName, duration);
	}
}
