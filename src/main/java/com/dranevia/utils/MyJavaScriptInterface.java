package com.dranevia.utils;

import android.content.Context;

/**
 * The object web pages reach as "webPages".
 */
public class MyJavaScriptInterface {

    public MyJavaScriptInterface(Context context) {
    }
}
