package com.dranevia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of the device, the app and its user that screens show and that every server call
 * posts as "appDetails".
 */
public class AppDetails {

    private final Context mContext;
    private final SharedPreferences pref;

    public AppDetails(Context context) {
        mContext = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The asset folder of the images that fit the screen: "hdpi" up to hdpi density, else
     * "xhdpi".
     */
    public String getAssetImageFolderName() {
        return metrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi" : "xhdpi";
    }

    public int getAppVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getAppVersionName() {
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getDeviceScreenWidth() {
        return metrics().widthPixels;
    }

    public int getDeviceScrrenHeight() {
        return metrics().heightPixels;
    }

    public float getDeviceDensity() {
        return metrics().density;
    }

    public String getAppLanguage() {
        return pref.getString("lang", "en");
    }

    public String getAppDetails() {
        JSONObject details = new JSONObject();
        try {
            details.put("installId", pref.getString("app_InstallId", ""));
            details.put("packageName", mContext.getPackageName());
            details.put("versionCode", getAppVersionCode());
            details.put("versionName", getAppVersionName());
            details.put("deviceName", getDeviceName());
            details.put("osVersion", getDeviceOsVersion());
            details.put("screenWidth", getDeviceScreenWidth());
            details.put("screenHeight", getDeviceScrrenHeight());
            details.put("density", getDeviceDensity());
            details.put("lang", getAppLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return details.toString();
    }

    public String getAppDonationDetails() {
        return pref.getString("DONATION_PURCHASED_JSON", "");
    }

    public String getAppDonatedPId() {
        return pref.getString("DONATION_PRODUCT_ID", "");
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }
}
