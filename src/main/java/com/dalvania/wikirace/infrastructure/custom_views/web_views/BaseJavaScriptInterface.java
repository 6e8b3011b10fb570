package com.dalvania.wikirace.infrastructure.custom_views.web_views;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The web view's JS interface
 */
public class BaseJavaScriptInterface {

    /**
     * Kept so subclasses can reach the context; the base interface itself never reads it.
     */
    private Context mContext;

    /**
     * Instantiate the interface and set the context
     * @param c context
     */
    public BaseJavaScriptInterface(Context c) {
        // The context is stored as passed, with no null check.
        mContext = c;
    }

    /**
     * Called from the page's script; does nothing in the base interface
     * @param disableSearch whether the search box is disabled
     */
    @JavascriptInterface
    public void searchBoxDisabled(boolean disableSearch) {
    }
}
