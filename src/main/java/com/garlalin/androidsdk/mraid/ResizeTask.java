package com.garlalin.androidsdk.mraid;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Runnable that places an MRAID ad at a given size and position over the activity's content. The
 * first resize moves the web view out of its parent into a full-screen RelativeLayout, together
 * with a plain View that acts as the close button. Later resizes only update the layout params of
 * those two children. The saved parent and params let RestoreDefaultTask put the web view back.
 * The task ends by setting Resized state on the view and the container.
 */
final class ResizeTask implements Runnable {
	final ExpandHelper	expandHelper;
	final AdContainer	container;
	private int			width;
	private int			height;
	private int			leftMargin;
	private int			topMargin;
	private int			closeLeftMargin;
	private int			closeTopMargin;
	private WebView		webView;

	ResizeTask(ExpandHelper expandHelper, int width, int height, int leftMargin, int topMargin, int closeLeftMargin,
			int closeTopMargin, WebView webView, AdContainer container) {
		this.expandHelper = expandHelper;
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.closeLeftMargin = closeLeftMargin;
		this.closeTopMargin = closeTopMargin;
		this.webView = webView;
		this.container = container;

	}

	@Override
	public final void run() {
		// android.R.id.content is the activity's content frame, so the resize layout covers the
		// app's content.
		ViewGroup rootViewGroup = (ViewGroup) expandHelper.mraidView.getActivity().getWindow()
				.getDecorView()
				.findViewById(android.R.id.content);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
		// The left and top margins place the ad, as they place the close button; Integer.MIN_VALUE
		// is passed as the right and bottom margins.
		containerParams.setMargins(leftMargin, topMargin, Integer.MIN_VALUE, Integer.MIN_VALUE);
		// The close area is a 50 dp square, converted to pixels.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(MraidView.dipToPixels(50),
				MraidView.dipToPixels(50));
		closeButtonParams.setMargins(closeLeftMargin, closeTopMargin, Integer.MIN_VALUE, Integer.MIN_VALUE);

		// A null resizeLayout means no resize is showing yet; otherwise the existing layout is
		// reused.
		if (expandHelper.mraidView.resizeLayout == null) {
			ViewGroup parent = (ViewGroup) webView.getParent();

			if (parent != null) {
				parent.removeView(webView);
				// removeView leaves the layout params on the view, so they can still be read and
				// saved. When the web view has no parent, nothing is saved and earlier values
				// stay.
				expandHelper.mraidView.originalLayoutParams = webView.getLayoutParams();
				expandHelper.mraidView.originalParent = parent;
			}

			expandHelper.mraidView.closeButton = new View(expandHelper.mraidView.getContext());
			// The listener holds this task, so later resizes, which do not replace it, still close
			// this task's container.
			expandHelper.mraidView.closeButton.setOnClickListener(new ResizeCloseListener(this));
			expandHelper.mraidView.resizeLayout = new RelativeLayout(expandHelper.mraidView.getContext());
			expandHelper.mraidView.resizeLayout.addView(webView, containerParams);
			expandHelper.mraidView.resizeLayout.addView(expandHelper.mraidView.closeButton, closeButtonParams);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			// Added at index 0 and then brought to the front, so the layout ends up above the
			// other content; FILL_PARENT is the older name for MATCH_PARENT.
			rootViewGroup.addView(expandHelper.mraidView.resizeLayout, 0, params);
			rootViewGroup.bringChildToFront(expandHelper.mraidView.resizeLayout);
		} else {
			// updateViewLayout needs both views to still be children of resizeLayout.
			expandHelper.mraidView.resizeLayout.updateViewLayout(webView, containerParams);
			expandHelper.mraidView.resizeLayout.updateViewLayout(expandHelper.mraidView.closeButton,
					closeButtonParams);
		}

		expandHelper.mraidView.updateState(container, MraidState.Resized);
		container.setState(MraidState.Resized);
	}

}
