/*
 * Shows one article in a WebView, loading the mobile form of the URL passed in the launching
 * intent's savedArticleURL extra. Back presses step through the WebView's page history first and
 * leave the screen only when there is none, while the close button leaves at once.
 */
package com.dalvania.wikirace;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseActivity;

public class ShowArticleActivity extends BaseActivity {

    @BindView(R.id.savedArticles_WebView) WebView webView;
    @BindView(R.id.closeSavedArticle_Button) ImageButton closeSavedArticleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_saved_article);
        // Must run after setContentView, because the annotated views are looked up in the inflated
        // layout and the fields stay null until this call.
        ButterKnife.bind(this);

        webView.setWebViewClient(new Client());
        webView.getSettings().setJavaScriptEnabled(true);

        Intent i = getIntent();
        if (i != null)
            webView.loadUrl(Utils.getMobileURL(i.getStringExtra("savedArticleURL")));

        closeSavedArticleButton.bringToFront();
        // Calls the base back handling directly, so the close button skips the WebView history
        // walk done in the override below.
        closeSavedArticleButton.setOnClickListener(v -> super.onBackPressed());
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    public class Client extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
