/*
 * Routes close-button clicks to the dialog's back-press handling, which closes it and resets the
 * interstitial mode.
 */
package com.garlalin.view;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {

	private InterstitialDialog dialog;

	DialogClickListener(InterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		dialog.onBackPressed();
	}

}
