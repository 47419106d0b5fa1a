/*
 * Holds one process-wide Volley request queue and image loader behind a synchronized lazy
 * getInstance. The first context passed is kept in a static field, and the queue is built from its
 * application context. Requests are tagged, by default with TAG, so cancelPendingRequests can
 * cancel a group by tag.
 */
package com.dranevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyNetworkRequest {
    public static final String TAG = "VolleyNetworkRequest";

    private static VolleyNetworkRequest mInstance;
    private static Context mCtx;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyNetworkRequest(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();

        // LruCache without a sizeOf override counts entries, so the image cache holds at most 20
        // bitmaps keyed by URL, evicting the least recently used.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap>
                    cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first one.
     */
    public static synchronized VolleyNetworkRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyNetworkRequest(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
