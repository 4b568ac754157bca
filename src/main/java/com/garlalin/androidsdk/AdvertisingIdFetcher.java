package com.garlalin.androidsdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garlalin.androidsdk.utils.PrefsStore;

/**
 * Reads the advertising id from Play services and stores it for DefaultManager.getIfa. The read
 * blocks, so it runs on its own thread; on failure nothing is stored and getIfa falls back to the
 * Android ID.
 */
final class AdvertisingIdFetcher implements Runnable {

    private Context context;

    AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // The blocking call; the Context is held only for it and the save.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            PrefsStore.saveAdvertisingId(context, info.getId());
        } catch (Exception e) {
            Log.e("ZASdk", "Unable to read the advertising id: " + e);
        }
    }
}
