/*
 * Shows one notification's content in a fragment inside content_container, with a toolbar title,
 * an optional share button, a font-size dialog over a blurred background, and banner and
 * interstitial ads that depend on the premium and donation preferences. onCreate takes title, url,
 * cDetails, the share flag and the ad flags from saved state or, on first launch, from the intent
 * extras. It adds NotifyContentFragment under the tag "NOTIFY_CONTENT_FRAG" only if the fragment
 * manager does not already hold it. Share and font changes reach the fragment through that same
 * tag. A main-thread handler holds a delayed interstitial request that back navigation and
 * onDestroy clear, and the blur bitmaps and both dialogs are kept in fields so onDestroy can
 * release them.
 */
package com.dranevia.mudras.notification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.App;
import com.dranevia.mudras.BaseActivity;
import com.dranevia.mudras.R;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class NotifyContentActivity extends AppCompatActivity {

    /**
     * 0 while the font dialog is closed, 1 while it is open; each close path sets it back to 0,
     * and the menu handler will not open a second dialog while it is 1.
     */
    private int IS_DIALOG_OPEN = 0;

    private String title = "", url = "", canShare = "", cDetails="";
    /**
     * Ad switches from the launching intent: the value 1 turns on the banner (adBanner) or the
     * interstitial (adFS), and any other value leaves it off.
     */
    private int adBanner = 0, adFS = 0;

    boolean isPremium, isDonated;

    private SharedPreferences pref;
    AdView setadView;
    MaxInterstitialAd interstitialAd = null;

    /**
     * Bound to the main looper, so the delayed interstitial runnable runs on the UI thread;
     * removeCallbacksAndMessages(null) drops every pending runnable at once.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private LinearLayout content_container;

    private AlertDialog dialogWhichDisplayAlert;
    private BlurBackground blurBackground;
    /**
     * Full-screen plain dialog whose window background carries the blurred screenshot; the real
     * alert dialog is shown on top of it, and the close paths dismiss the two together.
     */
    private Dialog fakeDialogUseToGetWindowForBlurEffect;

    /**
     * Bitmaps built for the blur background, kept as fields so clearBitMapMemory can drop the
     * references in onDestroy.
     */
    private Bitmap map = null;
    private Bitmap resizedBitmap = null;
    private Bitmap fast = null;
    private Bitmap pattern = null;
    private GoogleAnalyticsApp analyticsApp;

    private Fragment fragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved "lang" code (default "en") is applied before any resources load, by wrapping
        // the base context with that Locale.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(newBase);
        String locale = preference.getString("lang", "en");
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(locale)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Only the incoming uiMode (night mode) is kept; everything else is copied from the
            // base context's configuration, so the locale set in attachBaseContext survives.
            // Example: lang "hi" plus a night uiMode gives a Hindi configuration that still uses
            // night mode.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notify_font_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed here so neither window stays attached after the activity goes.
        if (fakeDialogUseToGetWindowForBlurEffect != null) {
            fakeDialogUseToGetWindowForBlurEffect.dismiss();
            dialogWhichDisplayAlert.cancel();
            fakeDialogUseToGetWindowForBlurEffect = null;
            dialogWhichDisplayAlert = null;
        }

        if (setadView != null) {
            setadView.destroy();
            setadView = null;
        }
        // The delayed interstitial request must not outlive the screen.
        handler.removeCallbacksAndMessages(null);


        super.onDestroy();
        // Clears the hosted views, then drops the blur helper and the bitmap references.
        content_container.removeAllViews();
        blurBackground = null;
        clearBitMapMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_font) {
            // A fresh BlurBackground is made for each opening, and repeated taps on the font item
            // while the dialog is up do not stack dialogs.
            if (IS_DIALOG_OPEN == 0) {
                IS_DIALOG_OPEN = 1;
                blurBackground = new BlurBackground(this);
                FontDialog();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The pending 5-second interstitial request is dropped first so it cannot fire after the
        // exit ad or after finish().
        handler.removeCallbacksAndMessages(null);
        ShowExitFullScreenAds();
        finish();
    }

    @SuppressLint("AppCompatCustomView")
    private void FontDialog() {
        fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
        //Init dialog params
        fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screenshot is taken before any dialog is shown, so it captures the content screen
        // itself; blurBitmap is then given 25, and the pattern is drawn over the result.
        map = blurBackground.takeScreenShot(this);
        pattern = BitmapFactory.decodeResource(getResources(), R.drawable.dialogue_pattern);
        resizedBitmap = blurBackground.scaleToActualAspectRatio(pattern, this);
        //Get blur background
        fast = blurBackground.overlay(blurBackground.blurBitmap(map, 25, this), resizedBitmap);
        @SuppressWarnings("deprecation") BitmapDrawable ob = new BitmapDrawable(getResources(), fast);

        //Make dialog will full screen
        Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
        window.setBackgroundDrawable(ob);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        fakeDialogUseToGetWindowForBlurEffect.show();
        //Create real dialog with custom alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_font, null);
        builder.setView(dialogView);

        //Have a feature of click around to cancel is fun
        builder.setCancelable(true);

        // A missing preference counts as "M", so medium is highlighted on first use; the current
        // choice gets button_selected and the other two get button_default.
        String selected_font = pref.getString("FONT_APPEARANCE", "M");
        //get custom view and do some thing like normal dialog

        @SuppressLint({"NewApi", "LocalSuppress"}) TextView small = dialogView.findViewById(R.id.small);
        @SuppressLint({"NewApi", "LocalSuppress"}) TextView medium = dialogView.findViewById(R.id.medium);
        @SuppressLint({"NewApi", "LocalSuppress"}) TextView large = dialogView.findViewById(R.id.large);

        small.setBackgroundColor(selected_font.equalsIgnoreCase("S") ? ContextCompat.getColor(this, R.color.button_selected) : ContextCompat.getColor(this, R.color.button_default));
        medium.setBackgroundColor(selected_font.equalsIgnoreCase("M") ? ContextCompat.getColor(this, R.color.button_selected): ContextCompat.getColor(this, R.color.button_default));
        large.setBackgroundColor(selected_font.equalsIgnoreCase("L") ? ContextCompat.getColor(this, R.color.button_selected): ContextCompat.getColor(this, R.color.button_default));

        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    // cancel() also fires the cancel listener below, which repeats the dismissal
                    // and resets the flag.
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("S");
            }
        });

        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("M");
            }
        });

        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("L");
            }
        });

        // The close icon only closes both dialogs; the font preference is left unchanged.
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });

        //Handle when dialog dismiss
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });

        //Create alert dialog and show
        dialogWhichDisplayAlert = builder.create();
        // The title feature must be requested before show(), which is why this precedes the show
        // call.
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Gravity is set on the window attributes before show so the dialog appears centered.
        WindowManager.LayoutParams wmlp = dialogWhichDisplayAlert.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();
    }

    /**
     * Stores "S", "M" or "L" under FONT_APPEARANCE with apply(), which writes in the background,
     * then calls SetRunningTextSize on the fragment found by tag. If no fragment holds the tag,
     * only the preference changes.
     */
    public void UpdateFontPref(String selected_font) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("FONT_APPEARANCE", selected_font);
        editor.apply();

        NotifyContentFragment fragment = ((NotifyContentFragment) getSupportFragmentManager().findFragmentByTag("NOTIFY_CONTENT_FRAG"));
        if (fragment != null) {
            fragment.SetRunningTextSize();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notify_content_layout);

        content_container = findViewById(R.id.content_container);
        analyticsApp = new GoogleAnalyticsApp(this);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // These two flags decide whether the ad code at the end of onCreate runs.
        isPremium = pref.getBoolean("IS_PREMIUM", false);
        isDonated = pref.getBoolean("IS_DONATED", false);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        // On recreation the values come from onSaveInstanceState under the same keys. On first
        // launch they come from the intent extras, which this path reads without a null check, so
        // the activity must be started with extras.
        if (savedInstanceState != null) {
            canShare = savedInstanceState.getString("textShare");
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            adBanner = savedInstanceState.getInt("adBanner");
            adFS = savedInstanceState.getInt("adFS");
            cDetails = savedInstanceState.getString("cDetails");
        } else {
            Bundle extras = getIntent().getExtras();
            canShare = extras.getString("textShare");
            title = extras.getString("title");
            cDetails = extras.getString("cDetails");
            url = extras.getString("url");
            adBanner = extras.getInt("adBanner");
            adFS = extras.getInt("adFS");
        }

        toolbar_title.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setadView = findViewById(R.id.commonWebViewAdView);

        FloatingActionButton fab = findViewById(R.id.quick_workout);
        // Only "N" hides the share button; canShare must be non-null here because equalsIgnoreCase
        // is called on it.
        if(canShare.equalsIgnoreCase("N")){
            fab.setVisibility(View.GONE);
        }
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = ContextCompat.getDrawable(this, R.drawable.float_share);
        fab.setImageDrawable(drawable);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment under its tag,
        // so a new one is added only when none is found, which keeps the container from holding
        // two copies.
        fragment = fragmentManager.findFragmentByTag("NOTIFY_CONTENT_FRAG");

        if (fragment == null) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("cDetails", cDetails);
            Fragment cfragment = NotifyContentFragment.newInstance(args);
            fragmentTransaction.add(R.id.content_container, cfragment, "NOTIFY_CONTENT_FRAG");
            fragmentTransaction.commit();
        }

        // The banner loads only when adBanner is 1; the delayed interstitial is scheduled either
        // way and checks adFS itself when it runs.
        if (!isPremium && !isDonated) {
            if (adBanner == 1) {
                LoadBannerAd();
            }
            AdsDelay();
        }


    }

    /**
     * After 5000 ms on the main thread, requests an interstitial when adFS is 1 and prints any
     * exception. It then clears every callback still queued on the handler.
     */
    public void AdsDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adFS == 1 ) {
                    try {
                        new BaseActivity() {}.InitiateInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                handler.removeCallbacksAndMessages(null);

            }
        }, 5000);
    }

    /**
     * Requests an ad for the AdView from the layout; the listener hides the view when loading
     * fails and shows it once an ad has loaded.
     */
    public void LoadBannerAd() {
        setadView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        setadView.loadAd(adRequest);
        setadView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                setadView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                setadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Shows the interstitial cached in App only when adFS is 1, isPremium is false and the ad
     * reports ready; otherwise nothing happens. The listener, set after showAd, reports shown and
     * clicked events to analytics. It also sets App's interstitial status to "Y" when a new ad
     * loads.
     */
    private void ShowExitFullScreenAds() {

        if (adFS == 1 && !isPremium) {

            interstitialAd = App.getInterstialAdView();
            if (interstitialAd != null) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();

                    interstitialAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            App.setInterstialLoadStatus("Y");
                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "loaded", 0);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "shown", 0);
                            }
                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "clicked", 0);
                            }
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }
                    });


                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match the ones onCreate reads back, so a recreated screen keeps its title, url,
        // content details and ad switches.
        outState.putInt("adBanner", adBanner);
        outState.putInt("adFS", adFS);
        outState.putString("textShare", canShare);
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("cDetails", cDetails);

        super.onSaveInstanceState(outState);
    }

    /**
     * Only drops the references; the bitmaps are left for the garbage collector to reclaim.
     */
    private void clearBitMapMemory() {

        if (map != null) {
            map = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap = null;
        }
        if (fast != null) {
            fast = null;
        }
        if (pattern != null) {
            pattern = null;
        }

    }

    /**
     * Sharing is done by the fragment; if no fragment holds the tag, the tap does nothing.
     */
    public void ShareAction(){
     NotifyContentFragment fragment = ((NotifyContentFragment) getSupportFragmentManager().findFragmentByTag("NOTIFY_CONTENT_FRAG"));
     if(fragment != null){
        fragment.ShareContent();
     }
    }
}
