package com.garlalin.androidsdk.mraid;

/**
 * Runnable that undoes an expand. It dismisses the dialog, takes the web view out of it and clears
 * the dialog reference. It then puts the view back with the parent and params that ExpandTask
 * saved, sets Default state and calls restorePlayerTask.
 */
final class CollapseTask implements Runnable {
	private ExpandHelper	expandHelper;
	private AdContainer		container;

	CollapseTask(ExpandHelper expandHelper, AdContainer container) {
		this.expandHelper = expandHelper;
		this.container = container;
	}

	@Override
	public final void run() {
		expandHelper.mraidView.dialog.dismiss();
		expandHelper.mraidView.dialog.removeWebView(container.webView);
		expandHelper.mraidView.dialog = null;
		expandHelper.mraidView.originalParent.addView(container.webView, expandHelper.mraidView.originalLayoutParams);
		expandHelper.mraidView.updateState(container, MraidState.Default);
		container.setState(MraidState.Default);
		expandHelper.mraidView.restorePlayerTask();
	}
}
