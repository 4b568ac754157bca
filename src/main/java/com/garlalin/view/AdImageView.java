package com.garlalin.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of the interstitial: it takes the ad area that the dialog worked out (adSize, the ad
 * scaled to the screen) and stretches the bitmap over all of it.
 */
final class AdImageView extends ImageView {

	private InterstitialDialog dialog;

	AdImageView(InterstitialDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		// FIT_XY ignores the bitmap's aspect ratio; the ad area decides the shape.
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the view always takes adSize, whatever room the parent
		// offers.
		setMeasuredDimension(dialog.adSize.first, dialog.adSize.second);
	}

}
