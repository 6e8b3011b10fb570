/*
 * Extends the two-article panel into a voting screen with a status text, a spinner, ready and skip
 * buttons, and a button that toggles a web preview of article B. The parent is built from the
 * randomArticlesLayout child as big and editable; ButterKnife then binds the extra views from the
 * whole screen view. Callers move it through states. setSearchingForRandomArticles shows the
 * spinner, randomArticlesReady fills the articles and preview and hides it,
 * setAvailable_RevealArticles enables voting and reveals the articles, and
 * setUnavailable_HideArticles disables voting and hides them again.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BasePreviewWebViewClient;
import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class VoteForArticlesLayout extends RandomArticlesLayout {
    /**
     * Both callbacks receive the button that was tapped.
     */
    public interface ButtonsClickListener {
        void readyButtonPressed(View view);
        void skipButtonPressed(View view);
    }

    @BindView(R.id.raceStatus_TextView)
    TextView raceStatus_TextView;
    @BindView(R.id.race_spinner)
    ProgressBar spinner;
    @BindView(R.id.currentUserReady_imageButton)
    ImageButton currentUserReadyBtn;
    @BindView(R.id.currentUserSkip_imageButton)
    ImageButton currentUserSkipBtn;
    @BindView(R.id.racePreview_FAB)
    FloatingActionButton preview_FAB;
    @BindView(R.id.preview_WebView)
    WebView previewWebView;

    /**
     * Holds the whole screen view. It is separate from the parent's private field, which holds
     * only the inner articles panel.
     */
    View currentView;

    public VoteForArticlesLayout(Context context, View currentView, ButtonsClickListener buttonListener) {
        // Big layout with tappable titles. The parent constructor runs first and looks up its own
        // views inside this child only.
        super(currentView.findViewById(R.id.randomArticlesLayout), true, true);

        ButterKnife.bind(this, currentView);

        this.currentView = currentView;

        // Bound method references evaluate buttonListener immediately, so a null listener throws
        // here rather than on the first tap.
        currentUserReadyBtn.setOnClickListener(buttonListener::readyButtonPressed);
        currentUserSkipBtn.setOnClickListener(buttonListener::skipButtonPressed);

        previewWebView.setWebViewClient(new BasePreviewWebViewClient(context, previewWebView));
        // Only INVISIBLE turns into VISIBLE; any other state, including GONE, becomes INVISIBLE.
        // bringToFront puts the shown preview above its siblings.
        preview_FAB.setOnClickListener(view -> {
            if (previewWebView.getVisibility()== View.INVISIBLE) {
                previewWebView.setVisibility(View.VISIBLE);
                previewWebView.bringToFront();
            } else {
                previewWebView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Both articles in the pair must be non-null. The preview of B starts loading at once, even
     * while the articles are still hidden.
     */
    public void randomArticlesReady(RandomArticlesPair randomArticlesPair) {
        super.setArticles(randomArticlesPair.getRandomArticleA(), randomArticlesPair.getRandomArticleB());
        previewWebView.loadUrl( Utils.getMobileURL(randomArticlesPair.getRandomArticleB().getURL()) );
        spinner.setVisibility(View.INVISIBLE);
        raceStatus_TextView.setVisibility(View.INVISIBLE);
    }

    public void setAvailable_RevealArticles(Context context, AnimationCallback callback) {
        setVoteButtonsAvailable(context, true);
        // getCurrentView is the override here, so the reveal is queued on the whole screen view.
        // It runs later on the UI thread, after the buttons are already enabled.
        getCurrentView().post(() -> {
            revealArticles(callback);
        });
    }

    /**
     * The status text reappears with whatever text it last held.
     */
    public void setUnavailable_HideArticles(Context context) {
        setVoteButtonsAvailable(context, false);
        setArticlesInvisible();
        spinner.setVisibility(View.VISIBLE);
        raceStatus_TextView.setVisibility(View.VISIBLE);
    }

    /**
     * Disabling also hides the preview, but enabling does not show it again. The floating button
     * is tinted colorPrimary when enabled and colorBackground_Dark when disabled.
     */
    public void setVoteButtonsAvailable(Context context, boolean available) {
        if (available) {
            currentUserReadyBtn.setClickable(true);
            currentUserSkipBtn.setClickable(true);
            preview_FAB.setClickable(true);

            currentUserReadyBtn.setImageResource(R.drawable.ready);
            currentUserSkipBtn.setImageResource(R.drawable.not_ready);

            preview_FAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
        } else {
            previewWebView.setVisibility(View.INVISIBLE);
            currentUserReadyBtn.setClickable(false);
            currentUserSkipBtn.setClickable(false);
            preview_FAB.setClickable(false);

            currentUserReadyBtn.setImageResource(R.drawable.ready_bw);
            currentUserSkipBtn.setImageResource(R.drawable.not_ready_bw);

            preview_FAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBackground_Dark)));
        }
    }

    public void setSearchingForRandomArticles(Context context) {
        super.setArticlesInvisible();
        spinner.setVisibility(View.VISIBLE);
        raceStatus_TextView.setVisibility(View.VISIBLE);
        raceStatus_TextView.setText(context.getString(R.string.searching_for_random_articles));
    }

    public TextView getRaceStatus_TextView() {
        return raceStatus_TextView;
    }

    /**
     * Swapping the reference does not change what is on screen; later calls simply act on the new
     * view.
     */
    public void setRaceStatus_TextView(TextView raceStatus_TextView) {
        this.raceStatus_TextView = raceStatus_TextView;
    }

    public ProgressBar getSpinner() {
        return spinner;
    }

    /**
     * Like the status setter, this only redirects later visibility changes to the given bar.
     */
    public void setSpinner(ProgressBar spinner) {
        this.spinner = spinner;
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }
}
