/*
 * Displays a web page in a WebView screen with a toolbar title, an optional share button, optional
 * banner and interstitial ads, and a font-size picker. onCreate takes the url, title, ad switches
 * and share switch from the saved state or from the launching intent's extras. If the device is
 * online it calls LoadPage; otherwise it shows the error panel. LoadPage fills placeholders in the
 * URL, serves some requests from LoadLocalScripts, and turns marker fragments in clicked links
 * into share, store or viewer intents. The font size is stored as S, M or L under
 * "FONT_APPEARANCE" and textSize applies it as WebView text zoom, while the page can supply share
 * text through the "content" JavaScript bridge.
 */
package com.dranevia.mudras.notification;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.App;
import com.dranevia.mudras.BaseActivity;
import com.dranevia.mudras.R;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.dranevia.utils.MyJavaScriptInterface;
import com.dranevia.utils.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;
import java.util.Random;

public class MudraWebview extends AppCompatActivity {
    private AdView setadView;
    private String title;
    private String url;
    /**
     * Both are 0/1 switches read in onCreate: adFS equal to 1 enables the delayed interstitial
     * load and the exit interstitial, and adBanner equal to 1 loads the banner.
     */
    private int adFS, adBanner;
    /**
     * onCreate compares it case-insensitively with "Y" to decide whether the floating share button
     * is shown, and it is saved under the key "textShare".
     */
    private String canShare = "N";
    private MaxInterstitialAd interstitialAd = null;
    /**
     * Text sent by the share button. The page sets it through MyContentShareInterface; otherwise
     * the first tap fills it with a random getShareText result, which later taps reuse.
     */
    private String shareStr;
    /**
     * Runs the delayed interstitial setup posted by AdsDelay; onBackPressed clears its pending
     * callbacks so that setup does not run after the screen is left.
     */
    private Handler handler = new Handler();
    /**
     * A full-screen, untitled dialog whose background is the blurred screenshot, shown behind the
     * font dialog. FontDialog creates it only when SDK_INT is above M, that is API 24 and later.
     */
    private Dialog fakeDialogUseToGetWindowForBlurEffect;
    private AlertDialog dialogWhichDisplayAlert;
    /**
     * Set to 1 while the font dialog is open so a second menu tap does not open another one. Every
     * close path in FontDialog sets it back to 0.
     */
    private int IS_DIALOG_OPEN = 0;
    /**
     * Bitmaps for the screenshot, the scaled pattern, the blurred overlay and the raw pattern;
     * clearBitMapMemory drops all four references.
     */
    private Bitmap map = null;
    private Bitmap resizedBitmap = null;
    private Bitmap fast = null;
    private Bitmap pattern = null;
    private BlurBackground blurBackground;
    private LoadLocalScripts localScripts;
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout onloaderror;
    private TextView tryagain;
    private SharedPreferences pref;
    private String appLang;
    private GoogleAnalyticsApp analyticsApp;
    /**
     * Read once from preferences in onCreate; if either isPremium or isDonated is true, no ads are
     * loaded or shown.
     */
    boolean isPremium;
    private boolean isDonated;

