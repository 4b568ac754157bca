/*
 * Hit-tests each touch against the strip at the right edge where the right compound drawable sits;
 * touches there are consumed, so the listener fires once on release and the TextView never sees
 * them.
 */
package com.dratevan.evlarix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that reports a touch released on its right-hand compound drawable (the balloon's
 * close "x"); every other touch is handled as a TextView's.
 */
public class CustomTextView extends TextView {

	public interface DrawableClickListener {
		enum DrawablePosition {
			RIGHT
		}

		void onClick(DrawablePosition target);
	}

	private DrawableClickListener clickListener;

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getCompoundDrawables orders its drawables left, top, right, bottom, so index 2 is the
		// right one.
		Drawable right = getCompoundDrawables()[2];
		if (clickListener != null && right != null) {
			// Example: width 400, right padding 20 and a drawable 30 wide give left 350, so any x
			// from 350 up counts, the padding included.
			int left = getWidth() - getPaddingRight() - right.getBounds().width();
			if (event.getX() >= left) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
				}
				// DOWN and MOVE are consumed too; a view that refused the DOWN would not be sent
				// the UP of that gesture.
				return true;
			}
		}
		// With no listener or no right drawable, every touch is an ordinary TextView touch.
		return super.onTouchEvent(event);
	}
}
