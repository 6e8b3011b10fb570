/*
 * Stops a web view from following links and greys out page elements, so an article can be shown as
 * a read-only preview. The constructor prepares the given web view: it turns scripts on, adds the
 * base script bridge under the name "JSInterface", and sets a chrome client with no progress
 * listener. It does not install this client, so the caller must also pass it to setWebViewClient.
 * Each link tap shows a short toast instead of navigating, and every finished page load runs the
 * disabling script.
 */
package com.dalvania.wikirace.infrastructure.custom_views.web_views;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.ApplicationClass;
import com.dalvania.wikirace.infrastructure.constants.Constants;

/**
 * WebViewClient for previewing web view without clicking or loading
 */
public class BasePreviewWebViewClient extends WebViewClient {
    public BasePreviewWebViewClient(Context context, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BaseJavaScriptInterface(context), "JSInterface");
        webView.setWebChromeClient(new BaseWebChromeClient());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Context context = ApplicationClass.getContext();
        Toast.makeText(context, context.getString(R.string.there_is_no_passage), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The older String overload is still called on platforms that predate the request-based one,
     * so it must block navigation too.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = ApplicationClass.getContext();
        Toast.makeText(context, context.getString(R.string.there_is_no_passage), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        //Disable the page's elements
        view.evaluateJavascript(Constants.DISABLE_ELEMENTS_SCRIPT, value -> {});
    }
}
