package com.dalvania.wikirace.infrastructure.custom_views.web_views;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A basic WebChromeClient with onProgressChanged
 */
public class BaseWebChromeClient extends WebChromeClient {
    /**
     * The callback to be invoked when the web view's loading progress changes.
     */
    public interface OnProgressChangedListener {
        /**
         * Called when the web view's loading progress changes.
         * @param url the web view's current URL
         * @param newProgress is the new progress
         */
        void onProgressChanged(String url, int newProgress);
    }

    /**
     * Null when built with the no-argument constructor; onProgressChanged then only logs.
     */
    private OnProgressChangedListener callback;

    /**
     * Package-private, for clients in this package that need no progress callback.
     */
    BaseWebChromeClient() {
    }

    public BaseWebChromeClient(OnProgressChangedListener callback) {
        this.callback = callback;
    }

    /**
     * Passes the web view's current URL, not the URL being loaded, so it may still be the previous
     * page early in a load.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("GAME", "On progress changed: " + view.getUrl());
        // Skipped when no callback was given.
        if (callback != null) {
            callback.onProgressChanged(view.getUrl(), newProgress);
        }
    }
}