    /**
     * Builds and shows the font-size picker. On API 24+ it first shows the blur dialog, whose
     * background is the current screen blurred with radius 25 and overlaid with the pattern, so
     * the transparent-themed alert appears on top of it.
     */
    private void FontDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
            fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The screenshot is taken before the blur dialog is shown at the end of this block, so
            // it captures the activity's own content.
            map = blurBackground.takeScreenShot(this);
            pattern = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialogue_pattern);
            resizedBitmap = blurBackground.scaleToActualAspectRatio(pattern, this);
            fast = blurBackground.overlay(blurBackground.blurBitmap(map, 25, this), resizedBitmap);
            BitmapDrawable draw = new BitmapDrawable(this.getResources(), fast);
            Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
            window.setBackgroundDrawable(draw);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            fakeDialogUseToGetWindowForBlurEffect.show();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        final View factory = getLayoutInflater().inflate(R.layout.dialog_font, null);
        builder.setView(factory);
        builder.setCancelable(true);

        String textSale = pref.getString("FONT_APPEARANCE", "M");

        TextView small = factory.findViewById(R.id.small);
        TextView medium = factory.findViewById(R.id.medium);
        TextView large = factory.findViewById(R.id.large);



        // Each size button is coloured as selected only when it matches the stored value; a stored
        // "L", for example, highlights only the large button.
        small.setBackgroundColor(ContextCompat.getColor(this, (textSale.equalsIgnoreCase("S") ? R.color.button_selected : R.color.button_default)));
        medium.setBackgroundColor(ContextCompat.getColor(this, (textSale.equalsIgnoreCase("M") ? R.color.button_selected : R.color.button_default)));
        large.setBackgroundColor(ContextCompat.getColor(this, (textSale.equalsIgnoreCase("L") ? R.color.button_selected : R.color.button_default)));

        // Each size button closes both dialogs, clears the open flag and then calls
        // UpdateFontPref, which saves the choice and reapplies the zoom. On API 24+ the null check
        // on the blur dialog holds because FontDialog has just created it.
        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("S");
            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("M");
            }
        });
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
                UpdateFontPref("L");
            }
        });
        // The close icon tears down the dialogs the same way but leaves the stored size unchanged.
        ImageView close = factory.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        // Because the builder is cancelable, this listener runs when the user dismisses with back
        // or an outside tap, and it performs the same teardown as the buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        // The listeners above only read dialogWhichDisplayAlert when they fire, and that happens
        // after this assignment.
        dialogWhichDisplayAlert = builder.create();
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Gravity is set on the window attributes before show, so the dialog opens centred.
        WindowManager.LayoutParams wmlp = dialogWhichDisplayAlert.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();
    }

    /**
     * Shows the interstitial held by App when adFS is 1 and the user is neither premium nor a
     * donor. Nothing happens if App holds no ad or the ad is not ready. The listener attached
     * after showAd records load status in App and sends display and click events to analytics.
     */
    private void ShowExitFullScreenAds() {
        if (adFS == 1 && !isPremium && !isDonated) {

            interstitialAd = App.getInterstialAdView();

            if (interstitialAd != null) {

                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();


                    interstitialAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(final MaxAd ad)
                        {
                            // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                            App.setInterstialLoadStatus("Y");
                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "loaded", 0);
                            }
                        }

                        @Override
                        public void onAdDisplayed(final MaxAd ad)
                        {
                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "shown", 0);
                            }
                        }

                        @Override
                        public void onAdHidden(final MaxAd ad)
                        {
                        }

                        @Override
                        public void onAdClicked(final MaxAd ad)
                        {
                            if (analyticsApp != null) {
                                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "clicked", 0);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(final String adUnitId, final MaxError error)
                        {

                        }

                        @Override
                        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
                        {
                        }
                    });
                }
            }
        }
    }

    /**
     * Drops the references to the four dialog bitmaps so they can be garbage collected; recycle is
     * not called on them.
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
     * Converts the screen width from pixels to dp by dividing by density, so 1080 px at density
     * 2.75 gives (int) 392.7 = 392 dp. It then requests an anchored adaptive banner of that width
     * for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Maps the stored size to a WebView text zoom percentage: S gives 90, M gives 100 and L gives
     * 110. Any other stored value keeps the default of 100. It reloads pref itself and needs
     * webView to be assigned already.
     */
    private void textSize() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String textSale = pref.getString("FONT_APPEARANCE", "M");


        int textZoom = 100;
        if (textSale.equalsIgnoreCase("M")) {
            textZoom = 100;
        } else if (textSale.equalsIgnoreCase("L")) {
            textZoom = 110;

        } else if (textSale.equalsIgnoreCase("S")) {
            textZoom = 90;
        }
        webView.getSettings().setTextZoom(textZoom);
    }

    /**
     * Five seconds after the call, if adFS is 1, the interstitial load is started through an
     * anonymous BaseActivity instance and any exception is printed. The handler's queue is then
     * cleared.
     */
    public void AdsDelay() {
        handler.postDelayed(new Runnable() {
            public void run() {
                    if (adFS == 1) {
                        try {
                            BaseActivity baseAct = new BaseActivity() {};
                            baseAct.InitiateInterstitialAd();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                handler.removeCallbacksAndMessages(null);
            }
        }, 5000L);
    }

    /**
     * The ad size and unit id are set before loadAd, as the ads library requires them to be fixed
     * before a request is made.
     */
    public void LoadBannerAd() {
        setadView.setAdSize(getAdSize());
        setadView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        setadView.loadAd(adRequest);

        setadView.setAdListener(new AdListener() {
        });
        // The banner becomes visible only after a successful load and is removed from the layout
        // when loading fails.
        setadView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                setadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                setadView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the page, and is used both on first start and by the try-again button. It first resets
     * the views to the loading state: WebView and spinner visible, error panel hidden.
     */
    public void LoadPage() {
        webView.setVisibility(View.VISIBLE);
        onloaderror.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // If localScripts can answer a request it is served from the app; a null result
                // falls back to the normal network load.
                WebResourceResponse reps = localScripts.getLocalSCripts(url);
                if (reps == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return reps;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // A load error shows the panel with the network-problem message, because only
            // "OFFLINE" selects no_internet. It then loads about:blank to clear the failed page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                setErrorView("ONLINE");
                view.loadUrl("about:blank");
            }

            @Override
            public void onPageFinished(WebView view, String urlStr) {
                try {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                if (urlStr.contains("#share")) {
                    String parsedStr = urlStr.replace("#share", "");
                    parsedStr = parsedStr.replace("%23", "#");
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setType("text/plain");
                    shareintent.putExtra(Intent.EXTRA_TEXT, parsedStr);
                    startActivity(shareintent);
                    return true;
                }
                // #blank opens the URL, without the marker, in an external viewer. The checks
                // below still run on the stripped URL.
                if (urlStr.contains("#blank")) {
                    urlStr = urlStr.replace("#blank", "");
                    Intent inext = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    startActivity(inext);
                }

                if (urlStr.contains("#store")) {
                    urlStr = urlStr.replace("#store", "").replace("http://", "").replace("/", "");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" + urlStr)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (urlStr.contains("#self")) {
                    String parsedStr = urlStr.replace("#self", "");
                    return false;
                }

                // #inappblank is handled like #blank: the URL without the marker goes to a view
                // intent.
                if (urlStr.contains("#inappblank")) {
                    urlStr = urlStr.replace("#inappblank", "");
                    Intent inext = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    startActivity(inext);
                }

                if (urlStr.contains("#inappself")) {
                    String parsedStr = urlStr.replace("#inappself", "");
                    return false;
                }
                // Links with no recognised marker are not loaded at all.
                return true;
            }
        });
        AppDetails webappDetails = new AppDetails(this);
        String VERSION_CODE_STR = "[V]";
        String DATETIME_STR = "[DT]";
        String NETWORK_STR = "[NW]";
        String API_LEVEL_STR = "[APILEVEL]";
        String LANGSTR = "[LANG]";

        // Placeholders are replaced in the url field itself: [V] with the app version code, [DT]
        // with the current epoch milliseconds, [NW] with nothing, [APILEVEL] with SDK_INT and
        // [LANG] with appLang. For example, "?v=[V]&l=[LANG]" with version 12 and language "hi"
        // becomes "?v=12&l=hi". Later reloads reuse the already filled URL.
        url = url.replace(VERSION_CODE_STR, String.valueOf(webappDetails.getAppVersionCode()));
        url = url.replace(DATETIME_STR, String.valueOf(System.currentTimeMillis()));
        url = url.replace(NETWORK_STR, "");
        url = url.replace(API_LEVEL_STR, String.valueOf(Build.VERSION.SDK_INT));
        url = url.replace(LANGSTR, appLang);
        webView.loadUrl(url);
    }

    /**
     * apply updates the in-memory preferences at once, so textSize reads the new value immediately
     * after. pref must already be set, as onCreate does.
     */
    public void UpdateFontPref(String pstr) {
        SharedPreferences.Editor edt = pref.edit();
        edt.putString("FONT_APPEARANCE", pstr);
        edt.apply();
        textSize();
    }

    /**
     * Replaces the incoming override configuration with the base context's configuration but keeps
     * the incoming uiMode. As a result, only the night-mode part of the override takes effect and
     * the locale from attachBaseContext is kept.
     */
    @Override
    public void applyOverrideConfiguration(@Nullable Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Reads the "lang" preference (default "en") from the raw base context, since the activity's
     * own context is not ready yet. It then wraps that context with the chosen locale so resources
     * load in that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        Locale locale = new Locale(preferences.getString("lang", "en"));
        super.attachBaseContext(ContextWrapper.wrap(base, locale));
    }

    /**
     * Picks a random entry from share_text_array and appends two newlines and the promo URL. The
     * array must not be empty, because nextInt(0) throws IllegalArgumentException.
     */
    public String getShareText() {
        Random rand = new Random();
        String[] shareTexts = getResources().getStringArray(R.array.share_text_array);
        int num = rand.nextInt(shareTexts.length);
        return shareTexts[num] + "\n\n" + getResources().getString(R.string.app_promo_url);
    }

    /**
     * Cancels the pending delayed interstitial setup, shows a ready interstitial if allowed, and
     * finishes at once without waiting for the ad to close.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        ShowExitFullScreenAds();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudra_webview_layout);



        // Saved state takes priority over the intent, so a recreated screen keeps the same page
        // and switches. For a first launch the intent must carry extras; missing ad switches
        // default to 0.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            adBanner = savedInstanceState.getInt("adBanner");
            adFS = savedInstanceState.getInt("adFS");
            canShare = savedInstanceState.getString("textShare");
        } else {
            Bundle b = getIntent().getExtras();
            url = b.getString("url");
            title = b.getString("title");
            adBanner = b.getInt("adBanner", 0);
            adFS = b.getInt("adFS", 0);
            canShare = b.getString("textShare");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView toolBarTextView = toolbar.findViewById(R.id.toolbar_title);
        // A title that is empty or only whitespace falls back to app_title; title itself must be
        // non-null here.
        if(title.trim().isEmpty()){
            toolBarTextView.setText(getString(R.string.app_title));
        }else{
            toolBarTextView.setText(title);
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        appLang = pref.getString("lang", "en");
        isPremium = pref.getBoolean("IS_PREMIUM", false);
        isDonated = pref.getBoolean("IS_DONATED", false);
        //start code for analytics
        analyticsApp = new GoogleAnalyticsApp(this);
        analyticsApp.TrackGoogleAnalytics("WEBVIEW");
        //end code for analytics
        FloatingActionButton floatButton = findViewById(R.id.webview_share);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page-supplied text is used if present; otherwise a random text is generated
                // and cached in shareStr, so later taps share the same text.
                shareStr = (shareStr != null && !shareStr.isEmpty()) ? shareStr : getShareText();
                startActivity(new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, shareStr));
            }
        });
        if (canShare.equalsIgnoreCase("Y")) {
            floatButton.setVisibility(View.VISIBLE);
        } else {
            floatButton.setVisibility(View.GONE);
        }

        localScripts = new LoadLocalScripts(this);
        webView = findViewById(R.id.webViewID);
        progressBar = findViewById(R.id.progressbar);
        // JavaScript is enabled and two bridges are exposed: "webPages" and "content". Through
        // "content" the page can call setShareText.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "webPages");
        webView.addJavascriptInterface(new MyContentShareInterface(this), "content");

        onloaderror = findViewById(R.id.onloaderror);
        setadView = findViewById(R.id.commonWebViewAdView);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        tryagain = findViewById(R.id.tryagain);
        // The try-again button re-checks connectivity: if online it reloads, otherwise it shows
        // the no-internet message again.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getConnectivityStatusString(MudraWebview.this).equalsIgnoreCase("ONLINE")) {
                    LoadPage();
                } else {
                    setErrorView("OFFLINE");
                }
            }
        });

        if (NetworkUtil.getConnectivityStatusString(this).equalsIgnoreCase("ONLINE")) {
            LoadPage();
        } else {
            setErrorView("OFFLINE");
        }
        // Ads are loaded only for users who are neither premium nor donors. The banner also needs
        // adBanner set to 1, while AdsDelay itself checks adFS.
        if (!isPremium && !isDonated) {
            if (adBanner == 1) {
                LoadBannerAd();
            }
            AdsDelay();
        }
        // The zoom is applied after webView has been looked up, because textSize uses it.
        textSize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notify_font_menu, menu);

        return true;
    }

    /**
     * On API 24+, any open blur and alert dialogs are dismissed so their windows do not outlive
     * the activity. The banner is then destroyed and the bitmap references are dropped.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (fakeDialogUseToGetWindowForBlurEffect != null) {
                fakeDialogUseToGetWindowForBlurEffect.dismiss();
                dialogWhichDisplayAlert.cancel();
                fakeDialogUseToGetWindowForBlurEffect = null;
                dialogWhichDisplayAlert = null;
            }
            blurBackground = null;
            clearBitMapMemory();
        }
        if (setadView != null) {
            setadView.destroy();
            setadView = null;
        }
        super.onDestroy();
        blurBackground = null;
        clearBitMapMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_font) {
            // A new BlurBackground is created for each opening. The flag ignores taps while a
            // dialog is already open, and the item is still reported as handled.
            if (IS_DIALOG_OPEN == 0) {
                IS_DIALOG_OPEN = 1;
                blurBackground = new BlurBackground(this);
                FontDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the five values onCreate restores, under the same keys. The url saved is the one with
     * its placeholders already filled.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("textShare", canShare);
        outState.putInt("adFS", adFS);
        outState.putInt("adBanner", adBanner);
    }

    /**
     * Hides the WebView and spinner and shows the error panel. "OFFLINE" selects the no-internet
     * message; any other status selects the network-problem message.
     */
    public void setErrorView(String onlineStatus) {
        webView.setVisibility(View.GONE);
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        onloaderror.setVisibility(View.VISIBLE);
        TextView msgView = findViewById(R.id.set_error_msg);
        msgView.setText(onlineStatus.equalsIgnoreCase("OFFLINE") ? R.string.no_internet : R.string.network_problem);
        tryagain.setText(R.string.tryagain);
    }

    /**
     * Exposed to page JavaScript as "content". It is an inner class so that it can write the
     * activity's shareStr.
     */
    public class MyContentShareInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        MyContentShareInterface(Context c) {
            mContext = c;
        }

        /**
         * Set the text to share from the web page, or a random share text if none is given
         */
        @JavascriptInterface
        public void setShareText(String toast) {
            // Called from page JavaScript on the WebView's bridge thread rather than the UI
            // thread. It only stores the string, which the share button reads later.
            shareStr = (toast == null || toast.isEmpty()) ? getShareText() : toast;
        }
    }
}
