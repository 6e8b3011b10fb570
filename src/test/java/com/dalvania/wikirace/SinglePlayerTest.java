package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standins.StandIns;

/**
 * Single player (jobs J7-J12), through the app's own screens, with Wikipedia's API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /** The data set's articles with more than 35 backlinks that don't come through a template. */
    private static final List<String> TARGETS = Arrays.asList("Sun", "Moon", "Orbit", "Gravity", "Astronomical unit", "Telescope", "Planet");

    @Test
    public void pairIsShownAndTheRefreshCounted() throws Exception {
        User user = Host.signedInUser("solo@example.com", "Solo", "en");
        user.setLevel(2);
        user.setSingleWins(3);
        user.setTimeTotal(250);
        user.setStepsTotal(47);
        FirebaseFirestore.getInstance().collection("users").document("solo@example.com").set(user);
        SaveSharedPreference.setLoggedUser(Host.app(), user);

        Activity screen = openSinglePlayer();
        Host.waitFor(() -> !title(screen, R.id.randomArticleA_title_TextView).isEmpty());

        String start = title(screen, R.id.randomArticleA_title_TextView);
        String target = title(screen, R.id.randomArticleB_title_TextView);
        Set<String> titles = new HashSet<>();
        JsonObject data = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/wikipedia_articles.json")), JsonObject.class);
        data.getAsJsonArray("articles").forEach(a -> titles.add(a.getAsJsonObject().get("title").getAsString()));
        assertTrue(start, titles.contains(start));
        assertTrue(target, TARGETS.contains(target));
        assertNotEquals(start, target);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(start, target)));
        // level 2 x 3 wins of 4 searches x 100 / (297 time and steps / 3 wins + 1)
        assertEquals("1.500", title(screen, R.id.skill_textView_Single));
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo@example.com").get().getResult();
        assertEquals(Long.valueOf(1), stored.getLong("singleRefreshCount"));
        assertEquals(1.5, (Double) stored.get("skill"), 1e-9);
    }

    @Test
    public void apiErrorIsToastedAndCountsNothing() throws Exception {
        // The API stand-in has English only: French is an HTTP 404.
        Host.signedInUser("solo-fr@example.com", "Solo", "fr");
        Activity screen = openSinglePlayer();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("", title(screen, R.id.randomArticleA_title_TextView));
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo-fr@example.com").get().getResult();
        assertEquals(Long.valueOf(0), stored.getLong("singleRefreshCount"));
    }

    @Test
    public void connectionLostBeforeTheCountdownRefreshGoesHome() throws Exception {
        Host.signedInUser("solo-offline@example.com", "Solo", "en");
        Activity screen = openSinglePlayer();
        Host.waitFor(() -> !title(screen, R.id.randomArticleA_title_TextView).isEmpty());
        Host.setOnline(false);
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        DocumentSnapshot stored = FirebaseFirestore.getInstance().collection("users").document("solo-offline@example.com").get().getResult();
        assertEquals(Long.valueOf(1), stored.getLong("singleRefreshCount"));
    }

    /** From the home tab's play button, as the user does; returns the article pair screen. */
    private static Activity openSinglePlayer() throws Exception {
        StandIns.start();
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.singlePlayerBtn).performClick();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity screen = Host.follow(main);
        assertTrue(screen instanceof RandomArticlesSingleActivity);
        return screen;
    }

    private static String title(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
