/*
 * Sends the device's FCM token to the app's registration endpoint as background work. Callers
 * start it through GetRegistrationService, which records the app version code in static state and
 * enqueues the job. onHandleWork then fetches a token if none is stored, or posts a stored one not
 * yet acknowledged. The token, its sent flag and the last acknowledged token live in default
 * shared preferences, shared with the token listener that writes TOKEN_NEW. A successful server
 * reply marks the token sent and stores the install id returned with it.
 */
package com.dranevia.mudras.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranevia.utils.AppUrlConfig;
import com.dranevia.utils.VolleyNetworkRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistrationIntentService extends JobIntentService {

    /**
     * Set by GetRegistrationService before enqueueing; if work runs in a process where that never
     * happened, currentVersion stays 0.
     */
    static Context context;
    static int currentVersion;

    /**
     * Job id for enqueueWork; every enqueue for this class must use the same id.
     */
    static int ID = 2000;
    String token_old = null;

    SharedPreferences Prefers = null;
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * currentVersion is read before enqueueing so the job can report it. On P and later the long
     * version code is cast to int, keeping only its low 32 bits; a lookup failure leaves the
     * previous value.
     */
    public static void GetRegistrationService(Context con, Intent intent) {
        context = con.getApplicationContext();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                currentVersion = (int) context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            try {
                currentVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        try {
            enqueueWork(con, RegistrationIntentService.class, ID, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // There are three outcomes: with no stored token one is fetched from Firebase, a stored
        // but unsent token is posted, and a sent token means no work.
        Prefers = PreferenceManager.getDefaultSharedPreferences(this);

        String mTokenId = Prefers.getString("TOKEN_NEW", "");
        boolean mTokenSent = Prefers.getBoolean("sentTokenToServer", false);

        if (mTokenId.isEmpty()) {
            try {
                synchronized (TAG) {

                    // getToken is asynchronous, so the lock covers only adding the listener;
                    // onComplete runs later on the main thread, possibly after onHandleWork has
                    // returned.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }

                                    String token = task.getResult();
                                    // The token is stored and marked unsent before the post, so a
                                    // failed post leaves it for the next run to retry.
                                    Prefers.edit().putString("TOKEN_NEW", token).apply();
                                    Prefers.edit().putBoolean("sentTokenToServer", false).apply();
                                    Prefers.edit().putInt("appVersion", currentVersion).apply();

                                    if (token != null && !token.isEmpty()) {
                                        postTokenIdToServer(token);
                                    }

                                    Log.d(TAG, "FCM registration token received");
                                }
                            });

                }
            } catch (Exception e) {
                // Clearing TOKEN_NEW makes the next run fetch a fresh token.
                Prefers.edit().putString("TOKEN_NEW","").apply();
            }
        } else if(!mTokenSent){
            postTokenIdToServer(mTokenId);
        }
    }

    public void postTokenIdToServer(final String token) {

        AppUrlConfig mAppUrlConfig = new AppUrlConfig(this);

        try {
            // TOKEN_OLD holds the last token the server acknowledged and is empty before the first
            // success; it is sent as oldregId.
            token_old = Prefers.getString("TOKEN_OLD", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String send_token_url = mAppUrlConfig.getConfigUrl("REG") + "/apps/api/send_registerToken.php";
        StringRequest regTokenRequest = new StringRequest(Request.Method.POST, send_token_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                if(resp != null) {
                    try {
                        JSONObject mJson = new JSONObject(resp);
                        // On status S the edits apply in order. If appInstallId is missing from
                        // the reply, getString throws after the token is already marked sent, and
                        // the stored install id is left as it was.
                        if (mJson.getString("status").equalsIgnoreCase("S")) {
                            Prefers.edit().putString("regId", "").apply();
                            Prefers.edit().putString("TOKEN_OLD", token).apply();
                            Prefers.edit().putBoolean("sentTokenToServer", true).apply();
                            Prefers.edit().putString("app_InstallId", mJson.getString("appInstallId")).apply();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            // Errors change nothing, so sentTokenToServer stays false and the next run posts
            // again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("regId", token);
                map.put("oldregId",token_old);
                map.put("appVersion", String.valueOf(currentVersion));
                // Until the server returns an install id, 0 is sent.
                map.put("appInstallId", String.valueOf(Prefers.getString("app_InstallId", "0")));
                return map;
            }
        };


        // 20000 ms initial timeout, 3 retries and backoff multiplier 1.0. Volley adds the timeout
        // times the multiplier after each failure, so attempts wait 20, 40, 80 and 160 seconds,
        // four tries in all.
        regTokenRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0f));
        VolleyNetworkRequest.getInstance(RegistrationIntentService.this).addToRequestQueue(regTokenRequest);
    }

    static String getTag() {
        return TAG;
    }
}
