/*
 * Runnable that calls removeExpandedContainer on the helper's MRAID view when run.
 */
package com.garlalin.androidsdk.mraid;

final class CleanupTask implements Runnable {
	private ExpandHelper	expandHelper;

	CleanupTask(ExpandHelper expandHelper) {
		this.expandHelper = expandHelper;
	}

	@Override
	public final void run() {
		expandHelper.mraidView.removeExpandedContainer();
	}
}
