/*
 * Hosts the app's web page in a Cordova web view, wraps it in a native overlay with a draggable
 * icon, two speech balloons and an ad banner, and reacts to audio-detection results broadcast by a
 * background service. onCreate loads the page and asks the server for the expected channel id,
 * onStart registers ResponseReceiver, and onResume checks the country code and, when the stored
 * code is "in", asks the server whether detection is switched on. When a detected id matches the
 * channel id, fetchProgramInfo loads program details, arms an alarm for the program's duration and
 * a repeating timer, and shows a balloon. The boolean flags below decide which text the balloon
 * shows and whether timers are re-armed. The "PREFERENCE" file records paused, destroyed and
 * detected states.
 */
package com.dratevan.evlarix;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GalveMex.AndroidUtils;
import com.GalveMex.Constants;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pridevan.audio.common.MyVolley;
import com.evlarix.models.ChannelInfo;
import com.evlarix.models.DetectedAudio;
import com.evlarix.models.UpdateInfo;
import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.banners.ZedoStaticBanner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.DroidGap;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	*******MainActivity.java******
 *	Tasks:-Overall functioning of the app
 */

@SuppressLint("NewApi")
public class MainActivity extends DroidGap implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Set after the first program-info response. It is never cleared here, so the device vibrates
	 * at most once per activity instance.
	 */
	private boolean hasVibrated;
	/**
	 * Repeating timer that re-shows the balloon. It is replaced by setUpTimer and cancelled once
	 * description text is laid out, by clickLeft and in onDestroy.
	 */
	private Timer timer1;
	private GestureDetector gestureDetector;
	/**
	 * True when the balloon on the left of the icon is in use, because the icon sits in the right
	 * half. setDescription uses it to pick which balloon gets the text.
	 */
	private boolean rightSide;
	/**
	 * Raw display size in pixels. onTouch uses it to keep drags at least 80 px away from every
	 * edge.
	 */
	private int screenWidth, screenHeight;
	/**
	 * isFirst is true until a response with a usable duration has been handled. The alarm receiver
	 * sets it back to true so the next response re-arms everything.
	 */
	private boolean isFetched, isFirst = true;
	/**
	 * True when the user tapped the icon before any program was shown; the balloon then shows the
	 * invite message instead of a description.
	 */
	private boolean fromInitial;
	/**
	 * fromClick and fromTimer mark a tap-triggered or timer-triggered popup; setDescription then
	 * reads the stored description.
	 */
	private boolean fromClick = false;
	private boolean fromTimer = false;
	/**
	 * Stays true until a program popup has been shown. While true, a tap shows the invite message.
	 */
	private boolean initialText = true;
	/**
	 * Maps the ad alias "banner", which loadCustomBanner later passes to displayAd, to its slot id
	 * for the banner SDK.
	 */
	Map<String, String> aliasMap;
	/**
	 * Set after returning from the link page (request code 101). It stops closing a balloon from
	 * re-arming the timer and stops the image shift in showChannelDetectedPopUp.
	 */
	private boolean seenLink = false;
	/**
	 * The receiver, pending intent and alarm manager are created together in
	 * registerAlarmBroadcast. Until then alarmManager is null, so setAlarm does nothing.
	 */
	private BroadcastReceiver mReceiver;
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;
	/**
	 * Static handles to the Cordova root layout and web view, set in onCreate.
	 */
	public static LinearLayout layout;
	public static View activityRootView;
	private static final String CHANNEL_PREF = "channel_pref";
	private static final String DESCRIPTION = "description";
	private static final String PROGRAM_LINK = "program_link";
	/**
	 * Last detection parsed from a service broadcast. The alarm receiver re-fetches program info
	 * for it.
	 */
	public DetectedAudio mDetectedAudio;
	private ResponseReceiver receiver;
	private ChannelInfo channelInfo;
	private boolean boolBanner;
	private String json;
	private String prevCountryCode;
	private String countryCode;
	/**
	 * While true, a matching detection triggers fetchProgramInfo. It is cleared by the first
	 * program response or on return from the link page.
	 */
	private boolean firstResponse = true;
	private String prevChannelId = "-1";
	/**
	 * Filled by getChannelId. They stay null until that request succeeds.
	 */
	private String mChannelId,mChannelName,mInviteMessage;
	/**
	 * Read once in onCreate from the country preferences and handed to AndroidBridge in onResume.
	 */
	private String countryId;
	/**
	 * JavaScript bridge calls do not arrive on the UI thread. These handlers, created with the
	 * activity on the main thread, post banner visibility changes back to it.
	 */
	private Handler adHideHandler = new Handler();
	private Handler adDisplayHandler = new Handler();
	Tracker mTracker;
	public static final String ALARM_ACTION = "alarm_action";
	/**
	 * Offset between the touch point and the dragged view's margins, recorded on ACTION_DOWN, so
	 * the view does not jump under the finger.
	 */
	private int xDelta;
	private int yDelta;
	private MyLayout layoutMyLayout;
	/**
	 * onCreate of the Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init builds the Cordova root layout and web view (root, appView). It must run before
		// loadUrl and before those fields are used below.
		super.onCreate(savedInstanceState);
		super.init();

		// LinkedHashMap keeps aliases in insertion order when handed to the SDK.
		aliasMap = new LinkedHashMap<String, String>();
		aliasMap.put("banner", "c1024d21s3");

		ZedoAndroidSdk.init(getApplicationContext(), "YOUR_ZEDO_NETWORK_ID", aliasMap);

		SharedPreferences mCountryPreference = getSharedPreferences(Constants.COUNTRY_PREF, Context.MODE_PRIVATE);
		// Empty string when FetchUpdateInfo has never stored a country id.
		countryId = mCountryPreference.getString(Constants.COUNTRY_ID, "");
		Log.d("MainactivityCountryID", "ID::" + countryId);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// Get tracker.
		mTracker = ((SabApplication) getApplication()).getTracker(
				SabApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		mTracker.setScreenName("Main Screen");

		// Send a screen view.
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		/**
		 * No Title Bar					
		 */
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		// Fullscreen is forced after clearing the force-not-fullscreen flag, which would otherwise
		// override it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		overridePendingTransition(0, 0);	// remove transition
		/**
		 *  Load url
		 */

		loadUrl("file:///android_asset/index.html",0);
		// The Cordova root is re-parented into MyLayout's root so the native overlay views sit
		// with the web page. setContentView must happen before addView.
		layout = root;
		layoutMyLayout = new MyLayout(this);

		setContentView(layoutMyLayout);
		layoutMyLayout.root.addView(layout);

		/**
		 * initializing rootview variable for getting height from inner most view 	
		 */
		activityRootView = appView;
		/**
		 *  initialize views
		 */
		initializeView();

		// Requested early so the channel id is likely known before the first detection broadcast
		// arrives.
		getChannelId();

			Toast.makeText(
					this,
					"This app recognises Acme TV Channel",
					Toast.LENGTH_SHORT).show();

		gestureDetector = new GestureDetector(this, new SingleTapConfirm());
		hasVibrated = false;

		// Without a network the balloon close listeners are not attached and ISDESTROYED is not
		// reset.
		if (!AndroidUtils.isNetworkOnline(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					"Sorry! No Internet Connection",
					Toast.LENGTH_SHORT).show();
		} else {	

			/*
			 * 	Click action for balloons
			 */
			layoutMyLayout.mBaloon.setDrawableClickListener(new CustomTextView.DrawableClickListener() {

				@Override
				public void onClick(CustomTextView.DrawableClickListener.DrawablePosition target) {
					switch (target) {
					case RIGHT:
						drawableClickRight();

						// Closing a balloon with its right drawable re-arms the re-show timer,
						// unless the link was already opened or the balloon showed only the invite
						// message.
						if (seenLink == false && fromInitial == false) {
							setUpTimer();
						}
						break;

					default:
						break;
					}
				}
			});

			layoutMyLayout.mBaloonLeft.setDrawableClickListener(new CustomTextView.DrawableClickListener() {

				@Override
				public void onClick(CustomTextView.DrawableClickListener.DrawablePosition target) {
					switch (target) {
					case RIGHT:
						drawableClickLeft();

						if (seenLink == false && fromInitial == false) {
							setUpTimer();
						}
						break;

					default:
						break;
					}
				}
			});

			// Cleared here and set to true in onDestroy so other components can tell whether this
			// screen is alive.
			getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("ISDESTROYED", false).commit();

		}

	}
	/**
	 * Runs on every onResume, so the banner is set up again each time the screen returns. With no
	 * ads available, the banner view hides itself.
	 */
	void loadCustomBanner() {
		layoutMyLayout.mZedoBanner.setBackgroundColor(Color.TRANSPARENT);
		layoutMyLayout.mZedoBanner.setAutoRefreshIntervalInSeconds(15);
		layoutMyLayout.mZedoBanner.setZedoBannerListener(new ZedoStaticBanner.ZedoBannerListener() {


			@Override
			public void onNoAdsAvailable() {
				layoutMyLayout.mZedoBanner.hide();
			}

		});
		layoutMyLayout.mZedoBanner.displayAd("banner");
		layoutMyLayout.mZedoBanner.forceLayoutDimensions(true);
	}


	/**
	 * Asks the server whether second-screen detection is on. The value "true" (as a string) starts
	 * the detection service unless it is already running. Any other value hides the draggable
	 * icon. JSON errors and request failures are only logged.
	 */
	private void fetchAudioDetection()
	{
		String url = "http://appcms.acmemedia.example/acme_tv/get_second_screen_on_off_status/android/";
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				
				Log.d("MainActivityFetchDetection","Response::"+response.toString());
				
				if(response!=null)
				{
					try {
						String status = response.getString("on_state");
						if(status.equals("true"))
						{
							Log.d("MainActivityFetchDetection","Response::"+status);
							// The running-service check keeps repeated resumes from starting the
							// service and registering the alarm receiver a second time.
							if (!isMyServiceRunning(SabService.class))
							{
								startServiceForDetection();
							}
						}
						else
						{

							
							layoutMyLayout.mTvBlank.setVisibility(View.GONE);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("SplashScreenResponse","Error::"+error.toString());
				
			}
		});	
		
		
		MyVolley.getRequestQueue().add(jsonObjectRequest);
		
	}
	/**
	 * Compares the class name with each running service's component class. It returns false when
	 * none match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The alarm receiver is registered here, after the service starts, so timed refreshes exist
	 * only while detection runs.
	 */
	private void startServiceForDetection() {
		Intent openService = new Intent(this,SabService.class);
		startService(openService);
		registerAlarmBroadcast();
	}
	/**
	 * initiating click listener,setting visibility,
	 */
	private void initializeView(){

		// INVISIBLE keeps the balloon's layout space, while the image is GONE until a popup shifts
		// it into view.
		layoutMyLayout.mBaloon.setVisibility(View.INVISIBLE);
		layoutMyLayout.mImageView.setVisibility(View.GONE);



		// The icon handles its own touches for taps and drags; the balloons and click icons open
		// the program link.
		layoutMyLayout.mTvBlank.setOnTouchListener(this);
		layoutMyLayout.mBaloon.setOnClickListener(this);
		layoutMyLayout.mClick.setOnClickListener(this);
		layoutMyLayout.mBaloonLeft.setOnClickListener(this);
		layoutMyLayout.mClickLeft.setOnClickListener(this);

	}
	/**
	 * Fetches the channel this app recognises plus its name and invite message. A successful
	 * answer resets HASDETECTED to false. On error the fields stay null and ResponseReceiver asks
	 * again on the next broadcast.
	 */
	private void getChannelId()
	{
		String url = "http://appcms.acmemedia.example/acme_tv/channel_id/";
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							mChannelId = response.getString("channel_id");
							mChannelName = response.getString("channel_name");
							mInviteMessage = response.getString("invite_message");
							getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("HASDETECTED", false).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		MyVolley.getRequestQueue().add(jsonObjectRequest);
	}

	
	
	/**
	 * TimerTask class for timing balloon Timer task
	 */

	private class MyTimer extends TimerTask {

		@Override
		public void run() {

			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Marks the popup as timer-driven so setDescription takes its stored
					// description path.
					fromTimer = true;
					showChannelDetectedPopUp();

				}

			});
		}

	}
	/**
	 * setting timer task
	 */
	private void setUpTimer() {

		// A cancelled Timer cannot be scheduled again, so the old one is cancelled and a new one
		// is made; this also prevents two timers running at once.
		if (timer1 != null)
			timer1.cancel();
		timer1 = new Timer();
		// First re-show after 5 seconds, then every 10 seconds until a text-alignment method
		// cancels it.
		timer1.scheduleAtFixedRate(new MyTimer(), 5000, 10000);

	}
	/**
	 * registering Alarm Manager BroadCast
	 */
	private void registerAlarmBroadcast() {
		// The old receiver is dropped before a new one is registered so one alarm does not trigger
		// two fetches.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Resetting isFirst lets the next response set a new alarm, so each program's
				// duration schedules the fetch for the program that follows.
				isFirst = true; 
				fetchProgramInfo(mDetectedAudio);

			}
		};
		registerReceiver(mReceiver, new IntentFilter(ALARM_ACTION));
		// One broadcast pending intent (request code 0) is reused by setAlarm and cancelled in
		// onDestroy.
		pendingIntent = PendingIntent.getBroadcast( this, 0, new Intent(ALARM_ACTION),0 );
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}
	/**
	 * Web call to fetch new Program Info based on UID and DetectedAudio
	 */
	private void fetchProgramInfo(DetectedAudio mDetectedAudio) {
		// Posts device details for the detected channel id and parses the answer into channelInfo.
		// If the answer has no duration, isFirst stays true and nothing is shown.
		Log.d("SABMain","fetchInfo");
		JSONObject jsonparams = new JSONObject();
		try {
			// JSON put failures are only logged, so the request is still sent with whatever fields
			// were added.
			jsonparams.put("uid", AndroidUtils.getDeviceImei(this
					.getApplicationContext()));
			jsonparams.put("phone_build", AndroidUtils.getDeviceManufacturer());
			jsonparams.put("phone_model", AndroidUtils.getDeviceModel());
			jsonparams.put("os_type", "Android");
			jsonparams.put("os_version", AndroidUtils.getOsVersionName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://appcms.acmemedia.example/acme_tv/now_playing/"+mDetectedAudio.getId()+"/";

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				jsonparams, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (!(response.length() < 0)) {

					channelInfo = new Gson().fromJson(response.toString(),
							ChannelInfo.class);
					String duration = channelInfo.getDuration();

					// Cleared before the duration check, so ResponseReceiver stops fetching after
					// the first answer even when it has no duration.
					firstResponse = false;

					Log.d("SABMAIN", "Response" + response);

					if (!hasVibrated) {
						Vibrator v = (Vibrator) getApplicationContext()
								.getSystemService(Context.VIBRATOR_SERVICE);

						v.vibrate(500);
						hasVibrated = true;
					}

					if (isFirst) {
						if (duration == null || duration.isEmpty())
							return;
						else {
							initialText = false;
							fromInitial = false;
							// Order matters here: the alarm and timer are armed and seenLink is
							// cleared before the popup is drawn, and isFirst is cleared last so
							// later responses do not re-arm.
							setAlarm(duration);
							setUpTimer();
							seenLink = false;
							showChannelDetectedPopUp();
							isFirst = false;
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		MyVolley.getRequestQueue().add(request);

	}
	/**
	 * setting alarm and resetting in every web hit
	 */
	private void setAlarm(String duration) {
		// Duration is seconds as a decimal string, so "90.5" becomes 90500 ms from now. A
		// non-numeric value makes parseDouble throw NumberFormatException.
		long nextAlarm = (long)(Double.parseDouble(duration)*1000);

		// A one-shot wake-up alarm, replaced on each call because the same pending intent is
		// reused.
		if (alarmManager != null) {
			alarmManager.set( AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + nextAlarm, pendingIntent );
		}
	}
	/**
	 * showing balloon popup in right or left side based on location of image
	 */
	private void showChannelDetectedPopUp() {

		// Chooses a side from the icon's position. For example, with a root 1080 px wide and the
		// icon at x 700, the value is past 540, so the left balloon opens and grows leftwards.
		layoutMyLayout.mTvBlank.setVisibility(View.GONE);

		// Balloon width in pixels, used as the sideways shift for the image and the click icon.
		int dist = (int) getResources().getDimension(R.dimen.baloonWidth);

		if ((layoutMyLayout.mTvBlank.getX() > (layoutMyLayout.mRootLayout.getWidth() / 2))) {

			layoutMyLayout.mDetectedLayout.setVisibility(View.GONE);
			// INVISIBLE, not GONE, so the icon still holds its place while the balloon is open.
			layoutMyLayout.mTvBlank.setVisibility(View.INVISIBLE);

			/**
			 * scale animation for mClickLeft
			 */
			ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 50, 50);
			sa.setDuration(500);
			layoutMyLayout.mClickLeft.setAnimation(sa);
			sa.start();
			layoutMyLayout.mClickLeft.setVisibility(View.VISIBLE);


			/**
			 * animation for mBaloonLeft
			 */
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.layout_reverse);
			anim.setDuration(500);

			layoutMyLayout.mBaloonLeft.setAnimation(anim);
			anim.start();

			// Invite mode shows only the message from getChannelId and leaves the other flags and
			// the stored description untouched.
			if (fromInitial) {

				layoutMyLayout.mBaloonLeft
				.setText(mInviteMessage);

			} else {
				fromInitial = false;
				initialText = false;
				rightSide = true;

				/**
				 * if the link is not seen then it will translate mImageView
				 */

				if (seenLink == false) {

					// The image is shifted only when the left layout is not already showing.
					// translationX is animated to an absolute value, so a repeat call does not add
					// up.
					if (layoutMyLayout.mLayoutLeft.getVisibility() == View.GONE) {
						translate(layoutMyLayout.mImageView, -dist, 500);
					}
				}


				// A tap before any program response leaves channelInfo null, so no description is
				// set.
				if (channelInfo != null) {

					setDescription(channelInfo);
				}

			}
			/**
			 * making mBaloonLeft visible
			 */
			layoutMyLayout.mBaloonLeft.setVisibility(View.VISIBLE);
			/**
			 * translate mClickLeft to the same position as mBaloonLeft
			 */
			translate(layoutMyLayout.mClickLeft, -dist, 500);

			layoutMyLayout.mLayoutLeft.setVisibility(View.VISIBLE);

		} else {
			layoutMyLayout.mLayoutLeft.setVisibility(View.GONE);
			layoutMyLayout.mTvBlank.setVisibility(View.INVISIBLE);

			/**
			 * scale animation for mClick
			 */

			ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 50, 50);
			sa.setDuration(300);
			layoutMyLayout.mClick.setAnimation(sa);
			sa.start();
			layoutMyLayout.mClick.setVisibility(View.VISIBLE);

			/**
			 * animation for mBaloon
			 */
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.layout_proper);
			anim.setDuration(500);
			layoutMyLayout.mBaloon.setAnimation(anim);
			anim.start();

			if (fromInitial) {
				layoutMyLayout.mBaloon.setText(mInviteMessage);
			} else {
				fromInitial = false;
				initialText = false;
				rightSide = false;

				/**
				 *  if the link is not seen then it will translate mImageView
				 */
				if (seenLink == false) {
					// On the right-hand side the image returns to its untranslated position.
					translate(layoutMyLayout.mImageView, 0, 500);
				}

				/**
				 *  setting Text
				 */
				if (channelInfo != null) {

					setDescription(channelInfo);
				}

			}

			layoutMyLayout.mBaloon.setVisibility(View.VISIBLE);
			layoutMyLayout.mDetectedLayout.setVisibility(View.VISIBLE);

		}

	}
	/**
	 * setTranslateAnimation for imageView
	 * 
	 * @param view
	 *            The ImageView to be animated
	 * 
	 * @param dist
	 *            The ballon Width to be adjusted
	 */
	private void translate(ImageView view, int dist, int duration) {

		// Animates translationX to an absolute target: 0 returns the view to its layout position,
		// and a duration of 0 jumps there at once. The view is made visible straight away, while
		// the animation runs.
		ObjectAnimator animation = ObjectAnimator.ofFloat(view,
				"translationX", dist);
		animation.setDuration(duration);
		animation.start();

		view.setVisibility(View.VISIBLE);

	}
	/**
	 * rightSideTextAlignment for right side balloon
	 */
	private void rightSideTextAlignment(String desc) {

		// Cancels the re-show timer once the description text is in place.
		if (timer1 != null) {
			timer1.cancel();
			timer1.purge();
		}
		// Text before "##" is the headline, and the second part is appended below it. Parts after
		// the second are dropped.
		String[] ptr = desc.split("##");

		layoutMyLayout.mBaloonLeft.setText(ptr[0]);
		if (ptr.length < 2)
			return;

		int line = layoutMyLayout.mBaloonLeft.getLineCount();

		// Spacing depends on how many lines the headline wraps to. "News##9 PM" on one line
		// becomes "News\n\n9 PM". Two lines get a newline and three tabs, and three or more lines
		// get no second part.
		if (line == 1) {
			layoutMyLayout.mBaloonLeft.append("\n\n" + ptr[1]);
		} else if (line == 2) {
			layoutMyLayout.mBaloonLeft.append("\n\t\t\t" + ptr[1]);
		}
	}
	/**
	 * leftSideTextAlignment for left side balloon
	 */
	private void leftSideTextAlignment(String desc) {

		// Same layout rules as rightSideTextAlignment, applied to the right-hand balloon.
		if (timer1 != null) {
			timer1.cancel();
			timer1.purge();
		}
		String[] ptr = desc.split("##");
		layoutMyLayout.mBaloon.setText(ptr[0]);
		if (ptr.length < 2)
			return;

		int line = layoutMyLayout.mBaloon.getLineCount();

		if (line == 1) {
			layoutMyLayout.mBaloon.append("\n\n" + ptr[1]);
		} else if (line == 2) {
			layoutMyLayout.mBaloon.append("\n\t\t\t" + ptr[1]);
		}

	}
	/**
	 *  set description and link in shared preference for future use
	 */
	private void setDescription(ChannelInfo mProgramInfo) {

		// Stores the description and link, then fills the balloon on the current side. apply
		// updates the in-memory preferences at once, so the reads below already see the new
		// values.
		SharedPreferences mPreference = getSharedPreferences(
				CHANNEL_PREF, Context.MODE_PRIVATE);
		mPreference.edit()
		.putString(DESCRIPTION, mProgramInfo.getDescription())
		.apply();
		mPreference.edit()
		.putString(PROGRAM_LINK, mProgramInfo.getProgramLink())
		.apply();

		if (rightSide) {
			// Tap and timer popups show the stored description even when it is empty. Other popups
			// skip an empty or null description.
			if (fromClick || fromTimer) {
				String desc = mPreference.getString(DESCRIPTION,
						"");
				rightSideTextAlignment(desc);
				// fromClick is cleared so the next popup that is not a tap takes the other path.
				// fromTimer is left as it is.
				fromClick = false;
			} else {
				if (mProgramInfo.getDescription() == null
						|| mProgramInfo.getDescription().isEmpty())
					return;
				String desc = mPreference.getString(DESCRIPTION,
						"");
				rightSideTextAlignment(desc);
			}

		} else {
			if (fromClick || fromTimer) {

				fromClick = false;
				String desc = mPreference.getString(DESCRIPTION,"");
				leftSideTextAlignment(desc);
			} else {
				if (mProgramInfo.getDescription() == null
						|| mProgramInfo.getDescription().isEmpty())
					return;
				// Same value as the stored description, read from the object directly.
				String desc = mProgramInfo.getDescription();

				leftSideTextAlignment(desc);

			}

		}
	}
	/**
	 * onDestroy of the activity
	 * un registering all receiver,timers and handlers
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MainActivityBanner", "onDestroy");
		//Cancelling all the Adhandlers
		if (adHideHandler != null)
		{
			// Removes pending banner show and hide posts so they do not touch views after
			// destruction.
			adHideHandler.removeCallbacksAndMessages(null);
		}
		if (adDisplayHandler != null)
		{
			adDisplayHandler.removeCallbacksAndMessages(null);
		}

		if (mReceiver != null) {			
			unregisterReceiver(mReceiver);
		}
		if (timer1 != null)
			timer1.cancel();

		if (alarmManager!= null)
		{
			// Cancels the pending refresh alarm, then stops the detection service started in
			// fetchAudioDetection.
			alarmManager.cancel(pendingIntent);	
		}
		Intent stopSabService = new Intent(this,SabService.class);
		stopService(stopSabService);

		getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("ISDESTROYED", true).commit();
	}

	@Override
	   protected void onPause() {
	      super.onPause();
	    	Log.d("MainActivityBanner", "onPause");
	      System.out.println("Pause");
	      // Paired with the false written at the end of onResume, so other components can tell
	      // whether this screen is in the foreground.
	      getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("ISPAUSED", true).commit();
	   }
	
	/**
	 * onstop of the Activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("MainActivityBanner", "onStop");
		FlurryAgent.onEndSession(this);
		// Pairs with the registration in onStart, so detection broadcasts are ignored while the
		// screen is not visible.
		unregisterReceiver(receiver);
	}
	@Override
	protected void onResume() {
		super.onResume();

		loadCustomBanner();

		SharedPreferences mPreference = getSharedPreferences(
				"SAB_PREF", Context.MODE_PRIVATE);
		// boolBanner is only logged.
		boolBanner = mPreference.getBoolean("BANNER_PREF", false);
		Log.d("MainActivityBanner","onresume::"+boolBanner);
		// Country code saved by the last successful FetchUpdateInfo, empty if none has succeeded.
		prevCountryCode =  getSharedPreferences(Constants.COUNTRY_PREF, Context.MODE_PRIVATE).getString(Constants.COUNTRY_CODE,"");
		countryCode = getCountryCode();
		Log.d("MainActivoity","prevCountryCode"+prevCountryCode);
		Log.d("MainActivoity","counbtreyCode"+countryCode);
		if(countryCode!=null && !countryCode.isEmpty())
		{

			// The display name follows the device language. For example, "in" gives "India" on an
			// English device.
			Locale loc = new Locale("",countryCode);
			String countryName = loc.getDisplayCountry();
			json = "[{\"method\":\"upgrade\", \"data\":[{\"platform\":\"android\", \"cname\":\""
					+ countryName + "\"}]}]";
			Log.d("MainActivoity","prevCountryCode"+prevCountryCode);
			Log.d("MainActivoity","counbtreyCode"+countryCode);
			// The update request is sent only when the current code differs from the saved one.
			// Success saves the new code, so later resumes skip it.
			if(!prevCountryCode.equalsIgnoreCase(countryCode))
			{
				Log.d("MainActivoity","countryCode not same"); 
				 
				new FetchUpdateInfo("https://www.acmetv.example/acmeapi/acmeapi_test.php").execute();
			}

		}
		
		appView.getSettings().setJavaScriptEnabled(true);
		// Exposes the native bridges to the page's JavaScript under these names.
		appView.addJavascriptInterface(new AndroidBridge(this,countryId), "AndroidBridge");
		appView.addJavascriptInterface(new AndroidBannerBridge(this), "AndroidBannerBridge");
		// A saved code other than "in" hides the icon and skips detection. "in" checks the
		// detection switch. An empty code, meaning no successful update yet, does neither.
		if(!prevCountryCode.isEmpty())
		{
				if(!prevCountryCode.equalsIgnoreCase("in"))
				{
					Log.d("Main Activity country","countryCode"+countryCode);
					layoutMyLayout.mTvBlank.setVisibility(View.GONE);
					getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("ISPAUSED", false).commit();
					return;
				}
				else
				{
					fetchAudioDetection();
				}
		}
		System.out.println("Resume");
		getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("ISPAUSED", false).commit();
	}
	
	/**
	 * Joins all lines without their line breaks, which is harmless for JSON. An IOException leaves
	 * partial text, and partial or empty text makes the JSONObject constructor throw JSONException
	 * to the caller.
	 */
	private static JSONObject convertInputStreamToJSONObject(
			InputStream inputStream) throws JSONException {

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String result = "";
		try {

			String line = "";
			while ((line = bufferedReader.readLine()) != null)
				result += line;
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new JSONObject(result);

	}
	/**
	 * Tries the SIM country, then the network country, then the configured locale, and falls back
	 * to "in". For example, with no SIM and network "de" it returns "de". The field is also
	 * updated as a side effect.
	 */
	private String getCountryCode() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = "in";
		if (!tm.getSimCountryIso().isEmpty()) {
			countryCode = tm.getSimCountryIso();
		} else if (!tm.getNetworkCountryIso().isEmpty()) {
			countryCode = tm.getNetworkCountryIso();
		} else if (!getResources().getConfiguration().locale.getCountry()
				.isEmpty()) {
			countryCode = getResources().getConfiguration().locale.getCountry();
		}

		return countryCode;
	}
	
	/**
	 * Posts the JSON built in onResume and saves the country id it returns. doInBackground returns
	 * the response JSON text, or "fail" for any error or a non-200 status.
	 */
	private class FetchUpdateInfo extends
	AsyncTask<URL, Integer, String>

	/**
	 * FetchUpdateInfo posts the country name and stores the returned country id
	 */

	{
		boolean success = false;
		String url;
		private StringEntity se;

		public FetchUpdateInfo(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(URL... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			try {
				try {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					// The whole JSON text is sent as one form field named postData.
					nameValuePairs.add(new BasicNameValuePair("postData", json));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					Log.d("SpecificationMainActivity",
							"RESPONSE::"
									+ response.getStatusLine().getStatusCode());
					if (response != null
							&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						this.success = true;
						HttpEntity entity = response.getEntity();
						if (entity != null) {

							InputStream instream;

							try {
								instream = entity.getContent();

								JSONObject jsonObject = convertInputStreamToJSONObject(instream);
								if (jsonObject != null)// have an object.
								{
									Log.d("MainActivity", "Response:::"
											+ jsonObject.toString());

									// Returning here skips the close below, leaving the stream
									// open.
									return jsonObject.toString();
								}
								instream.close();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				} catch (ClientProtocolException e) {

				}
			} catch (IOException e) {

			}
			return "fail";

		}

		@Override
		protected void onPostExecute(String response) {

			Log.d("fetchUpdateinfo","RESPONSE::"+response);
			if (!"fail".equals(response)) {
				// Runs on the UI thread. It saves the id together with the countryCode field as it
				// is at this moment, so onResume sees the two as matching next time.
				UpdateInfo info = new Gson().fromJson(response, UpdateInfo.class);
				String countryId = info.getData().getCountryId();
				SharedPreferences mPreference = getSharedPreferences(
						Constants.COUNTRY_PREF, Context.MODE_PRIVATE);
				mPreference.edit().putString(Constants.COUNTRY_ID, countryId)
						.putString(Constants.COUNTRY_CODE, countryCode).apply();
			}

			super.onPostExecute(response);
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// A new receiver each start, unregistered in onStop. It listens only for the service's
		// response action.
		receiver=new ResponseReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(SabService.ACTION_RESPONSE);
		registerReceiver(receiver, intentFilter);

	}

	@Override
	public void onClick(View view) {
		// Balloon taps log the click, when online, and open the program link. The click icons only
		// open the link.
		switch (view.getId()) {
		case R.id.tvBaloon:
			if (AndroidUtils.isNetworkOnline(this)) {

				// Track User Web Hits
				new LogToServer().execute();

			}
			baloonRight();
			break;
		case R.id.click:
			clickRight();
			break;
		case R.id.tvBaloon1:
			baloonLeft();
			if (AndroidUtils.isNetworkOnline(this)) {
				new LogToServer().execute();
			}

			break;
		case R.id.click1:
			clickLeft();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("MAINACTIVITYFLAG","firstRespNot101"+firstResponse);
		Log.d("MAINACTIVITYFLAG","requestcode"+requestCode);
		// Request 101 is the link page. On return both balloons and click icons are hidden and the
		// draggable icon comes back. seenLink stops the timer being re-armed, and firstResponse
		// false stops later matches from fetching again.
		if(requestCode == 101)
		{
			seenLink = true;
			layoutMyLayout.mBaloon.setVisibility(View.GONE);
			layoutMyLayout.mBaloonLeft.setVisibility(View.GONE);
			layoutMyLayout.mImageView.setVisibility(View.GONE);
			layoutMyLayout.mTvBlank.setVisibility(View.VISIBLE);
			layoutMyLayout.mClickLeft.setVisibility(View.GONE);
			layoutMyLayout.mClick.setVisibility(View.GONE);
			Log.d("MAINACTIVITYFLAG","firstResp"+firstResponse);
			firstResponse=false;
		}
		super.onActivityResult(requestCode, resultCode, data);


	}
	/**
	 * Does nothing when no program is known or its link is empty. Otherwise it opens the link with
	 * request code 101 so onActivityResult can reset the overlay.
	 */
	private void baloonRight() {

		/**
		 * calling webViewActivity
		 */
		if (channelInfo==null || channelInfo.getProgramLink().isEmpty())
			return;

		String url = channelInfo.getProgramLink();

		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("LINK", url);
		startActivityForResult(i,101);
	}

	private void baloonLeft() {

		/**
		 * calling webViewActivity
		 */

		if (channelInfo==null || channelInfo.getProgramLink().isEmpty())
			return;

		String url = channelInfo.getProgramLink();

		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("LINK", url);

		startActivityForResult(i,101);

	}

	/**
	 * The timer is cancelled even when no link is available, so the balloon stops re-appearing.
	 */
	private void clickLeft() {
		if (timer1 != null)
			timer1.cancel();

		/**
		 * calling webViewActivity
		 */

		if (channelInfo==null || channelInfo.getProgramLink().isEmpty())
			return;

		String url = channelInfo.getProgramLink();

		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("LINK", url);
		startActivityForResult(i,101);

	}

	private void clickRight() {

		/**
		 * calling webViewActivity
		 */

		if (channelInfo==null || channelInfo.getProgramLink().isEmpty())
			return;

		String url = channelInfo.getProgramLink();

		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("LINK", url);
		startActivityForResult(i,101);

	}

	/**
	 * CallBack of Crossing sign click in mBaloonLeft
	 */
	void drawableClickLeft() {

		// Closes the left balloon and brings the icon back. The image is snapped back to
		// translation 0 with no animation.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.layout_reverse_close);
		anim.setDuration(500);

		layoutMyLayout.mBaloonLeft.setAnimation(anim);
		anim.start();

		layoutMyLayout.mTvBlank.setVisibility(View.VISIBLE);
		layoutMyLayout.mLayoutLeft.setVisibility(View.GONE);

		if (layoutMyLayout.mImageView.getVisibility() == View.VISIBLE) {
			translate(layoutMyLayout.mImageView, 0, 0);
		}
	}
	/**
	 * CallBack of Crossing sign click in mBaloon
	 */

	void drawableClickRight() {

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.layout_proper_close);
		anim.setDuration(500);

		layoutMyLayout.mBaloon.setAnimation(anim);
		anim.start();

		layoutMyLayout.mTvBlank
		.setVisibility(View.VISIBLE);
		layoutMyLayout.mDetectedLayout.setVisibility(View.GONE);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Raw screen coordinates, so movement is measured independently of the view's own offset.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();

		// True only for a confirmed single tap (see SingleTapConfirm). Down, move and up events of
		// a drag fall to the else branch.
		if (gestureDetector.onTouchEvent(event)) {
			layoutMyLayout.mRecognise.setVisibility(View.INVISIBLE);
			// The invite path leaves initialText unchanged, so at most one of these two blocks
			// runs for a tap.
			if(initialText)
			{
				fromInitial  = true;
				/**
				 * calling showDeetatedPOp method when user clicks
				 */

				showChannelDetectedPopUp();

			}


			if(!initialText && channelInfo!=null)
			{
				fromClick = true;
				showChannelDetectedPopUp();

			}

		} else {
			// Drags are followed only away from the edges. On a 1080 x 1920 screen, X must be
			// between 80 and 1000 and Y between 80 and 1840.
			if (X > 80 && X < (screenWidth - 80) && Y > 80
					&& Y < (screenHeight - 80)) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				
				case MotionEvent.ACTION_DOWN: {
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
					xDelta = X - lParams.leftMargin;
					yDelta = Y - lParams.topMargin;
					
					AnimationLayoutParams(view,event);

					break;
				}

				case MotionEvent.ACTION_UP:
					layoutMyLayout.mRecognise.setVisibility(View.INVISIBLE);

					break;

				case MotionEvent.ACTION_MOVE: {
					
					AnimationLayoutParams(view,event);

				}

				}
			} else {
				layoutMyLayout.mRecognise.setVisibility(View.INVISIBLE);

			}
			// Redraws the root so the moved views repaint during the drag.
			layoutMyLayout.mRootLayout.invalidate();
		}
		// Always consumes the event so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}
	public void AnimationLayoutParams(View view,MotionEvent event)
	{
		
		// New margins equal the raw position minus the offset from ACTION_DOWN. For example, a
		// down at X 300 with left margin 250 gives xDelta 50, and a move to 420 sets the left
		// margin to 370.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.leftMargin = X - xDelta;
		layoutParams.topMargin = Y - yDelta;
		layoutParams.rightMargin = -250;
		layoutParams.bottomMargin = -250;

		// The same LayoutParams object is given to the icon, image and both click icons, so they
		// all move together.
		view.setLayoutParams(layoutParams);
		layoutMyLayout.mTvBlank.setLayoutParams(layoutParams);
		layoutMyLayout.mImageView.setLayoutParams(layoutParams);
		layoutMyLayout.mClickLeft.setLayoutParams(layoutParams);
		layoutMyLayout.mClick.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams recognize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This reduces to X minus the icon width minus 3. With X 420 and width 100, the label
		// starts at 317. Its top is at the icon's vertical middle.
		recognize.leftMargin = X - xDelta - layoutMyLayout.mTvBlank.getWidth() + (xDelta-3) ;
		recognize.topMargin = (int) (layoutMyLayout.mTvBlank.getY()+layoutMyLayout.mTvBlank.getHeight()/2);
		recognize.rightMargin = -250;
		recognize.bottomMargin = -250;
		
		layoutMyLayout.mRecognise.setLayoutParams(recognize);
		layoutMyLayout.mRecognise.setVisibility(View.VISIBLE);
		
		// The balloon on the icon's current side is positioned. The left balloon's right edge
		// lines up with the icon's right edge, less distLeft. The right balloon starts distRight
		// past the icon's left margin.
		if (layoutMyLayout.mTvBlank.getX() > layoutMyLayout.mRootLayout.getWidth() / 2) 
		{
			RelativeLayout.LayoutParams layoutLeft = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.baloonWidth),RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutLeft.leftMargin = (int) (layoutMyLayout.mTvBlank.getX() + layoutMyLayout.mTvBlank.getWidth() - (int)getResources().getDimension(R.dimen.baloonWidth) - getResources().getDimension(R.dimen.distLeft));
			layoutLeft.topMargin = Y - yDelta + (int)getResources().getDimension(R.dimen.allignTop);
			layoutLeft.rightMargin = -250;
			layoutLeft.bottomMargin = -250;

			layoutMyLayout.mBaloonLeft.setLayoutParams(layoutLeft);
		}
		else
		{
			RelativeLayout.LayoutParams layoutDetected = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.baloonWidth),RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutDetected.leftMargin = (int)(X - xDelta + getResources().getDimension(R.dimen.distRight));
			layoutDetected.topMargin = Y - yDelta + (int)getResources().getDimension(R.dimen.allignTop);
			layoutDetected.rightMargin = -250;
			layoutDetected.bottomMargin = -250;

			layoutMyLayout.mBaloon.setLayoutParams(layoutDetected);
		}
		
	}
	
	/**
	 * private Class for simple TapGesture Confirmation.
	 */
	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true only on a single tap-up makes GestureDetector report taps and nothing
		 * else.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}
	}
	/**
	 * Class for sending LOgs to server in background using Asynch Task 
	 */
	class LogToServer extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			
			// Calendar to store time of the click
			Calendar c = Calendar.getInstance(); 
			// Click time in device-local time, sent as analytics custom dimension 4.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = df.format(c.getTime());
			
			mTracker.setScreenName("Main Screen");

			// Send a screen view.
			mTracker.send(new HitBuilders.AppViewBuilder().build());
			
			// Set the user ID to the device IMEI.
			mTracker.set("&uid", AndroidUtils.getDeviceImei(getApplicationContext()));
			// Sends two screen views: the first before the user id is set, the second with the id
			// and the click time.
			mTracker.send(new HitBuilders.AppViewBuilder()
				    .setCustomDimension(4, formattedDate)
				    .build());

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://appcms.acmemedia.example/acme_tv/log/link_clicked/");
			try{
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("uid", AndroidUtils.getDeviceImei(getApplicationContext())));
				nameValuePairs.add(new BasicNameValuePair("link", channelInfo.getProgramLink()));
				nameValuePairs.add(new BasicNameValuePair("phone_build", AndroidUtils.getDeviceManufacturer()));
				nameValuePairs.add(new BasicNameValuePair("phone_model", AndroidUtils.getDeviceModel()));
				nameValuePairs.add(new BasicNameValuePair("os_type", "Android"));
				nameValuePairs.add(new BasicNameValuePair("os_version", String.valueOf(AndroidUtils.getSdkVersion())));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				httpclient.execute(httppost);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			return "";
		}
	}
	private class ResponseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{


			// Parses the service's "response" extra into a detection. Any exception is swallowed,
			// so malformed broadcasts are ignored.
			try {
				Bundle receivedBundle=intent.getExtras();

				if(receivedBundle!=null && !receivedBundle.isEmpty())
				{

					String response=receivedBundle.getString("response");

					if(response!=null && !response.isEmpty())
					{

						mDetectedAudio=new Gson().fromJson(response, DetectedAudio.class);

						// Without a channel id (its request failed or has not answered) the id is asked
						// for again, and a later detection is compared with it.
						if(mChannelId==null)
							getChannelId();

						if(mDetectedAudio!=null && mChannelId!=null && mChannelId.equals(mDetectedAudio.getId()))
						{

							Log.d("SABMain","isfetched"+firstResponse);

							// Program info is requested only until the first response. After that,
							// refreshes come from the alarm.
							if(firstResponse)
							{
								fetchProgramInfo(mDetectedAudio);
							}
							
								// HASDETECTED is written on every matching broadcast, even after
								// the first.
								getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("HASDETECTED", true).commit();
							
							
						}
					}
				}
			}
			catch(Exception e)
			{
				

			}
			
		}

	}
	/**
	 * JavaScript-facing object that shows and hides the banner container. Both methods post to the
	 * main-thread handlers because bridge calls do not arrive on the UI thread.
	 */
	public class AndroidBannerBridge {
		/**
		 * One runnable is reused for every hide request, which is what navigationStarted runs.
		 */
		final Runnable adRunnable = new Runnable() {
			@Override
			public void run() {
				navigationStarted();
			}
		};

		private final Context context;

		public AndroidBannerBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void displayAdBanner() {

			Log.d("MainActivityBanner","displayBanner Called");
			adDisplayHandler.post(new Runnable() {
				public void run() {
					layoutMyLayout.mZedoBannerLayout.setVisibility(View.VISIBLE);
				
				}
			});
			}

		@JavascriptInterface
		public void hideBanner() {
			Log.d("MainActivityBanner","hideBanner called");
			adHideHandler.post(adRunnable);
			
		}

		protected void navigationStarted() {
			
			layoutMyLayout.mZedoBannerLayout.setVisibility(View.GONE);
		}



	}
}
