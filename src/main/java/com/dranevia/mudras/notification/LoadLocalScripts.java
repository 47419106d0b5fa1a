/*
 * Serves bundled copies of Bootstrap, jQuery and the jQuery lazyload plugin from raw resources
 * when a requested name matches. getLocalSCripts picks a short key by substring match on the
 * requested name, and the two private lookups turn that key into a raw resource stream. The
 * encoding helpers then wrap the stream in a WebResourceResponse with a CSS or JavaScript MIME
 * type and UTF-8. A name that matches nothing yields null.
 */
package com.dranevia.mudras.notification;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.dranevia.mudras.R;

import java.io.InputStream;

public class LoadLocalScripts {
    private Context ctx;

    public LoadLocalScripts(Context context) {
        this.ctx = context;
    }

    private WebResourceResponse getCssWebResourceResponseFromRawResource(String url) {
        if (url.equalsIgnoreCase("bootstrap_min.css")) {
            // The opened stream is handed on unread and unclosed; the consumer of the response
            // reads it.
            InputStream cssStream = ctx.getResources().openRawResource(R.raw.bootstrap_min);
            return getUtf8EncodedCssWebResourceResponse(cssStream);
        }
        return null;
    }

    private WebResourceResponse getScriptWebResourceResponseFromRawResource(String url) {
        // In this script lookup the key "bootstrap_min.css" selects the bootstrap_min_js raw
        // resource, and getLocalSCripts passes exactly that key for bootstrap.min.js requests.
        if (url.equalsIgnoreCase("bootstrap_min.css")) {
            InputStream scriptStream = ctx.getResources().openRawResource(R.raw.bootstrap_min_js);
            return getUtf8EncodedScriptWebResourceResponse(scriptStream);
        } else if (url.equalsIgnoreCase("jquery_min.js")) {
            InputStream scriptStream = ctx.getResources().openRawResource(R.raw.jquery_min);
            return getUtf8EncodedScriptWebResourceResponse(scriptStream);
        } else if (url.equalsIgnoreCase("lazyload_min.js")) {
            InputStream scriptStream = ctx.getResources().openRawResource(R.raw.lazyload_min);
            return getUtf8EncodedScriptWebResourceResponse(scriptStream);
        }
        return null;
    }

    private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
        return new WebResourceResponse("text/css", "UTF-8", data);
    }

    private WebResourceResponse getUtf8EncodedScriptWebResourceResponse(InputStream data) {
        return new WebResourceResponse("text/javascript", "UTF-8", data);
    }

    public WebResourceResponse getLocalSCripts(String scriptname) {
        // ".css" is tested first, so a name containing ".css" never reaches the script branch.
        // Example: ".../jquery.lazyload.min.js" contains ".js" but neither "bootstrap.min.js" nor
        // "jquery.min.js", so it falls through to the lazyload key.
        if (scriptname.contains(".css")) {
            if (scriptname.contains("bootstrap.min.css")) {
                return getCssWebResourceResponseFromRawResource("bootstrap_min.css");
            }
        } else if (scriptname.contains(".js")) {
            if (scriptname.contains("bootstrap.min.js")) {
                return getScriptWebResourceResponseFromRawResource("bootstrap_min.css");
            } else if (scriptname.contains("jquery.min.js")) {
                return getScriptWebResourceResponseFromRawResource("jquery_min.js");
            } else if (scriptname.contains("jquery.lazyload.min.js")) {
                return getScriptWebResourceResponseFromRawResource("lazyload_min.js");
            }
        }
        return null;
    }
}
