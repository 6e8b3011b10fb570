/*
 * Exercises MyFirebaseMessagingService as Robolectric sets it up. onNewToken must write the token
 * into the signed-in user's users document. onMessageReceived must post one notification per
 * message, with a title and text chosen by the message's title field. Each notification's content
 * intent is fired, and the start it causes is read from the application shadow to check the tab
 * extras. One friend-request tap is kept and replayed once MainActivity is running, to see it land
 * on the friend requests tab.
 */
package com.dalvania.wikirace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalvania.wikirace.firebase.MyFirebaseMessagingService;
import com.dalvania.wikirace.login_and_setting_activities.SplashActivity;
import com.dalvania.wikirace.multiplayer.MultiplayerParentFragment;
import com.dalvania.wikirace.multiplayer.friends.FriendRequestsTabFragment;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Push notifications: the messaging service keeps the device's token on the server and turns
 * each message type into a notification whose tap opens the app on the matching tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void newTokenIsStoredForTheLoggedUser() {
        // The token must land on the users document keyed by the signed-in email, read back after
        // Host.idle.
        Host.signedInUser("push-tom@example.com", "Tom", "en");
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");
        Host.idle();

        assertEquals("new-token", FirebaseFirestore.getInstance().collection("users").document("push-tom@example.com").get().getResult().getString("token"));
    }

    /**
     * Walks every message type with a cold app, then replays one tap with the main screen running;
     * PendingIntent.send and the reflective R.id lookup can throw, hence the throws clause.
     */
    @Test
    public void eachMessageTypeNotifiesAndItsTapOpensTheMatchingTab() throws Exception {
        Host.signedInUser("push-tia@example.com", "Tia", "en");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each row holds the message title sent, the expected notification title, the expected
        // text and the name of the R.id field for the multiplayer tab the tap must open; the
        // text's leading word, From, to or By, varies by type and is always followed by the sender
        // Ann.
        String[][] types = {
                {"new_challenge", "New challenge", "From Ann", "navigation_challenges"},
                {"success_answer_challenge", "You won a challenge", "From Ann", "navigation_challenges"},
                {"lost_answer_challenge", "You lost a challenge to", "to Ann", "navigation_challenges"},
                {"new_friend_request", "New friend request", "From Ann", "navigation_friend_requests"},
                {"friend_request_was_accepted", "Your friend request was accepted", "By Ann", "navigation_friends_list"},
                {"new_race", "New race", "From Ann", "navigation_races"}};
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Holds the friend-request notification's intent for the running-app check after the loop;
        // it stays null until that row has run.
        PendingIntent friendRequestTap = null;
        for (String[] type : types) {
            Bundle data = new Bundle();
            data.putString("title", type[0]);
            data.putString("message", "Ann");
            // A second between messages (the service keys each notification by the time); the
            // shown ones are cleared, so the new one is the only one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            manager.cancelAll();
            service.onMessageReceived(new RemoteMessage(data));
            // After cancelAll the manager holds only this message's notification, so index 0 is
            // it.
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(type[1] + " " + type[2], shadowOf(notification).getContentTitle() + " " + shadowOf(notification).getContentText());

            // A tap on a cold app goes through the start screen, carrying the tab.
            notification.contentIntent.send();
            Host.idle();
            // getNextStartedActivity removes the intent it returns, so each row reads only the
            // start its own tap caused.
            Intent opened = shadowOf((Application) Host.app()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(R.id.navigation_social, opened.getIntExtra("tabSelectCode", 0));
            // The expected tab id is looked up by field name through reflection on R.id, so the
            // table can name tabs as strings; a wrong name makes getField throw.
            assertEquals(R.id.class.getField(type[3]).getInt(null), opened.getIntExtra("multiplayerTabCode", 0));
            if (type[0].equals("new_friend_request"))
                friendRequestTap = notification.contentIntent;
        }

        // With the app running, the tap opens the main screen on that tab.
        Host.start(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        friendRequestTap.send();
        Host.idle();
        Intent opened = shadowOf((Application) Host.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is opened as a new MainActivity to check that the social tab shows
        // with friend requests in its child container.
        Fragment social = Host.start(MainActivity.class, opened).getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
        assertEquals(MultiplayerParentFragment.class, social.getClass());
        assertEquals(FriendRequestsTabFragment.class, social.getChildFragmentManager().findFragmentById(R.id.multiplayerParentFragment_container).getClass());
    }
}
