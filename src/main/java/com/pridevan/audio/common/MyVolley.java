package com.pridevan.audio.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 *
 *          Static holder for the Volley request queue and image loader.
 *
 */
public class MyVolley {
    /**
     * Shared by the whole process; set by init and replaced on each init call.
     */
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    private MyVolley() {
        // no instances
    }

    /**
     * init never sets the image loader, so this throws unless it is assigned elsewhere.
     */
    public static ImageLoader getImageLoader() {
        if (mImageLoader == null)
            throw new IllegalStateException("ImageLoader not initialized");
        return mImageLoader;
    }

    // Creates the request queue
    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            return null;
        }
    }
}
