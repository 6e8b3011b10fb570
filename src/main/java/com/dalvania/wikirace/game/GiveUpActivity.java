/*
 * Reads the target article from the intent, shows its title and a mobile preview of its page, then
 * wires the buttons. Home and the system back action both lead to the main screen. The replay
 * button only gets a listener when the intent asks for it.
 */
package com.dalvania.wikirace.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BasePreviewWebViewClient;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.google.gson.Gson;

/**
 * Shows the target article ("randomArticle") of a game given up on, with a way home and, when
 * "showReplayBtn" is set, a new single player game.
 */
public class GiveUpActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_up);

        // The extra must hold a RandomArticle as Gson JSON; if it is missing, fromJson returns
        // null and the title lookup below fails.
        RandomArticle target = new Gson().fromJson(getIntent().getStringExtra("randomArticle"), RandomArticle.class);
        TextView targetTextView = findViewById(R.id.giveUpTarget_TextView);
        targetTextView.setText(getString(R.string.the_target_was, target.getTitle()));

        // The target is shown as a preview: its links lead nowhere.
        WebView targetWebView = findViewById(R.id.giveUpTarget_WebView);
        targetWebView.setWebViewClient(new BasePreviewWebViewClient(this, targetWebView));
        // The article's URL is turned into its mobile form before it is loaded.
        targetWebView.loadUrl(Utils.getMobileURL(target.getURL()));

        findViewById(R.id.giveUpHome_Button).setOnClickListener(view -> startMainActivity());

        View replayButton = findViewById(R.id.giveUpReplay_Button);
        // Without the flag, the button keeps the visibility the layout gives it and gets no click
        // listener.
        if (getIntent().getBooleanExtra("showReplayBtn", false)) {
            replayButton.setVisibility(View.VISIBLE);
            replayButton.setOnClickListener(view -> {
                startActivity(new Intent(this, RandomArticlesSingleActivity.class));
                // Finishing here means backing out of the new game does not return to this screen.
                finish();
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the main screen instead of calling super, so this screen does not just pop back
        // to the game that was given up.
        startMainActivity();
    }
}
