/*
 * The dialog field is set on "show" and cleared on "hide" or cancel, so hide and cancel share one
 * path. execute returns false for any action other than "show" or "hide".
 */
package com.velnorix.ActivityIndicator;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.dratevan.evlarix.R;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that shows one modal progress dialog on "show" and dismisses it on "hide"; a
 * second "show" replaces the dialog that is up.
 */
public class ActivityIndicator extends CordovaPlugin {

    private ProgressDialog progressDialog = null;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean parsedAction = true;

        if ("show".equals(action)) {

            // Used when the first argument is missing or not a string; any exception from reading
            // it falls back to this text.
            String text = "Please wait";
            try {
                text = args.getString(0);
            } catch(Exception e) {
                LOG.d("ActivityIndicator", "Text parameter not valid, using default");
            }
            showActivityIndicator(text);
            // Success is sent right after the dialog is shown, not when it is hidden.
            callbackContext.success();

        } else if ("hide".equals(action)) {
            hideActivityIndicator();
            callbackContext.success();
        } else {
            parsedAction = false;
        }

        return parsedAction;
    }

    public void showActivityIndicator(final String text) {

        // Dismissing the previous dialog first keeps at most one on screen.
        if (progressDialog != null)
            progressDialog.dismiss();

        // The MyTheme style is applied only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            progressDialog = new ProgressDialog(cordova.getActivity(), R.style.MyTheme);
        else
            progressDialog = new ProgressDialog(cordova.getActivity());

        progressDialog.setMessage(text);
        // Cancelling, e.g. with the back button, goes through hide so the field is cleared.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                hideActivityIndicator();
            }
        });
        progressDialog.show();

        LOG.d("ActivityIndicator", "Dialog shown, waiting hide command");
    }

    public void hideActivityIndicator() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            LOG.d("ActivityIndicator", "Dialog dismissed");
            // Clearing the field makes a later hide only log "Nothing to dismiss".
            progressDialog = null;
        } else
            LOG.d("ActivityIndicator", "Nothing to dismiss");
    }
}
