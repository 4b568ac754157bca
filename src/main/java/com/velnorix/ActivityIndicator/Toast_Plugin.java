/*
 * Cordova plugin that shows a long toast. Its "show" action takes the text from the first argument
 * or falls back to a default, and reports success right away. Any other action makes execute
 * return false.
 */
package com.velnorix.ActivityIndicator;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;

public class Toast_Plugin extends CordovaPlugin {

    private ProgressDialog progressDialog = null;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean parsedAction = false;

        if ("show".equals(action)) {

            String text = "Please wait";
            try {
                text = args.getString(0);
            } catch(Exception e) {
                LOG.d("Toast", "Text parameter not valid, using default");
            }
            showMessage(text);
            callbackContext.success();
            parsedAction = true;
        }

        return parsedAction;
    }



    public void showMessage(final String text) {

        // LENGTH_LONG keeps the toast up longer than LENGTH_SHORT; the toast is not tied to the
        // callback.
        int duration = Toast.LENGTH_LONG;
        Toast.makeText(cordova.getActivity(), text, duration).show();

    }
}
