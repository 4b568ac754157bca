/*
 * Inflates the activity_main layout into a RelativeLayout and exposes its child views as public
 * fields, so other code can show, hide or fill them. The constructor inflates first and then calls
 * initializeView, which looks up the views and hides the left balloon, both click images and the
 * recognise label. It also gives four image views a shared wrap-content layout with margins from
 * dimension resources, and starts the logo's frame animation.
 */
package com.dratevan.evlarix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalin.androidsdk.banners.ZedoCustomBanner;

public class MyLayout extends RelativeLayout {

	public ImageView mImageView,mClick,mClickLeft;
	public CustomTextView mBaloon,mBaloonLeft;
	public int width;
	public ViewGroup mRootLayout;
	public RelativeLayout mDetectedLayout,mLayoutLeft;
	public int baloonLeftMargin;
	public ImageView mTvBlank; 
	public FrameLayout root;
	public ZedoCustomBanner mZedoBanner;
	public TextView mRecognise;
	public LinearLayout mZedoBannerLayout;


	public MyLayout(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_main, this);
		// The lookups in initializeView depend on this inflate having already run.
		root = (FrameLayout) this.findViewById(R.id.root);
		initializeView();
	}

	private void initializeView() {
		mRootLayout = (ViewGroup) findViewById(R.id.container);
		mImageView = (ImageView) findViewById(R.id.iv_logo);
		mClick = (ImageView) findViewById(R.id.click);
		mClickLeft = (ImageView) findViewById(R.id.click1);
		mBaloon = (CustomTextView) findViewById(R.id.tvBaloon);
		// A radius of 1 with zero offset draws a thin black outline around the balloon text.
		mBaloon.setShadowLayer(1, 0, 0, Color.BLACK);
		mBaloonLeft = (CustomTextView) findViewById(R.id.tvBaloon1);
		mBaloonLeft.setShadowLayer(1, 0, 0, Color.BLACK);
		mDetectedLayout = (RelativeLayout) findViewById(R.id.detectedContainer);
		mLayoutLeft = (RelativeLayout) findViewById(R.id.leftContainer);
		mTvBlank = (ImageView) findViewById(R.id.tv_blank);
		mRecognise = (TextView)findViewById(R.id.tvRecognise);
		
		mBaloonLeft.setVisibility(View.INVISIBLE);
		mClickLeft.setVisibility(View.INVISIBLE);
		mClick.setVisibility(View.INVISIBLE);
		
		mRecognise.setVisibility(View.INVISIBLE);

		mZedoBanner = (ZedoCustomBanner)findViewById(R.id.zedoCustomBanner);
		mZedoBannerLayout = (LinearLayout)findViewById(R.id.zedoBannerLayout);
		

		// One LayoutParams object is shared by four views, so changing it through any one of them
		// affects all four.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// getDimension returns pixels as a float, and the cast truncates, for example 12.75 to 12.
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.leftMargin);
		layoutParams.topMargin = (int) getResources().getDimension(
				R.dimen.topMargin);
		mImageView.setLayoutParams(layoutParams);
		mClickLeft.setLayoutParams(layoutParams);
		
		mClick.setLayoutParams(layoutParams);
		mTvBlank.setLayoutParams(layoutParams);

		// The logo drawable must be an animation-list, because it is cast to AnimationDrawable;
		// start then runs its frames.
		if (mImageView != null) {
			mImageView.setVisibility(View.VISIBLE);
			AnimationDrawable frameAnimation = (AnimationDrawable) mImageView
					.getDrawable();
			frameAnimation.start();
		}
	}

	/**
	 * Only delegates to RelativeLayout and adds no sizing rules.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
