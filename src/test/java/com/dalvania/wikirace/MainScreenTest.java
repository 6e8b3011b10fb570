/*
 * Drives MainActivity under Robolectric against Firestore data seeded by small helpers: save puts
 * the signed-in user in shared preferences and the users collection, while otherPlayer and
 * latestGame add records other devices would have written. Each test starts MainActivity through
 * Host and finds the fragment in the main container with shown. It reads on-screen strings with
 * texts. Together they check the tab a start intent asks for, tab switching, the leaderboard
 * order, the home profile card and its buttons, and the latest-games language menu.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvania.floatingactionbutton.RapidFloatingActionLayout;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.login_and_setting_activities.PrefsActivity;
import com.dalvania.wikirace.multiplayer.MultiplayerParentFragment;
import com.dalvania.wikirace.multiplayer.RankTabFragment;
import com.dalvania.wikirace.multiplayer.friends.FriendsTabFragment;
import com.dalvania.wikirace.multiplayer.group.GroupTabFragment;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.dalvania.wikirace.single_player.StatisticsFragment;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen and its tabs, the home tab and the language menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test, so every test starts with Host reporting the device online.
     */
    @Before
    public void online() {
        Host.setOnline(true);
    }

    /**
     * Returns whatever fragment the main container holds now; bottom-navigation and FAB clicks
     * replace it, so tests compare its type after each click and Host.idle.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    /**
     * Collects the strings shown anywhere in the activity's window in the order Host.texts returns
     * them; the leaderboard check compares indexes in this list, so it relies on that order.
     */
    private static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    /** The signed-in user's score, as earlier games left it on this device and on the server. */
    private static void save(User me) {
        SaveSharedPreference.setLoggedUser(Host.app(), me);
        // The document id is the email, the same key otherPlayer uses, so the signed-in user sits
        // in the users collection beside the other players.
        FirebaseFirestore.getInstance().collection("users").document(me.getEmail()).set(me);
    }

    /** A player another device left in Firestore. */
    private static void otherPlayer(String email, String name, double skill, String language) {
        // Every player gets the same token and last constructor argument 3; only skill and
        // language differ, and those are what the leaderboard order and its language filter are
        // checked against.
        User user = new User(Host.app(), email, name, "token", 3);
        user.setSkill(skill);
        user.setLanguage(language);
        FirebaseFirestore.getInstance().collection("users").document(email).set(user);
    }

    @Test
    public void mainScreenOpensAskedTabAndSwitchesTabs() {
        // Mina plays in Portuguese with skill 2.5 and 25 single wins; with this profile the first
        // start below shows a rate dialog.
        User me = Host.signedInUser("main5@example.com", "Mina", "pt");
        me.setSingleWins(25);
        me.setSkill(2.5);
        save(me);
        otherPlayer("main5b@example.com", "Bob", 7.25, "pt");
        otherPlayer("main5c@example.com", "Cleo", 1.5, "pt");
        otherPlayer("main5d@example.com", "Dora", 9.0, "it");

        // The extras ask for the social tab and, inside it, the friends list; the activity reads
        // both as R.id values.
        Intent intent = new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_social)
                .putExtra("multiplayerTabCode", R.id.navigation_friends_list);
        MainActivity main = Host.start(MainActivity.class, intent);

        Fragment social = shown(main);
        assertTrue(social instanceof MultiplayerParentFragment);
        assertTrue(social.getChildFragmentManager().findFragmentById(R.id.multiplayerParentFragment_container) instanceof FriendsTabFragment);
        // The dialog's positive button must open the store page for this package, read back as the
        // data string of the next started intent.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((AlertDialog) rate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("market://details?id=com.dalvania.wikirace", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.navigation_home).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof HomeTabFragment);
        main.findViewById(R.id.navigation_group_game).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof GroupTabFragment);
        main.findViewById(R.id.navigation_saved_articles).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof SavedArticlesFragment);
        main.findViewById(R.id.navigation_leaderboard).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof RankTabFragment);
        List<String> board = texts(main);
        // Rows are ordered by skill, highest first, among players of Mina's language: Bob 7.25,
        // Mina 2.5 and Cleo 1.5 must appear in that order, and Dora is absent despite 9.0 because
        // she plays Italian. Requiring bob above 0 also rules out a missing row, where indexOf
        // gives -1.
        int bob = board.indexOf("Bob"), mina = board.indexOf("Mina"), cleo = board.indexOf("Cleo");
        assertTrue(board.toString(), 0 < bob && bob < mina && mina < cleo && !board.contains("Dora"));
        // The string right after a name is that player's skill with three decimals, so 7.25 shows
        // as 7.250.
        assertEquals("7.250", board.get(bob + 1));

        // With the recorded dialogs cleared, a second start without extras must show no dialog, so
        // the rate prompt does not come back.
        ShadowDialog.reset();
        Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsProfileCardAndOpensItsScreens() {
        User me = Host.signedInUser("home6@example.com", "Hugo", "en");
        // Profile values for the card: level 7 with 6000 exp, skill 3.14159, 4 single wins and 9
        // refreshes.
        me.setLevel(7);
        me.setExp(6000);
        me.setSkill(3.14159);
        me.setSingleWins(4);
        me.setSingleRefreshCount(9);
        save(me);
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));

        assertTrue(shown(main) instanceof HomeTabFragment);
        assertEquals("Hugo", ((TextView) main.findViewById(R.id.userNicknameTextView)).getText().toString());
        // Expected card, field by field: level 7, next level 8, 6000 current exp, /8000 needed for
        // the next level, skill rounded to 3.142, 4 wins, 9 refreshes and the rank title
        // Wiki-Chicken.
        assertEquals("7 8 6000 /8000 3.142 4 9 Wiki-Chicken", String.join(" ",
                Host.text(main, R.id.userLevelTextView), Host.text(main, R.id.userNextLevelTextView), Host.text(main, R.id.userCurrentExp_TextView),
                Host.text(main, R.id.userExpToNextLevel_TextView), Host.text(main, R.id.skill_textView), Host.text(main, R.id.singleWinsCount_textView),
                Host.text(main, R.id.singleRefreshCount_textView), Host.text(main, R.id.userRankTextView)));
        // The bar holds the percentage of the level's exp: 6000 of 8000 gives 75.
        assertEquals(75, ((ProgressBar) main.findViewById(R.id.expProgressBar)).getProgress());

        // Settings starts PrefsActivity directly, while statistics and latest games swap fragments
        // in the main container; after each swap a home click brings the card back for the next
        // button.
        main.findViewById(R.id.settings_FAB).performClick();
        assertEquals(PrefsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.statistics_FAB).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof StatisticsFragment);
        main.findViewById(R.id.navigation_home).performClick();
        Host.idle();
        main.findViewById(R.id.latestGames_FAB).performClick();
        Host.idle();
        assertTrue(shown(main) instanceof LatestGamesFragment);
        main.findViewById(R.id.navigation_home).performClick();
        Host.idle();

        // Single player leaves the main screen: the random-articles activity is started and
        // MainActivity is finishing.
        main.findViewById(R.id.singlePlayerBtn).performClick();
        Host.idle();
        assertEquals(RandomArticlesSingleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** A finished game another device left in the latest games feed. */
    private static void latestGame(String from, String to, String language) {
        // Both article links are built from the language code, and the pair carries that same
        // language, which is what the feed filters games by.
        RandomArticlesPair pair = new RandomArticlesPair(new RandomArticle(from, "https://" + language + ".wikipedia.org/wiki/" + from),
                new RandomArticle(to, "https://" + language + ".wikipedia.org/wiki/" + to), language);
        // add lets Firestore choose the document id; both seeded games share every other value, so
        // only their articles and language tell them apart.
        FirebaseFirestore.getInstance().collection("latest_games_feed")
                .add(new LatestGame(pair, 61000, 4, null, "Lena", "lena24@example.com", "DE"));
    }

    @Test
    public void languageMenuReloadsLatestGamesInPickedLanguage() {
        // Lars plays in English, so the feed first shows the English game.
        Host.signedInUser("lang24@example.com", "Lars", "en");
        latestGame("Cat", "Moon", "en");
        latestGame("Katze", "Mond", "de");
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.latestGames_FAB).performClick();
        Host.idle();
        View games = shown(main).getView();
        assertTrue(texts(main).containsAll(Arrays.asList("Cat", "Moon")));

        // The floating button expands the menu; its last child holds the flag items, and the item
        // at index 2 is the German one, as the flag check below confirms.
        games.findViewById(R.id.rfal_button).performClick();
        RapidFloatingActionLayout menu = games.findViewById(R.id.rfal_layout);
        assertTrue(menu.isExpanded());
        ViewGroup flags = (ViewGroup) menu.getChildAt(menu.getChildCount() - 1);
        flags.getChildAt(2).performClick();
        Host.idle();

        // Picking a flag collapses the menu, switches the current-flag image and reloads the feed:
        // the German game and its player appear and the English game is gone.
        assertFalse(menu.isExpanded());
        ImageView flag = games.findViewById(R.id.currentLanguageFlag_ImageView);
        assertEquals(R.drawable.germany_flag_small, shadowOf(flag.getDrawable()).getCreatedFromResId());
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Katze", "Mond", "Lena")));
        assertFalse(shown.contains("Cat"));
    }
}
