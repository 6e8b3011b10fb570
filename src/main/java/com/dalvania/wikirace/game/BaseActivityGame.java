/*
 * Runs one timed race between two Wikipedia articles inside a WebView: the player starts from the
 * game's current URL and must reach article B by following links. GameWebViewClient filters each
 * navigation through isWikiURL, records accepted pages in the CurrentGame path through
 * addArticleToStack_AddStep, and calls startWinProcess once isWin matches article B. A
 * Handler-driven timerRunnable adds one second per tick to millis and to the game, and
 * onPause/onResume save the game and add the time spent away to it. Subclasses supply the game
 * object, step counting, the timer text and the win screen, while the bottom navigation drives
 * back, in-page search, section toggling and a preview of the target.
 */
package com.dalvania.wikirace.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.AdManager;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseActivity;
import com.dalvania.wikirace.infrastructure.constants.Constants;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BaseJavaScriptInterface;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BasePreviewWebViewClient;
import com.dalvania.wikirace.infrastructure.custom_views.web_views.BaseWebChromeClient;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivityGame extends BaseActivity {

    /**
     * Used only as the tag of the Log.i call in addArticleToStack_AddStep.
     */
    String TAG = "BaseGameActivity";

    /**
     * Set by goBack_UserClick so that the page load it triggers is neither added to the path nor
     * counted as a step; addArticleToStack_AddStep clears it again.
     */
    boolean backPressed = false;
    /**
     * False from each onPageStarted until the page script calls searchBoxDisabled through the
     * JavaScript interface; while false, the touch listener swallows every touch on the WebView.
     */
    boolean clickEnabled = false;

    /**
     * Ensures the win sequence runs once, although the progress callback, onPageStarted and
     * onPageFinished can all detect the target URL for the same load.
     */
    boolean winActivityStarted = false;

    /**
     * Elapsed game time in milliseconds, advanced 1000 per timer tick and copied into currentGame
     * each time.
     */
    public long millis;

    Handler timerHandler;

    AlertDialog alertDialog;

    public CurrentGame currentGame;

    RandomArticle randomArticleB;

    /**
     * Cleared by stopAllRunnables so a tick that is already running does not post itself again.
     */
    boolean timerKeepRunning = true;

    @BindView(R.id.articlePreviewFragment) public View fragmentPreviewArticle;

    @BindView(R.id.game_horizontal_progressBar) ProgressBar horizontalLoadingProgressBar;

    @BindView(R.id.timerTextView) public TextView timerTextView;
    @BindView(R.id.stepsTextView) TextView stepsTextView;
    @BindView(R.id.targetArticle_Txt) TextView target_article_Txt;
    @BindView(R.id.gameTitle_TextView) public TextView gameTitle_TextView;

    @BindView(R.id.wikiWebView) WebView webView;

    @BindView(R.id.searchFloating_Top) FloatingActionButton searchFloating_Top;
    @BindView(R.id.resetSearchFloating_Top) FloatingActionButton resetSearchFloating;
    @BindView(R.id.editTextSearch) EditText editTextSearch;
    @BindView(R.id.findNext_Floating) FloatingActionButton findNextFloating;
    @BindView(R.id.closeSearchFloating) FloatingActionButton closeSearchFloating;
    @BindView(R.id.saveArticle_FAB) FloatingActionButton saveArticleForLaterFloat;
    @BindView(R.id.navigation) public BottomNavigationView navigationView;

    @Override
    public void onPause() {
        super.onPause();
        // The tick stops while paused; the stopped flag and pause timestamp let onResume add the
        // time away, and the game is persisted with them.
        timerHandler.removeCallbacks(timerRunnable);
        currentGame.setStopped(true);
        currentGame.setLatestPauseTime(System.currentTimeMillis());
        SaveSharedPreference.setPrefCurrentGame(this, currentGame);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a game whose stopped flag is set gets the time away added and the timer restarted
        // here.
        if (currentGame.isStopped()){
            currentGame.setStopped(false);
            // Example: 60000 ms saved, resumed 30 s after the pause timestamp, gives 60000 + 30000
            // = 90000 ms, shown at once with the next tick one second later.
            long millis = currentGame.getGameTimeMillis() + (System.currentTimeMillis() - currentGame.getLatestPauseTime());
            this.millis = millis;
            timerTextView.setText(Utils.formatGameTime(millis));
            timerHandler.postDelayed(timerRunnable, 1000);
        }else {
            // Otherwise only millis is synced; the timer is started by postTimerFirstArticle once
            // the first page is recorded.
            this.millis = currentGame.getGameTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager.createSinglePlayerAds(loggedUser.isPro(), this);

        // The subclass must assign currentGame here, because the next line and most later code
        // dereference it.
        getCurrentGame();
        randomArticleB = currentGame.getRandomArticlesPair().getRandomArticleB();

        // The no-argument Handler uses the calling thread's Looper, so ticks run on the main
        // thread and may update views.
        timerHandler = new Handler();

        setContentView(R.layout.activity_game);
        // Bound fields stay null until this runs after setContentView, so no view may be touched
        // above this point.
        ButterKnife.bind(this);

        stepsTextView.setText(String.valueOf(currentGame.getStepsCount()));
        target_article_Txt.setText(randomArticleB.getTitle());

        editTextSearch.setVisibility(View.INVISIBLE);
        searchFloating_Top.setVisibility(View.INVISIBLE);
        findNextFloating.setVisibility(View.INVISIBLE);
        closeSearchFloating.setVisibility(View.INVISIBLE);
        resetSearchFloating.setVisibility(View.INVISIBLE);

        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        gameTitle_TextView.setVisibility(View.VISIBLE);
        gameTitle_TextView.bringToFront();
        horizontalLoadingProgressBar.bringToFront();

        // The keyboard's Done action expands all sections and then searches; returning false
        // leaves the default IME handling in place.
        editTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) openSections(true);
            return false;
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) { if (s.length() > 0) showSearchButton_HideFindNextButton(); }
        });

        // Needs randomArticleB, which is set above.
        setPreviewFragment();

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // No cache and a cleared history: back navigation here reloads pages from the stored path,
        // not from WebView history.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();

        // Page scripts reach javaScriptInterface under the name JSInterface; its searchBoxDisabled
        // callback re-enables touches.
        webView.addJavascriptInterface(new javaScriptInterface(BaseActivityGame.this), "JSInterface");

        // The mobile form of the stored URL is loaded; onPageStarted then records it as the first
        // article.
        runOnUiThread(() -> webView.loadUrl(Utils.getMobileURL(currentGame.getCurrentURL())));

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        webView.setWebViewClient(new GameWebViewClient());
        // For non-target URLs each progress change updates the bar and re-applies
        // DISABLE_ELEMENTS_SCRIPT; for the target URL the win starts without waiting for the page
        // to finish.
        webView.setWebChromeClient(new BaseWebChromeClient(new BaseWebChromeClient.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(String url, int progress) {
                if (url != null && !isWin(url)){
                    if (horizontalLoadingProgressBar != null) horizontalLoadingProgressBar.setProgress(progress);
                    webView.evaluateJavascript(Constants.DISABLE_ELEMENTS_SCRIPT, result -> { });
                }else if (url != null) startWinProcess();
            }
        }));

        // Returning true consumes the touch, so links cannot be followed until clickEnabled is
        // set.
        webView.setOnTouchListener((v, event) -> {
            if (!clickEnabled) return true;
            return false;
        });

        // Pro users can save the page for later, using the WebView title at click time and the
        // game's current URL.
        if (loggedUser.isPro()) {

            saveArticleForLaterFloat.setVisibility(View.VISIBLE);
            saveArticleForLaterFloat.setAlpha(0.7f);
            saveArticleForLaterFloat.setOnClickListener(v ->
                SaveSharedPreference.addArticleToReadLater(BaseActivityGame.this, new RandomArticle(
                    webView.getTitle(),
                    currentGame.getCurrentURL())));

        }

    }

    /**
     * Must set currentGame before onCreate reads it.
     */
    public abstract void getCurrentGame();

    /**
     * Called after the preview WebView has started loading article B.
     */
    public abstract void setFragmentBackground();

    /**
     * Loads target article B in the hidden preview view up front, so toggling the preview later
     * only changes visibility.
     */
    private void setPreviewFragment() {

        fragmentPreviewArticle.bringToFront();
        fragmentPreviewArticle.setVisibility(View.INVISIBLE);

        WebView previewArticleWebView = fragmentPreviewArticle.findViewById(R.id.articlePreviewWebView);
        previewArticleWebView.loadUrl(Utils.getMobileURL(randomArticleB.getURL()));

        setFragmentBackground();

        previewArticleWebView.setWebViewClient(new BasePreviewWebViewClient(this, previewArticleWebView));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the timer never fires into a destroyed activity.
        stopAllRunnables();
    }

    @Override
    public void onBackPressed() { goBack_UserClick(); }

    /**
     * If the preview is open, back only hides it. Otherwise, online with two or more path entries,
     * it pops the current article and loads the previous one; with one entry it offers to give up;
     * offline it only shows a toast.
     */
    public void goBack_UserClick() {

        int size = currentGame.getArticles_path_array().size();

        if (fragmentPreviewArticle.getVisibility() == View.INVISIBLE) {

            if (isConnected()) {

                if (size > 1) {

                    // After removal getLatestArticle returns the previous entry, which the load
                    // below uses.
                    currentGame.getArticles_path_array().remove(currentGame.getLatestArticle());
                    backPressed = true;

                    runOnUiThread(() -> webView.loadUrl(currentGame.getLatestArticle().getURL()));

                } else {

                    giveUpGame();

                }
            } else {

                toastMessage(getString(R.string.connection_error));

            }
        }else fragmentPreviewArticle.setVisibility(View.INVISIBLE);
    }

    public void giveUpButton(View view) { giveUpGame(); }

    /**
     * Shows a yes/no dialog; yes stops the timer and opens GiveUpActivity with article B
     * serialized by Gson and the pair language, no just closes the dialog.
     */
    public void giveUpGame(){

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    stopAllRunnables();

                    Intent giveUpIntent = new Intent(BaseActivityGame.this, GiveUpActivity.class);

                    Gson gson = new Gson();

                    giveUpIntent.putExtra("randomArticle", gson.toJson(randomArticleB, RandomArticle.class));
                    giveUpIntent.putExtra("pairLanguage", currentGame.getRandomArticlesPair().getPairLanguage());

                    startGiveUpActivity(giveUpIntent);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.give_up_game))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();

    }

    /**
     * Finishing keeps the abandoned game off the back stack.
     */
    public void startGiveUpActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Called on every tick that reschedules, to refresh the time and step display.
     */
    public abstract void timeAndSteps_TextView_SetText();

    /**
     * Adds a fixed 1000 ms per tick, so the game time counts ticks rather than measured wall time.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            millis += 1000;
            currentGame.setGameTimeMillis(millis);

            long hours = TimeUnit.MILLISECONDS.toHours(millis);

            // 100 hours is 360,000,000 ms; once millis reaches it the game ends with a time-up
            // message instead of rescheduling.
            if (hours >= 100){

                finish();
                stopAllRunnables();
                startMainActivityWithMessage(getString(R.string.the_time_is_up));

            }else{

                // When stopAllRunnables has cleared the flag, this tick neither updates text nor
                // posts the next one.
                if (timerKeepRunning) {

                    timeAndSteps_TextView_SetText();

                    timerHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Decodes percent escapes as UTF-8; if the charset is rejected the raw URL is returned.
     */
    private String getDecodedURL(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Accepts only article pages on the pair language's mobile Wikipedia and rejects namespace
     * pages, edit, login and search query URLs, and media links. Every rejection also shows a
     * toast, and both shouldOverrideUrlLoading and onPageStarted call this.
     */
    private boolean isWikiURL(String url) {

        String url_decoded = getDecodedURL(url);

        // Example: with pair language en the decoded URL must contain en.m.wikipedia.org/wiki/.
        boolean isWikipediaURL = url_decoded.contains(currentGame.getRandomArticlesPair().getPairLanguage() + ".m.wikipedia.org/wiki/");
        // Dropping https: keeps the scheme's colon out of the namespace scan, and lower-casing
        // lets the portal checks match any case.
        String url_check = url_decoded.replace("https:", "").toLowerCase();

        boolean isSpecialPage = false;

        // URLs containing either portal prefix skip the scan, so portal pages stay reachable.
        if (isWikipediaURL && url_check.contains(":") && !url_check.contains("portal:") && !url_check.contains("פורטל:")) {

            // A colon that is not next to an underscore marks a namespace page
            int index = url_check.indexOf(":");
            // indexOf returns -1 when no colon remains, ending the loop; index > 0 also keeps
            // index - 1 valid below.
            while (index > 0) {

                // Reads one character past the colon, if there is one; a colon at the very end of
                // the URL marks a namespace page.
                String colonAndNext = url_check.substring(index,Math.min(index + 2, url_check.length()));
                // Example: //en.m.wikipedia.org/wiki/star_wars:_episode_iv has a colon before an
                // underscore and is skipped, while .../wiki/category:films gives y: and :f and is
                // flagged as a special page.
                String previousAndColon = url_check.substring(index - 1,index + 1);

                if (colonAndNext.equals(":_") || colonAndNext.equals("_:") || previousAndColon.equals(":_") || previousAndColon.equals("_:")) {

                    index = url_check.indexOf(":", index + 1);

                } else {
                    isSpecialPage = true;
                    break;
                }
            }
        }

        // Each listed fragment marks a URL that is not a plain article, so any one of them rejects
        // the page.
        if (isWikipediaURL
                && !url_decoded.contains("redlink=")
                && !url_decoded.contains("#/editor/")
                && !url_decoded.contains("action=")
                && !url_decoded.contains("=action")
                && !url_decoded.contains("=edit")
                && !url_decoded.contains("editintro=")
                && !url_decoded.contains("edit-login-action")
                && !url_decoded.contains("edit-signup-action")
                && !url_decoded.contains("returntoquery=")
                && !url_decoded.contains("returnto=")
                && !url_decoded.contains("title=")
                && !url_decoded.contains("fulltext=")
                && !url_decoded.contains("searchToken=")
                && !url_decoded.contains("search=")
                && !url_decoded.contains("page=")
                && !url_decoded.contains("mobileaction=")
                && !isSpecialPage
                && !url_decoded.contains(".jpeg")
                && !url_decoded.contains(".JPG")
                && !url_decoded.contains(".jpg")
                && !url_decoded.contains(".png")
                && !url_decoded.contains(".PNG")
                && !url_decoded.contains(".svg")
                && !url_decoded.contains("/map/")
                && !url_decoded.contains(".ogg")
                && !url_decoded.contains(".mid")
                && !url_decoded.contains(".midi")){

            return true;

        } else {

            toastMessage(getString(R.string.there_is_no_pass_though_this_kind));
            return false;

        }
    }

    /**
     * Records B as the final path entry and counts that step before stopping the timer and handing
     * over to the subclass's win screen; later calls return at once.
     */
    private void startWinProcess(){

        if (!winActivityStarted) {

            winActivityStarted = true;
            addArticleToStack_AddStep(false, randomArticleB,true);
            stopAllRunnables();
            startWinActivity();
        }
    }

    private boolean isWin(String url) {

        String url_nonMobile;
        if (!IsHashURL(url)) url_nonMobile = getNonMobileURL(url);
        else url_nonMobile = getNonMobileURL(getNoHashURL(url));

        return url_nonMobile.equals(randomArticleB.getURL());

    }

    private String getNonMobileURL(String url){
        return url.replace(".m.wikipedia.org", ".wikipedia.org");
    }

    private boolean IsHashURL(String url) {
        return url.contains("#");
    }

    /**
     * Returns the text before the first #; callers only pass URLs that contain one.
     */
    private String getNoHashURL(String url){

        return url.split("#")[0];

    }

    private String parsePageTitleFromURL(String url) {

        String url_decoded = getDecodedURL(url);

        url_decoded = url_decoded.replace("_", " ");

        return url_decoded.replace("https://" + currentGame.getRandomArticlesPair().getPairLanguage() + ".m.wikipedia.org/wiki/", "");
    }

    /**
     * Online, stores the URL as current, then appends the article unless this load comes from a
     * back press or repeats the latest URL, and in both cases no step is counted. The first
     * article starts the timer instead of counting a step. Offline, the first article still starts
     * the timer and the reconnect dialog opens.
     */
    private void addArticleToStack_AddStep(boolean firstArticle, RandomArticle randomArticle, boolean addStep) {

        try {
            // Decoding is used only for the log line, but an exception here skips the whole
            // method, so nothing is recorded.
            String decodedURL = URLDecoder.decode(randomArticle.getURL(), "UTF-8");

            Log.i(TAG, randomArticle.getTitle() + " " + decodedURL);

            if (isConnected()) {

                currentGame.setCurrentURL(randomArticle.getURL());

                if (currentGame.getArticles_path_array().size() == 0) {

                    currentGame.addArticleToPathList(randomArticle);

                } else {

                    if (!backPressed) {

                        if (!currentGame.getLatestArticle().getURL().equals(randomArticle.getURL())) {

                            currentGame.addArticleToPathList(randomArticle);

                        } else addStep = false;

                    } else backPressed = addStep = false;

                }

                if (!firstArticle) {

                    if (addStep) addStep();

                    if (editTextSearch.getVisibility() == View.VISIBLE) showSearchButton_HideFindNextButton();

                } else postTimerFirstArticle();
            } else {
                if (firstArticle) postTimerFirstArticle();
                askIfLoadAgain();

            }
        } catch (UnsupportedEncodingException ignored) { }
    }

    /**
     * Clearing the flag routes every later page start through the normal step path; the first tick
     * follows one second later.
     */
    private void postTimerFirstArticle() {
        currentGame.setFirstArticle(false);
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    public abstract void addStep();

    /**
     * Dismisses any dialog already showing before building a new one, so at most one reconnect
     * dialog is visible.
     */
    public void askIfLoadAgain() {

        if (alertDialog == null ){

            showAlertDialog();

        } else if (!alertDialog.isShowing()) showAlertDialog();
        else {
            alertDialog.dismiss();
            showAlertDialog();
        }
    }

    private void showAlertDialog() {

        // The count is checked before incrementing, so counts 0 to 3 each get a dialog and the
        // fifth disconnection ends the game; the count lives in currentGame and is saved with it
        // on pause.
        if (currentGame.getDisconnectionsCount() <= 3) {

            currentGame.setDisconnectionsCount(currentGame.getDisconnectionsCount() + 1);

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Try again reloads the current URL; if still offline it asks again, which
                        // counts as another disconnection.
                        if (isConnected()) runOnUiThread(() -> webView.loadUrl(currentGame.getCurrentURL()));
                        else askIfLoadAgain();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        throwOutForConnectionError();
                        break;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivityGame.this);
            builder.setMessage(getString(R.string.it_looks_like_we_have_some_network_issues)).setPositiveButton(getString(R.string.try_again), dialogClickListener)
                    .setNegativeButton(getString(R.string.go_back_to_main_menu), dialogClickListener);

            alertDialog = builder.create();
            // The dialog cannot be dismissed without choosing, so a lost connection always ends in
            // a retry or an exit.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            alertDialog.show();

        } else {

            throwOutForConnectionError();

        }
    }

    /**
     * Stops the timer and returns to the main screen with a connection error message.
     */
    public void throwOutForConnectionError(){

        stopAllRunnables();
        startMainActivityWithMessage(getString(R.string.connection_error));

    }

    /**
     * Clearing every queued message on the handler and the keep-running flag stops both pending
     * ticks and one that is mid-run.
     */
    public void stopAllRunnables() {
        timerHandler.removeCallbacksAndMessages(null);
        timerKeepRunning = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void closeSearch_onClick(View view){
        Utils.hideKeyboard(this,false);
        resetSearchAndPreview();
    }

    /**
     * Opens an empty search box and clears old highlights; the search button itself appears only
     * after text is typed.
     */
    public void showSearchViews() {
        closeSearchFloating.setVisibility(View.VISIBLE);
        resetSearchFloating.setVisibility(View.VISIBLE);
        editTextSearch.setVisibility(View.VISIBLE);
        editTextSearch.bringToFront();
        editTextSearch.setEnabled(true);
        editTextSearch.setText("");
        webView.clearMatches();
        Utils.editTextRequestFocus(this, editTextSearch);
    }

    private void showSearchButton_HideFindNextButton() {
        searchFloating_Top.setVisibility(View.VISIBLE);
        findNextFloating.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps to the find-next button, starts an asynchronous search and toasts the match count once
     * counting is done; the listener then removes itself, so one search gives one toast.
     */
    private void searchInArticle() {

        searchFloating_Top.setVisibility(View.INVISIBLE);
        findNextFloating.setVisibility(View.VISIBLE);

        webView.findAllAsync(editTextSearch.getText().toString());
        Utils.hideKeyboard(this,false);

        webView.setFindListener((activeMatchOrdinal, matchCount, isDoneCounting) -> {
            if (isDoneCounting) {
                if (matchCount == 0) toastMessage(getString(R.string.no_results_were_found));
                else toastMessage(String.valueOf(matchCount) + " " + getString(R.string.results_were_found));
                webView.setFindListener(null);
            }
        });
    }

    /**
     * Sections are expanded first so text in collapsed sections can be found; the search runs in
     * the script's callback, after the expansion script has returned.
     */
    private void openSections(boolean searchAfterOpening) {

        runOnUiThread(() -> webView.evaluateJavascript(Constants.OPEN_SECTIONS_SCRIPT, value -> { if (searchAfterOpening) searchInArticle(); }));

    }

    private void closeSections() {

        runOnUiThread(() -> webView.evaluateJavascript(Constants.CLOSE_SECTIONS_SCRIPT, value -> { }));

    }

    public void searchFloatingTop_OnClick(View view) { openSections(true); }

    public void resetSearchFloatingTop_OnClick(View view) { showSearchViews(); }

    /**
     * Moves forward to the next match of the current search.
     */
    public void findNextOnClick(View v) {
        webView.findNext(true);
        Utils.hideKeyboard(this,false);
    }

    /**
     * Hides every search control and clears highlights; the preview's visibility is not changed
     * here.
     */
    public void resetSearchAndPreview() {
        webView.clearMatches();
        closeSearchFloating.setVisibility(View.INVISIBLE);
        editTextSearch.setVisibility(View.INVISIBLE);
        searchFloating_Top.setVisibility(View.INVISIBLE);
        findNextFloating.setVisibility(View.INVISIBLE);
        resetSearchFloating.setVisibility(View.INVISIBLE);
    }

    /**
     * Its searchBoxDisabled method is called from page JavaScript on a WebView thread, not the UI
     * thread, and sets clickEnabled to unblock touches.
     */
    public class javaScriptInterface extends BaseJavaScriptInterface {

        javaScriptInterface(Context context) { super(context); }

        @Override
        @JavascriptInterface
        public void searchBoxDisabled(boolean disabled) {
            super.searchBoxDisabled(disabled);
            clickEnabled = true;
        }
    }

    /**
     * Each handled item returns true so the bottom bar marks it as selected; unknown items return
     * false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_previous_article:
                    goBack_UserClick();
                    return true;

                case R.id.navigation_search:
                    showSearchViews();
                    return true;

                case R.id.navigation_open_sections:
                    openSections(false);
                    return true;

                case R.id.navigation_close_sections:
                    closeSections();
                    return true;

                // Opening the preview also closes any search; while the preview is visible
                // checkShouldOverride blocks every navigation in the game WebView.
                case R.id.navigation_open_preview:
                    if (isConnected()){
                        if (fragmentPreviewArticle.getVisibility() == View.INVISIBLE){
                            fragmentPreviewArticle.setVisibility(View.VISIBLE);
                            resetSearchAndPreview();
                        }else fragmentPreviewArticle.setVisibility(View.INVISIBLE);
                    }else toastMessage(getString(R.string.connection_error));
                    return true;
            }
            return false;
        }
    };

    public abstract void startWinActivity();

    public class GameWebViewClient extends WebViewClient {

        /**
         * Title parsed from the most recently started URL, used to name the article recorded for
         * it.
         */
        String pageTitle = "";

        /**
         * Returns false, letting the WebView load, only when online, the URL passes isWikiURL and
         * the preview is hidden; otherwise navigation is blocked, with a toast when offline.
         */
        boolean checkShouldOverride(Context context, String url) {

            routineLog("Should override: " + url);

            if (isConnected()) {

                // isWikiURL runs first, so its rejection toast can show even while the preview is
                // open.
                return !(isWikiURL(url) && fragmentPreviewArticle.getVisibility() == View.INVISIBLE);

            }else {

                toastMessage(context.getString(R.string.connection_error));

                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return checkShouldOverride(BaseActivityGame.this, request.getUrl().toString());
        }

        /**
         * Older Android versions call this overload instead of the request-based one.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return checkShouldOverride(BaseActivityGame.this, url);
        }

        /**
         * Loads started by loadUrl do not pass through shouldOverrideUrlLoading, so each started
         * page is checked again here and non-article pages are stopped.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            pageTitle = parsePageTitleFromURL(url);

            horizontalLoadingProgressBar.setVisibility(View.VISIBLE);

            clickEnabled = false;

            routineLog("Started URL: " + url);

            if (isWikiURL(url)) {

                webView.clearMatches();

                // The first page is recorded under article A's title with its fragment removed,
                // without counting a step, and starts the timer.
                if (currentGame.isFirstArticle()) {

                    addArticleToStack_AddStep(true, new RandomArticle(
                            currentGame.getRandomArticlesPair().getRandomArticleA().getTitle(),
                            getNoHashURL(url)),false);

                } else {

                    if (!isWin(url)) {

                        // A fragment link within the current article records nothing. One into
                        // another article records the URL without its fragment and reloads that
                        // URL; the reload then repeats the latest URL, so no second step is
                        // counted.
                        if (!IsHashURL(url)) {

                            addArticleToStack_AddStep(false,new RandomArticle(pageTitle, url),true);

                        } else {

                            String url_no_hash = getNoHashURL(url);

                            if (!url_no_hash.equals(currentGame.getCurrentURL())) {

                                addArticleToStack_AddStep(false,new RandomArticle(pageTitle, url_no_hash),true);

                                webView.loadUrl(url_no_hash);

                            }
                        }
                    } else startWinProcess();
                }
            } else view.stopLoading();

        }

        /**
         * Once a win has started, each later finish only re-enters startWinProcess, which returns
         * at once; otherwise the disable script runs and the bar hides when it completes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            if (winActivityStarted || isWin(url)){
                startWinProcess();
            } else view.evaluateJavascript(Constants.DISABLE_ELEMENTS_SCRIPT, result -> horizontalLoadingProgressBar.setVisibility(View.INVISIBLE));

        }
    }
}
