/*
 * Cordova plugin that opens a full-screen, translucent dialog showing a page bundled in the app's
 * assets inside a WebView. execute stores its first argument in url, then show_topup builds and
 * shows the dialog from that field. Touching the close image dismisses the dialog.
 */
package com.renvovia.plugins.registerpage;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratevan.evlarix.R;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class registerpage extends CordovaPlugin {
    WebView view_content;

    ImageView popup_close;

    Dialog webDialog;
    String url;
/**
 * The action name is ignored, so every action opens the page and reports success right after
 * showing the dialog, without waiting for it to close.
 */
@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {


         // getString throws JSONException when args is empty, so execute fails before any dialog
         // is built.
         url=args.getString(0); 
  show_topup();
  callbackContext.success();

return true;
    }



    public void show_topup(){
        System.out.println("devlog "+" topup id "+id);
        webDialog = new Dialog(this.cordova.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
// Lets the back button dismiss the dialog as well as the close image.
webDialog.setCancelable(true);

        webDialog.setContentView(R.layout.comment_layout);
        view_content = (WebView)webDialog.findViewById(R.id.web_comment);

        view_content.getSettings().setJavaScriptEnabled(true);
       
 view_content.loadUrl("file:///android_asset/"+url);

        popup_close = (ImageView)webDialog.findViewById(R.id.close);
            popup_close.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                      webDialog.dismiss();
                // Returning false leaves the touch unconsumed, so the event still reaches other
                // handlers.
                return false;
                    }
            });
        webDialog.show();
        System.out.println("devlog "+" end   top_up");

    }

    public void showMessage(String message){
        Toast.makeText(this.cordova.getActivity(),message,Toast.LENGTH_LONG).show();
    }
}
