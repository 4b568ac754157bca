package com.garlalin.androidsdk.mraid;

import android.view.View;

import com.garlalin.androidsdk.mraid.MraidView.MraidDialog;

/**
 * Click listener that dismisses the dialog it was built with; the MraidView argument is not
 * stored.
 */
final class DismissListener implements android.view.View.OnClickListener {
	private MraidDialog	dialog;

	DismissListener(MraidDialog dialog, MraidView mraidView) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
