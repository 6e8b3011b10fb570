/*
 * Finds a pair of random Wikipedia articles through the MediaWiki API by chaining Volley requests,
 * where each response handler chooses the next request. searchForRandomArticles fetches ten random
 * pages, parseRandomArticles wraps them as RandomArticle objects, and checkRandomArticleBacklinks
 * walks that list. For each article it fetches the backlinks and, if the article uses templates,
 * the pages that transclude those templates, so that template-made backlinks are discounted. The
 * first article that keeps more than MIN_ACTUAL_BACKLINKS backlinks becomes article B, a neighbour
 * in the list becomes A, and the subclass is told through onRandomArticlesReady. The steps share
 * checkedArticle, currentArticlesList and currentSearchLanguage, and onCreate must run before
 * searchForRandomArticles, which creates the request queue.
 */
package com.dalvania.wikirace.random_articles_generators;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.custom_views.LanguagesFabMenu;
import com.dalvania.wikirace.infrastructure.objects.random_article.Backlink;
import com.dalvania.wikirace.infrastructure.objects.random_article.Linkshere;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.infrastructure.objects.random_article.Thumbnail;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RandomArticlesGeneratorActivity extends FullScreenActivity {

    public RequestQueue requestQueue;
    /**
     * Sent with every request through getHeaders; stays null if the device was offline at
     * onCreate.
     */
    Map<String, String> headers;
    List<RandomArticle> currentArticlesList;
    /**
     * Makes only the first search wait for Utils.checkCurrentVersion before its request is sent.
     */
    boolean firstSearch = true;
    static final int REQUEST_CODE_GET_RANDOM_ARTICLES_LIST = 0;
    static final int REQUEST_CODE_GET_ARTICLE_BACKLINKS = 1;
    static final int REQUEST_CODE_GET_TEMPLATES_LINKS = 2;
    /**
     * Threshold that an article's backlinks must exceed, not just reach. It is set once in
     * onCreate from the user's language (35 for "en", 19 otherwise) and is not changed when a
     * search switches language. Being static, it is shared by every instance.
     */
    static int MIN_ACTUAL_BACKLINKS;
    String TAG_RANDOM_ARTICLES_GENERATOR = "RANDOM ARTICLES GENERATOR";
    /**
     * Article whose backlink or template response is awaited; both handlers apply their result to
     * whatever this holds when the answer arrives.
     */
    RandomArticle checkedArticle;
    private RandomArticle randomArticleA, randomArticleB;
    /**
     * Language taken from the user in onCreate; parseRandomArticles retries in this language, not
     * the current one, when a response has no query.
     */
    public String selectedSearchLanguage;
    private String currentSearchLanguage;
    public RandomArticlesPair randomArticlesPair;
    public LanguagesFabMenu languagesFabMenu;
    public boolean isInRoom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isConnected()) {
            //Start From Designated Language
            selectedSearchLanguage = loggedUser.getLanguage();
            currentSearchLanguage = selectedSearchLanguage;

            //Required actual backlinks (without templates backlinks)
            if (selectedSearchLanguage.equals("en")) {
                MIN_ACTUAL_BACKLINKS = 35;
            } else {
                MIN_ACTUAL_BACKLINKS = 19;
            }

            isInRoom = true;

            // Headers for GET requests
            headers = new HashMap<>();
            headers.put("User-Agent", "WikiRace_AndroidApp_dev@mail.example");

        } else {
            startConnectionErrorActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isInRoom = false;

        // The queue exists only after the first search, so it can still be null here. Its requests
        // are cancelled, so no answer reaches the destroyed screen, and its threads stopped.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

    /**
     * Sends one GET request and routes the text body to the parser for requestCode; the parsers
     * call back into this method, so a search runs as a chain of requests. Needs requestQueue,
     * which only searchForRandomArticles creates. A failed request is only logged and toasted, so
     * no further request follows and no pair is produced.
     */
    private void sendApiRequest(String url, int requestCode) {
        routineLog("SEND API REQUEST, REQUEST CODE: " + requestCode);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {

            switch (requestCode) {
                case REQUEST_CODE_GET_RANDOM_ARTICLES_LIST:
                    Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "(REQUEST) >>>>>BEGIN Generating Random Articles>>>>>");
                    parseRandomArticles(response);
                    break;

                case REQUEST_CODE_GET_ARTICLE_BACKLINKS:
                    Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "(REQUEST) Generate Article Backlinks for - " + checkedArticle.getTitle());
                    parseArticleBacklinks(response);
                    break;

                case REQUEST_CODE_GET_TEMPLATES_LINKS:
                    Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "(REQUEST) Generate Article Back Templates Links");
                    parseTemplatesTranscludingArticles(response);
                    break;
            }

        }, error -> {
            logAndToastError(error.getMessage(), true);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    //Parse JSON to find BacklinksNumber for each of the random Articles.
    private void parseRandomArticles(String result) {

        setHorizontal_progress_small(25);

        currentArticlesList = new ArrayList<>();

        Gson gson = new Gson();
        Root jsonRoot = gson.fromJson(result, Root.class);

        // A response without a query object starts a fresh search instead of walking an empty
        // list.
        if (jsonRoot.query == null){
            searchForRandomArticles(selectedSearchLanguage);
            return;
        }

        Map<String, Page> wikiPages = jsonRoot.query.wikiPages;

        for (Page p : wikiPages.values()) {
            String extract = p.extract;

            // Strip math markup from the extract
            if (extract.contains("displaystyle")) {
                extract = fixMath(extract);
            }

            currentArticlesList.add(new RandomArticle(p.title, extract, p.pageid, p.fullurl, p.linkshere, p.thumbnail));
        }

        checkRandomArticleBacklinks(0);
    }

    private void parseArticleBacklinks(String result) {

        Gson gson = new Gson();
        Root jsonRoot = gson.fromJson(result, Root.class);

        checkedArticle.setBacklinks_List(jsonRoot.query.backlinks);

        // A missing backlinks list fails the article at once. With more than MIN_ACTUAL_BACKLINKS
        // backlinks, an article without templates is accepted as it is; otherwise its templates
        // are checked before deciding.
        if (checkedArticle.getBacklinksList() == null) {
            checkNextArticle();
        } else if (checkedArticle.getBacklinksList().size() > MIN_ACTUAL_BACKLINKS) {
            setHorizontal_progress_small(50);
            if (checkedArticle.getBacktemplatesList() == null) {
                articlesReady(checkedArticle.getBacklinksList());
            } else {
                List<Linkshere> templatesList = checkedArticle.getBacktemplatesList();

                String pagesIds = "";

                // Joins the template page ids with "|" for the pageids parameter, so ids 11, 22
                // and 33 give "11|22|33".
                for (Linkshere template : templatesList) {
                    if (templatesList.indexOf(template) == 0) {
                        pagesIds = template.getId();
                    } else {
                        pagesIds = pagesIds + "|" + template.getId();
                    }
                }

                // Asks which main-namespace, non-redirect pages transclude each template;
                // backlinks from those pages are then treated as coming from the template.
                String url = "https://" + currentSearchLanguage + ".wikipedia.org/w/api.php?action=query&pageids=" + pagesIds
                        + "&prop=transcludedin&format=json&tilimit=max&tinamespace=0&tishow=!redirect";

                sendApiRequest(url, REQUEST_CODE_GET_TEMPLATES_LINKS);
            }
        } else {
            checkNextArticle();
        }
    }

    /**
     * A missing query fails the article. No transcluding pages accepts all backlinks. Otherwise
     * backlinks from transcluding pages are removed, and the rest must still exceed
     * MIN_ACTUAL_BACKLINKS.
     */
    private void parseTemplatesTranscludingArticles(String result) {
        // This should be the last step before articles are ready.

        setHorizontal_progress_small(75);

        Gson gson = new Gson();
        Root jsonRoot = gson.fromJson(result, Root.class);

        if (jsonRoot.query != null) {
            Map<String, Page> wikiPages = jsonRoot.query.wikiPages;

            List<TranscludedIn> transcludingPages = new ArrayList<>();

            for (Page p : wikiPages.values()) {
                if (p.transcludedin != null) {
                    transcludingPages.addAll(p.transcludedin);
                }
            }

            if (transcludingPages.size() == 0) {
                //Article are ready
                articlesReady(checkedArticle.getBacklinksList());

            } else {
                // Keep only backlinks that don't come from templates
                List<Backlink> actualBacklinks = new ArrayList<>();
                // Page ids are compared as strings, and a null id never matches, so that backlink
                // is kept. Example with MIN_ACTUAL_BACKLINKS at 19: 40 backlinks, 25 of them from
                // transcluding pages, leave 15, which is not above 19, so the next article is
                // tried.
                for (Backlink backlink : checkedArticle.getBacklinksList()) {
                    boolean fromTemplate = false;
                    for (TranscludedIn transcludingPage : transcludingPages) {
                        if (transcludingPage.getId() != null && backlink.getId() != null) {
                            if (backlink.getId().equals(transcludingPage.getId())) {
                                fromTemplate = true;
                                break;
                            }
                        }
                    }
                    if (!fromTemplate) {
                        actualBacklinks.add(backlink);
                    }
                }

                if (actualBacklinks.size() > MIN_ACTUAL_BACKLINKS) {
                    //articles are ready
                    articlesReady(actualBacklinks);

                } else {
                    Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "BACKLINKS ARE FROM TEMPLATES ONLY");
                    checkNextArticle();
                }
            }
        } else {
            checkNextArticle();
        }
    }

    /**
     * Moves on from the failed checkedArticle to the next list entry, or to a new batch of random
     * articles in the current language once the list is used up; the search therefore only ends
     * when an article passes or a request fails.
     */
    private void checkNextArticle() {
        Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "***Article FAILED: " + checkedArticle.getTitle()+ "***");
        Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "***Failed Article Backlinks: "
                + (checkedArticle.getBacklinksList() == null ? 0 : checkedArticle.getBacklinksList().size()));
        Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "***Check Next Article***");

        if (!isCheckLastArticle()) {
            checkRandomArticleBacklinks(currentArticlesList.indexOf(checkedArticle) + 1);
        } else {
            searchForRandomArticles(currentSearchLanguage);
        }
    }

    private boolean isCheckLastArticle() {
        int indexCurrentArticle = currentArticlesList.indexOf(checkedArticle);
        return (indexCurrentArticle + 1) == currentArticlesList.size();
    }

    /**
     * Makes the i-th article the checked one and asks for its main-namespace, non-redirect
     * backlinks, as many as the API returns in one response.
     */
    private void checkRandomArticleBacklinks(int i) {
        checkedArticle = currentArticlesList.get(i);
        String url = "https://" + currentSearchLanguage + ".wikipedia.org/w/api.php?action=query&list=backlinks&blpageid="
                + checkedArticle.getId() + "&bllimit=max&blnamespace=0&format=json&blfilterredir=nonredirects";
        sendApiRequest(url, REQUEST_CODE_GET_ARTICLE_BACKLINKS);
    }

    /**
     * Switches the language used by later requests and turns off the language menu while a search
     * is running. The request queue is created on the first call and used by every later one.
     */
    public void searchForRandomArticles(String currentLang) {

        currentSearchLanguage = currentLang;

        languagesFabMenu.setEnabled(false);

        // Instantiate the RequestQueue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        int sentencesNumber;

        if (!currentSearchLanguage.equals("de")) {
            sentencesNumber = 2;
        } else {
            sentencesNumber = 3;
        }
        // Get Random Articles Information
        String url = "https://" + currentSearchLanguage
                + ".wikipedia.org/w/api.php?format=json&action=query&generator=random&grnlimit=10&grnnamespace=0&prop=extracts|info|linkshere|pageimages&exsentences="
                + sentencesNumber + "&exintro=&explaintext=&inprop=url&lhlimit=100&lhnamespace=10&lhshow=!redirect&pithumbsize=500";

        if (!firstSearch) {
            sendApiRequest(url, REQUEST_CODE_GET_RANDOM_ARTICLES_LIST);
        } else {
            firstSearch = false;
            // The request is sent only if the callback reports the installed version is up to
            // date; a failed check leads to the connection error screen.
            Utils.checkCurrentVersion(this, new Utils.VersionCheckCallback() {
                @Override
                public void installedVersionUpToDate() {
                    sendApiRequest(url, REQUEST_CODE_GET_RANDOM_ARTICLES_LIST);
                }

                @Override
                public void failedToGetVersion(String error) {
                    logAndToastError(error, true);
                    startConnectionErrorActivity();
                }
            });
        }
    }

    /**
     * Removes newlines, double spaces and the word displaystyle, then deletes greedily from the
     * first "{" to the last "}" and from the first "==" to the last "==". Because newlines go
     * first, "a {x} b {y} c" becomes "a  c", losing the text between the two formulas.
     */
    public String fixMath(String mathText) {

        mathText = mathText.replaceAll("\n", "");
        mathText = mathText.replaceAll("  ", "");
        mathText = mathText.replaceAll("displaystyle", "");
        mathText = mathText.replaceAll("\\{.*\\}", "");
        mathText = mathText.replaceAll("==.*==", "");

        return mathText;
    }

    public RandomArticle getRandomArticleA() {
        return this.randomArticleA;
    }

    public RandomArticle getRandomArticleB() {
        return this.randomArticleB;
    }

    /**
     * Accepts checkedArticle as article B with the given backlinks. A is the next list entry, or
     * the previous one when B is last (B at index 9 of 10 gives A at index 8), and A's backlinks
     * are never checked. onRandomArticlesReady runs after randomArticlesPair is set, so the
     * subclass can read it.
     */
    private void articlesReady(List<Backlink> actual_backlinks_List) {
        checkedArticle.setActual_backlinks_List(actual_backlinks_List);
        randomArticleB = checkedArticle;

        int indexCurrentArticle = currentArticlesList.indexOf(randomArticleB);
        Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "***Article READY: " + checkedArticle.getTitle()+ "***");
        randomArticleA = isCheckLastArticle() ? currentArticlesList.get(indexCurrentArticle - 1) : currentArticlesList.get(indexCurrentArticle + 1);
        Log.i(TAG_RANDOM_ARTICLES_GENERATOR, "~~~~~~~~~~FINISHED Generating Random Articles~~~~~~~~~~~");

        randomArticlesPair = new RandomArticlesPair(getRandomArticleA(), getRandomArticleB(), currentSearchLanguage);

        onRandomArticlesReady();

        routineLog("RANDOM ARTICLES READY - A: " + getRandomArticleA().getTitle() +" B: " + getRandomArticleB().getTitle());
    }

    //Called whenever all the information about Random Articles is ready.
    public abstract void onRandomArticlesReady();

    /**
     * Called with 25 once the random list parses, 50 when an article passes the raw backlink
     * count, and 75 when the template response arrives.
     */
    public abstract void setHorizontal_progress_small(int progress);

    class Root {
        Query query;
    }

    private class Page {
        String pageid, title, extract, fullurl;
        Thumbnail thumbnail;
        List<Link> links;
        List<Linkshere> linkshere;
        List<TranscludedIn> transcludedin;
    }

    private class Link {
        String title;
    }

    /**
     * "pages" arrives as an object keyed by page id, hence a Map; backlinks is filled only by
     * list=backlinks responses.
     */
    private class Query {
        @SerializedName("backlinks")
        List<Backlink> backlinks;
        @SerializedName("pages")
        Map<String, Page> wikiPages;
    }

    /**
     * One entry of a template's transcludedin list; only pageid is used, to match backlinks.
     */
    public class TranscludedIn {
        String title;
        String pageid;

        public String getId() {
            return pageid;
        }

        public String getTitle() {
            return title;
        }
    }
}
