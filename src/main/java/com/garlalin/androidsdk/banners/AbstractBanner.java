/*
 * Loads and shows one stored ad for an alias inside a banner view, with subclasses supplying the
 * reactions. displayAd stores the alias, and loadAdFromDb starts a LoadAdTask. That task reads the
 * ad index record, display details and trigger from local stores off the UI thread, then calls
 * onAdAvailable or onError on it. While attached to a window, one WakeUpReceiver listens to two
 * sources: SDK ad-ready and empty-response broadcasts on the local broadcast manager, and screen
 * on/off system broadcasts. Detaching unregisters both, lets the subclass release resources and
 * cancels a running load.
 */
package com.garlalin.androidsdk.banners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.model.AdTrigger;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.AdRenderer;
import com.garlalin.androidsdk.utils.DefaultManager;

/**
 * Base class for banner views; loads the ad for an alias from the local store and reacts to SDK and screen broadcasts.
 */
public abstract class AbstractBanner extends LinearLayout {

    /**
     * Set to true when the service reports an empty ad-server response for this banner's alias;
     * nothing in this class resets it.
     */
    boolean emptyResFromServer=false;

    /**
     * One instance is registered both locally and with the context, so this onReceive sees SDK and
     * screen actions alike; the action checks are separate ifs, except screen off versus on.
     */
    final class WakeUpReceiver extends BroadcastReceiver {
        private AbstractBanner banner;

        private WakeUpReceiver() {
            banner = AbstractBanner.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            // The ad-ready broadcast carries no alias, so every attached banner is told.
            if (intent.getAction().equalsIgnoreCase(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY)) {
                banner.onSdkReady();
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // The flag is updated before the hook runs, so a subclass calling isScreenOn()
                // from onScreenOff already sees the new state.
                banner.isScreenOn = false;
                banner.onScreenOff();

            }else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                banner.isScreenOn = true;
                banner.onScreenOn();
            }

