/*
 * Static helpers that read network state from the connectivity service, the device id from the
 * telephony service and device facts from the Build constants; each call reads afresh and nothing
 * is cached.
 */
package com.GalveMex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and network facts that the app sends with its requests.
 */
public class AndroidUtils {

    /**
     * The private constructor keeps the class a holder of static methods.
     */
    private AndroidUtils() {
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so the null check reports
        // that case as offline instead of throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Needs READ_PHONE_STATE; the id is null on a device without one.
     */
    public static String getDeviceImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        // This is the numeric API level, unlike the release name that getOsVersionName returns.
        return Build.VERSION.SDK_INT;
    }
}
