package com.dratevan.evlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void device() throws Exception {
		Device.prepare();
	}

	@Test
	public void launchShowsThePageTheLogoAndTheGreeting() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle();

		assertTrue(ShadowToast.showedToast("This app recognises Acme TV Channel"));
		View logo = activity.findViewById(R.id.tv_blank);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(logo.isShown());
		assertEquals("file:///android_asset/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertTrue(activity.appView.isShown());
	}
}
