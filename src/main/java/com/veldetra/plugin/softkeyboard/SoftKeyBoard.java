/*
 * A Cordova plugin that answers the actions show, hide and isShowing from JavaScript through
 * execute. Showing asks the input method manager to show input for the WebView, then sends a
 * delete key press and release on the UI thread. Hiding uses the WebView's window token. isShowing
 * installs a global-layout listener on the root view taken from MainActivity at construction,
 * which updates heightDiff.
 */
package com.veldetra.plugin.softkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.dratevan.evlarix.MainActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class SoftKeyBoard extends Plugin {

    /**
     * Written by the layout listener both on layout passes and on direct calls; it is 0 until the
     * first run.
     */
    public int heightDiff;
    public View activityRootView;
    
    public SoftKeyBoard() {
        // Read once at construction, so MainActivity.activityRootView must already be set; if it
        // is null, isKeyBoardShowing throws.
        activityRootView = MainActivity.activityRootView;
    }

    public  void showKeyBoard() {
        try {
            InputMethodManager mgr = (InputMethodManager) this.cordova.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requested twice, first with SHOW_IMPLICIT and then with no flags.
            mgr.showSoftInput(this.webView, InputMethodManager.SHOW_IMPLICIT);
            mgr.showSoftInput(this.webView, 0);
            // The key events run on the UI thread because they are dispatched to the WebView.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));
                    webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_DEL));
                }
            });
        } catch (Exception e) {

        }
    }

    public  void hideKeyBoard() {
        InputMethodManager mgr = (InputMethodManager) this.cordova.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no restriction on hiding, whatever way the input was shown.
        mgr.hideSoftInputFromWindow(this.webView.getWindowToken(), 0);

    }

    /**
     * Registered once; each call also reads the frame at once, so the answer is not from an
     * earlier layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public boolean isKeyBoardShowing() {
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // Screen height minus the visible frame's bottom, so a status bar above
                        // does not count; for example 1920 - 1200 gives 720 when the keyboard
                        // covers the lower part.
                        heightDiff = activityRootView.getRootView()
                                .getHeight() - r.bottom;
                        System.out.println("heightdiff:" + heightDiff);

                    }
                };
            // The null check on the field limits this to one registration, and nothing in this
            // class removes the listener.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        layoutListener.onGlobalLayout();
        System.out.println("out:" + heightDiff);
        // A positive difference is taken to mean the keyboard is up.
        if (heightDiff > 0) {
            return true;
        }
        return false;
    }

    /**
     * Unknown actions give INVALID_ACTION. "show" reports OK with "done" even when showKeyBoard
     * swallowed an exception, and "isShowing" returns a boolean result.
     */
    @Override
    public PluginResult execute(String action, JSONArray args, String callbackId) {

        PluginResult result = null;

        if (action.equals("show")) {
            showKeyBoard();
            result = new PluginResult(PluginResult.Status.OK, "done");
        } else if (action.equals("hide")) {
            hideKeyBoard();
            result = new PluginResult(PluginResult.Status.OK);
        } else if (action.equals("isShowing")) {
            result = new PluginResult(PluginResult.Status.OK,
                    isKeyBoardShowing());
        } else {
            result = new PluginResult(PluginResult.Status.INVALID_ACTION);
        }

        return result;
    }

}
