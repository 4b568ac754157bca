/*
 * Cordova plugin that answers its "show" action with "tab" or "mobile", based on the screen size
 * class of the activity's configuration. Any other action returns false.
 */
package com.velnorix.ActivityIndicator;

import android.content.Context;
import android.content.res.Configuration;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class checkTablet extends CordovaPlugin {


    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean parsedAction = true;

        if ("show".equals(action)) {

            if(isTablet(cordova.getActivity()))
            callbackContext.success("tab");
            else
            callbackContext.success("mobile");
        } else {
            parsedAction = false;
        }
        return parsedAction;
    }

    //  Tablet Check
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. LARGE (3) and XLARGE (4) count as tablets,
        // while a NORMAL (2) phone screen fails the >= 3 test and gives "mobile".
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
