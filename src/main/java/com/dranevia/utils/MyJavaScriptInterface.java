package com.dranevia.utils;

import android.content.Context;

/**
 * The object web pages reach as "webPages".
 */
public class MyJavaScriptInterface {

    private final Context mContext;

    public MyJavaScriptInterface(Context context) {
        mContext = context;
    }
}
