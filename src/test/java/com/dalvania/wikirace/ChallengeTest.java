/*
 * Drives the challenge flow end to end. Each test plays one device, and the other player's side is
 * written straight into Firestore and the Realtime Database. The tests cover sending a challenge
 * from the friends list or after a won single game, answering one to a win or a loss, recreating
 * the finish screen, and the record left when the answering device drops mid-game. Helpers load
 * pages into the game's WebView, wait on its timer and follow each started screen. They read back
 * the challenge documents held in both players' feeds, the pushes written for a token, and the
 * disconnection records.
 */
package com.dalvania.wikirace;

import static com.dalvania.wikirace.FriendsTest.doc;
import static com.dalvania.wikirace.FriendsTest.friends;
import static com.dalvania.wikirace.FriendsTest.player;
import static com.dalvania.wikirace.FriendsTest.pushes;
import static com.dalvania.wikirace.FriendsTest.read;
import static com.dalvania.wikirace.FriendsTest.social;
import static com.dalvania.wikirace.FriendsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvania.wikirace.game.BaseActivityGame;
import com.dalvania.wikirace.game.GameAnswerChallenge;
import com.dalvania.wikirace.game.GameChallengePlayer;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.challenges.FinishAnswerChallengeActivity;
import com.dalvania.wikirace.multiplayer.challenges.PassChallengeActivity;
import com.dalvania.wikirace.multiplayer.challenges.SuccessChallengePlayerActivity;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesChallengePlayerActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.StandIns;

