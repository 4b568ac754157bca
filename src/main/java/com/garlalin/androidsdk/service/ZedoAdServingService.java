/*
 * Keeps ads for the configured aliases downloading in the background and reports results to
 * banners. onCreate reads the comma-separated aliases and builds one AdFetchJob per alias to run
 * on a single-thread executor. It also builds a JobExecutor with its own queue for
 * impression-tracking jobs. Start commands drive the rest: SDK init and resume mark every alias
 * not ready and submit fetches, while ad-rendered commands record the alias, shift fetching toward
 * rendered aliases and queue tracking. futures, renderedAliases, cancelledAliases and aliasReady
 * hold per-alias state, and broadcastAdReady and broadcastEmptyResult send the local broadcasts
 * that banners listen for.
 */
package com.garlalin.androidsdk.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.OneShotLocator;
import com.garlalin.androidsdk.utils.PrefsStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ZedoAdServingService extends Service {

    /**
     * Registered in onCreate for the phone-state and connectivity actions; while the first-init
     * preference is still set and the network is up, it sends empty message 3 to the service
     * handler.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {
        private ZedoAdServingService service;

        public ConnectivityReceiver() {
            super();
            service = ZedoAdServingService.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (AdMediaHelper.isNetworkConnected(context) && PrefsStore.isFirstInit(context)) {
                service.handler.sendEmptyMessage(3);
            }
        }
    }

    private ExecutorService executor;

    /**
     * Stays null when no aliases were stored, and then none of the other state below is built.
     */
    private String[] aliases;

    /**
     * One job per alias, built once in onCreate and resubmitted whenever that alias needs fetching
     * again.
     */
    private Map<String, AdFetchJob> fetchTasks;
    /*package*/Map<String, Future<?>> futures;

    /*package*/Set<String> renderedAliases;
    /**
     * Aliases whose pending fetch was cancelled, kept so releaseAlias can resubmit them.
     */
    private Set<String> cancelledAliases;
    /*package*/Map<String, Boolean> aliasReady;

    private LocalBroadcastManager broadcastManager;
    private ConnectivityReceiver connectivityReceiver;
    /*package*/JobExecutor scheduler;
    /*package*/BlockingQueue<Runnable> taskQueue;
    /**
     * Core and maximum pool sizes passed to the JobExecutor.
     */
    private int minPoolSize = 1;
    private int maxPoolSize = 2;
    /*package*/Handler handler;

    /**
     * Reused for every broadcast; the alias extra is overwritten on each send.
     */
    private final Intent emptyResIntent = new Intent(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER);
    private final Intent adReadyIntent = new Intent(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY);

    /**
     * Duplicates are found with equals against the queue and the running set, so
     * ImpressionTrackJob equality decides what counts as one; nothing is scheduled once the
     * scheduler has terminated.
     */
    private void scheduleImpressionTracking(long id) {

        ImpressionTrackJob job = new ImpressionTrackJob(getApplicationContext(), id);

        if (scheduler != null && !scheduler.isTerminated()) {
            // skip jobs that are already queued or running
            if (!taskQueue.contains(job) && !scheduler.isRunning(job)) {
                scheduler.execute(job);
            }
        }
    }

    /**
     * Cancels fetches of configured aliases not in aliasesToKeep. Only a successful cancel records
     * the alias for later revival, so finished fetches are never revived. Looping over aliases
     * instead of futures lets entries be removed during the loop.
     */
    private void cancelStaleFetches(Set<String> aliasesToKeep) {
        if (!futures.isEmpty()) {
            for (String al : aliases) {
                Future<?> futureDownload = futures.get(al);
                if (!aliasesToKeep.contains(al) && futureDownload != null) {
                    // pending fetches
                    if (futureDownload.cancel(true)) {
                        // download cancelled
                        cancelledAliases.add(al);
                        futures.remove(al);
                    }
                }
            }
        }
    }

    // cancels pending fetches of aliases that have not been rendered
    static void cancelUnrenderedFetches(ZedoAdServingService service) {
        // Nothing is cancelled until some alias has rendered; with an empty set,
        // cancelStaleFetches would cancel every pending fetch.
        if (!service.renderedAliases.isEmpty()) {
            service.cancelStaleFetches(service.renderedAliases);
        }
    }

    /**
     * Submits the stored job for each alias not yet ready, unless its previous fetch is still in
     * progress. For example, with a done future for A and none for B, both get fresh submissions.
     */
    private void startFetches(String... aliases) {
        for (String alias : aliases) {
            if (!isAliasReady(alias)) {
                Future<?> fetchFuture = futures.get(alias);
                if (fetchFuture == null || fetchFuture.isDone()) {
                    fetchFuture = executor.submit(fetchTasks.get(alias));
                    futures.put(alias, fetchFuture);
                }
            }
        }
    }

    /**
     * Offline, nothing is submitted and the first-init preference is left unchanged, so a later
     * connectivity broadcast can retry.
     */
    final void startFetchingAll() {
        if (AdMediaHelper.isNetworkConnected(getApplicationContext())) {
            // start downloading for all aliases
            startFetches(aliases);
            PrefsStore.setFirstInitDone(getApplicationContext(), false);
        }
    }


    /**
     * An alias with no entry counts as not ready, and the containsKey check keeps get from
     * unboxing a null.
     */
    private boolean isAliasReady(String alias) {
        return aliasReady.containsKey(alias) && aliasReady.get(alias);
    }

    /**
     * Only runs when online; duplicates are filtered in scheduleImpressionTracking.
     */
    void queueStoredAds() {
        AdIndexDao dao = new AdIndexDao(getApplicationContext());
        List<AdRecord> ads = dao.findAllUntracked();
        // schedule a job for each stored ad
        if (!ads.isEmpty() && AdMediaHelper.isNetworkConnected(getApplicationContext())) {
            for (AdRecord ad : ads) {
                scheduleImpressionTracking(ad.getIndexId());
            }
        }
    }

    /**
     * Marking the alias ready makes startFetches skip it; the broadcast then tells the banner with
     * that alias that the server had no ad.
     */
    final void broadcastEmptyResult(String alias){

            aliasReady.put(alias, true);
            emptyResIntent.putExtra(Intent.EXTRA_TEXT, alias);
            broadcastManager.sendBroadcast(emptyResIntent);
    }

    final void broadcastAdReady() {
        broadcastManager.sendBroadcast(adReadyIntent);
    }

    /**
     * Online, every previously cancelled fetch is resubmitted and the set cleared before the
     * released alias is dropped; offline, the cancelled set is kept for a later release.
     */
    final void releaseAlias(String alias) {
            // first revive download (if any)
            if (AdMediaHelper.isNetworkConnected(getApplicationContext()) && !cancelledAliases.isEmpty()) {
                String[] arr = new String[cancelledAliases.size()];
                cancelledAliases.toArray(arr);
                if (AdMediaHelper.isNetworkConnected(getApplicationContext())) {
                    // re-enqueue canceled aliases
                    startFetches(arr);
                    cancelledAliases.clear();
                }
            }
            // remove released alias from rendered list & futures
            futures.remove(alias);
            // Removing the alias from the rendered set means later cancelStaleFetches calls may
            // cancel its fetch again.
            cancelledAliases.remove(alias);
            renderedAliases.remove(alias);
    }

    @Override
    public final IBinder onBind(Intent arg0) {
        // Only start commands are handled; binding is not supported.
        return null;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public final void onCreate() {

        super.onCreate();

        String alStr= PrefsStore.getAliases(getApplicationContext());
        if(TextUtils.isEmpty(alStr)){
            Log.e("ZedoAdServingService", "No zedo aliases found! Please call ZedoAndroidSdk.init() with at least one zedo alias (e.g cxxdxxsxx) using Java Map<T,T> api.");
        }
        else{
            // For example, "a,b" gives two aliases; whitespace around names is not trimmed.
            aliases= alStr.split(",");
            broadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
            fetchTasks = new HashMap<String, AdFetchJob>();
            futures = new HashMap<String, Future<?>>();
            renderedAliases = new HashSet<String>();
            cancelledAliases = new HashSet<String>();
            aliasReady = new HashMap<String, Boolean>();

            // initialize fetchTask for each alias
            AdFetchJob task;
            taskQueue = new LinkedBlockingQueue<Runnable>();

            // One fetch thread. The scheduler is built with pool sizes 1 and 2, a 5000 ms timeout
            // and taskQueue, which scheduleImpressionTracking inspects for duplicates.
            executor = Executors.newSingleThreadExecutor();

            scheduler = new JobExecutor(minPoolSize, maxPoolSize, 5000, TimeUnit.MILLISECONDS, taskQueue);

            // The handler runs on the main looper, and each AdFetchJob is given it.
            handler = new ServiceHandler(this, Looper.getMainLooper());

            for (String alias : aliases) {
                task = new AdFetchJob(this.getApplicationContext(), handler, alias);
                fetchTasks.put(alias, task);
            }

            connectivityReceiver = new ConnectivityReceiver();

            IntentFilter connectivityIntentFilter = new IntentFilter();
            // Phone-state and connectivity changes both reach ConnectivityReceiver.
            connectivityIntentFilter.addAction("android.intent.action.PHONE_STATE");
			connectivityIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

			registerReceiver(connectivityReceiver, connectivityIntentFilter);

            // A one-shot location request is made only when either location permission is granted.
            if (ZedoAndroidSdk.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    ZedoAndroidSdk.isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // enable location updates
                LocationListener listener = new LocationListener(this);
                OneShotLocator locator = new OneShotLocator();
                locator.requestLocation(this, listener);
            } else {
                Log.e("ZedoAdServingService", "No permission to access location APIs");
            }
        }
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when aliases were found, hence the null check.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (executor != null && !executor.isTerminated()) {
            // shutdownNow interrupts running fetch and tracking jobs and drops queued ones.
            executor.shutdownNow();
        }
        if (scheduler != null && !scheduler.isTerminated()) {
            scheduler.shutdownNow();
        }
    }

    /**
     * Called by the system when a Service is started by a call to Context.startService()
     * @return {@link Service#START_NOT_STICKY}
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // A null handler means onCreate found no aliases, so the service stops itself instead of
        // handling the command.
        if (handler == null) {
            this.stopSelf();
        } else {
            String action = intent.getAction();

            // The cache-expired action is accepted but ignored here.
            if (intent != null && !TextUtils.isEmpty(action) && !action.equalsIgnoreCase("com.garlalin.androidsdk.cacheexpired")) {
                if (action.equalsIgnoreCase(ZedoAndroidSdk.ACTION_ZEDO_SDK_INIT)) {

                    // Resetting readiness makes every alias eligible for fetching again, including
                    // ones marked ready by an empty response.
                    for (String al : aliases) {
                        aliasReady.put(al, false);
                    }

                    // On first init, fetches start only when online; otherwise fetches start and
                    // stored untracked ads are queued for tracking.
                    if (PrefsStore.isFirstInit(getApplicationContext())) {
                        startFetchingAll();
                    } else {
                        startFetches(aliases);
                        queueStoredAds();
                    }

                } else if (action.equalsIgnoreCase(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED)) {

                    // -1 means no index id was sent, and tracking is then skipped.
                    long adIndexId = intent.getLongExtra("_id", -1);
                    String alias = intent.getStringExtra(DefaultManager.KEY_ALIAS);
                    renderedAliases.add(alias);

                    if (AdMediaHelper.isNetworkConnected(getApplicationContext())) {
                        // For a not-ready alias, pending fetches of unrendered aliases are
                        // cancelled, so the single fetch thread serves rendered ones. For example,
                        // with A rendered and B pending, B moves to cancelledAliases and A is
                        // resubmitted if its fetch is done.
                        if (!isAliasReady(alias)) {
                            cancelStaleFetches(renderedAliases);
                            // restart fetches for rendered aliases that are not ready yet
                            for (String al : aliases) {
                                if (renderedAliases.contains(al) && !isAliasReady(al)) {
                                    Future<?> futureDownload = futures.get(al);
                                    if (futureDownload == null || futureDownload.isDone()) {
                                        startFetches(al);
                                    }
                                }
                            }
                        } else {
                            // alias already marked ready, rebroadcast the empty result
                            broadcastEmptyResult(alias);
                        }

                        if (adIndexId != -1) {
                            // schedule impression tracking
                            scheduleImpressionTracking(adIndexId);
                        }
                    }
                } else if (action.equalsIgnoreCase(DefaultManager.ACTION_ZEDO_RESUME_ALIAS_DOWNLOADS)) {

                    // Resume clears readiness the same way init does, then fetches every alias and
                    // queues stored ads for tracking.
                    for (String al : aliases) {
                        aliasReady.put(al, false);
                    }

                    startFetches(aliases);
                    queueStoredAds();
                }
            }// intent !null && action !null
        }// else - handler!=null
        return START_NOT_STICKY; // don't restart the service after it is killed
    }

    /**
     * Only defers to the default behaviour; the annotation marks it as API 14 code.
     */
    @TargetApi(14)
    @Override
    public final void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
    }
}
