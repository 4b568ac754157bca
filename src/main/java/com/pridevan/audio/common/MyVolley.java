package com.pridevan.audio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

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
     * Throws until init has been called.
     */
    public static ImageLoader getImageLoader() {
        if (mImageLoader == null)
            throw new IllegalStateException("ImageLoader not initialized");
        return mImageLoader;
    }

    // Creates the request queue and the image loader, which keeps recent images in memory
    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Returns null until init has been called.
     */
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
