/*
 * Drives the app under Robolectric to check what finished single-player games leave on screen. It
 * covers the statistics tab's averages and the signed-in player's own games, the path screen a
 * game opens, the latest games feed with every player's games and the profile a name opens, and
 * the read-later list built from a win screen. Each test seeds its records first: games go
 * straight into Firestore's latest_games_feed collection, and the player into shared preferences,
 * before any screen starts. The path helper builds paths the way a won game stores them, and
 * rowsTopDown reads the saved articles list in on-screen order.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.UserProfileFragment;
import com.dalvania.wikirace.single_player.ArticlesPathFragment;
import com.dalvania.wikirace.single_player.StatisticsFragment;
import com.dalvania.wikirace.single_player.SuccessSingleActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * What single-player games leave behind: statistics and the game's path, every player's latest
 * games and the articles saved to read later.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerRecordsTest {

    /**
     * Each test starts with the connection on, since SinglePlayerTest switches it off mid-test
     * through the same Host.setOnline.
     */
    @Before
    public void online() {
        Host.setOnline(true);
    }

    /** A won game as the game screen leaves it: visited pages in their mobile form, the target as the pair names it. */
    private static ArrayList<RandomArticle> path(String... titles) {
        ArrayList<RandomArticle> path = new ArrayList<>();
        // Every title but the last gets the mobile host en.m, and spaces become underscores. For
        // path("Venus", "Solar System", "Moon") that gives en.m.wikipedia.org/wiki/Venus,
        // en.m.wikipedia.org/wiki/Solar_System, then en.wikipedia.org/wiki/Moon.
        for (int i = 0; i < titles.length; i++)
            path.add(new RandomArticle(titles[i], "https://en" + (i < titles.length - 1 ? ".m" : "") + ".wikipedia.org/wiki/" + titles[i].replace(' ', '_')));
        return path;
    }

    /** A finished game in the latest games feed, as the win screen adds it. */
    private static void played(String email, String name, RandomArticlesPair pair, long millis, ArrayList<RandomArticle> path) {
        // Steps are the path's length minus one, since the start is no step, so a three-article
        // path counts 2; with no path the game counts 4 steps. The country is always GB.
        FirebaseFirestore.getInstance().collection("latest_games_feed")
                .add(new LatestGame(pair, millis, path == null ? 4 : path.size() - 1, path, name, email, "GB"));
    }

    /**
     * The fragment now in MainActivity's container, used to tell which tab or screen a click led
     * to.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    @Test
    public void statisticsShowAveragesAndOwnGamesWithTheirPath() {
        // The lifetime totals the tab averages are set on the signed-in user and saved to
        // preferences before MainActivity starts.
        User me = Host.signedInUser("stats10@example.com", "Stella", "en");
        me.setSingleWins(4);
        me.setTimeTotal(250);
        me.setStepsTotal(18);
        me.setSingleRefreshCount(5);
        SaveSharedPreference.setLoggedUser(Host.app(), me);
        RandomArticlesPair pair = SinglePlayerTest.pair("Venus", "Moon");
        pair.getRandomArticleB().setFirstParagraph("The Moon is Earth's only natural satellite.");
        // Stella's own game and another player's; only the first may appear among her statistics.
        played(me.getEmail(), "Stella", pair, 61000, path("Venus", "Solar System", "Moon"));
        played("stats10b@example.com", "Bob", SinglePlayerTest.pair("Sun", "Orbit"), 5000, path("Sun", "Orbit"));

        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.statistics_FAB).performClick();
        // The averages are cut down, not rounded: 250 / 4 = 62.5 s shows as 01:02, and 18 / 4 =
        // 4.5 steps shows as 4.
        Host.idle();
        // 250 s over 4 wins, 18 steps over 4 wins, 4 wins to 5 refreshes.
        assertEquals("01:02 4 Wins to refreshes ratio: 80% ", String.join(" ", Host.text(main, R.id.averageTime_TextView),
                Host.text(main, R.id.averageSteps_TextView), Host.text(main, R.id.winToRefreshRatio_TextView)));
        // The progress bar carries the same ratio as the text: 4 / 5 gives 80.
        assertEquals(80, ((ProgressBar) main.findViewById(R.id.winToRefreshRatio_progressBar)).getProgress());
        List<String> games = Host.texts(main.findViewById(R.id.recycler_view));
        // Stella's row shows its pair, 61000 ms as 01:01, and 2 steps from the three-article path;
        // Bob's Sun game must be left out.
        assertTrue(games.toString(), games.containsAll(Arrays.asList("Venus", "Moon", "01:01", "2")));
        assertFalse(games.contains("Sun"));

        // Opening her game shows the path screen with the target's first paragraph, and goBack
        // returns to the statistics fragment.
        Host.row(main, "Venus").performClick();
        Host.idle();
        assertTrue(shown(main) instanceof ArticlesPathFragment);
        List<String> path = Host.texts(shown(main).getView());
        assertTrue(path.toString(), path.containsAll(Arrays.asList("Moon", "The Moon is Earth's only natural satellite.", "Venus", "Solar System")));
        main.findViewById(R.id.goBack_FAB).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof StatisticsFragment);

        // Wins counted before any refresh was: no ratio yet.
        me.setSingleRefreshCount(0);
        SaveSharedPreference.setLoggedUser(Host.app(), me);
        // A new MainActivity is started so the statistics tab is built again from the updated
        // user.
        MainActivity later = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        later.findViewById(R.id.statistics_FAB).performClick();
        Host.idle();
        assertEquals("Wins to refreshes ratio: 0% ", Host.text(later, R.id.winToRefreshRatio_TextView));
    }

    @Test
    public void latestGamesShowEveryPlayersGamesAndOpenAPlayersProfile() {
        Host.signedInUser("latest11@example.com", "Lars", "en");
        // Lena is stored in the users collection so that her profile can load with level 6.
        User lena = new User(Host.app(), "lena11@example.com", "Lena", "token", 6);
        FirebaseFirestore.getInstance().collection("users").document(lena.getEmail()).set(lena);
        played(lena.getEmail(), "Lena", SinglePlayerTest.pair("Sun", "Orbit"), 3723000, null);
        // This game has no player name and no path, so it counts the default 4 steps.
        played("hidden11@example.com", null, SinglePlayerTest.pair("Titan (moon)", "Comet"), 42000, null);

        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.latestGames_FAB).performClick();
        Host.idle();
        List<String> games = Host.texts(main.findViewById(R.id.recycler_view));
        // 3723000 ms shows with hours as 1:02:03, while 42000 ms shows as 00:42.
        assertTrue(games.toString(), games.containsAll(Arrays.asList("Sun", "Orbit", "1:02:03", "Lena", "Titan (moon)", "Comet", "00:42")));
        // Lena's name appears once only, so the nameless game's row shows no name.
        assertEquals(1, games.stream().filter(t -> t.equals("Lena")).count());
        // RecyclerView hands the nameless game's row to Lena's game.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder nameless = list.getChildViewHolder(Host.row(main, "Titan (moon)"));
        // With two games the positions are 0 and 1, so 1 - position rebinds the nameless row to
        // Lena's game, whose name view must then be visible.
        list.getAdapter().bindViewHolder(nameless, 1 - nameless.getAdapterPosition());
        assertEquals(View.VISIBLE, nameless.itemView.findViewById(R.id.playerName_TextView).getVisibility());

        // Clicking a player's name opens UserProfileFragment with the nickname and level from the
        // users document, and a friend request button for another player.
        Host.click(main, "Lena");
        assertTrue(shown(main) instanceof UserProfileFragment);
        View profile = shown(main).getView();
        assertEquals("Lena 6", ((TextView) profile.findViewById(R.id.userNicknameTextView)).getText() + " "
                + ((TextView) profile.findViewById(R.id.userLevelTextView)).getText());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.sendFriendRequest_FAB).getVisibility());
    }

    @Test
    public void savedArticlesFromTitleAndPathListNewestFirstOpenAndRemoveByPosition() throws Exception {
        Host.signedInUser("saved12@example.com", "Sam", "en");
        // A won game stored as the current game, with a three-article path and 2 steps; the win
        // screen is ready once its path button shows.
        CurrentGame game = new CurrentGame(SinglePlayerTest.pair("Venus", "Moon"));
        path("Venus", "Solar System", "Moon").forEach(game::addArticleToPathList);
        game.setStepsCount(2);
        SaveSharedPreference.setPrefCurrentGame(Host.app(), game);
        Activity won = Host.start(SuccessSingleActivity.class, new Intent(Host.app(), SuccessSingleActivity.class));
        View pathButton = won.findViewById(R.id.showArticlesPath_FAB);
        Host.waitFor(() -> pathButton.getVisibility() == View.VISIBLE);

        // Three saves in order: the target Moon from the win screen, then Venus and Solar System
        // from the path list. After that, the home button leads on to MainActivity.
        Host.click(won, "Moon");
        pathButton.performClick();
        Host.idle();
        Host.row(won, "Venus").performClick();
        Host.row(won, "Solar System").performClick();
        won.findViewById(R.id.home_FAB).performClick();
        MainActivity main = (MainActivity) Host.follow(won);
        main.findViewById(R.id.navigation_saved_articles).performClick();
        Host.idle();
        // Newest first, so Solar System, saved last, is on top and Moon is at the bottom.
        assertEquals(Arrays.asList("Solar System", "Venus", "Moon"), rowsTopDown(main));

        // Each saved article opens ShowArticleActivity on its mobile URL, whether it was saved
        // from the pair, whose URLs are desktop, or from the path; the close button finishes it.
        for (String title : new String[] {"Venus", "Moon"}) {
            Host.row(main, title).performClick();
            Activity article = Host.follow(main);
            assertTrue(article instanceof ShowArticleActivity);
            assertEquals("https://en.m.wikipedia.org/wiki/" + title, shadowOf((WebView) article.findViewById(R.id.savedArticles_WebView)).getLastLoadedUrl());
            article.findViewById(R.id.closeSavedArticle_Button).performClick();
            assertTrue(article.isFinishing());
        }

        // Removal goes by the row's position: removing Venus must leave Solar System above Moon.
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder removed = list.getChildViewHolder(Host.row(main, "Venus"));
        removed.itemView.findViewById(R.id.removeSavedArticleBtn).performClick();
        Host.idle();
        assertEquals(Arrays.asList("Solar System", "Moon"), rowsTopDown(main));
        // RecyclerView hands the removed row to another article, which must open and be removable.
        list.getAdapter().bindViewHolder(removed, 0);
        assertTrue(removed.itemView.isClickable() && removed.itemView.findViewById(R.id.removeSavedArticleBtn).isClickable());
        // Preferences keep the list oldest first, the reverse of the screen: Moon, then Solar
        // System once Venus is gone.
        List<String> stored = new ArrayList<>();
        SaveSharedPreference.getArticlesToReadList(Host.app()).forEach(a -> stored.add(a.getTitle()));
        assertEquals(Arrays.asList("Moon", "Solar System"), stored);
    }

    /** The titles of the saved articles tab's rows, as they stand on screen from the top. */
    private static List<String> rowsTopDown(MainActivity main) {
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        // Sorting the children by their top edge gives their order on screen, without relying on
        // the order RecyclerView keeps them in as children.
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> titles = new ArrayList<>();
        rows.forEach(row -> titles.add(((TextView) row.findViewById(R.id.savedArticleTitle_TextView)).getText().toString()));
        return titles;
    }
}
