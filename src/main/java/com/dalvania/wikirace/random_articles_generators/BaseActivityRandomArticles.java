/*
 * Runs the screen that shows a pair of random articles before a game starts. onCreate binds the
 * views, shows the spinner and progress bar, and starts a search in the chosen language. When
 * articles are ready, revealArticles fades out the loading views. On the first reveal it also
 * shows the timer views, then shows the pair and starts a 15-second countdown on a shared Handler.
 * When the countdown reaches zero, it triggers a refresh. The bottom navigation plays, refreshes,
 * toggles a preview of article B, or goes back, and it responds only while clickEnabled is true.
 */
package com.dalvania.wikirace.random_articles_generators;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.custom_views.CircularRevealAnimation;
import com.dalvania.wikirace.infrastructure.custom_views.LanguagesFabMenu;
import com.dalvania.wikirace.infrastructure.custom_views.RandomArticlesLayout;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BasePreviewWebViewClient;
import com.dalvania.wikirace.infrastructure.interfaces.PreGameActivity;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class BaseActivityRandomArticles extends RandomArticlesGeneratorActivity implements PreGameActivity {
    /**
     * Holds timerRunnable; created in onCreate, so ticks run on the main thread alongside all view
     * updates.
     */
    Handler timerHandler;

    CircularRevealAnimation revealAnimation;
    RandomArticlesLayout randomArticlesLayout;

    /**
     * Length of each countdown; resetTimer turns it into 15000 ms in millis.
     */
    final int REFRESH_TIME_SECONDS = 15;

    /**
     * Remaining countdown in milliseconds, lowered by 1000 per tick and raised by 35000 when a
     * preview first loads.
     */
    long millis;
    long startTimeRefresh;

    /**
     * Gate for every bottom-navigation action; false while articles load or the preview page is
     * loading.
     */
    boolean clickEnabled = false;
    /**
     * True until the first revealViews pass, which alone shows the timer views and calls
     * onFirstReveal.
     */
    boolean firstReveal = true;
    /**
     * True until the preview of the current pair has been loaded once; after that the preview
     * button only toggles visibility. Each new reveal sets it back to true.
     */
    boolean showPreviewFirstClick = true;

    User challengedPlayerInfo;

    @BindView(R.id.timerTextView_SinglePlayer) TextView timerTextView;
    @BindView(R.id.navigation) BottomNavigationView navigationView;
    @BindView(R.id.challengedPlayer_TextView) TextView challengedPlayer_TextView;
    @BindView(R.id.skill_textView_Single) TextView skill_textView;
    @BindView(R.id.skill_icon_small) ImageView skill_icon;
    @BindView(R.id.refresh_textView_Single) TextView refreshTextView;
    @BindView(R.id.refresh_icon_small) ImageView refresh_icon;
    @BindView(R.id.arrowDown) ImageView arrowDown;
    @BindView(R.id.timerIconSmall) ImageView timerIconSmall;
    @BindView(R.id.spinner) ProgressBar spinner;
    @BindView(R.id.horizontalSmall) ProgressBar horizontal_progress_small;
    @BindView(R.id.preview_WebView) WebView articlePreview_WebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        revealAnimation = new CircularRevealAnimation();
        timerHandler = new Handler();

        setContentView(R.layout.activity_random_articles_single_and_challenge);
        //Enable Load Icon.

        setViews();

        spinner.setVisibility(View.VISIBLE);
        horizontal_progress_small.setVisibility(View.VISIBLE);
        // On the main thread, runOnUiThread runs searchArticles at once rather than queuing it.
        this.runOnUiThread(this::searchArticles);
    }

    public void searchArticles() {
        clickEnabled = false;
        super.searchForRandomArticles(selectedSearchLanguage);
    }

    private void setViews() {
        ButterKnife.bind(this);

        // This client pauses and extends the countdown while the preview loads for the first time,
        // then resumes it.
        articlePreview_WebView.setWebViewClient(new BasePreviewWebViewClient(this, articlePreview_WebView) {
            boolean timerPosted;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                // Only the first page load per pair extends the timer; later page loads inside the
                // preview skip this block.
                if (showPreviewFirstClick) {
                    showSpinner();
                    // Adds preview time to whatever remains: with 9000 ms left, millis becomes
                    // 44000 and the timer shows 44.
                    millis += 35000;
                    showPreviewFirstClick = false;
                    timerPosted = false;
                    clickEnabled = false;

                    timerSetText((int) millis / 1000);

                    // Pauses the countdown until the page finishes loading.
                    timerHandler.removeCallbacks(timerRunnable);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Resumes the countdown only once per preview load. Without this flag, each later
                // page finish would post another copy of timerRunnable, and the timer would tick
                // faster.
                if(!timerPosted) {
                    timerHandler.postDelayed(timerRunnable, 0);
                    timerPosted = true;
                }

                clickEnabled = true;
                spinner.setVisibility(View.INVISIBLE);
                randomArticlesLayout.setArticlesVisible();
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
            }
        });

        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        //  Hide Icons
        arrowDown.setVisibility(View.INVISIBLE);

        //  Hide Timer
        timerTextView.setVisibility(View.INVISIBLE);
        timerIconSmall.setVisibility(View.INVISIBLE);

        //  Hide Skill
        skill_textView.setVisibility(View.INVISIBLE);
        skill_icon.setVisibility(View.INVISIBLE);

        //  Hide Refresh
        refreshTextView.setVisibility(View.INVISIBLE);
        refresh_icon.setVisibility(View.INVISIBLE);

        //  Hide Challenged Player
        challengedPlayer_TextView.setVisibility(View.INVISIBLE);


        //  Set Progress Bar
        horizontal_progress_small.bringToFront();
        horizontal_progress_small.setProgress(0);

        randomArticlesLayout = new RandomArticlesLayout(findViewById(R.id.randomArticlesLayout), true, true);

        // The listener only records the choice; the next searchArticles call uses it.
        languagesFabMenu = new LanguagesFabMenu(this, findViewById(R.id.languages_fab_menu), (language, position) -> selectedSearchLanguage = language);
        languagesFabMenu.setCurrentLanguageFlag(selectedSearchLanguage);

        // Keeps the articles and the arrow hidden until the first reveal.
        showSpinner();
    }


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // While clicks are disabled, every item is ignored and false is returned, so the selection
        // is not shown.
        if(clickEnabled) {
            switch (item.getItemId()) {
                case R.id.navigation_play:
                    if(isConnected()) {
                        // Prepares the game off the main thread, then launches it; see
                        // startGameActivity below.
                        new startGameActivity().execute();
                    } else {
                        connectionErrorGoToMain(getString(R.string.connection_error));
                    }
                    return true;
                case R.id.navigation_refresh:
                    refreshActivity();
                    return true;
                case R.id.navigation_article_preview:
                    startPreviewArticle();
                    return true;
                case R.id.navigation_go_back:
                    goBackToSender();
                    return true;
            }
        }
        return false;
    };

    private void showSpinner(){
        spinner.setVisibility(View.VISIBLE);

        arrowDown.setVisibility(View.INVISIBLE);

        randomArticlesLayout.setArticlesInvisible();
    }

    private void hideSpinner() {
        spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Progress only moves forward, and only while the bar is shown: at 60, a report of 40 leaves
     * it at 60.
     */
    @Override
    public void setHorizontal_progress_small(int currentProgress) {
        //  Sets how many requests done to the horizontal progress bar
        if(horizontal_progress_small.getVisibility() == View.VISIBLE) {
            if(horizontal_progress_small.getProgress() < currentProgress) {
                horizontal_progress_small.setProgress(currentProgress);
            }
        }
    }

    /**
     * Both branches force the bar to 100 and fade out the loading views. Spinner visibility tells
     * a first display apart from a refresh.
     */
    public void revealArticles() {
        //  Shows articles on screen
        if(spinner.getVisibility() == View.VISIBLE) {
            //  First time show articles
            if(horizontal_progress_small.getProgress() < 100) {
                horizontal_progress_small.setProgress(100);
            }

            //  On reveal articles fade-in views and run the revealed articles.
            fadeOutLoading();
        } else {
            //  Refresh show articles
            if(horizontal_progress_small.getProgress() < 100) {
                horizontal_progress_small.setProgress(100);
            }

            fadeOutLoading();
        }
    }

    public void fadeOutLoading() {
        //  Load animation
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(250);
        // The views return to full opacity after the fade; the listener hides them instead, so
        // they show at full opacity on the next refresh.
        fadeOutAnimation.setFillAfter(false);

        spinner.startAnimation(fadeOutAnimation);
        // The same animation instance drives both loading views.
        horizontal_progress_small.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                spinner.setVisibility(View.INVISIBLE);
                horizontal_progress_small.setVisibility(View.INVISIBLE);

                revealViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });
    }

    /**
     * On the first pass, the timer text and icon are revealed, and the articles follow when the
     * icon animation ends. Later passes show the articles directly.
     */
    private void revealViews() {
        //  Shows Buttons and Article Details views that are hidden
        if(!firstReveal) {
            revealArticlesViews();
        } else {
            firstReveal = false;

            onFirstReveal();

            //  Show timer text view and icon
            timerTextView.setText(String.valueOf(REFRESH_TIME_SECONDS));
            revealAnimation.revealView(timerTextView, 500, () -> {
            });
            revealAnimation.revealView(timerIconSmall, 500, this::revealArticlesViews);
        }
    }

    /**
     * Shows the current pair. Clicks, the preview reset and the language menu come back only when
     * the reveal animation completes.
     */
    private void revealArticlesViews() {
        randomArticlesLayout.setArticles(randomArticlesPair.getRandomArticleA(), randomArticlesPair.getRandomArticleB());
        randomArticlesLayout.revealArticles(() -> {
            clickEnabled = true;
            showPreviewFirstClick = true;
            languagesFabMenu.setEnabled(true);
        });

        hideSpinner();
        // Each newly shown pair restarts the countdown at 15 seconds.
        resetTimer();
    }

    /**
     * Called once, on the first reveal, before the timer views animate in.
     */
    public abstract void onFirstReveal();

    @Override
    public void onBackPressed() {
        goBackToSender();
    }

    public void goBackToSender() {
        stopAllRunnables();
    }

    /**
     * Stops the countdown, hides the preview, clears the progress bar and searches for a new pair.
     * When offline, it goes to the main screen instead.
     */
    public void refreshActivity() {
        stopAllRunnables();
        clickEnabled = false;

        if (articlePreview_WebView.getVisibility() == View.VISIBLE) {
            articlePreview_WebView.setVisibility(View.GONE);
        }

        if(isConnected()) {
            startTimeRefresh = System.currentTimeMillis();

            showSpinner();

            horizontal_progress_small.setVisibility(View.VISIBLE);
            horizontal_progress_small.setProgress(0);

            Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            animRotate.setDuration(600);
            searchArticles();
        } else {
            connectionErrorGoToMain(getString(R.string.connection_error));
        }
    }

    /**
     * Stops the countdown, logs and toasts the message, and opens MainActivity without finishing
     * this activity.
     */
    public void connectionErrorGoToMain(String errorMessage) {
        stopAllRunnables();

        logAndToastError(errorMessage, true);

        startActivity(new Intent(this, MainActivity.class));
    }

    private void timerSetText(int seconds) {
        timerTextView.setText(String.valueOf(seconds));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllRunnables();
    }

    /**
     * Removes any pending tick before posting, so only one countdown runs. The first tick comes
     * after 1 s, or after 2 s while firstReveal is still true.
     */
    public void resetTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        timerTextView.setText(String.valueOf(REFRESH_TIME_SECONDS));
        millis = (long) REFRESH_TIME_SECONDS * 1000;


        if(!firstReveal) {
            timerHandler.postDelayed(timerRunnable, 1000);
        } else {
            timerHandler.postDelayed(timerRunnable, 2000);
        }
    }

    /**
     * Each tick subtracts 1 s, shows whole seconds and reposts itself. At zero (1000 → 0 shows
     * "0"), resetTimer reposts a tick, and refreshActivity then removes it. The countdown
     * therefore stays stopped until the next pair is revealed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            millis = millis - 1000;
            timerSetText((int) (millis / 1000));

            // Reposting before the zero check lets the removeCallbacks calls that follow also
            // clear this post.
            timerHandler.postDelayed(this, 1000);
            if(millis == 0) {
                resetTimer();

                refreshActivity();
            }
        }
    };

    /**
     * Only the countdown runnable is removed; nothing else is posted to timerHandler.
     */
    public void stopAllRunnables() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * The first press loads the mobile URL of article B, and the WebViewClient shows it when
     * loaded. Later presses toggle between VISIBLE and INVISIBLE.
     */
    public void startPreviewArticle() {
        if (showPreviewFirstClick) {
            articlePreview_WebView.loadUrl(Utils.getMobileURL(randomArticlesPair.getRandomArticleB().getURL()));
        } else {
            if (articlePreview_WebView.getVisibility() == View.INVISIBLE) {
                articlePreview_WebView.setVisibility(View.VISIBLE);

            } else {
                articlePreview_WebView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * onPreExecute stops the timer and disables clicks on the main thread. doInBackground runs
     * prepareInformationForGame on a worker thread, and onPostExecute launches the game back on
     * the main thread.
     */
    class startGameActivity extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopAllRunnables();
            clickEnabled = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            prepareInformationForGame();
            return "finished";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            startGameActivity();
        }
    }
}
