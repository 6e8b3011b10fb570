/*
 * Handles Firebase Cloud Messaging callbacks: it stores a refreshed device token for the logged-in
 * user and writes it to that user's Firestore document, and it turns incoming messages into system
 * notifications. A message with a notification payload is shown with its own title and body.
 * Otherwise the data payload's title key picks a localized title and body and the tab ids to open.
 * Tapping any notification sends a broadcast to NotificationBroadcastReceiver, which passes the
 * tab extras on to an activity.
 */
package com.dalvania.wikirace.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessaging";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);

        // The token is saved and uploaded only while a user is logged in, because the upload keys
        // the Firestore document by that user's email; with no user the refresh is only logged.
        if (token != null) {
            if(SaveSharedPreference.getLoggedUser(this) != null) {
                SaveSharedPreference.setAppToken(this, token);
                sendRegistrationToServer(token);
            }
        }
    }

    private void sendRegistrationToServer(String token) {
        // Updates just the token field of users/<email>; a Firestore update fails rather than
        // creating a missing document, and a failure is logged and toasted with no retry.
        FirebaseFirestore.getInstance().collection("users")
                .document(SaveSharedPreference.getLoggedUser(this).getEmail())
                .update("token", token)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Token error", e);
                        Toast.makeText(MyFirebaseMessagingService.this, "Token Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.i(TAG, "***NEW NOTIFICATION RECEIVED***");

        // Check if the message contains a notification payload.
        Intent notificationIntent = new Intent(MyFirebaseMessagingService.this, NotificationBroadcastReceiver.class);

        // Notification payloads carry their own text, so no tab extras are set and the receiver
        // falls back to its default tabs.
        if (remoteMessage.getNotification() != null) {
            sendNotification(MyFirebaseMessagingService.this, notificationIntent, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
        else {
            // Data messages use title as a type code and message as the sender's name, which is
            // formatted into the body.
            String messageTitle = remoteMessage.getData().get("title");
            String messageFrom = remoteMessage.getData().get("message");
            // A type code that matches no case leaves the message without a notification.
            switch (messageTitle) {
                // Every case opens the social tab; only the sub-tab and the strings differ, e.g.
                // new_friend_request selects the friend-requests list.
                case "new_challenge":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_challenges);
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.new_challenge), getString(R.string.from, messageFrom));
                    break;
                case "success_answer_challenge":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_challenges);
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.you_won_a_challenge), getString(R.string.from, messageFrom));
                    break;
                case "lost_answer_challenge":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_challenges);
                    // Unlike the other cases, this body is built by joining the to string, a space
                    // and the sender, not through a format argument.
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.you_lost_a_challenge_to), getString(R.string.to) + " " + messageFrom);
                    break;
                case "new_friend_request":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_friend_requests);
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.new_friend_request), getString(R.string.from, messageFrom));
                    break;
                case "friend_request_was_accepted":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_friends_list);
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.your_friend_request_was_accepted), getString(R.string.by, messageFrom));
                    break;
                case "new_race":
                    notificationIntent.putExtra("tabSelectCode", R.id.navigation_social);
                    notificationIntent.putExtra("multiplayerTabCode", R.id.navigation_races);
                    sendNotification(MyFirebaseMessagingService.this, notificationIntent, getString(R.string.new_race), getString(R.string.from, messageFrom));
                    break;
            }
        }
    }

    /**
     * Builds and posts one notification whose tap sends the given intent as a broadcast; on
     * Android O and later it uses a channel, and earlier versions set sound and priority on the
     * notification itself.
     */
    private void sendNotification(Context context, Intent intent, String contentTitle, String contentBody) {
        // In case there will be more notifications, we use timestamp as ID so they don't overwrite each other.
        int notificationId = (int) System.currentTimeMillis();

        // Get the instance of the NotificationManager service
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Reusing the notification id as the request code keeps each pending intent distinct, so
        // FLAG_UPDATE_CURRENT cannot overwrite the extras of another notification that is still
        // shown.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and its visible name are the same string resource; creating a channel
            // that already exists leaves the user's settings for it unchanged, so calling this on
            // every notification is harmless.
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_friend_requests_and_challenges);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);

            nm.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(contentTitle)
                    .setContentText(contentBody)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo))
                    .setSmallIcon(R.drawable.status_bar_icon)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Before O there are no channels, so high priority and the default notification sound
            // are set here to approximate IMPORTANCE_HIGH.
            notification = new Notification.Builder(context)
                    .setContentTitle(contentTitle)
                    .setContentText(contentBody)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo))
                    .setSmallIcon(R.drawable.status_bar_icon)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build();
        }

        nm.notify(notificationId, notification);
    }
}
