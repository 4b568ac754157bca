/*
 * Initializes the ad SDK from a network id and a map of alias to id strings. It checks the
 * arguments and the INTERNET and ACCESS_NETWORK_STATE permissions, and logs an error and returns
 * when any check fails. Otherwise it starts the advertising id fetch and validates every id,
 * throwing on a bad one. It then writes the numeric parts of each id to a preferences file named
 * after its alias and saves the alias list and network id through PrefsStore. Last, it starts
 * ZedoAdServingService with the init action, so the service starts only after the stored values
 * are written.
 */
package com.garlalin.androidsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.PrefsStore;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ZedoAndroidSdk {
    public static final String ACTION_ZEDO_SDK_INIT = "com.garlalin.androidsdk.init";

    private static final String MESSAGE_ALIAS_MAP_IS_NULL = "Parameter aliasMap cannot be null!";
    private static final String MESSAGE_INVALID_ZEDO_ID =
            "Invalid ZEDO id ('%s') provided for alias '%s'. ZEDO id should be in 'cxxdxxsxx' format." +
                    " E.g. 'c13d97s5'. Please contact your Publisher / Id provider.";
    private static final String TAG = "com.garlalin";
    /**
     * Splits on runs of non-digits, so "c13d97s5" becomes ["", "13", "97", "5"]: the leading
     * letter leaves an empty first part, and Java drops any trailing empty part.
     */
    private static final String pattern = "\\D+";

    private ZedoAndroidSdk() {
    }

    public static void init(Context context, String networkId, Map aliasMap) {
        if (TextUtils.isEmpty(networkId)) {
            logE("param 'networkId' found null or invalid! ZEDO sdk not initialized!");
        } else if (aliasMap != null && !aliasMap.isEmpty()) {
            // permission check
            if (!isPermissionGranted(context, Manifest.permission.INTERNET)) {
                logE("Required permission android.permission.INTERNET not supported!" +
                        " Please add permission into your manifest file");
                logE("ZEDO sdk not initialized!");
            } else if (!isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                logE("Required permission android.permission.ACCESS_NETWORK_STATE not supported!" +
                        " Please add permission into your manifest file");
                logE("ZEDO sdk not initialized!");
            } else {
                loadAdvertisingId(context);
                new JSONObject(aliasMap).toString();

                // Validation runs over every alias before any preferences are written, so one bad
                // id throws out of init and no alias file is written.
                Set<String> aliasSet = validateAndGetKeySet(aliasMap);
                StringBuilder aliases = new StringBuilder();
                for (String alias : aliasSet) {
                    String zedoId = (String) aliasMap.get(alias);
                    // Builds a comma-separated list, e.g. aliases "top" then "bottom" give
                    // "top,bottom"; the order is the key set's iteration order.
                    if (aliases.length() == 0) {
                        aliases.append(alias);
                    } else {
                        aliases.append(",").append(alias);
                    }
                    // Each alias has its own private preferences file, named by the alias itself.
                    SharedPreferences.Editor editor =
                            context.getSharedPreferences(alias, Context.MODE_PRIVATE)
                                    .edit();
                    // For "c13d97s5", cds[1]="13" becomes the channel, cds[2]="97" the dimension
                    // and cds[3]="5" the publisher.
                    String[] cds = parseCds(zedoId);
                    editor.putString(DefaultManager.PARAM_CHANNEL_ID, cds[1]);
                    editor.putString(DefaultManager.PARAM_DIMENSION_ID, cds[2]);
                    // An id such as "c13d97" splits to only three parts, so no publisher value is
                    // written for it.
                    if (cds.length > 3) {
                        editor.putString(DefaultManager.PARAM_PUBLISHER_ID, cds[3]);
                    }
                    // apply() writes asynchronously, so init does not wait on disk for each alias.
                    editor.apply();
                }
                PrefsStore.saveAliases(context, aliases.toString());
                PrefsStore.saveNetworkId(context, networkId);
                // Expired media cleanup runs only when PrefsStore reports that this is not the
                // first init.
                if (!PrefsStore.isFirstInit(context)) {
                    AdMediaHelper.deleteExpiredMedia(context);
                }
                Intent intent = new Intent(context, ZedoAdServingService.class);
                intent.setAction(ACTION_ZEDO_SDK_INIT);
                context.startService(intent);
            }
        } else {
            logE("param 'aliasMap' found null or empty! ZEDO sdk not initialized!");
        }
    }

    /**
     * Uses checkCallingOrSelfPermission, so the check passes when either the caller or this app
     * holds the permission.
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Play services availability is checked on the calling thread, and the id itself is fetched on
     * a new background thread. A NoClassDefFoundError here means the Play services classes are not
     * on the classpath; it is logged and not rethrown.
     */
    private static void loadAdvertisingId(Context context) {
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (resultCode == ConnectionResult.SUCCESS) {
                new Thread(new AdvertisingIdFetcher(context)).start();
            } else {
                logI("Play services result NOT SUCCESS! resultCode : " + resultCode);
            }
        } catch (NoClassDefFoundError e) {
            Log.e("ZASdk", "Play Services not added as dependency!!");
        } catch (IllegalStateException e) {
            Log.e("ZASdk", e.getMessage());
        }
    }

    private static void logE(String message) {
        Log.e(TAG, message);
    }

    static void logI(String message) {
    }

    private static String[] parseCds(String zedoId) {
        return zedoId.split(pattern);
    }

    /**
     * Each value is cast to String, so a non-String value throws ClassCastException. An id passes
     * only if it is non-empty, starts with a non-digit and has at least three parts after
     * splitting.
     */
    private static Set validateAndGetKeySet(Map aliasMap) {
        if (aliasMap == null) {
            throw new IllegalArgumentException(MESSAGE_ALIAS_MAP_IS_NULL);
        }
        Set<String> keys = aliasMap.keySet();
        for (String alias : keys) {
            String zedoId = (String) aliasMap.get(alias);
            if (TextUtils.isEmpty(zedoId)) {
                throw new IllegalArgumentException(
                        String.format(MESSAGE_INVALID_ZEDO_ID, zedoId, alias)
                );
            } else {
                String[] cds = parseCds(zedoId);
                // An id that starts with a digit would give c, d and s one place off.
                if (cds.length < 3 || !cds[0].isEmpty()) {
                    throw new IllegalArgumentException(
                            String.format(MESSAGE_INVALID_ZEDO_ID, zedoId, alias)
                    );
                }
            }
        }
        // Returns the map's own key set, so init iterates the same keys that were just checked.
        return keys;
    }
}
