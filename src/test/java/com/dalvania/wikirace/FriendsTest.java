/*
 * Tests friend requests, friends' profiles, the latest-games and leaderboard routes to a profile,
 * and what happens offline or when an account has gone. Each test drives MainActivity on one
 * device while other players' data is written straight into Firestore. The static helpers here are
 * shared with ChallengeTest, which imports them. A friendship is two mirrored friends_list
 * documents whose wins and losses are swapped, and pushes are read back from
 * notificationsCollection by token.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.dalvania.wikirace.multiplayer.UserProfileFragment;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends, players' profiles and the leaderboard, with two players' devices
 * sharing the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void online() {
        Host.setOnline(true);
    }

    /** The document at a path like "users/a@b.c/friends_list/d@e.f". */
    static DocumentReference doc(String path) {
        int slash = path.indexOf('/');
        return FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1));
    }

    static Map<String, Object> read(String path) {
        DocumentSnapshot snapshot = doc(path).get().getResult();
        // A missing document reads as null, which the tests use to check deletions.
        return snapshot.exists() ? snapshot.getData() : null;
    }

    /** A player as their own device's sign-in left them on the server. */
    static User player(String email, String name, String token) {
        // The last constructor argument is passed as it stands.
        User user = new User(Host.app(), email, name, token, 1);
        // The language is set to en so these players share the signed-in user's language, which
        // the leaderboard query filters on.
        user.setLanguage("en");
        doc("users/" + email).set(user);
        return user;
    }

    /** Friends since an earlier accepted request, with the head-to-head games they played. */
    static void friends(User a, User b, int aWins, int bWins) {
        // Each side's entry names the other player, with the counts swapped. For example,
        // friends(dan, eve, 3, 1) gives Dan's entry wins 3 and losses 1, and Eve's entry wins 1
        // and losses 3.
        doc("users/" + a.getEmail() + "/friends_list/" + b.getEmail()).set(entry(b.getName(), aWins, bWins));
        doc("users/" + b.getEmail() + "/friends_list/" + a.getEmail()).set(entry(a.getName(), bWins, aWins));
    }

    private static Map<String, Object> entry(String name, long wins, long losses) {
        Map<String, Object> friend = new HashMap<>();
        friend.put("name", name);
        // The counts are stored as long so they equal what Firestore reads back, which lets tests
        // compare whole maps with entry.
        friend.put("wins", wins);
        friend.put("losses", losses);
        return friend;
    }

    /** The push messages handed to the server for the device of the token, as {title, message}. */
    static List<String> pushes(String token) {
        List<String> pushes = new ArrayList<>();
        // Each push document becomes "title message", for example "new_friend_request Ann". The
        // list is empty if nothing was sent to the token.
        for (DocumentSnapshot push : FirebaseFirestore.getInstance().collection("notificationsCollection")
                .whereEqualTo("token", token).get().getResult())
            pushes.add(push.getString("title") + " " + push.getString("message"));
        return pushes;
    }

    /** This device, with the given user stored as logged in, opened on a tab of the social screen. */
    static MainActivity social(User user, int multiplayerTab) {
        // The user is stored as logged in before the activity starts, so the screen opens as that
        // player.
        SaveSharedPreference.setLoggedUser(Host.app(), user);
        // tabSelectCode picks the social tab. multiplayerTabCode is the key
        // MultiplayerParentFragment reads to choose its first tab.
        return Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class)
                .putExtra("tabSelectCode", R.id.navigation_social).putExtra("multiplayerTabCode", multiplayerTab));
    }

    static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private static void search(Activity main, String email) {
        ((EditText) main.findViewById(R.id.addFriend_EditText)).setText(email);
        main.findViewById(R.id.searchFriend_FAB).performClick();
        // The search reaches the server, so the test idles before it reads the result.
        Host.idle();
    }

    @Test
    public void friendRequestIsSentThenAcceptedOrDeclined() {
        User ann = Host.signedInUser("ann18@example.com", "Ann", "en");
        User ben = player("ben18@example.com", "Ben", "ben-device");
        player("cleo18@example.com", "Cleo", "cleo-device");
        MainActivity main = social(ann, R.id.navigation_friends_list);
        main.findViewById(R.id.addFriend_FAB).performClick();
        Host.idle();

        // Searching with an empty field and searching for one's own email both give this same
        // refusal.
        String refused = Host.app().getString(R.string.you_cant_send_friend_request_to_this_user);
        search(main, "");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        search(main, "ann18@example.com");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        search(main, "nobody18@example.com");
        assertEquals(Host.app().getString(R.string.the_user_doesnt_exist), ShadowToast.getTextOfLatestToast());
        search(main, "ben18@example.com");
        assertTrue(texts(main).contains("Ben"));
        main.findViewById(R.id.sendFriendRequest_FAB).performClick();
        Host.idle();

        // A sent request clears the search field.
        assertEquals("", ((EditText) main.findViewById(R.id.addFriend_EditText)).getText().toString());
        // The request is written twice: as received in the target's documents and as sent in the
        // sender's, each naming the other player.
        assertEquals("Ann", read("users/ben18@example.com/friend_requests_received/ann18@example.com").get("name"));
        assertEquals("Ben", read("users/ann18@example.com/friend_requests_sent/ben18@example.com").get("name"));
        assertEquals(Collections.singletonList("new_friend_request Ann"), pushes("ben-device"));

        // Cleo's device sent Ben a request too; Ben opens his requests on his own device.
        doc("users/ben18@example.com/friend_requests_received/cleo18@example.com").set(Collections.singletonMap("name", "Cleo"));
        // This is the sender's mirror of the request written just above.
        doc("users/cleo18@example.com/friend_requests_sent/ben18@example.com").set(Collections.singletonMap("name", "Ben"));
        MainActivity benMain = social(ben, R.id.navigation_friend_requests);
        assertTrue(texts(benMain).containsAll(Arrays.asList("Ann", "Cleo")));

        Host.row(benMain, "Ann").findViewById(R.id.acceptRequestBtn).performClick();
        Host.idle();
        assertEquals(Host.app().getString(R.string.the_request_was_successfully_accepted), ShadowToast.getTextOfLatestToast());
        // Accepting creates both friends_list entries with zero wins and losses and deletes both
        // request documents.
        assertEquals(entry("Ann", 0, 0), read("users/ben18@example.com/friends_list/ann18@example.com"));
        assertEquals(entry("Ben", 0, 0), read("users/ann18@example.com/friends_list/ben18@example.com"));
        assertEquals(null, read("users/ben18@example.com/friend_requests_received/ann18@example.com"));
        assertEquals(null, read("users/ann18@example.com/friend_requests_sent/ben18@example.com"));
        // The acceptance push is looked up under old-token, the token this test expects the
        // requester's record to hold.
        assertEquals(Collections.singletonList("friend_request_was_accepted Ben"), pushes("old-token"));

        Host.row(benMain, "Cleo").findViewById(R.id.declineRequestBtn).performClick();
        Host.idle();
        assertEquals(Host.app().getString(R.string.the_request_was_successfully_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, read("users/ben18@example.com/friend_requests_received/cleo18@example.com"));
        assertEquals(null, read("users/cleo18@example.com/friend_requests_sent/ben18@example.com"));
        // Declining deletes both request documents and creates no friendship.
        assertEquals(null, read("users/ben18@example.com/friends_list/cleo18@example.com"));
        // The declined row leaves the list at once.
        assertFalse(texts(benMain).contains("Cleo"));

        // On the friends tab, the accepted player is now listed.
        benMain.findViewById(R.id.navigation_friends_list).performClick();
        Host.idle();
        assertTrue(texts(benMain).contains("Ann"));
    }

    @Test
    public void twoRequestsAnsweredQuicklyLeaveTheUnansweredOneShown() {
        User nia = Host.signedInUser("nia18@example.com", "Nia", "en");
        for (String name : new String[] {"Oli", "Pam", "Quinn"}) {
            player(name.toLowerCase() + "18@example.com", name, name + "-device");
            doc("users/nia18@example.com/friend_requests_received/" + name.toLowerCase() + "18@example.com").set(Collections.singletonMap("name", name));
        }
        MainActivity main = social(nia, R.id.navigation_friend_requests);

        // Both answers are sent before the server's replies come back.
        Host.row(main, "Oli").findViewById(R.id.acceptRequestBtn).performClick();
        // No idle between the two taps, so both answers are in flight together. Afterwards only
        // the unanswered row may remain.
        Host.row(main, "Pam").findViewById(R.id.declineRequestBtn).performClick();
        Host.idle();
        // Only the list's own texts are read, so text from other views cannot pass the check.
        assertEquals(Collections.singletonList("Quinn"), Host.texts(main.findViewById(R.id.recycler_view)));
    }

    @Test
    public void friendsProfileShowsHeadToHeadAndRemovesTheFriend() {
        User dan = Host.signedInUser("dan19@example.com", "Dan", "en");
        User eve = player("eve19@example.com", "Eve", "eve-device");
        friends(dan, eve, 3, 1);
        MainActivity main = social(dan, R.id.navigation_friends_list);

        Host.row(main, "Eve").performClick();
        Host.idle();
        // The 3 and 1 come from friends(dan, eve, 3, 1), read from the viewer's side.
        assertEquals("3", ((TextView) main.findViewById(R.id.you_won_textView)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.you_lost_textView)).getText().toString());
        assertTrue(texts(main).contains("Eve"));
        // A friend's profile hides the friend-request button.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sendFriendRequest_FAB).getVisibility());

        main.findViewById(R.id.removeFriend_FAB).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Host.app().getString(R.string.friend_removed_successfully), ShadowToast.getTextOfLatestToast());
        // Removal deletes both mirrored entries.
        assertEquals(null, read("users/dan19@example.com/friends_list/eve19@example.com"));
        assertEquals(null, read("users/eve19@example.com/friends_list/dan19@example.com"));
    }

    @Test
    public void latestGamesPlayerProfileSendsFriendRequest() {
        Host.signedInUser("fay19@example.com", "Fay", "en");
        player("gus19@example.com", "Gus", "gus-device");
        RandomArticlesPair pair = new RandomArticlesPair(new RandomArticle("Cat", "https://en.wikipedia.org/wiki/Cat"),
                new RandomArticle("Moon", "https://en.wikipedia.org/wiki/Moon"), "en");
        // A latest-games entry by a player who is not a friend, so his profile offers a friend
        // request. Only the name and email fields matter to this test.
        FirebaseFirestore.getInstance().collection("latest_games_feed")
                .add(new LatestGame(pair, 61000, 4, null, "Gus", "gus19@example.com", "DE"));
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.latestGames_FAB).performClick();
        Host.idle();

        Host.click(main, "Gus");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container) instanceof UserProfileFragment);
        // A non-friend's profile hides the remove button.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.removeFriend_FAB).getVisibility());
        main.findViewById(R.id.sendFriendRequest_FAB).performClick();
        Host.idle();

        // The request button hides once the request is sent.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sendFriendRequest_FAB).getVisibility());
        assertEquals("Fay", read("users/gus19@example.com/friend_requests_received/fay19@example.com").get("name"));
        assertEquals(Collections.singletonList("new_friend_request Fay"), pushes("gus-device"));
    }

    @Test
    public void leaderboardMarksMyRowAndOpensAPlayersProfile() {
        User me = Host.signedInUser("hal20@example.com", "Hal", "en");
        // The skill is changed after sign-in, so both the stored logged user and the server copy
        // are rewritten. With 99 against 5.5, the other player ranks first.
        me.setSkill(5.5);
        SaveSharedPreference.setLoggedUser(Host.app(), me);
        doc("users/hal20@example.com").set(me);
        User ivy = player("ivy20@example.com", "Ivy", "ivy-device");
        ivy.setSkill(99);
        doc("users/ivy20@example.com").set(ivy);
        MainActivity main = Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        main.findViewById(R.id.navigation_leaderboard).performClick();
        Host.idle();

        int mine = ContextCompat.getColor(main, R.color.colorPrimaryDark);
        // Only the logged user's own row is drawn in colorPrimaryDark.
        assertEquals(mine, ((TextView) Host.row(main, "Hal").findViewById(R.id.ranked_user_name_TextView)).getCurrentTextColor());
        assertFalse(mine == ((TextView) Host.row(main, "Ivy").findViewById(R.id.ranked_user_name_TextView)).getCurrentTextColor());

        Host.row(main, "Ivy").performClick();
        Host.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container) instanceof UserProfileFragment);
        // The other player is not a friend, so their profile offers a friend request.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sendFriendRequest_FAB).getVisibility());
        assertTrue(texts(main).contains("Ivy"));
    }

    @Test
    public void offlineAnswersAndGoneAccounts() {
        User jo = Host.signedInUser("jo18@example.com", "Jo", "en");
        User kim = player("kim18@example.com", "Kim", "kim-device");
        User lou = player("lou18@example.com", "Lou", "lou-device");
        friends(jo, kim, 0, 0);
        friends(jo, lou, 0, 0);
        // This requester has no users document at all, so the account counts as gone.
        doc("users/jo18@example.com/friend_requests_received/max18@example.com").set(Collections.singletonMap("name", "Max"));
        // The accounts are deleted while the friends_list entries pointing at them remain.
        doc("users/kim18@example.com").delete();
        doc("users/lou18@example.com").delete();
        String gone = Host.app().getString(R.string.the_user_doesnt_exist);

        // Answering offline writes nothing and gives the buttons back.
        MainActivity main = social(jo, R.id.navigation_friend_requests);
        View request = Host.row(main, "Max");
        // Offline is switched on after the row is found, so the list itself had loaded.
        Host.setOnline(false);
        request.findViewById(R.id.acceptRequestBtn).performClick();
        Host.idle();
        assertEquals(Host.app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // The failed answer puts the accept button back so the request can be answered again.
        assertEquals(View.VISIBLE, request.findViewById(R.id.acceptRequestBtn).getVisibility());
        Host.setOnline(true);

        // A request from an account deleted since: the row goes, nothing is written.
        request.findViewById(R.id.acceptRequestBtn).performClick();
        Host.idle();
        // Answering a request from a gone account removes the row and writes no friendship.
        assertEquals(gone, ShadowToast.getTextOfLatestToast());
        assertFalse(texts(main).contains("Max"));
        assertEquals(null, read("users/jo18@example.com/friends_list/max18@example.com"));

        // A friend's profile whose account is gone.
        main = social(jo, R.id.navigation_friends_list);
        Host.row(main, "Kim").performClick();
        Host.idle();
        // Opening a gone friend's profile shows the error and returns to MainActivity.
        assertEquals(gone, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // That profile visit also deletes the stale friends_list entry.
        assertEquals(null, read("users/jo18@example.com/friends_list/kim18@example.com"));

        // Challenging a friend whose account is gone.
        main = social(jo, R.id.navigation_friends_list);
        Host.row(main, "Lou").findViewById(R.id.friend_challenge_Btn).performClick();
        Host.idle();
        assertEquals(gone, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Challenging a gone friend deletes that entry the same way.
        assertEquals(null, read("users/jo18@example.com/friends_list/lou18@example.com"));
    }
}