/**
 * Sending a challenge and answering it, with the two players' devices sharing the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * A fixed pair from Cat to Moon for tests that write the challenge themselves. The feed row
     * and the result checks can then name both titles.
     */
    private static final RandomArticlesPair PAIR = new RandomArticlesPair(new RandomArticle("Cat", "https://en.wikipedia.org/wiki/Cat"),
            new RandomArticle("Moon", "https://en.wikipedia.org/wiki/Moon"), "en");

    @Before
    public void online() {
        // Every test starts online, so a test that goes offline cannot leave the next one offline.
        Host.setOnline(true);
    }

    /** The page at url (desktop form) loads in the game's WebView; tapped says the player followed a link to it. */
    private static void load(BaseActivityGame game, String url, boolean tapped) {
        // The WebView is given the mobile form of the URL from Utils.getMobileURL. The test fails
        // if Host.visit reports false.
        assertTrue(Host.visit(game.findViewById(R.id.wikiWebView), Utils.getMobileURL(url), tapped));
    }

    /** Lets the game's clock run until it shows the given time. */
    private static void play(Activity game, String time) throws InterruptedException {
        // Waiting for an exact string means, for example, play(game, "00:18") returns once the
        // timer shows 00:18. The assert repeats the check, so a wait that ends early shows up as a
        // mismatch.
        Host.waitFor(() -> time.equals(Host.text(game, R.id.timerTextView)));
        assertEquals(time, Host.text(game, R.id.timerTextView));
    }

    /** The next screen, after the system has paused the one that started it. */
    private static Activity next(Activity from) {
        // Pausing by hand plays the part the system would, so whatever the game does on pause has
        // run before the next screen is followed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return Host.follow(from);
    }

    /** The only challenge in the sender's feed, checked to be the same in the receiver's (but for the server's write time). */
    private static Map<String, Object> sentChallenge(String senderEmail, String receiverEmail) {
        List<DocumentSnapshot> feed = FirebaseFirestore.getInstance().collection("users").document(senderEmail)
                .collection("challenges_feed").get().getResult().getDocuments();
        // Exactly one document must exist, so a second send fails here.
        assertEquals(1, feed.size());
        Map<String, Object> sent = feed.get(0).getData();
        Map<String, Object> received = read("users/" + receiverEmail + "/challenges_feed/" + feed.get(0).getId());
        // Both copies must carry a write time, but the times are removed before the maps are
        // compared because the two writes can differ.
        assertNotNull(sent.remove("latestUpdateTimestamp"));
        assertNotNull(received.remove("latestUpdateTimestamp"));
        assertEquals(sent, received);
        // The feed document's ID is also stored inside it as gameID.
        assertEquals(feed.get(0).getId(), sent.get("gameID"));
        return sent;
    }

    /** The disconnection records the server holds for the game, as {gameID, addWinTo, addLossTo}. */
    private static List<Object> disconnections(String gameID) {
        List<Object> records = new ArrayList<>();
        // One read of the whole gameDisconnections node. Only children whose gameID field matches
        // are kept, each as its raw value map.
        FirebaseDatabase.getInstance().getReference("gameDisconnections").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot record : snapshot.getChildren())
                    if (gameID.equals(record.child("gameID").getValue()))
                        records.add(record.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback fills records asynchronously, so the list is returned only after Host.idle
        // lets it run.
        Host.idle();
        return records;
    }

    @Test
    public void challengeFromFriendsRowIsPlayedAndSent() throws Exception {
        StandIns.start();
        User ada = Host.signedInUser("ada13@example.com", "Ada", "en");
        User bo = player("bo13@example.com", "Bo", "bo-device");
        friends(ada, bo, 0, 0);
        MainActivity main = social(ada, R.id.navigation_friends_list);

        // The challenge button on the friend's row opens the article-pair screen aimed at that
        // friend.
        Host.row(main, "Bo").findViewById(R.id.friend_challenge_Btn).performClick();
        Host.idle();
        Activity pairScreen = Host.follow(main);
        assertTrue(pairScreen instanceof RandomArticlesChallengePlayerActivity);
        Host.waitFor(() -> !Host.text(pairScreen, R.id.randomArticleA_title_TextView).isEmpty());
        assertTrue(texts(pairScreen).contains("You are challenging Bo"));
        pairScreen.findViewById(R.id.navigation_play).performClick();
        // Play starts the game after queued work, so the test polls until a started activity is
        // recorded.
        Host.waitFor(() -> shadowOf(pairScreen).peekNextStartedActivity() != null);

        BaseActivityGame game = (BaseActivityGame) Host.follow(pairScreen);
        assertTrue(game instanceof GameChallengePlayer);
        // The pair is read from the game rather than taken from PAIR, because this screen chose
        // its own articles.
        RandomArticlesPair pair = game.currentGame.getRandomArticlesPair();
        load(game, pair.getRandomArticleA().getURL(), false);
        // With the start page loaded, the clock runs to 00:07 and then a tapped link reaches the
        // target. That time is expected as 7000 ms in senderTimeMillis below.
        play(game, "00:07");
        load(game, pair.getRandomArticleB().getURL(), true);

        Activity success = next(game);
        assertTrue(success instanceof SuccessChallengePlayerActivity);
        assertTrue(texts(success).contains("The challenge was sent to Bo"));
        Map<String, Object> sent = sentChallenge("ada13@example.com", "bo13@example.com");
        // Firestore returns whole numbers as Long, hence 7000L.
        assertEquals(7000L, sent.get("senderTimeMillis"));
        // The challenge stores the receiver's device token, and that token also keys the push
        // checked below.
        assertEquals("bo-device", sent.get("receiverToken"));
        // The pair is stored as nested maps, so the target's title is reached through
        // randomArticlesPair, then randomArticleB, then title.
        assertEquals(pair.getRandomArticleB().getTitle(), ((Map<?, ?>) ((Map<?, ?>) sent.get("randomArticlesPair")).get("randomArticleB")).get("title"));
        assertEquals(Collections.singletonList("new_challenge Ada"), pushes("bo-device"));
    }

    @Test
    public void passingAWonSingleGameSendsIt() {
        User cy = Host.signedInUser("cy13@example.com", "Cy", "en");
        User di = player("di13@example.com", "Di", "di-device");
        friends(cy, di, 0, 0);
        // A single game already won in 42 s, saved as the current game that PassChallengeActivity
        // reads and sends as the time to beat.
        CurrentGame won = new CurrentGame(PAIR);
        won.setGameTimeMillis(42000);
        SaveSharedPreference.setPrefCurrentGame(Host.app(), won);

        Activity pass = Host.start(PassChallengeActivity.class, new Intent(Host.app(), PassChallengeActivity.class));
        Host.row(pass, "Di").findViewById(R.id.friend_challenge_Btn).performClick();
        Host.idle();

        assertEquals("The challenge was sent to Di", ShadowToast.getTextOfLatestToast());
        // After the send, this screen goes back to MainActivity instead of opening a success
        // screen.
        assertEquals(MainActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> sent = sentChallenge("cy13@example.com", "di13@example.com");
        assertEquals(42000L, sent.get("senderTimeMillis"));
        assertEquals("Moon", ((Map<?, ?>) ((Map<?, ?>) sent.get("randomArticlesPair")).get("randomArticleB")).get("title"));
        assertEquals(Collections.singletonList("new_challenge Cy"), pushes("di-device"));
    }

    /** A challenge the sender's device sent, with the given time to beat. */
    private static void sent(String id, User sender, User receiver, long senderTimeMillis) {
        // The same Challenge is written under one ID into both players' feeds, which is where the
        // app keeps its two copies.
        Challenge challenge = new Challenge(id, sender.getName(), sender.getEmail(), sender.getToken(),
                receiver.getName(), receiver.getEmail(), receiver.getToken(), PAIR, senderTimeMillis);
        for (String email : Arrays.asList(sender.getEmail(), receiver.getEmail())) {
            doc("users/" + email + "/challenges_feed/" + id).set(challenge);
            // The write time is added by a separate update after set replaces the whole document.
            doc("users/" + email + "/challenges_feed/" + id).update("latestUpdateTimestamp", new Date());
        }
    }

    /** The receiver opens the challenge from the feed and starts answering it. */
    private static BaseActivityGame answer(User receiver) {
        MainActivity main = social(receiver, R.id.navigation_challenges);
        // The row text hard-codes the sender's name, so every test that calls answer must name its
        // sender Eva.
        Host.row(main, "Challenge from Eva").performClick();
        Host.idle();
        main.findViewById(R.id.start_AnswerChallenge_FAB).performClick();
        Host.idle();
        BaseActivityGame game = (BaseActivityGame) Host.follow(main);
        assertTrue(game instanceof GameAnswerChallenge);
        return game;
    }

    @Test
    public void answerBeatingTheSendersTimeWins() throws Exception {
        User eva = player("eva14@example.com", "Eva", "eva-device");
        User fin = Host.signedInUser("fin14@example.com", "Fin", "en");
        friends(eva, fin, 0, 0);
        sent("game14", eva, fin, 30000);

        MainActivity main = social(fin, R.id.navigation_challenges);
        // An unanswered challenge shows the sender, both article titles and the waiting status in
        // the receiver's feed.
        assertTrue(texts(main).containsAll(Arrays.asList("Challenge from Eva", "Cat", "Moon", "Waiting for an answer")));
        Host.row(main, "Challenge from Eva").performClick();
        Host.idle();
        assertTrue(texts(main).contains("Opponent's time: 00:30"));
        main.findViewById(R.id.start_AnswerChallenge_FAB).performClick();
        Host.idle();
        // Starting the answer sets gameStarted in both feeds before the game screen opens.
        assertEquals(true, read("users/eva14@example.com/challenges_feed/game14").get("gameStarted"));
        assertEquals(true, read("users/fin14@example.com/challenges_feed/game14").get("gameStarted"));

        BaseActivityGame game = (BaseActivityGame) Host.follow(main);
        assertTrue(game instanceof GameAnswerChallenge);
        // The answering clock starts at the sender's 30 s and counts down.
        assertEquals("00:30", Host.text(game, R.id.timerTextView));
        load(game, PAIR.getRandomArticleA().getURL(), false);
        // Reaching the target when the countdown shows 00:18 of 00:30 gives a receiver time of 30
        // − 18 = 12 s, stored below as 12000.
        play(game, "00:18");
        load(game, PAIR.getRandomArticleB().getURL(), true);

        Activity finish = next(game);
        assertTrue(finish instanceof FinishAnswerChallengeActivity);
        assertTrue(texts(finish).contains("You won the challenge!"));
        // Both feed copies must name the same winner and receiver time.
        for (String email : Arrays.asList("eva14@example.com", "fin14@example.com")) {
            Map<String, Object> result = read("users/" + email + "/challenges_feed/game14");
            assertEquals("fin14@example.com", result.get("winnerEmail"));
            assertEquals(12000L, result.get("receiverTimeMillis"));
        }
        // Each player's friends_list entry for the other goes from 0 to 1: a win on the receiver's
        // side and a loss on the sender's.
        assertEquals(1L, read("users/fin14@example.com/friends_list/eva14@example.com").get("wins"));
        assertEquals(1L, read("users/eva14@example.com/friends_list/fin14@example.com").get("losses"));
        // The sender is told by push that the receiver won.
        assertEquals(Collections.singletonList("lost_answer_challenge Fin"), pushes("eva-device"));
        // The connection drops only after the result is written. This game must leave no
        // disconnection record, unlike the mid-game drop in the last test.
        FirebaseDatabase.getInstance().goOffline();
        assertEquals(Collections.emptyList(), disconnections("game14"));
    }

    @Test
    public void answerRunningOutOfTimeLoses() throws Exception {
        User eva = player("eva14b@example.com", "Eva", "eva-device-b");
        User gil = Host.signedInUser("gil14@example.com", "Gil", "en");
        friends(eva, gil, 0, 0);
        // A 5 s time to beat, so the clock runs out while the player is still on the start page.
        sent("game14b", eva, gil, 5000);

        BaseActivityGame game = answer(gil);
        load(game, PAIR.getRandomArticleA().getURL(), false);
        // Nothing is tapped. The game starts the finish screen on its own once the clock runs out.
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);

        Activity finish = next(game);
        assertTrue(finish instanceof FinishAnswerChallengeActivity);
        assertTrue(texts(finish).contains("You lost the challenge"));
        Map<String, Object> result = read("users/gil14@example.com/challenges_feed/game14b");
        assertEquals("eva14b@example.com", result.get("winnerEmail"));
        // The stored receiver time, 6000 ms, is past the sender's 5000 ms, matching the loss.
        assertEquals(6000L, result.get("receiverTimeMillis"));
        assertEquals(1L, read("users/eva14b@example.com/friends_list/gil14@example.com").get("wins"));
        assertEquals(1L, read("users/gil14@example.com/friends_list/eva14b@example.com").get("losses"));
        // On the receiver's loss, the sender's push title is success_answer_challenge.
        assertEquals(Collections.singletonList("success_answer_challenge Gil"), pushes("eva-device-b"));
    }

    @Test
    public void recreatedFinishScreenStillChallengesTheSenderBack() {
        User eva = player("eva14d@example.com", "Eva", "eva-device-d");
        User ivy = Host.signedInUser("ivy14@example.com", "Ivy", "en");
        Challenge challenge = new Challenge("game14d", eva.getName(), eva.getEmail(), eva.getToken(),
                ivy.getName(), ivy.getEmail(), ivy.getToken(), PAIR, 30000);
        // No friendship or feed documents exist here. The finish screen has only the current game
        // saved in shared preferences to go on.
        SaveSharedPreference.setPrefCurrentGame(Host.app(), new CurrentGame(PAIR, challenge));
        ActivityController<FinishAnswerChallengeActivity> finish = Host.controller(FinishAnswerChallengeActivity.class,
                new Intent(Host.app(), FinishAnswerChallengeActivity.class).putExtra("isWon", true));

        // The screen turns, then the player taps the challenge-back button.
        finish.recreate();
        // After recreation the screen still knows the sender, so the challenge-back tap opens the
        // pair screen aimed at them.
        finish.get().findViewById(R.id.bottom_FAB).performClick();
        Intent next = shadowOf(finish.get()).getNextStartedActivity();
        assertEquals(RandomArticlesChallengePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The challenged player arrives as JSON under challengedPlayerJSON; only the email is
        // checked.
        assertEquals("eva14d@example.com", new Gson().fromJson(next.getStringExtra("challengedPlayerJSON"), User.class).getEmail());
        // One push, even though the finish screen was created twice.
        assertEquals(Collections.singletonList("lost_answer_challenge Ivy"), pushes("eva-device-d"));
    }

    @Test
    public void answeringDeviceThatDropsLeavesTheWinToTheSender() {
        User eva = player("eva14c@example.com", "Eva", "eva-device-c");
        User hal = Host.signedInUser("hal14@example.com", "Hal", "en");
        friends(eva, hal, 0, 0);
        sent("game14c", eva, hal, 30000);

        // The answer is started and the game is left running.
        answer(hal);
        // While the device is connected, there is no record for this game yet.
        assertEquals(Collections.emptyList(), disconnections("game14c"));
        // The record appears only once the connection drops, and it gives the sender the win and
        // the receiver the loss.
        FirebaseDatabase.getInstance().goOffline();
        Map<String, String> record = new HashMap<>();
        record.put("gameID", "game14c");
        record.put("addWinTo", "eva14c@example.com");
        record.put("addLossTo", "hal14@example.com");
        assertEquals(Collections.singletonList(record), disconnections("game14c"));
    }
}
