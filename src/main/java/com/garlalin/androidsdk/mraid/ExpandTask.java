package com.garlalin.androidsdk.mraid;

import android.view.ViewGroup;

/**
 * Runnable that expands an MRAID ad. It notifies the listener first, then, only if the MRAID view
 * has a parent, moves the container's web view from that parent into a new MraidDialog and shows
 * the dialog. The parent and the web view's layout params are saved so CollapseTask can put the
 * view back.
 */
final class ExpandTask implements Runnable {
	private AdContainer		container;
	private ExpandHelper	expandHelper;

	ExpandTask(ExpandHelper expandHelper, AdContainer container) {
		this.expandHelper = expandHelper;
		this.container = container;
	}

	@Override
	public final void run() {
		if (expandHelper.mraidView.listener != null) {
			expandHelper.mraidView.listener.mraidAdExpanded();
		}

		// Without a parent nothing is moved or shown, though the listener has already been told
		// the ad expanded.
		if (expandHelper.mraidView.getParent() != null) {
			ViewGroup parent = (ViewGroup) expandHelper.mraidView.getParent();
			parent.removeView(container.webView);
			expandHelper.mraidView.originalParent = parent;
			expandHelper.mraidView.originalLayoutParams = container.webView.getLayoutParams();
			expandHelper.mraidView.dialog = expandHelper.mraidView.new MraidDialog(expandHelper.mraidView.getContext(),
					container);
			expandHelper.mraidView.dialog.addWebView(container.webView);
			expandHelper.mraidView.dialog.show();
		}

	}

}
