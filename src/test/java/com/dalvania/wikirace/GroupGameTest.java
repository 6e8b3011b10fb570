/*
 * Drives group races by room code through the app's screens, while each test writes the other
 * players' moves straight into the Realtime Database room under group_rooms. The manager test and
 * the joining player's test go from lobby through the race to the finish screen and back into the
 * lobby for a rematch. The shorter tests cover the group tab after a lobby was opened, a finish
 * screen that is recreated, and a win stored just as the local player reaches the target. Each
 * step that makes the app react to a database write or a tap is followed by Host.idle, so
 * listeners and started activities have landed before the next check.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvania.wikirace.game.GameGroup;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.group.GroupGeneratorActivity_Manager;
import com.dalvania.wikirace.multiplayer.group.GroupGeneratorActivity_Player;
import com.dalvania.wikirace.multiplayer.group.finish.FinishGroupGameActivity_Manager;
import com.dalvania.wikirace.multiplayer.group.finish.FinishGroupGameActivity_Player;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.StandIns;

/**
 * Group games by room code, through the app's own screens; the other players' devices are
 * played by their writes to the Realtime Database.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupGameTest {

    @Test
    public void managerCreatesStartsWinsAndRepeats() throws Exception {
        StandIns.start();
        Host.signedInUser("group-gina@example.com", "Gina", "en");
        // The tabSelectCode extra opens the main screen on its group tab, where the create and
        // join buttons are.
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_group_game));

        main.findViewById(R.id.createGroupGame_Btn).performClick();
        Host.idle();
        Activity lobby = Host.follow(main);
        assertTrue(lobby instanceof GroupGeneratorActivity_Manager);
        // The lobby gets its room as Gson JSON in the groupRoomJSON extra, so the code is read
        // from that rather than from the screen.
        String code = new Gson().fromJson(lobby.getIntent().getStringExtra("groupRoomJSON"), GroupRoom.class).getGameID();
        // Passing the code as the message shows the generated value if it is not four capital
        // letters.
        assertTrue(code, code.matches("[A-Z]{4}"));
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("group_rooms").child(code);
        // Player keys are emails with the dot turned into a comma, since Realtime Database keys
        // may not contain '.'.
        assertEquals("Gina", Host.read(room.child("onlinePlayers/group-gina@example,com"), String.class));
        assertTrue(Host.texts(lobby.getWindow().getDecorView()).containsAll(List.of("Game code: " + code, "Manager: Gina", "1", "Waiting for players to join…")));

        // Paul's device joins by the code; Gina looks for a pair and both vote ready.
        room.child("onlinePlayers/group-paul@example,com").setValue("Paul");
        Host.idle();
        // The idle lets the room listener see the second entry, raising the shown count from 1 to
        // 2.
        assertEquals("2", Host.text(lobby, R.id.playersCount_TextView));
        lobby.findViewById(R.id.startArticleRefresh_Btn).performClick();
        // The ready button becomes clickable only once a pair of articles has been fetched.
        // waitFor gives up silently after 300 steps of 100 ms, so a pair that never arrives shows
        // up as a later failure.
        Host.waitFor(() -> lobby.findViewById(R.id.currentUserReady_imageButton).isClickable());
        // Title B is the race's target, used below to build the winning page's address.
        String target = Host.text(lobby, R.id.randomArticleB_title_TextView);
        lobby.findViewById(R.id.currentUserReady_imageButton).performClick();
        Host.idle();
        // Only this device's own vote is counted, so the shown count is 1.
        assertEquals("1", Host.text(lobby, R.id.readyPlayersCount_TextView));
        // Writing 2 plays the other player's vote. The peek in the wait leaves the started intent
        // in place for Host.follow to take.
        room.child("readyPlayersCount").setValue(2);
        Host.waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        GameGroup game = (GameGroup) Host.follow(lobby);
        assertEquals("Group game", game.gameTitle_TextView.getText().toString());
        // Paul's device leaves the lobby for its game.
        room.child("onlinePlayers/group-paul@example,com").removeValue();
        Host.idle();

        WebView web = game.findViewById(R.id.wikiWebView);
        // The first page is loaded untapped, as the game opened it, so the app's link check is not
        // asked.
        Host.visit(web, shadowOf(web).getLastLoadedUrl(), false);
        // The tapped link is mobile English Wikipedia plus the title with spaces as underscores,
        // e.g. "Solar System" gives /wiki/Solar_System.
        Host.visit(web, "https://en.m.wikipedia.org/wiki/" + target.replace(' ', '_'), true);
        // The game is paused before the finish screen starts, as the system would do.
        Activity finish = Host.pauseAndFollow(game);
        assertTrue(finish instanceof FinishGroupGameActivity_Manager);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).containsAll(List.of("You won the race!", "Gina")));
        // The winner is stored under its plain email, dot included.
        assertEquals("group-gina@example.com", Host.read(room.child("winnerEmail"), String.class));

        // The repeat button brings the room back for another round, and Paul's device rejoins.
        finish.findViewById(R.id.bottom_FAB).performClick();
        Host.idle();
        Activity again = Host.follow(finish);
        assertTrue(again instanceof GroupGeneratorActivity_Manager);
        // A repeat sets rematch and clears winnerEmail. Host.read returns null for an absent
        // value, so assertNull checks the clearing.
        assertEquals(true, Host.read(room.child("rematch"), Boolean.class));
        assertNull(Host.read(room.child("winnerEmail"), String.class));
        room.child("onlinePlayers/group-paul@example,com").setValue("Paul");
        Host.idle();
        assertEquals("2", Host.text(again, R.id.playersCount_TextView));
    }

    /**
     * Covers the join refusals, a joined player's lobby, a loss to the manager and the rejoin
     * after the manager's repeat.
     */
    @Test
    public void playerIsRefusedOrJoinsByCodeLosesAndComesBack() throws Exception {
        Host.signedInUser("group-pam@example.com", "Pam", "en");
        // Gus's device made room KITE; other rooms are started or full.
        GroupRoom kite = new GroupRoom("KITE", "group-gus@example.com", "Gus");
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("group_rooms").child("KITE");
        // The room starts without the joining player; after the join the lobby shows 2.
        room.setValue(kite);
        GroupRoom started = new GroupRoom("STAR", "group-gus@example.com", "Gus");
        started.setGameStarted(true);
        FirebaseDatabase.getInstance().getReference("group_rooms").child("STAR").setValue(started);
        GroupRoom full = new GroupRoom("FULL", "group-gus@example.com", "Gus");
        // Adds nine players on top of what the constructor puts in, which the app refuses as full.
        for (int i = 1; i < 10; i++)
            full.getOnlinePlayers().put("player" + i + "@example,com", "Player " + i);
        FirebaseDatabase.getInstance().getReference("group_rooms").child("FULL").setValue(full);
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_group_game));

        main.findViewById(R.id.joinGroupGame_Btn).performClick();
        // Each refused code is checked by the toast it shows, so the three refusals need three
        // distinct messages.
        assertEquals("This game does not exist", join(main, "NOPE"));
        assertEquals("This game has already started", join(main, "STAR"));
        assertEquals("This game is full", join(main, "FULL"));
        // The result is not checked; success is judged by the lobby that gets started.
        join(main, "KITE");
        Activity lobby = Host.follow(main);
        assertTrue(lobby instanceof GroupGeneratorActivity_Player);
        assertEquals("Pam", Host.read(room.child("onlinePlayers/group-pam@example,com"), String.class));
        assertTrue(Host.texts(lobby.getWindow().getDecorView()).containsAll(List.of("Game code: KITE", "Manager: Gus", "2", "Waiting for the game to start…")));

        // Gus's device finds a pair; both vote ready and the cloud function starts the game.
        room.child("articlesRefreshStarted").setValue(true);
        Map<String, Object> pair = new HashMap<>();
        pair.put("randomArticlesPair", new RandomArticlesPair(new RandomArticle("Earth", "https://en.wikipedia.org/wiki/Earth"),
                new RandomArticle("Moon", "https://en.wikipedia.org/wiki/Moon"), "en"));
        pair.put("randomArticlesReady", true);
        room.updateChildren(pair);
        Host.idle();
        assertEquals("Earth Moon", Host.text(lobby, R.id.randomArticleA_title_TextView) + " " + Host.text(lobby, R.id.randomArticleB_title_TextView));
        lobby.findViewById(R.id.currentUserReady_imageButton).performClick();
        Host.idle();
        // The player's vote is written by this device into the room, not only counted on screen.
        assertEquals(Integer.valueOf(1), Host.read(room.child("readyPlayersCount"), Integer.class));
        room.child("readyPlayersCount").setValue(2);
        // Setting gameStarted plays the step taken outside any device, which moves the lobby into
        // the game.
        room.child("gameStarted").setValue(true);
        Host.idle();
        GameGroup game = (GameGroup) Host.follow(lobby);
        // Opening the game removes the player's entry from onlinePlayers.
        assertNull(Host.read(room.child("onlinePlayers/group-pam@example,com"), String.class));

        // Gus reaches the target first, then his repeat button opens the room again.
        room.child("winnerEmail").setValue("group-gus@example.com");
        Host.idle();
        Activity finish = Host.pauseAndFollow(game);
        assertTrue(finish instanceof FinishGroupGameActivity_Player);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).containsAll(List.of("You lost the race", "Gus", "Waiting for the game manager…")));
        // A losing player cannot repeat until the manager has reset the room.
        assertFalse(finish.findViewById(R.id.bottom_FAB).isClickable());
        // The completion callback sets rematch to true, the flag that makes the player's button
        // clickable after the idle.
        kite.resetGroupGame(() -> room.child("rematch").setValue(true));
        Host.idle();
        assertTrue(finish.findViewById(R.id.bottom_FAB).isClickable());
        finish.findViewById(R.id.bottom_FAB).performClick();
        Host.idle();
        assertTrue(Host.follow(finish) instanceof GroupGeneratorActivity_Player);
        // Going back to the lobby writes the player's entry into the room again.
        assertEquals("Pam", Host.read(room.child("onlinePlayers/group-pam@example,com"), String.class));
    }

    @Test
    public void groupTabCanCreateAgainAfterARoom() {
        Host.signedInUser("group-cal@example.com", "Cal", "en");
        ActivityController<MainActivity> main = Host.controller(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_group_game));

        main.get().findViewById(R.id.createGroupGame_Btn).performClick();
        Host.idle();
        // getNextStartedActivity takes the intent without starting the lobby; only its class is
        // checked.
        assertEquals(GroupGeneratorActivity_Manager.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The lobby covers the tab; later the player is back on it.
        main.pause().stop().restart().resume();
        // After the tab comes back, its create button works again and the loading spinner is
        // hidden, so the tab is reset on return.
        assertTrue(main.get().findViewById(R.id.createGroupGame_Btn).isClickable());
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.loading_ProgressBar).getVisibility());
    }

    @Test
    public void recreatedPlayerFinishScreenGoesToMain() {
        Host.signedInUser("group-rae@example.com", "Rae", "en");
        GroupRoom rose = new GroupRoom("ROSE", "group-gus@example.com", "Gus");
        rose.setWinnerName("Gus");
        // The finish screen is started without extras and reads the game and the winner from
        // shared preferences.
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(SinglePlayerTest.pair("Earth", "Moon"), rose));
        ActivityController<FinishGroupGameActivity_Player> finish = Host.controller(FinishGroupGameActivity_Player.class,
                new Intent(Host.app(), FinishGroupGameActivity_Player.class));

        // The screen turns: the recreated one leaves for the main screen.
        finish.recreate();
        // A recreated finish screen does not redraw the result; it starts the main screen instead.
        assertEquals(MainActivity.class.getName(), shadowOf(finish.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the code in the join field and taps join; returns the message shown, if any. */
    private static String join(MainActivity main, String code) {
        ((EditText) main.findViewById(R.id.gameCode_editText)).setText(code);
        // The idle lets the room lookup answer before the toast is read.
        main.findViewById(R.id.joinGame_imageButton).performClick();
        Host.idle();
        // The latest toast may be one from an earlier call when this tap shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playerArrivingJustAfterTheWinnerLoses() throws Exception {
        Host.signedInUser("group-ivy@example.com", "Ivy", "en");
        GroupRoom groupRoom = new GroupRoom("LATE", "group-hal@example.com", "Hal");
        // The player is already in the room, as after a normal join.
        groupRoom.getOnlinePlayers().put("group-ivy@example,com", "Ivy");
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("group_rooms").child("LATE");
        room.setValue(groupRoom);
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(SinglePlayerTest.pair("Venus", "Moon"), groupRoom));
        // The game screen is started directly from the saved current game, Venus to Moon, with no
        // lobby before it.
        GameGroup game = Host.start(GameGroup.class, new Intent(Host.app(), GameGroup.class));
        WebView web = game.findViewById(R.id.wikiWebView);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Venus", false);

        // Ivy reaches the target as Hal's win is stored.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://en.m.wikipedia.org/wiki/Moon", null);
        // The winner is written after the target page has started but before it finished, so the
        // local win is never completed.
        room.child("winnerEmail").setValue("group-hal@example.com");
        Host.idle();
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishGroupGameActivity_Player.class.getName(), finish.getComponent().getClassName());
        // The default true makes a missing extra fail too, so only an explicit false passes.
        assertFalse(finish.getBooleanExtra("isWon", true));
        // The game's own room copy takes the winner's name from the database write.
        assertEquals("Hal", game.currentGame.getCurrentGroupRoom().getWinnerName());
    }
}
