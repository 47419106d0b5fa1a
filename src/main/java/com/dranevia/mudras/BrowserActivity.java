/*
 * Shows a web page in a WebView under a custom toolbar, with an agree button that records consent
 * through GdprHelper. attachBaseContext and applyOverrideConfiguration apply the stored "lang"
 * preference as the locale before any view exists. onCreate reads the same preference to build the
 * page request, so the page language matches the UI language. onCreate must find webView and
 * progressBar before calling initWebView, because the client callbacks it installs use
 * progressBar. The back key, the toolbar arrow and the agree button all close through
 * onBackPressed.
 */
package com.dranevia.mudras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.utils.GdprHelper;

import java.util.Locale;

/**
 * In-app browser that shows the privacy policy
 *
 */
public class BrowserActivity extends AppCompatActivity {

    SharedPreferences pref;
    private SharedPreferences sharedpreferences;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String lang = "en";



    /**
     * Keeps only a context and overrides nothing, so titles, dialogs and progress events get the
     * default WebChromeClient behaviour.
     */
    private class BrowserChromeClient extends WebChromeClient {
        Context context;

        public BrowserChromeClient(Context context) {
            this.context = context;
        }
    }


    /**
     * Shows the progress bar when a page starts and hides it when the page finishes or a load
     * error arrives. Each change calls invalidateOptionsMenu so the menu is rebuilt for the new
     * loading state.
     */
    private void initWebView() {
        webView.setWebChromeClient(new BrowserChromeClient(BrowserActivity.this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the link in this same WebView and returning true keeps every followed
                // link inside the activity instead of passing it to another app.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }

        });
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Copies the base context's configuration, which carries the locale set in attachBaseContext,
     * over the override. Only the uiMode AppCompat asked for is put back, so night mode and the
     * chosen language both apply.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Runs before onCreate, so the stored code (default "en") shapes the context that inflates
        // the layout; a stored "hi" gives new Locale("hi").
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        super.attachBaseContext(ContextWrapper.wrap(base, new Locale(defaultSharedPref.getString("lang", "en"))));

    }

    @Override
    public void onBackPressed() {
        // Every close through here reports RESULT_OK, whether the user agreed or only went back.
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        lang = sharedpreferences.getString("lang", "en");

        // Toolbar Configuration
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.privacy_title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to false, so the agree button shows until the preference holds true.
        boolean isGdprAgreed=pref.getBoolean("isGdprAgreed", false);
        TextView agreeBtn=findViewById(R.id.agree_btn);
        if(isGdprAgreed)
            agreeBtn.setVisibility(View.GONE);
        else
            agreeBtn.setVisibility(View.VISIBLE);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GdprHelper gdprHelper=new GdprHelper(BrowserActivity.this);
                gdprHelper.agreedGdprTerms();
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar = findViewById(R.id.progressBar);

        initWebView();

        // lang is the same preference used for the locale, so a stored "es" requests the page with
        // lang=es.
        webView.loadUrl("https://app-site.example/pages/privacypolicy.php?lang=" + lang + "&appName=dailymudras");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike the back path, this finishes without setting RESULT_OK, so the caller gets the
        // default result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