            if(intent.getAction().equalsIgnoreCase(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER)){

                // The service puts the alias in EXTRA_TEXT; only the banner whose alias matches,
                // ignoring case, records the empty response.
                if(intent.getExtras().getString(Intent.EXTRA_TEXT).equalsIgnoreCase(banner.mZedoAlias)){
                    banner.emptyResFromServer=true;
                }
            }
        }
    }

    /**
     * Static, so it reaches the banner only through this explicit field; the application context
     * is taken once here for all store lookups.
     */
    static final class LoadAdTask extends AsyncTask<Void, Void, Integer> {
        private AbstractBanner banner;
        private Context appContext;

        public LoadAdTask(AbstractBanner banner) {
            this.banner = banner;
            appContext = this.banner.getContext().getApplicationContext();
        }

        @Override
        protected final Integer doInBackground(Void... params) {

            Integer resultCode;

            // Online, any record for the alias may be chosen; offline the lookup is limited to
            // non-HTML records.
            if (AdMediaHelper.isNetworkConnected(appContext)) {
                banner.adIndexModel = AdIndexDao.getInstance(appContext).findFirstForAlias(banner.mZedoAlias);
            } else {
                banner.adIndexModel = AdIndexDao.getInstance(appContext).findFirstNonHtmlForAlias(banner.mZedoAlias);
            }

            // No index record for the alias gives 404, which reaches onError.
            if (banner.adIndexModel == null) {
                resultCode = 404;
                return resultCode;
            }

            // Display details are keyed by the index record's ad id.
            banner.adDisplayModel = AdDisplayDao.getInstance(appContext).findById(banner.adIndexModel.getAdId());


            // if empty record returned, we do not have the details, simply return
            if (banner.adDisplayModel != null) {

                // Sizes are stored in dip and converted to pixels here; getCustomAnimation slides
                // by mBannerHeight, so it needs this step to have run.
                banner.mBannerWidth = AdMediaHelper.dipToPixels(appContext, banner.adDisplayModel.getWidth());
                banner.mBannerHeight = AdMediaHelper.dipToPixels(appContext,banner.adDisplayModel.getHeight());
                banner.adTriggerModel = AdTriggerStore.getInstance(appContext)
                        .findTrigger(banner.adIndexModel.getIndexId());

                // The record is marked shown only if the load is still wanted; a cancelled task
                // still returns 200, but onPostExecute ignores it.
                if (!this.isCancelled()) {
                    AdIndexDao.getInstance(appContext).markShown(banner.adIndexModel.getIndexId());
                } else {
                    Log.e(TAG, "************************* Task Cancelled *************************");
                    Log.e(TAG, "************************* Task Cancelled *************************");
                }

                resultCode = 200;

            } else {
                Log.e(TAG, "ad media not ready");
                // An index record without display details gives 405.
                resultCode = 405;
            }
            return resultCode;
        }

        @Override
        protected final void onPostExecute(Integer result) {

            // 200 leads to onAdAvailable; 404 and 405 are passed to onError unchanged.
            if (!this.isCancelled()) {
                if (result == 200) {
                    banner.onAdAvailable();
                } else {
                    banner.onError(result);
                }
            }
        }
    }

    /**
     * Starts true and changes only on screen broadcasts, so a view attached while the screen is
     * off reports on until the next broadcast.
     */
    private boolean isScreenOn = true;
    private WakeUpReceiver wakeUpReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Only the latest load is tracked; loadAdFromDb replaces it.
     */
    private LoadAdTask loadAdAsyncTask;
    protected AdMediaHelper adDisplayModel;
    protected AdRecord adIndexModel;
    protected AdTrigger adTriggerModel;
    protected int mBannerWidth;
    protected int mBannerHeight;
    static final String TAG = "AbstractBanner";
    protected String mZedoAlias;
    protected int mAnimationType;
    protected Animation mCustomAnimation;

    public AbstractBanner(Context context) {
        this(context, null);
    }

    public AbstractBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
    }

    abstract void onSdkReady();
    abstract void onScreenOff();
    abstract void onScreenOn();
    abstract void onError(int errorCode);
    abstract void onAdAvailable();
    abstract void releaseResources();

    /**
     * A null alias throws a RuntimeException; every call, even with the same alias, starts a new
     * load.
     */
    public void displayAd(String alias) {
        if (alias == null) {
            throw new RuntimeException("parameter \"zedoAlias\" cannot be NULL! Please provide a valid alias!");
        }
        mZedoAlias = alias;
        loadAdFromDb();
    }

    /**
     * Sends the rendered record's index id and the alias as an ad-rendered start command; the
     * service then reprioritises fetches and schedules impression tracking for that id.
     */
    protected void fireAdRenderedAction(long adIndexId){
        Intent adRenderIntent = new Intent(getContext(), ZedoAdServingService.class);
        adRenderIntent.setAction(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED);
        adRenderIntent.putExtra("_id", adIndexId);
        adRenderIntent.putExtra(DefaultManager.KEY_ALIAS, mZedoAlias);
        getContext().startService(adRenderIntent);
    }

    /**
     * Set animation type for this ad.
     * @param type : 1 slide up, 2 slide down, 3 center scale, 4 center bounce,
     *             any other value uses the default banner animation
     */
    public void setAnimationType(int type){
        mAnimationType = type;
    }

    /**
     * The slide types move by mBannerHeight, which is 0 until a load succeeds; any value not
     * listed falls back to the default banner animation.
     */
    Animation getCustomAnimation(int type){
        Animation animation;
        switch (type) {
            case AdRenderer.ANIMATION_SLIDE_FROM_BOTTOM:
                animation = AdMediaHelper.slideUpAnimation(mBannerHeight);
                break;
            case AdRenderer.ANIMATION_SLIDE_FROM_TOP:
                animation = AdMediaHelper.slideDownAnimation(mBannerHeight);
                break;
            case AdRenderer.ANIMATION_EXPAND_FROM_TOP:
                animation = AdMediaHelper.scaleInAnimation();
                break;
            case AdRenderer.ANIMATION_ZOOM_IN:
                animation = AdMediaHelper.scaleBounceAnimation();
                break;
            default:
                animation = DefaultManager.getDefaultBannerAnimation();

        }
        return  animation;
    }

    /**
     * Runs from the constructor, so a later setAnimationType call overrides this default.
     */
    void initComponents(){
        mAnimationType = DefaultManager.DEFAULT_BANNER_ANIMATION;
    }

    boolean isScreenOn() {
        return isScreenOn;
    }
    /**
     * A running load is cancelled with interruption before the replacement starts, so its result
     * is not delivered over the new one.
     */
    void loadAdFromDb() {
        if (loadAdAsyncTask != null && loadAdAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadAdAsyncTask.cancel(true);
        }
        loadAdAsyncTask = new LoadAdTask(this);
        loadAdAsyncTask.execute((Void) null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created once and reused across attach and detach cycles; registration is redone on every
        // attach to pair with the unregistering in onDetachedFromWindow.
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        }
        if (wakeUpReceiver == null) {
            wakeUpReceiver = new WakeUpReceiver();
        }
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY);

        localIntentFilter.addAction(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER);

        mLocalBroadcastManager.registerReceiver(wakeUpReceiver, localIntentFilter);
        IntentFilter screenOnOffFilter = new IntentFilter();
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off are system broadcasts, so they must be registered with the context
        // rather than the local manager.
        getContext().registerReceiver(wakeUpReceiver, screenOnOffFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on onAttachedToWindow having registered both; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mLocalBroadcastManager.unregisterReceiver(wakeUpReceiver);
        getContext().unregisterReceiver(wakeUpReceiver);
        releaseResources();
        // After cancelling, the reference is dropped so the task's banner is no longer held by
        // this view.
        if (loadAdAsyncTask != null && loadAdAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadAdAsyncTask.cancel(true);
            loadAdAsyncTask = null;
        }
        super.onDetachedFromWindow();
    }
}
