/*
 * Loads each font from assets under fonts/<name>.ttf once and serves later requests from a
 * process-wide cache, locked so concurrent callers share one load.
 */
package com.dranevia.tplibrary;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();
    public static Typeface get(Context c, String name) {
        synchronized (cache) {
            // Only the first call for a name uses its Context.
            if (!cache.containsKey(name)) {
                Typeface t = Typeface.createFromAsset(
                        c.getAssets(), String.format("fonts/%s.ttf", name));
                cache.put(name,t);
            }
            return cache.get(name);
        }
    }
}
