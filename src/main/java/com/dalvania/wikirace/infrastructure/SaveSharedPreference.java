package com.dalvania.wikirace.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.base_objects.MultiplayerGame;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Local storage in the app's default shared preferences, the ones the settings screen uses.
 * Objects are kept as Gson JSON.
 */
public class SaveSharedPreference {

    private static final String LOGGED_USER = "LoggedUser";
    private static final String CURRENT_GAME = "CurrentGame";
    private static final String ARTICLES_TO_READ_LIST = "ArticlesToReadList";
    private static final String LATEST_GAMES = "LatestGames";
    private static final String RATING_DIALOG_SHOWN = "RatingDialogShown";
    private static final String APP_TOKEN = "AppToken";

    /**
     * getCurrentGame builds its own Gson so it can register a subtype adapter.
     */
    private static final Gson gson = new Gson();

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but reads that follow already see the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Reads a stored JSON list, or an empty list when none is stored.
     */
    private static <T> ArrayList<T> getList(Context context, String key, Type listType) {
        // Gson returns null for a null string, which is what an absent key gives.
        ArrayList<T> list = gson.fromJson(getPreferences(context).getString(key, null), listType);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns null when no user is logged in.
     */
    public static User getLoggedUser(Context context) {
        return gson.fromJson(getPreferences(context).getString(LOGGED_USER, null), User.class);
    }

    /**
     * A null user clears the stored one.
     */
    public static void setLoggedUser(Context context, User user) {
        // Storing a null string removes the key, so getLoggedUser then returns null.
        putString(context, LOGGED_USER, user == null ? null : gson.toJson(user));
    }

    /**
     * Reads the stored game, building its multiplayer game as the given class (a null class keeps
     * the declared MultiplayerGame type).
     */
    public static CurrentGame getCurrentGame(Context context, Class<? extends MultiplayerGame> multiplayerGameClass) {
        GsonBuilder builder = new GsonBuilder();
        if (multiplayerGameClass != null) {
            // Otherwise Gson builds the declared MultiplayerGame type and ignores the subclass's
            // fields in the JSON.
            builder.registerTypeAdapter(MultiplayerGame.class, (JsonDeserializer<MultiplayerGame>)
                    (json, type, deserializationContext) -> deserializationContext.deserialize(json, multiplayerGameClass));
        }
        // Returns null when no game is stored.
        return builder.create().fromJson(getPreferences(context).getString(CURRENT_GAME, null), CurrentGame.class);
    }

    public static void setPrefCurrentGame(Context context, CurrentGame currentGame) {
        // A null game is stored as the JSON text null, which reads back as null.
        putString(context, CURRENT_GAME, gson.toJson(currentGame));
    }

    /**
     * Saved articles are kept in the order they were added, newest last.
     */
    public static List<RandomArticle> getArticlesToReadList(Context context) {
        return getList(context, ARTICLES_TO_READ_LIST, new TypeToken<ArrayList<RandomArticle>>() {}.getType());
    }

    public static void addArticleToReadLater(Context context, RandomArticle randomArticle) {
        // The whole list is read, changed and written back on each change.
        List<RandomArticle> articles = getArticlesToReadList(context);
        articles.add(randomArticle);
        putString(context, ARTICLES_TO_READ_LIST, gson.toJson(articles));
    }

    /**
     * Removes the article at the given position of the saved list.
     */
    public static void removeArticleToReadLater(Context context, int index) {
        List<RandomArticle> articles = getArticlesToReadList(context);
        // An index outside the list throws IndexOutOfBoundsException, and nothing is written.
        articles.remove(index);
        putString(context, ARTICLES_TO_READ_LIST, gson.toJson(articles));
    }

    /**
     * Adds a finished single player game to the local history.
     */
    public static void addGameToLatestGames(Context context, StatsGame statsGame) {
        List<StatsGame> games = getList(context, LATEST_GAMES, new TypeToken<ArrayList<StatsGame>>() {}.getType());
        // The history only grows here; nothing trims it.
        games.add(statsGame);
        putString(context, LATEST_GAMES, gson.toJson(games));
    }

    public static boolean getIsRatingDialogShown(Context context) {
        return getPreferences(context).getBoolean(RATING_DIALOG_SHOWN, false);
    }

    public static void setRatingDialogShown(Context context, boolean isShown) {
        getPreferences(context).edit().putBoolean(RATING_DIALOG_SHOWN, isShown).apply();
    }

    /**
     * Keeps the device's messaging token.
     */
    public static void setAppToken(Context context, String token) {
        putString(context, APP_TOKEN, token);
    }

    /**
     * Sets the value of the settings screen's game language preference.
     */
    public static void setGameLanguage(Context context, String language) {
        // Uses the settings screen's own key, so that screen shows the new value.
        putString(context, context.getString(R.string.pref_game_language), language);
    }

    /**
     * Signs out of Firebase and Google, clears the stored user, then calls the callback.
     */
    public static void signOutUser(Activity activity, Context context, SignOutCallback callback) {
        // The Google sign-out finishes in the background. The stored user is cleared and the
        // callback runs without waiting for it.
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        setLoggedUser(context, null);
        callback.onSignedOut();
    }

    public interface SignOutCallback {
        void onSignedOut();
    }
}
