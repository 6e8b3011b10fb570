/*
 * Plays both sides of a friend race: each test drives the local player's screens and writes the
 * opponent's fields under race_rooms, then checks the app's writes to the room, the Firestore
 * races feeds and the friend records. Ready and rematch votes are small integers, with 2 written
 * for ready, 1 for skip and 0 when a vote starts over, as the assertions show. Control moves from
 * lobby to GameRace to a finish screen and, on rematch, to a new lobby. Several checks write to a
 * room after its screen was left or destroyed and expect nothing to change there.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvania.wikirace.game.GameRace;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.RaceInvitation;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.races.RaceActivity_Receiver;
import com.dalvania.wikirace.multiplayer.races.RaceActivity_Sender;
import com.dalvania.wikirace.multiplayer.races.finish.FinishRaceActivity_Receiver;
import com.dalvania.wikirace.multiplayer.races.finish.FinishRaceActivity_Sender;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.StandIns;

/**
 * Live races with a friend and the vote on the pair, through the app's own screens; the
 * friend's device is played by its writes to the Realtime Database.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /**
     * Sender path: invite from the friends list, wait in the lobby for a pair, both vote ready,
     * win the race, then rematch into a new room.
     */
    @Test
    public void senderInvitesStartsWinsAndRematches() throws Exception {
        StandIns.start();
        Host.signedInUser("race-sam@example.com", "Sam", "en");
        friends("race-sam@example.com", "Sam", "race-rita@example.com", "Rita");
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_social)
                .putExtra("multiplayerTabCode", R.id.navigation_friends_list));

        // The race button on Rita's friend row opens the sender lobby; the room id comes from the
        // RaceRoom JSON extra the lobby was started with.
        Host.row(main, "Rita").findViewById(R.id.race_btn).performClick();
        Host.idle();
        Activity lobby = Host.follow(main);
        assertTrue(lobby instanceof RaceActivity_Sender);
        String raceID = new Gson().fromJson(lobby.getIntent().getStringExtra("raceRoomJSON"), RaceRoom.class).getGameID();
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("race_rooms").child(raceID);
        // Inviting writes an available entry into Rita's races feed and a push document addressed
        // by her token, which friends built from her lowercased name.
        assertTrue((Boolean) feed("race-rita@example.com", raceID).get("available"));
        // Until Rita joins, the lobby shows her as disconnected along with the waiting line.
        assertTrue(Host.texts(lobby.getWindow().getDecorView()).containsAll(List.of("Sam", "Rita", "Disconnected", "Waiting for your opponent to join…")));
        DocumentSnapshot push = FirebaseFirestore.getInstance().collection("notificationsCollection").whereEqualTo("token", "rita-token").get().getResult().iterator().next();
        assertEquals("new_race Sam", push.getString("title") + " " + push.getString("message"));

        // Rita's device joins: her lobby marks her connected, and Sam's device searches a pair.
        room.child("receiver_connected").setValue(true);
        // Once receiver_connected is true, Sam's device searches a pair; the wait ends when the
        // target title is filled, and that title is kept to build the winning page's address.
        Host.waitFor(() -> !Host.text(lobby, R.id.randomArticleB_title_TextView).isEmpty());
        String target = Host.text(lobby, R.id.randomArticleB_title_TextView);
        // Rita votes 2 for ready; Sam's own ready click then starts the game and marks gameStarted
        // in Sam's feed entry.
        room.child("receiver_ready_status").setValue(2);
        Host.idle();
        lobby.findViewById(R.id.currentUserReady_imageButton).performClick();
        Host.waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        GameRace game = (GameRace) Host.follow(lobby);
        assertEquals("Race against Rita", game.gameTitle_TextView.getText().toString());
        assertTrue((Boolean) feed("race-sam@example.com", raceID).get("gameStarted"));
        // Rita's lobby goes to her game too and marks her away: Sam's left lobby no longer listens.
        room.child("receiver_connected").setValue(false);
        room.child("receiver_ready_status").setValue(1);
        Host.idle();
        // Despite those writes the lobby still shows Connected and the ready icon, so it stopped
        // reacting to the room once the game opened.
        assertEquals("Connected", Host.text(lobby, R.id.receiverConnection_TextView));
        assertEquals(R.drawable.ready, shadowOf(((ImageView) lobby.findViewById(R.id.receiverReady_imageView)).getDrawable()).getCreatedFromResId());

        WebView web = game.findViewById(R.id.wikiWebView);
        // The start page is visited first, then the target, whose mobile Wikipedia path has spaces
        // turned into underscores, so a title such as Solar System becomes Solar_System.
        Host.visit(web, shadowOf(web).getLastLoadedUrl(), false);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/" + target.replace(' ', '_'), true);
        // Reaching the target and pausing the game leads to the sender's finish screen announcing
        // the win.
        Activity finish = Host.pauseAndFollow(game);
        assertTrue(finish instanceof FinishRaceActivity_Sender);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).containsAll(List.of("You won the race!", "Rita")));
        // The winner's email goes into Rita's feed entry, and both friend entries move from their
        // zeroed start: Sam's record of Rita gets wins 1 and Rita's record of Sam gets losses 1.
        assertEquals("race-sam@example.com", feed("race-rita@example.com", raceID).getString("winnerEmail"));
        assertEquals(Long.valueOf(1), friend("race-sam@example.com", "race-rita@example.com").getLong("wins"));
        assertEquals(Long.valueOf(1), friend("race-rita@example.com", "race-sam@example.com").getLong("losses"));

        // Rematch: both ready, then a new room for both, announced to Rita through the old one.
        finish.findViewById(R.id.rematchReady_imageButton).performClick();
        // Sam's click plus receiver_rematch 2 makes both votes ready; the new room must get a new
        // id that is also written as nextRaceID on the old room, which is how the receiver side
        // finds it.
        room.child("receiver_rematch").setValue(2);
        Host.idle();
        Activity rematch = Host.follow(finish);
        assertTrue(rematch instanceof RaceActivity_Sender);
        RaceRoom next = new Gson().fromJson(rematch.getIntent().getStringExtra("raceRoomJSON"), RaceRoom.class);
        assertNotEquals(raceID, next.getGameID());
        assertEquals(next.getGameID(), Host.read(room.child("nextRaceID"), String.class));
        assertEquals("Rita", next.getReceiverName());
    }

    /**
     * Receiver path: Sue's device is played by writing her room, the invitation, the pair, her
     * votes, her win and the next room id.
     */
    @Test
    public void receiverJoinsFromFeedLosesAndFollowsTheRematch() throws Exception {
        Host.signedInUser("race-rob@example.com", "Rob", "en");
        // Sue's device has opened a room and invited Rob.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("race_rooms").push();
        // RaceRoom takes the id, then sender name and email, then receiver name and email; the
        // invitation uses the same order and is stored in Rob's races feed under the room id.
        room.setValue(new RaceRoom(room.getKey(), "Sue", "race-sue@example.com", "Rob", "race-rob@example.com"));
        RaceInvitation invitation = new RaceInvitation(room.getKey(), "Sue", "race-sue@example.com", "Rob", "race-rob@example.com");
        FirebaseFirestore.getInstance().collection("users").document("race-rob@example.com").collection("races_feed").document(room.getKey()).set(invitation);
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_social)
                .putExtra("multiplayerTabCode", R.id.navigation_races));

        // Tapping the invitation row opens the receiver lobby, which must mark receiver_connected
        // true in the room.
        Host.row(main, "Tap to join the race").performClick();
        Host.idle();
        Activity lobby = Host.follow(main);
        assertTrue(lobby instanceof RaceActivity_Receiver);
        assertEquals(true, Host.read(room.child("receiver_connected"), Boolean.class));

        // Sue's device publishes a pair; both vote ready and the cloud function starts the race.
        room.child("randomArticlesPair").setValue(new RandomArticlesPair(new RandomArticle("Earth", "https://en.wikipedia.org/wiki/Earth"),
                new RandomArticle("Moon", "https://en.wikipedia.org/wiki/Moon"), "en"));
        room.child("randomArticlesReady").setValue(true);
        Host.idle();
        assertEquals("Earth Moon", Host.text(lobby, R.id.randomArticleA_title_TextView) + " " + Host.text(lobby, R.id.randomArticleB_title_TextView));
        lobby.findViewById(R.id.currentUserReady_imageButton).performClick();
        Host.idle();
        // Rob's ready click writes 2 to his own status; Sue's 2 and gameStarted true then move his
        // lobby into the game.
        assertEquals(Integer.valueOf(2), Host.read(room.child("receiver_ready_status"), Integer.class));
        room.child("sender_ready_status").setValue(2);
        room.child("gameStarted").setValue(true);
        Host.idle();
        GameRace game = (GameRace) Host.follow(lobby);
        assertEquals("Race against Sue", game.gameTitle_TextView.getText().toString());
        // A later status from Sue no longer reaches Rob's left lobby.
        room.child("sender_ready_status").setValue(1);
        Host.idle();
        // The sender icon stays on ready even though 1 was written after the game opened.
        assertEquals(R.drawable.ready, shadowOf(((ImageView) lobby.findViewById(R.id.senderReady_imageView)).getDrawable()).getCreatedFromResId());

        // Sue reaches the target first.
        room.child("winnerEmail").setValue("race-sue@example.com");
        Host.idle();
        // With Sue's email stored as winner, pausing the game leads to the receiver's finish
        // screen showing the loss.
        Activity finish = Host.pauseAndFollow(game);
        assertTrue(finish instanceof FinishRaceActivity_Receiver);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).containsAll(List.of("You lost the race", "Sue")));

        finish.findViewById(R.id.rematchReady_imageButton).performClick();
        Host.idle();
        // The receiver only casts its vote; Sue's side creates the next room and sets nextRaceID,
        // which Rob's finish screen follows into a new receiver lobby.
        assertEquals(Integer.valueOf(2), Host.read(room.child("receiver_rematch"), Integer.class));
        room.child("sender_rematch").setValue(2);
        DatabaseReference next = FirebaseDatabase.getInstance().getReference("race_rooms").push();
        next.setValue(new RaceRoom(next.getKey(), "Sue", "race-sue@example.com", "Rob", "race-rob@example.com"));
        room.child("nextRaceID").setValue(next.getKey());
        Host.idle();
        Activity rematch = Host.follow(finish);
        assertTrue(rematch instanceof RaceActivity_Receiver);
        assertEquals(next.getKey(), new Gson().fromJson(rematch.getIntent().getStringExtra("raceRoomJSON"), RaceRoom.class).getGameID());
        // After the rematch is followed, the old room is deleted, so reading it as a RaceRoom
        // gives null.
        assertNull(Host.read(room, RaceRoom.class));
    }

    /**
     * Sender lobby vote: buttons stay locked until a pair is found, the preview shows the target,
     * and a skip from both sides triggers a new search.
     */
    @Test
    public void voteShowsPairPreviewAndSkipSearchesAgain() throws Exception {
        StandIns.start();
        Host.signedInUser("vote-val@example.com", "Val", "en");
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("race_rooms").push();
        RaceRoom raceRoom = new RaceRoom(room.getKey(), "Val", "vote-val@example.com", "Vic", "vote-vic@example.com");
        room.setValue(raceRoom);
        Activity lobby = Host.start(RaceActivity_Sender.class, new Intent(Host.app(), RaceActivity_Sender.class)
                .putExtra("raceRoomJSON", new Gson().toJson(raceRoom)));
        ImageButton ready = lobby.findViewById(R.id.currentUserReady_imageButton);
        ImageButton skip = lobby.findViewById(R.id.currentUserSkip_imageButton);
        WebView preview = lobby.findViewById(R.id.preview_WebView);
        // Before the receiver connects there is no pair, so neither vote button can be pressed.
        assertFalse(ready.isClickable() || skip.isClickable());

        room.child("receiver_connected").setValue(true);
        Host.waitFor(() -> ready.isClickable());
        String target = Host.text(lobby, R.id.randomArticleB_title_TextView);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.randomArticleA_title_TextView).getVisibility());
        assertEquals(R.drawable.ready, shadowOf(ready.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.not_ready, shadowOf(skip.getDrawable()).getCreatedFromResId());
        lobby.findViewById(R.id.racePreview_FAB).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview loads the target's mobile Wikipedia page with spaces turned into
        // underscores; Host.visit on another article inside it must return false.
        assertEquals("https://en.m.wikipedia.org/wiki/" + target.replace(' ', '_'), shadowOf(preview).getLastLoadedUrl());
        assertFalse(Host.visit(preview, "https://en.m.wikipedia.org/wiki/Sun", true));

        // Skipping writes 1 to the sender status, locks both buttons, hides the preview and greys
        // the ready icon while the other side has not voted.
        skip.performClick();
        Host.idle();
        assertFalse(ready.isClickable() || skip.isClickable());
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertEquals(R.drawable.ready_bw, shadowOf(ready.getDrawable()).getCreatedFromResId());
        assertEquals(Integer.valueOf(1), Host.read(room.child("sender_ready_status"), Integer.class));
        // Vic skips too: Val's device publishes a new pair, and Val's vote starts over.
        room.child("receiver_ready_status").setValue(1);
        Host.waitFor(() -> ready.isClickable());
        // After the new pair is published, Val's status is reset to 0 and randomArticlesReady is
        // true again.
        assertEquals(Integer.valueOf(0), Host.read(room.child("sender_ready_status"), Integer.class));
        assertEquals(true, Host.read(room.child("randomArticlesReady"), Boolean.class));
    }

    /**
     * A target reached at the same moment the opponent's win arrives still counts as a loss;
     * getBooleanExtra defaults to true here, so a missing isWon extra would also fail the check.
     */
    @Test
    public void racerArrivingJustAfterTheWinnerLoses() throws Exception {
        Host.signedInUser("left-lea@example.com", "Lea", "en");
        // Leo sent this race, so Lea is the receiver and her finish screen is the receiver one.
        DatabaseReference room = leaRacesLeo(false);
        GameRace game = Host.start(GameRace.class, new Intent(Host.app(), GameRace.class));
        WebView web = game.findViewById(R.id.wikiWebView);
        Host.visit(web, "https://en.m.wikipedia.org/wiki/Earth", false);

        // Lea reaches the target as Leo's win is stored.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://en.m.wikipedia.org/wiki/Moon", null);
        room.child("winnerEmail").setValue("left-leo@example.com");
        Host.idle();
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishRaceActivity_Receiver.class.getName(), finish.getComponent().getClassName());
        assertFalse(finish.getBooleanExtra("isWon", true));
    }

    /**
     * Destroyed finish screens, on either side, must not react to rematch answers that arrive
     * late.
     */
    @Test
    public void leftFinishScreensIgnoreLateRematchAnswers() throws Exception {
        Host.signedInUser("left-lea@example.com", "Lea", "en");
        // Lea sent the race, votes for a rematch and her finish screen is destroyed before Leo answers.
        DatabaseReference room = leaRacesLeo(true);
        Activity sender = Host.start(FinishRaceActivity_Sender.class, new Intent(Host.app(), FinishRaceActivity_Sender.class));
        sender.findViewById(R.id.rematchReady_imageButton).performClick();
        Host.idle();
        // After onDestroy runs on the sender screen, receiver_rematch 2 must neither start a
        // screen nor create a next room.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(sender);
        room.child("receiver_rematch").setValue(2);
        Host.idle();
        assertNull(shadowOf(sender).getNextStartedActivity());
        assertNull(Host.read(room.child("nextRaceID"), String.class));

        // Lea received a race and her finish screen is destroyed before Leo answers and opens the rematch.
        room = leaRacesLeo(false);
        Activity receiver = Host.start(FinishRaceActivity_Receiver.class, new Intent(Host.app(), FinishRaceActivity_Receiver.class));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(receiver);
        DatabaseReference next = FirebaseDatabase.getInstance().getReference("race_rooms").push();
        next.setValue(new RaceRoom(next.getKey(), "Leo", "left-leo@example.com", "Lea", "left-lea@example.com"));
        room.child("sender_rematch").setValue(2);
        room.child("nextRaceID").setValue(next.getKey());
        Host.idle();
        assertNull(shadowOf(receiver).getNextStartedActivity());
        // The opponent's rematch icon stays invisible, so the destroyed screen did not update its
        // views.
        assertEquals(View.INVISIBLE, receiver.findViewById(R.id.opponentRematch_ImageView).getVisibility());
    }

    /** A race between Lea and Leo, as Lea's device keeps it from the game's start. */
    private static DatabaseReference leaRacesLeo(boolean sentByLea) {
        // Each call pushes a new room and stores a CurrentGame with the Earth to Moon pair and
        // that room in shared preferences; the screens in these tests are started with empty
        // intents.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("race_rooms").push();
        // sentByLea picks the sender: Lea is named first when true, Leo when false.
        RaceRoom raceRoom = sentByLea ? new RaceRoom(room.getKey(), "Lea", "left-lea@example.com", "Leo", "left-leo@example.com")
                : new RaceRoom(room.getKey(), "Leo", "left-leo@example.com", "Lea", "left-lea@example.com");
        room.setValue(raceRoom);
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(SinglePlayerTest.pair("Earth", "Moon"), raceRoom));
        return room;
    }

    /** Two players who are each other's friends, as an accepted friend request leaves them. */
    private static void friends(String email, String name, String friendEmail, String friendName) {
        // The friend's users document gets a token made from the lowercased name, so Rita gets
        // rita-token, the value the invite test looks up in notificationsCollection.
        FirebaseFirestore.getInstance().collection("users").document(friendEmail).set(new User(Host.app(), friendEmail, friendName, friendName.toLowerCase() + "-token", 1));
        // Each player lists the other under the other's email, using an entry with zeroed
        // counters.
        FirebaseFirestore.getInstance().collection("users").document(email).collection("friends_list").document(friendEmail).set(entry(friendName));
        FirebaseFirestore.getInstance().collection("users").document(friendEmail).collection("friends_list").document(email).set(entry(name));
    }

    private static Map<String, Object> entry(String name) {
        // Friend entry with the name and zero wins and losses; one race must bring the matching
        // counter to exactly 1.
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("wins", 0);
        entry.put("losses", 0);
        return entry;
    }

    private static DocumentSnapshot feed(String email, String raceID) {
        // Reads the race's entry in a user's races_feed by race id, taking getResult straight away
        // without waiting on the task.
        return FirebaseFirestore.getInstance().collection("users").document(email).collection("races_feed").document(raceID).get().getResult();
    }

    private static DocumentSnapshot friend(String email, String friendEmail) {
        // Reads one user's record of a friend, which holds the name, wins and losses.
        return FirebaseFirestore.getInstance().collection("users").document(email).collection("friends_list").document(friendEmail).get().getResult();
    }
}
