/*
 * Shows the disclaimer page in a WebView, reusing the activity_browser layout with the disclaimer
 * title and an agree button wired to GdprHelper. The stored "lang" preference becomes the locale
 * in attachBaseContext before onCreate, but the page request carries no language of its own.
 * onCreate has to find webView and progressBar before initWebView runs, since the client callbacks
 * show and hide progressBar. The back key, the toolbar navigation arrow and the agree button all
 * leave through onBackPressed.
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
 * In-app browser that shows the disclaimer
 *
 */
public class InfoActivity extends AppCompatActivity {

    /**
     * SharedPref Object
     */
    SharedPreferences pref;
    private SharedPreferences sharedpreferences;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String lang = "en";



    /**
     * Holds a context and overrides no callbacks, so the WebView gets plain WebChromeClient
     * behaviour.
     */
    private class InfoChromeClient extends WebChromeClient {
        Context context;

        public InfoChromeClient(Context context) {
            this.context = context;
        }
    }


    /**
     * The progress bar becomes visible on page start and hidden on finish or on a reported error.
     * invalidateOptionsMenu after each change lets the menu be rebuilt for the current state.
     */
    private void initWebView() {
        webView.setWebChromeClient(new InfoChromeClient(InfoActivity.this));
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
                // Returning true after loading the link here keeps navigation inside this WebView
                // rather than opening another app.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }

        });
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Resets the override to the base context's configuration so the locale from attachBaseContext
     * wins. It restores the saved uiMode so AppCompat's night-mode choice is still kept.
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

        // Runs before onCreate, so the default-"en" language code is already applied when the
        // layout and the title string are loaded.
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        super.attachBaseContext(ContextWrapper.wrap(base, new Locale(defaultSharedPref.getString("lang", "en"))));

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK on every close through this method, including a plain back press
        // without agreeing.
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
        title.setText(getResources().getString(R.string.disclaimer));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The default false keeps the agree button visible until the preference is true.
        boolean isGdprAgreed= pref.getBoolean("isGdprAgreed", false);
        TextView agreeBtn=findViewById(R.id.agree_btn);
        if(isGdprAgreed)
            agreeBtn.setVisibility(View.GONE);
        else
            agreeBtn.setVisibility(View.VISIBLE);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GdprHelper gdprHelper=new GdprHelper(InfoActivity.this);
                gdprHelper.agreedGdprTerms();
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar = findViewById(R.id.progressBar);

        initWebView();

        // The address is fixed, so a change of the "lang" preference alters the toolbar text but
        // not the page requested.
        webView.loadUrl("https://app-site.example/pages/disclaimer.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes without setResult, unlike onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
