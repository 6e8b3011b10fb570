/*
 * Plays single-player games through the app's own screens under Robolectric. It covers the random
 * pair screen with its refresh count and skill, and the game screen's link rules, timer, step
 * count, path, back and give-up. It also covers the win screen's scoring, level-ups and stored
 * records, and network drops before and during a game. Tests that need a live pair go through
 * openSinglePlayer, which opens MainActivity and follows its play button; the others store a
 * CurrentGame in shared preferences and build GameSinglePlayer or SuccessSingleActivity straight
 * from it. Results are checked on screen, in Firestore's users and latest_games_feed collections,
 * and in preferences.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvania.wikirace.game.BaseActivityGame;
import com.dalvania.wikirace.game.GameChallengePlayer;
import com.dalvania.wikirace.game.GameSinglePlayer;
import com.dalvania.wikirace.game.GiveUpActivity;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.challenges.PassChallengeActivity;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.dalvania.wikirace.single_player.SuccessSingleActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standins.StandIns;

/**
 * Single player, through the app's own screens, with Wikipedia's API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /** The data set's articles with more than 35 backlinks that don't come through a template. */
    private static final List<String> TARGETS = Arrays.asList("Sun", "Moon", "Orbit", "Gravity", "Astronomical unit", "Telescope", "Planet");

    @Test
    public void pairIsShownAndTheRefreshCounted() throws Exception {
        // Stored totals give a known skill: level 2, 3 wins, 250 s and 47 steps, with no refresh
        // counted yet.
        User user = Host.signedInUser("solo@example.com", "Solo", "en");
        user.setLevel(2);
        user.setSingleWins(3);
        user.setTimeTotal(250);
        user.setStepsTotal(47);
        FirebaseFirestore.getInstance().collection("users").document("solo@example.com").set(user);
        SaveSharedPreference.setLoggedUser(Host.app(), user);

        Activity screen = openSinglePlayer();
        Host.waitFor(() -> !Host.text(screen, R.id.randomArticleA_title_TextView).isEmpty());

        String start = Host.text(screen, R.id.randomArticleA_title_TextView);
        String target = Host.text(screen, R.id.randomArticleB_title_TextView);
        // The start may be any article in the bundled data set; the target must be one of TARGETS
        // and differ from the start.
        Set<String> titles = new HashSet<>();
        JsonObject data = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/wikipedia_articles.json")), JsonObject.class);
        data.getAsJsonArray("articles").forEach(a -> titles.add(a.getAsJsonObject().get("title").getAsString()));
        assertTrue(start, titles.contains(start));
        assertTrue(target, TARGETS.contains(target));
        assertNotEquals(start, target);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(start, target)));
        // level 2 x 3 wins of 4 searches x 100 / (297 time and steps / 3 wins + 1)
        assertEquals("1.500", Host.text(screen, R.id.skill_textView_Single));
        // The refresh that loaded the pair is counted, going from 0 to 1. The skill is stored too:
        // 2 x 3 / 4 x 100 = 150, and 297 / 3 + 1 = 100, so 150 / 100 = 1.5.
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo@example.com").get().getResult();
        assertEquals(Long.valueOf(1), stored.getLong("singleRefreshCount"));
        assertEquals(1.5, (Double) stored.get("skill"), 1e-9);
    }

    @Test
    public void apiErrorIsToastedAndCountsNothing() throws Exception {
        // The API stand-in has English only: French is an HTTP 404.
        Host.signedInUser("solo-fr@example.com", "Solo", "fr");
        // A failed search shows a toast, leaves the titles empty and stores no refresh.
        Activity screen = openSinglePlayer();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("", Host.text(screen, R.id.randomArticleA_title_TextView));
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo-fr@example.com").get().getResult();
        assertEquals(Long.valueOf(0), stored.getLong("singleRefreshCount"));
    }

    @Test
    public void connectionLostBeforeTheCountdownRefreshGoesHome() throws Exception {
        Host.signedInUser("solo-offline@example.com", "Solo", "en");
        Activity screen = openSinglePlayer();
        Host.waitFor(() -> !Host.text(screen, R.id.randomArticleA_title_TextView).isEmpty());
        // Going offline after the pair has arrived sends the player home with the connection error
        // toast, while the refresh already made stays counted.
        Host.setOnline(false);
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo-offline@example.com").get().getResult();
        assertEquals(Long.valueOf(1), stored.getLong("singleRefreshCount"));
    }

    @Test
    public void gameCountsLinksBuildsThePathAndGivesUp() throws Exception {
        Host.signedInUser("solo-game@example.com", "Solo", "en");
        Activity pair = openSinglePlayer();
        Host.waitFor(() -> !Host.text(pair, R.id.randomArticleA_title_TextView).isEmpty());
        String start = Host.text(pair, R.id.randomArticleA_title_TextView);
        String target = Host.text(pair, R.id.randomArticleB_title_TextView);
        // Play is let through once the pair has been revealed.
        Host.waitFor(() -> {
            pair.findViewById(R.id.navigation_play).performClick();
            return shadowOf(pair).peekNextStartedActivity() != null;
        });
        // The pair screen finishes as the game starts, and the game loads the start in mobile form
        // and shows the target.
        GameSinglePlayer game = (GameSinglePlayer) Host.follow(pair);
        assertTrue(pair.isFinishing());
        WebView web = game.findViewById(R.id.wikiWebView);
        String startUrl = "https://en.m.wikipedia.org/wiki/" + start.replace(' ', '_');
        assertEquals(startUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(target, Host.text(game, R.id.targetArticle_Txt));

        // Visits with false are pages the WebView loads itself, such as the start or a back step.
        // Visits with true are clicked links, and their result tells whether the game let the link
        // through.
        Host.visit(web, startUrl, false);
        // Three one-second idles of the main looper move the timer to 00:03.
        for (int second = 0; second < 3; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:03", Host.text(game, R.id.timerTextView));
        // Article links pass, and the anchor on the same article passes without adding a step or a
        // path entry. File and category pages and other languages are held back, a category with a
        // toast. Steps end at 2, for Solar System and Kepler's laws, whose %27 comes out as an
        // apostrophe in the path title.
        assertTrue(Host.visit(web, "https://en.m.wikipedia.org/wiki/Solar_System", true));
        assertTrue(Host.visit(web, "https://en.m.wikipedia.org/wiki/Solar_System#Structure", true));
        assertFalse(Host.visit(web, "https://en.m.wikipedia.org/wiki/File:Sun.jpg", true));
        assertFalse(Host.visit(web, "https://en.m.wikipedia.org/wiki/Category:", true));
        assertEquals(Host.app().getString(R.string.there_is_no_pass_though_this_kind), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.visit(web, "https://de.m.wikipedia.org/wiki/Sonne", true));
        assertTrue(Host.visit(web, "https://en.m.wikipedia.org/wiki/Kepler%27s_laws_of_planetary_motion", true));
        assertEquals("2", Host.text(game, R.id.stepsTextView));
        assertEquals(Arrays.asList(start, "Solar System", "Kepler's laws of planetary motion"), path(game));

        // Back goes to the article before and counts no step; at the start article it offers to give up.
        game.findViewById(R.id.navigation_previous_article).performClick();
        assertEquals("https://en.m.wikipedia.org/wiki/Solar_System", shadowOf(web).getLastLoadedUrl());
        // Back from Solar System returns to the start, shortens the path to the start alone, and
        // keeps the step count at 2.
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Solar_System", false);
        game.onBackPressed();
        Host.visit(web, startUrl, false);
        assertEquals(Arrays.asList(start), path(game));
        assertEquals("2", Host.text(game, R.id.stepsTextView));
        // At the start, back asks whether to give up, and the negative button keeps the game. The
        // give up button then asks again, and yes opens GiveUpActivity naming the target, whose
        // play again goes to a new pair.
        game.onBackPressed();
        assertEquals(Host.app().getString(R.string.give_up_game), answer(AlertDialog.BUTTON_NEGATIVE));
        Host.click(game, Host.app().getString(R.string.give_up));
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity gaveUp = Host.follow(game);
        assertTrue(game.isFinishing());
        assertTrue(gaveUp instanceof GiveUpActivity);
        assertEquals("The target was " + target, Host.text(gaveUp, R.id.giveUpTarget_TextView));
        Host.click(gaveUp, Host.app().getString(R.string.play_again));
        assertEquals(RandomArticlesSingleActivity.class.getName(), shadowOf(gaveUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshUsesOneRequestQueueThatLeavingStops() throws Exception {
        Host.signedInUser("solo-refresh@example.com", "Solo", "en");
        // Volley threads are counted before the screen, after the first search, after a second
        // refresh and after destroy. Refreshing must reuse the one queue, and destroying the
        // screen must bring the count back down.
        long before = volleyThreads();
        Activity screen = openSinglePlayer();
        Host.waitFor(() -> !Host.text(screen, R.id.randomArticleA_title_TextView).isEmpty());
        long searching = volleyThreads();
        Host.waitFor(() -> {
            screen.findViewById(R.id.navigation_refresh).performClick();
            return Host.text(screen, R.id.refresh_textView_Single).equals("2");
        });
        assertEquals(searching, volleyThreads());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        Host.waitFor(() -> volleyThreads() == before);
        assertEquals(before, volleyThreads());
    }

    /**
     * Threads whose class lies in Volley's package, so a running request queue's dispatcher
     * threads show up in the count.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void timeAwayCountsOnceAndProgressWithoutAPageIsNoWin() throws Exception {
        Host.signedInUser("solo-away@example.com", "Solo", "en");
        // A stored game built straight from the pair, without going through the pair screen.
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(pair("Venus", "Moon")));
        ActivityController<GameSinglePlayer> game = Robolectric.buildActivity(GameSinglePlayer.class).setup();
        WebView web = game.get().findViewById(R.id.wikiWebView);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Venus", false);
        for (int second = 0; second < 3; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Paused and back at once: the time away is next to nothing, and so is what it adds.
        game.pause();
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03", Host.text(game.get(), R.id.timerTextView));

        // A progress report from a fresh WebView with no page loaded must start no activity, so no
        // win is declared.
        shadowOf(web).getWebChromeClient().onProgressChanged(new WebView(game.get()), 10);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void recreatedWinScreenGoesHomeAndCloses() throws Exception {
        Host.signedInUser("solo-turn@example.com", "Solo", "en");
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(pair("Venus", "Moon")));
        ActivityController<SuccessSingleActivity> won = Robolectric.buildActivity(SuccessSingleActivity.class).setup();
        Host.idle();
        // Recreating the win screen, as on a configuration change, must send it on to
        // MainActivity.
        won.recreate();
        assertEquals(MainActivity.class.getName(), shadowOf(won.get()).getNextStartedActivity().getComponent().getClassName());
        won.pause().stop().destroy();
    }

    @Test
    public void winIsScoredStoredAndOffersWhatComesNext() throws Exception {
        User me = Host.signedInUser("solo-win@example.com", "Solo", "en");
        // 3 refreshes before the win make 4 searches once the win is added, for the skill.
        me.setSingleRefreshCount(3);
        SaveSharedPreference.setLoggedUser(Host.app(), me);
        FirebaseFirestore.getInstance().collection("users").document(me.getEmail()).set(me);
        // The game as the pair screen's play leaves it (that path: gameCountsLinksBuildsThePathAndGivesUp).
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(pair("Venus", "Moon")));
        ActivityController<GameSinglePlayer> game = Robolectric.buildActivity(GameSinglePlayer.class).setup();
        WebView web = game.get().findViewById(R.id.wikiWebView);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Venus", false);
        // Seven seconds on Venus, then two links reach Moon, the target.
        for (int second = 0; second < 7; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Solar_System", true);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Moon", true);
        // The system pauses the game as the win screen opens.
        game.pause();
        Activity won = Host.follow(game.get());
        assertTrue(won instanceof SuccessSingleActivity);
        View pathButton = won.findViewById(R.id.showArticlesPath_FAB);
        Host.waitFor(() -> pathButton.getVisibility() == View.VISIBLE);

        // Level 1 (ln 2): finish 1000 ln 2 + 500, steps finish / 3 x ln 2, time finish / (7 s / 4 + 1) x ln 2.
        List<String> shown = Host.texts(won.getWindow().getDecorView());
        // The points shown are 1193, 275 and 300, yet exp rises by 1769, one more than their sum.
        // The parts 1193.15 + 275.68 + 300.74 = 1769.56 are added before cutting down, and 1769 is
        // below the 2000 needed for level 2, so the level stays 1.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("You made 2 steps", "Your time is 00:07",
                "1193 points", "275 points", "300 points", "Venus", "Moon")));
        // Skill: level 1 x 1 win of 4 searches x 100 / (7 s + 2 steps + 1).
        assertEquals("1 1769 1 2.500", String.join(" ", Host.text(won, R.id.userLevelTextView), Host.text(won, R.id.userCurrentExp_TextView),
                Host.text(won, R.id.singleWinsCount_textView), Host.text(won, R.id.skill_textView)));
        // Firestore gets the new exp, level 1, one win, 7 s, 2 steps and skill 2.5, and
        // preferences get the same exp.
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document(me.getEmail()).get().getResult();
        assertEquals("1769 1 1 7 2 2.5", String.join(" ", String.valueOf(stored.get("exp")), String.valueOf(stored.get("level")),
                String.valueOf(stored.get("singleWins")), String.valueOf(stored.get("timeTotal")), String.valueOf(stored.get("stepsTotal")),
                String.valueOf(stored.get("skill"))));
        assertEquals(1769, SaveSharedPreference.getLoggedUser(Host.app()).getExp());
        // Exactly one feed entry for this player, with name, language, 7000 ms and 2 steps.
        List<DocumentSnapshot> feed = FirebaseFirestore.getInstance().collection("latest_games_feed")
                .whereEqualTo("playerEmail", me.getEmail()).get().getResult().getDocuments();
        assertEquals(1, feed.size());
        LatestGame posted = feed.get(0).toObject(LatestGame.class);
        assertEquals("Solo en 7000 2", String.join(" ", posted.getPlayerName(), posted.getGameLanguage(),
                String.valueOf(posted.getGameTimeMillis()), String.valueOf(posted.getStepsCount())));

        // The path button shows the road to victory in order; home, new game and pass challenge
        // each start their own activity.
        pathButton.performClick();
        Host.idle();
        View path = won.findViewById(R.id.road_to_victory_container);
        assertEquals(Arrays.asList("Venus", "Solar System", "Moon"), Host.texts(path).subList(0, 3));
        won.findViewById(R.id.home_FAB).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(won).getNextStartedActivity().getComponent().getClassName());
        won.findViewById(R.id.newGame_FAB).performClick();
        assertEquals(RandomArticlesSingleActivity.class.getName(), shadowOf(won).getNextStartedActivity().getComponent().getClassName());
        // Pass the challenge: the button (no id) runs the layout's onClick startPassActivity.
        ((ViewGroup) pathButton.getParent()).getChildAt(2).performClick();
        assertEquals(PassChallengeActivity.class.getName(), shadowOf(won).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkDropInTheGameOffersTryAgainFourTimesThenGoesHome() throws Exception {
        Host.signedInUser("solo-drop@example.com", "Solo", "en");
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(pair("Venus", "Moon")));
        GameSinglePlayer game = Robolectric.buildActivity(GameSinglePlayer.class).setup().get();
        WebView web = game.findViewById(R.id.wikiWebView);
        // One step to Mars before the drop, so the count is 1.
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Venus", false);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Mars", true);
        String question = Host.app().getString(R.string.it_looks_like_we_have_some_network_issues);

        // Offline, links are held back; a page already on its way starts loading as the connection drops.
        Host.setOnline(false);
        // A clicked link is refused offline with the connection toast, and a page load that starts
        // anyway raises the first network question.
        assertFalse(Host.visit(web, "https://en.m.wikipedia.org/wiki/Jupiter", true));
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Jupiter", false);
        // Try again while still offline raises the second question. Back online, the next try
        // again reloads Mars, and the reload adds no step.
        assertEquals(question, answer(AlertDialog.BUTTON_POSITIVE));
        Host.setOnline(true);
        assertEquals(question, answer(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://en.m.wikipedia.org/wiki/Mars", shadowOf(web).getLastLoadedUrl());
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Mars", false);
        assertEquals("1", Host.text(game, R.id.stepsTextView));

        // The fourth question in a game is the last.
        Host.setOnline(false);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Jupiter", false);
        // The second drop raises the third question, and trying again raises the fourth without
        // leaving the game. So the count runs over the whole game, and reconnecting does not reset
        // it.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Trying again on the fourth question goes home with the connection toast.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedChallengeGameIsReadBackAsAChallenge() throws Exception {
        User me = Host.signedInUser("solo-challenger@example.com", "Solo", "en");
        // As the challenge pair screen's play leaves it.
        Challenge challenge = new Challenge("", me.getName(), me.getEmail(), "old-token", "Bob", "bob@example.com", "token", pair("Venus", "Moon"), 0L);
        challenge.setGameTitle(Host.app().getString(R.string.you_are_challenging, "Bob"));
        // A challenge stored as the current game, with the receiver Bob and the title naming him.
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(challenge.getRandomArticlesPair(), challenge));
        GameChallengePlayer game = Host.start(GameChallengePlayer.class, new Intent(Host.app(), GameChallengePlayer.class));

        assertEquals("You are challenging Bob", Host.text(game, R.id.gameTitle_TextView));
        // The stored challenge is read back on currentGame, so the receiver is kept.
        assertEquals("bob@example.com", game.currentGame.getCurrentChallenge().getReceiverEmail());
        Host.click(game, Host.app().getString(R.string.give_up));
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity gaveUp = Host.follow(game);
        assertEquals("The target was Moon", Host.text(gaveUp, R.id.giveUpTarget_TextView));
        // Giving up a challenge names the target but offers no play again.
        assertFalse(Host.texts(gaveUp.getWindow().getDecorView()).contains(Host.app().getString(R.string.play_again)));
    }

    @Test
    public void winMovesUpALevelForEachExpThresholdPassedOrReached() throws Exception {
        // Level and exp before; steps and seconds of the won game; after: stored level and exp, then
        // the profile card's level, exp and skill, and the time shown. Reaching level L+1 takes
        // 1000 (L+1) exp. Skill: new level x 1 win of 2 searches x 100 / (seconds + steps + 1).
        Object[][] wins = {
                {1, 1000, 3, 3725, "2 400 2 400 0.027 Your time is 1:02:05"}, // scores 2400: one level up
                {1, 600, 3, 3725, "2 0 2 0 0.027 Your time is 1:02:05"},      // reaches level 2 exactly
                {2, 2800, 1, 0, "4 32 4 32 100.000 Your time is 00:00"},      // scores 4232: two levels up
                {2, 2768, 1, 0, "4 0 4 0 100.000 Your time is 00:00"}};       // reaches level 4 exactly
        // First row: 1000 + 1400 = 2400 passes the 2000 for level 2 and leaves 400. Its skill is 2
        // x 1 / 2 x 100 / (3725 + 3 + 1) = 0.0268, shown as 0.027.
        for (Object[] win : wins) {
            // Each row gets its own email, keyed by the starting exp, so the users documents don't
            // mix.
            User me = Host.signedInUser("solo-level" + win[1] + "@example.com", "Solo", "en");
            me.setLevel((int) win[0]);
            me.setExp((int) win[1]);
            me.setSingleRefreshCount(1);
            SaveSharedPreference.setLoggedUser(Host.app(), me);
            FirebaseFirestore.getInstance().collection("users").document(me.getEmail()).set(me);
            CurrentGame game = new CurrentGame(pair("Venus", "Moon"));
            game.setStepsCount((int) win[2]);
            // 3725 s is 1:02:05 on the win screen, and 0 s is 00:00.
            game.setGameTimeMillis((int) win[3] * 1000L);
            SaveSharedPreference.setPrefCurrentGame(Host.app(), game);

            Activity won = Host.start(SuccessSingleActivity.class, new Intent(Host.app(), SuccessSingleActivity.class));
            Host.waitFor(() -> won.findViewById(R.id.showArticlesPath_FAB).getVisibility() == View.VISIBLE);
            DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document(me.getEmail()).get().getResult();
            assertEquals(win[4], String.join(" ", String.valueOf(stored.get("level")), String.valueOf(stored.get("exp")),
                    Host.text(won, R.id.userLevelTextView), Host.text(won, R.id.userCurrentExp_TextView), Host.text(won, R.id.skill_textView),
                    Host.text(won, R.id.time_TextView)));
        }
    }

    /** A pair as Wikipedia's API names it: desktop URLs. */
    static RandomArticlesPair pair(String start, String target) {
        // Spaces become underscores in both URLs, and the pair's language is always en.
        return new RandomArticlesPair(new RandomArticle(start, "https://en.wikipedia.org/wiki/" + start.replace(' ', '_')),
                new RandomArticle(target, "https://en.wikipedia.org/wiki/" + target.replace(' ', '_')), "en");
    }

    /** Answers the dialog on screen with the given button; returns the dialog's question. */
    private static String answer(int button) {
        // The latest dialog is whichever opened last, so calls must follow the order in which
        // dialogs appear. Idling the main looper after the click lets any new dialog or activity
        // appear before the next check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Titles of the game's current path, start first, read straight from currentGame.
     */
    private static List<String> path(BaseActivityGame game) {
        List<String> titles = new ArrayList<>();
        game.currentGame.getArticles_path_array().forEach(a -> titles.add(a.getTitle()));
        return titles;
    }

    /** From the home tab's play button, as the user does; returns the article pair screen. */
    private static Activity openSinglePlayer() throws Exception {
        StandIns.start();
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        // Waits until the play button has started an activity, follows it, and checks that it is
        // the random pair screen.
        main.findViewById(R.id.singlePlayerBtn).performClick();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity screen = Host.follow(main);
        assertTrue(screen instanceof RandomArticlesSingleActivity);
        return screen;
    }
}
