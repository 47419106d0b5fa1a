/*
 * Turns a promotion's type code and JSON payload into one user-facing action: opening an in-app
 * screen for a result, or handing an intent to another app for a link, share, store page, email or
 * dial. setPromotion reads the chosen language (the "lang" preference, default "en"), parses the
 * payload, optionally records an analytics event, then switches on the upper-cased type. Several
 * branches parse the payload's "value" string again as nested JSON holding per-language objects
 * that fall back to "en". Every launch goes through the two static helpers below. A JSONException
 * not caught inside a branch ends the call with a printed stack trace and no action.
 */
package com.dranevia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.donate.DonateActivity;
import com.dranevia.mudras.notification.MudraWebview;
import com.dranevia.mudras.notification.NotifyContentActivity;
import com.dranevia.mudras.workout.WorkOutPage;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoFunction {
    /**
     * Request code passed only by the "DONATE" branch, so the caller's onActivityResult sees 999
     * for that screen; the other in-app screens use the literals 1000 and 1003.
     */
    private int PURHASE_RESULT = 999;


    /**
     * Does nothing when promoJson is null or empty. The payload needs the keys "value", "canTrack"
     * and "analyticsValue"; if any is missing, getString throws before tracking or dispatch, so no
     * action happens. promoType must be non-null because it is upper-cased before the switch, and
     * a type matching no case gets only the optional tracking.
     */
    public void setPromotion(String promoType, String promoJson, Context context) {


        // Language key used to pick the nested per-language object in several branches, e.g. "hi";
        // "en" is both the default here and the fallback key in those branches.
        String selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "en");
        if (promoJson != null && !promoJson.isEmpty()) {

            try {

                JSONObject jObject = new JSONObject(promoJson);
                // Raw string whose meaning depends on the type: a URL for "W", a package id for
                // "P", a phone number for "C", or nested JSON text for the other branches that
                // read it.
                String jsonValue = jObject.getString("value");
                String canTrack = jObject.getString("canTrack");
                String analyticsValue = jObject.getString("analyticsValue");

                // Compared case-insensitively, so "y" also tracks; tracking runs before the
                // switch, so it happens even when the type matches no case or a later parse in the
                // branch throws.
                if (canTrack.equalsIgnoreCase("Y")) {
                    // Track the event
                    new GoogleAnalyticsApp(context).TrackGoogleAnalyticsEvent("Promotional", "button_press", analyticsValue, 0L);
                }

                // Upper-casing makes the type case-insensitive, e.g. "wa" takes the "WA" branch.
                switch (promoType.toUpperCase()) {
                    case "DONATE":

                        // The cast requires context to be an Activity here and in the other in-app
                        // branches; a ClassCastException is not a JSONException and is not caught
                        // below.
                        Activity ca = (Activity) context;
                        Intent intentDonate = new Intent(context, DonateActivity.class);
                        intentDonate.putExtra("actionFrom", "DONATE");
                        safeStartActivityForResult(ca, intentDonate, PURHASE_RESULT);

                        break;
                    case "W":
                        safeStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(jsonValue)));
                        break;
                    case "CA":
                        // For "CA" the value is nested JSON with integer "cId" and "version", e.g.
                        // {"cId":12,"version":3}, which become the extras "cId" and
                        // "notifyversion".
                        JSONObject jObjectCA = new JSONObject(jsonValue);


                        Activity caObj = (Activity) context;
                        Intent intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("cId", jObjectCA.getInt("cId"));
                        intent.putExtra("notifyversion", jObjectCA.getInt("version"));

                        // Request code 1000 is shared with the "NA" and "WA" screens, so a result
                        // handler cannot tell these three apart by code alone.
                        safeStartActivityForResult(caObj, intent, 1000);

                        break;
                    case "QP":

                        // Same shape as "CA" but carrying a string "pageType" alongside the
                        // integer "cId".
                        JSONObject jObjectQP = new JSONObject(jsonValue);


                        Activity qpObj = (Activity) context;
                        Intent qpObjintent = new Intent(context, WorkOutPage.class);
                        qpObjintent.putExtra("cId", jObjectQP.getInt("cId"));
                        qpObjintent.putExtra("pageType", jObjectQP.getString("pageType"));
                        safeStartActivityForResult(qpObj, qpObjintent, 1003);

                        break;
                    case "NA":

                        JSONObject jObjectNA = new JSONObject(jsonValue);
                        // Despite their names these hold single strings; if a lookup below throws,
                        // the method ends before they are used.
                        String pageTitleArray = "", urlarray = "";
                        String cDetails = "";
                        // Picks the object for the selected language, else the "en" object; if
                        // neither exists, getJSONObject throws and nothing opens. Each language
                        // object needs "pageTitle", "url" and "cDetails".
                        if (jObjectNA.has(selectedLanguagePref)) {

                            JSONObject objLang = jObjectNA.getJSONObject(selectedLanguagePref);
                            // Expands the placeholder tokens in the title, e.g. "Day 1[NL]Breathe"
                            // becomes two lines and "[DQ]Om[DQ]" becomes a quoted word.
                            pageTitleArray = objLang.getString("pageTitle").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'")
                                    .replace("[DQ]", "\"");

                            urlarray = objLang.getString("url");
                            cDetails = objLang.getString("cDetails");
                        } else {
                            JSONObject objLang = jObjectNA.getJSONObject("en");
                            pageTitleArray = objLang.getString("pageTitle").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'").replace("[DQ]",
                                    "\"");
                            urlarray = objLang.getString("url");
                            cDetails = objLang.getString("cDetails");
                        }


                        Activity activityNA = (Activity) context;
                        Intent intentNA = new Intent(context, NotifyContentActivity.class);
                        Bundle extrasBundle = new Bundle();
                        extrasBundle.putString("title", pageTitleArray);
                        extrasBundle.putString("url", urlarray);
                        extrasBundle.putString("cDetails", cDetails);
                        // These three keys come from the top-level payload, not the language
                        // object; "adBanner" and "adFS" must be integer strings such as "1", since
                        // Integer.parseInt throws NumberFormatException, which the JSONException
                        // handler does not catch.
                        extrasBundle.putString("textShare", jObject.getString("textShare"));
                        extrasBundle.putInt("adBanner", Integer.parseInt(jObject.getString("adBanner")));
                        extrasBundle.putInt("adFS", Integer.parseInt(jObject.getString("adFS")));

                        intentNA.putExtras(extrasBundle);

                        safeStartActivityForResult(activityNA, intentNA, 1000);

                        break;
                    case "WHATSAPP":
                        // The outer try covers the launch: any failure, such as no app handling
                        // the whatsapp scheme, ends in the install toast rather than propagating.
                        try {
                            String shareText = "";
                            // A bad or missing nested value only leaves shareText empty, so the
                            // app still opens with no prefilled text.
                            try {
                                JSONObject jObjectWhatsApp = new JSONObject(jsonValue);
                                if (jObjectWhatsApp.has(selectedLanguagePref)) {
                                    shareText = jObjectWhatsApp.getJSONObject(selectedLanguagePref).getString("value");
                                } else {
                                    shareText = jObjectWhatsApp.getJSONObject("en").getString("value");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Uri whatsAppUri = Uri.parse("whatsapp://send?text=" + shareText);
                            safeStartActivity(context, new Intent(Intent.ACTION_VIEW, whatsAppUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Please Install WhatsApp to share", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "WA":


                        // Same per-language lookup as "NA", but only "pageTitle" and "url" are
                        // needed; the page opens in MudraWebview with canShowFav set to "Y".
                        JSONObject jObjectWA = new JSONObject(jsonValue);
                        String pageTitle = "", url = "";
                        if (jObjectWA.has(selectedLanguagePref)) {
                            JSONObject objLang = jObjectWA.getJSONObject(selectedLanguagePref);
                            pageTitle = objLang.getString("pageTitle").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'").replace("[DQ]",
                                    "\"");
                            url = objLang.getString("url");

                        } else {
                            JSONObject objLang = jObjectWA.getJSONObject("en");

                            pageTitle = objLang.getString("pageTitle").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'").replace("[DQ]",
                                    "\"");

                            url = objLang.getString("url");

                        }
                        Activity activityWA = (Activity) context;
                        Intent intentWA = new Intent(context, MudraWebview.class);
                        Bundle extrasBundleWA = new Bundle();
                        extrasBundleWA.putString("url", url);
                        extrasBundleWA.putString("canShowFav", "Y");
                        // As in "NA", the share text and the two ad flags come from the top-level
                        // payload, and the ad flags must parse as integers.
                        extrasBundleWA.putString("textShare", jObject.getString("textShare"));
                        extrasBundleWA.putString("title", pageTitle);


                        extrasBundleWA.putInt("adBanner", Integer.parseInt(jObject.getString("adBanner")));
                        extrasBundleWA.putInt("adFS", Integer.parseInt(jObject.getString("adFS")));
                        intentWA.putExtras(extrasBundleWA);

                        safeStartActivityForResult(activityWA, intentWA, 1000);
                        break;
                    case "S":


                        // Stays empty if the nested JSON fails, so the share sheet still opens
                        // with blank text instead of aborting.
                        String message = "";
                        try {
                            JSONObject jObjectS = new JSONObject(jsonValue);
                            if (jObjectS.has(selectedLanguagePref)) {
                                JSONObject objLang = jObjectS.getJSONObject(selectedLanguagePref);
                                message = objLang.getString("value");

                            } else {
                                JSONObject objLang = jObjectS.getJSONObject("en");

                                message = objLang.getString("value");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Plain-text send started directly, without the chooser wrapper the "E"
                        // branch uses.
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        safeStartActivity(context, sendIntent);
                        break;
                    case "P":
                        Uri uri = Uri.parse("market://details?id=" + jsonValue);

                        try {
                            // ActivityNotFoundException, thrown when nothing handles the market
                            // scheme, is caught here so the method returns quietly.
                            safeStartActivity(context, new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "E":
                        // Each language object must carry "mailId", "subject" and "bodyText"; only
                        // the body has its tokens expanded, so a subject keeps literal "[NL]"
                        // text.
                        JSONObject jObjectE = new JSONObject(jsonValue);
                        String mailId = "", bodyText = "", subject = "";

                        if (jObjectE.has(selectedLanguagePref)) {
                            JSONObject objLang = jObjectE.getJSONObject(selectedLanguagePref);
                            mailId = objLang.getString("mailId");

                            bodyText = objLang.getString("bodyText").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'").replace("[DQ]",
                                    "\"");
                            subject = objLang.getString("subject");

                        } else {
                            JSONObject objLang = jObjectE.getJSONObject("en");
                            bodyText = objLang.getString("bodyText").replace("[NL]", "\n").replace("[TAB]", "\t").replace("[SQ]", "'").replace("[DQ]",
                                    "\"");
                            subject = objLang.getString("subject");
                            mailId = objLang.getString("mailId");
                        }


                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/email");
                        // EXTRA_EMAIL takes an array of addresses, so the single address is
                        // wrapped.
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailId});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);

                        // The chooser titled "Send Message:" lets the user pick the mail app
                        // instead of going straight to a default.
                        safeStartActivity(context, Intent.createChooser(emailIntent, "Send Message:"));

                        break;
                    case "C":
                        // ACTION_DIAL only opens the dialer with the number filled in, e.g. value
                        // "5551234" gives tel:5551234; it does not place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + jsonValue));
                        safeStartActivity(context, callIntent);
                        break;

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

    }

    // Logs the call and skips a null intent.
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call and skips a null intent.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
