/*
 * Posted from showAdView so it runs after layout, reading the container's and the newly added ad
 * view's laid-out width and height into text of the form WxH.
 */
package com.garlalin.view;

import android.view.View;

final class AdSizeLogger implements Runnable {

	private View view;

	private InterstitialDialog dialog;

	AdSizeLogger(InterstitialDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public final void run() {
		new StringBuilder("after adding lyt=>")
				.append(dialog.container.getWidth()).append("x")
				.append(dialog.container.getHeight());
		new StringBuilder("after adding view=>").append(view.getWidth())
				.append("x").append(view.getHeight());
	}
}
