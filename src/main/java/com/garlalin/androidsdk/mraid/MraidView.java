package com.garlalin.androidsdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlalin.androidsdk.utils.DefaultManager;

import java.util.Locale;

/**
 * Web view that shows an html ad. The stored page already carries the MRAID script (AdFetchJob
 * puts DefaultManager.getMraidJavaScript into its head); the script calls the ExpandHelper added
 * here as window.MraidBridge, and is told each new state through mraid.fireStateChange.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class MraidView extends WebView {

	/**
	 * The dialog that holds the web view while the ad is expanded. Its close control dismisses it,
	 * and a dismiss that CollapseTask did not make (close control or back key) closes the ad.
	 */
	final class MraidDialog extends Dialog implements DialogInterface.OnDismissListener {
		private AdContainer		container;
		private FrameLayout		layout;

		MraidDialog(Context context, AdContainer container) {
			// A full-screen theme with no title bar, so the expanded ad covers the whole screen.
			super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			this.container = container;
			layout = new FrameLayout(context);
			ImageView closeControl = new ImageView(context);
			// With a custom close the ad draws its own close; the area still takes the click.
			if (!expandHelper.expandProperties.isUseCustomClose()) {
				closeControl.setImageDrawable(DefaultManager.getCloseButtonDrawable(context));
			}
			closeControl.setOnClickListener(new DismissListener(this, MraidView.this));
			// 50dp is 100px at density 2; the area sits over the ad's top right corner.
			layout.addView(closeControl, new FrameLayout.LayoutParams(dipToPixels(50), dipToPixels(50),
					Gravity.TOP | Gravity.RIGHT));
			setContentView(layout);
			setOnDismissListener(this);
		}

		final void addWebView(WebView webView) {
			// Index 0 keeps the close control above the ad.
			layout.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}

		final void removeWebView(WebView webView) {
			layout.removeView(webView);
		}

		@Override
		protected final void onStart() {
			super.onStart();
			// Runs each time the dialog is shown, so every expand reports Expanded to the script
			// as well as to the container.
			updateState(container, MraidState.Expanded);
			container.setState(MraidState.Expanded);
		}

		@Override
		public final void onDismiss(DialogInterface dialogInterface) {
			// CollapseTask and removeExpandedContainer clear dialog when they dismiss it.
			if (dialog == this) {
				// A dismiss the tasks did not make leaves dialog set, so it closes the ad by the
				// same path as the script's close.
				containerManager.closeAd(container);
			}
		}
	}

	MraidListener				listener;
	MraidDialog					dialog;
	ViewGroup					originalParent;
	ViewGroup.LayoutParams		originalLayoutParams;
	RelativeLayout				resizeLayout;
	View						closeButton;
	AdContainerManager			containerManager;
	/**
	 * The state the script is told once its page has loaded.
	 */
	MraidState					state	= MraidState.Default;
	boolean						pageFinished;
	/**
	 * Set when an expand loaded a URL in place of the ad's page.
	 */
	boolean						contentReplaced;
	private ExpandHelper		expandHelper;
	private String				html;

	public MraidView(Context context) {
		this(context, false);
	}

	/**
	 * @param interstitial true for the ad of an interstitial, which a close takes away for good
	 */
	public MraidView(Context context, boolean interstitial) {
		// The helper is built first; the manager and the bridge both use it.
		super(context);
		expandHelper = new ExpandHelper(this);
		containerManager = new AdContainerManager(expandHelper, interstitial);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MraidWebViewClient(this));
		// The name must match window.MraidBridge in the script.
		addJavascriptInterface(expandHelper, "MraidBridge");
	}

	/**
	 * The script hears of a state only once its page has loaded; before that, onPageFinished
	 * pushes the current state.
	 */
	static void handleStateChange(MraidView view, MraidState state) {
		if (view.pageFinished) {
			// Expanded is sent as mraid.fireStateChange('expanded'); Locale.US keeps the
			// lower-casing the same in every locale, e.g. Turkish.
			view.loadUrl("javascript:mraid.fireStateChange('" + state.name().toLowerCase(Locale.US) + "')");
		}
	}

	static int dipToPixels(int dip) {
		// densityDpi / 160 gives the scale, so 50dp at 480dpi is 150px; the metrics are the
		// system's, not this view's.
		return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / 160f * dip);
	}

	public final void loadHtml(String html) {
		this.html = html;
		// Cleared so state changes wait for onPageFinished of the new page.
		pageFinished = false;
		loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}

	public final void setMraidListener(MraidListener listener) {
		this.listener = listener;
	}

	final void updateState(AdContainer container, MraidState newState) {
		// Kept on the web view too, so a page still loading is told this state when it finishes.
		container.webView.state = newState;
		handleStateChange(container.webView, newState);
	}

	/**
	 * After a collapse, the ad's own page comes back if an expand with a URL replaced it.
	 */
	final void restorePlayerTask() {
		if (contentReplaced) {
			// Cleared before the reload, so a later collapse does not load the page again.
			contentReplaced = false;
			// Reloads the html last passed to loadHtml, which also clears pageFinished.
			loadHtml(html);
		}
	}

	/**
	 * Takes away the expanded dialog and the resize layout without putting the web view back, for
	 * an ad that is closing for good.
	 */
	final void removeExpandedContainer() {
		if (dialog != null) {
			// The dismiss listener runs from a message after dialog is cleared below, so this
			// dismiss does not close the ad a second time.
			dialog.dismiss();
			dialog.removeWebView(this);
			dialog = null;
		}
		if (resizeLayout != null) {
			((ViewGroup) resizeLayout.getParent()).removeView(resizeLayout);
			resizeLayout = null;
			// The close button lived in the resize layout, so it goes with it.
			closeButton = null;
		}
	}

	final boolean isIntentAvailable(Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that take an implicit intent with
		// CATEGORY_DEFAULT, as starting one needs.
		return !getContext().getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * The view must be built with an Activity; resize uses its content view.
	 */
	final Activity getActivity() {
		// Built with any other context, this cast throws ClassCastException.
		return (Activity) getContext();
	}
}
