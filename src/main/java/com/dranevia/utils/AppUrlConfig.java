package com.dranevia.utils;

import android.content.Context;

import com.dranevia.mudras.R;

/**
 * The server addresses, kept as string resources: "BASE" and "REG" without a trailing slash,
 * "IMG" with one.
 */
public class AppUrlConfig {

    private final Context mContext;

    public AppUrlConfig(Context context) {
        mContext = context;
    }

    public String getConfigUrl(String key) {
        switch (key) {
            case "BASE":
                return mContext.getString(R.string.config_url_base);
            case "REG":
                return mContext.getString(R.string.config_url_reg);
            case "IMG":
                return mContext.getString(R.string.config_url_img);
            default:
                return "";
        }
    }
}
