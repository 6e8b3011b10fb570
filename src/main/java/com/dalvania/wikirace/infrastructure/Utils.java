/*
 * Static helpers that wrap Firestore, Realtime Database and billing calls, each passing its result
 * to a callback interface or just committing without one. Writes that must land together, such as
 * the two sides of a friend request, a challenge or a result, go through a single WriteBatch, so
 * either all of them land or none do. Notifications are sent by adding a document that the server
 * picks up. The class also holds the pure formulas for time, score and level values, and the one
 * ToneGenerator that playWinnerSound and stopWinnerSound share.
 */
package com.dalvania.wikirace.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.iab.IabHelper;
import com.dalvania.wikirace.infrastructure.iab.Purchase;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.RaceInvitation;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.login_and_setting_activities.MaintenanceActivity;
import com.dalvania.wikirace.multiplayer.races.RaceActivity_Sender;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: the version, user and pro checks, friend requests, challenges, race
 * invitations, results and notifications on Firebase, plus the score formulas and formatting.
 */
public final class Utils {

    /**
     * Kept so that the next play or stop can release the previous generator's native resources.
     */
    private static ToneGenerator winnerSound;

    private Utils() {
    }

    /**
     * On success only one of these methods is called; a version that is too old opens the
     * maintenance screen and calls neither.
     */
    public interface VersionCheckCallback {
        void installedVersionUpToDate();
        void failedToGetVersion(String message);
    }

    public interface UserExistsCallback {
        void userExists(User user);
        void userNotExist();
        void onFailureCallback(String message);
    }

    /**
     * A successful query calls userProCallback and then userProCheckFinished; a failed one calls
     * only userProCheckError.
     */
    public interface UserProCallback {
        void userProCallback(boolean isPro);
        void userProCheckFinished();
        void userProCheckError(String errorMessage);
    }

    public interface TokenUpdateCallback {
        void tokenUpdatedSuccessfully();
        void tokenUpdateFailed(Exception e);
    }

    public interface TokenID_Callback {
        void onTokenRetrieved(String token);
        void onTokenError(String errorMessage);
    }

    public interface FriendRequestSentCallback {
        void onRequestSentSuccessfully();
        void onRequestFailed(String message);
    }

    /**
     * User documents are keyed by email, and each user's feeds and friend lists are subcollections
     * of that document.
     */
    private static CollectionReference usersRef() {
        return FirebaseFirestore.getInstance().collection("users");
    }

    /**
     * Compares the installed version code with the lowest one the server accepts
     * (app_info/version.minVersionCode); an older install goes to the maintenance screen.
     */
    public static void checkCurrentVersion(Activity activity, VersionCheckCallback callback) {
        FirebaseFirestore.getInstance().collection("app_info").document("version").get()
                .addOnSuccessListener(versionDoc -> {
                    // A missing field is reported the same way as a connection error.
                    Long minVersionCode = versionDoc.getLong("minVersionCode");
                    if (minVersionCode == null) {
                        callback.failedToGetVersion(activity.getString(R.string.connection_error));
                        return;
                    }
                    int installedVersionCode;
                    try {
                        installedVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        callback.failedToGetVersion(e.getMessage());
                        return;
                    }
                    // With 41 installed and a minimum of 42, the maintenance screen opens and the
                    // callback is never told.
                    if (installedVersionCode < minVersionCode)
                        activity.startActivity(new Intent(activity, MaintenanceActivity.class));
                    else
                        callback.installedVersionUpToDate();
                })
                .addOnFailureListener(e -> callback.failedToGetVersion(e.getMessage()));
    }

    public static void checkIfUserExists(String email, UserExistsCallback callback) {
        // The document id is the email, so an email that has no document counts as a user that
        // does not exist, not as a failure.
        usersRef().document(email).get()
                .addOnSuccessListener(userDoc -> {
                    if (userDoc.exists())
                        callback.userExists(userDoc.toObject(User.class));
                    else
                        callback.userNotExist();
                })
                .addOnFailureListener(e -> callback.onFailureCallback(e.getMessage()));
    }

    /**
     * The raw exception is handed on, so callers can tell a missing user (NOT_FOUND) apart.
     */
    public static void updateUserToken(String email, String token, TokenUpdateCallback callback) {
        usersRef().document(email).update("token", token)
                .addOnSuccessListener(aVoid -> callback.tokenUpdatedSuccessfully())
                .addOnFailureListener(callback::tokenUpdateFailed);
    }

    /**
     * The user is pro when the billing inventory holds WikiPro bought with the user's email as
     * its payload.
     */
    public static void checkIsUserWikiPro(String email, IabHelper iabHelper, UserProCallback callback) {
        iabHelper.queryInventoryAsync((result, inventory) -> {
            if (result.isFailure()) {
                callback.userProCheckError(result.getMessage());
                return;
            }
            // Both a missing purchase and a payload that differs from the email count as not pro.
            Purchase purchase = inventory.getPurchase("wikirace.wikipro");
            callback.userProCallback(purchase != null && email.equals(purchase.getDeveloperPayload()));
            callback.userProCheckFinished();
        });
    }

    public static String getBase64EncodedPublicKey() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    public static void getUserID_Token(FirebaseUser user, TokenID_Callback callback) {
        if (user == null) {
            callback.onTokenError("No signed in user");
            return;
        }
        // Passing true forces a fresh token from the server instead of a cached one.
        user.getIdToken(true)
                .addOnSuccessListener(result -> callback.onTokenRetrieved(result.getToken()))
                .addOnFailureListener(e -> callback.onTokenError(e.getMessage()));
    }

    /**
     * Puts the request on both sides, then tells the receiver.
     */
    public static void sendFriendRequest(Context context, User sender, User receiver, FriendRequestSentCallback callback) {
        // Each side's request document is keyed by the other user's email and stores the other
        // user's name.
        Map<String, Object> senderData = new HashMap<>();
        senderData.put("name", sender.getName());
        Map<String, Object> receiverData = new HashMap<>();
        receiverData.put("name", receiver.getName());

        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        batch.set(usersRef().document(receiver.getEmail()).collection("friend_requests_received").document(sender.getEmail()), senderData);
        batch.set(usersRef().document(sender.getEmail()).collection("friend_requests_sent").document(receiver.getEmail()), receiverData);
        batch.commit()
                .addOnSuccessListener(aVoid -> {
                    // The notification is only sent after both request documents are written.
                    sendNotification(context, receiver.getToken(), "new_friend_request");
                    callback.onRequestSentSuccessfully();
                })
                .addOnFailureListener(e -> callback.onRequestFailed(e.getMessage()));
    }

    /**
     * Removes the friendship and pending requests from the logged user's side, and from the
     * friend's side too while the friend still exists.
     */
    public static void removeFriend(String loggedEmail, String friendEmail, boolean friendStillExists) {
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        // The same three collections are cleared on each side; Firestore batch deletes of
        // documents that do not exist still succeed.
        for (String collection : new String[]{"friends_list", "friend_requests_received", "friend_requests_sent"}) {
            batch.delete(usersRef().document(loggedEmail).collection(collection).document(friendEmail));
            if (friendStillExists)
                batch.delete(usersRef().document(friendEmail).collection(collection).document(loggedEmail));
        }
        // Committed without any listener, so callers get no result.
        batch.commit();
    }

    /**
     * Gives the challenge an id and puts it in both players' challenge feeds, then tells the
     * receiver.
     */
    public static void sendChallenge(Context context, Challenge challenge) {
        // document() with no path makes a new auto id on the client, so the id is known before
        // anything is written.
        DocumentReference senderChallengeRef = usersRef().document(challenge.getSenderEmail()).collection("challenges_feed").document();
        // Set before the writes, so both stored copies carry the id, and the receiver's copy uses
        // the same document id.
        challenge.setGameID(senderChallengeRef.getId());
        DocumentReference receiverChallengeRef = usersRef().document(challenge.getReceiverEmail()).collection("challenges_feed").document(challenge.getGameID());

        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (DocumentReference challengeRef : new DocumentReference[]{senderChallengeRef, receiverChallengeRef}) {
            batch.set(challengeRef, challenge);
            // Runs in the same batch after the set, so the server time replaces whatever timestamp
            // the challenge object held.
            batch.update(challengeRef, "latestUpdateTimestamp", FieldValue.serverTimestamp());
        }
        batch.commit()
                .addOnSuccessListener(aVoid -> sendNotification(context, challenge.getReceiverToken(), "new_challenge"))
                .addOnFailureListener(e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    /**
     * Opens a race room and invites the receiver through both races feeds. A rematch is announced
     * through the old room's nextRaceID, which the other player is waiting on.
     */
    public static void inviteToRace_StartRaceActivity(Context context, User sender, User receiver, boolean isRematch, String previousRaceID) {
        DatabaseReference raceRoomsRef = FirebaseDatabase.getInstance().getReference().child("race_rooms");
        // push() makes a unique key on the client, and that key becomes the room id and the feed
        // document id on both sides.
        String raceID = raceRoomsRef.push().getKey();
        RaceRoom raceRoom = new RaceRoom(raceID, sender.getName(), sender.getEmail(), receiver.getName(), receiver.getEmail());

        RaceInvitation raceInvitation = new RaceInvitation(raceID, sender.getName(), sender.getEmail(), receiver.getName(), receiver.getEmail());
        raceInvitation.setAvailable(true);
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        batch.set(usersRef().document(sender.getEmail()).collection("races_feed").document(raceID), raceInvitation);
        batch.set(usersRef().document(receiver.getEmail()).collection("races_feed").document(raceID), raceInvitation);

        // The feed batch is chained after the room write by continueWithTask, and the listeners
        // below react to the task that continueWithTask returns.
        raceRoomsRef.child(raceID).setValue(raceRoom)
                .continueWithTask(task -> batch.commit())
                .addOnSuccessListener(aVoid -> {
                    // In a rematch, writing nextRaceID into the previous room takes the place of
                    // the push notification.
                    if (isRematch)
                        raceRoomsRef.child(previousRaceID).child("nextRaceID").setValue(raceID);
                    else
                        sendNotification(context, receiver.getToken(), "new_race");
                    Intent intent = new Intent(context, RaceActivity_Sender.class);
                    // The sender's race screen gets the room as a Gson JSON extra.
                    intent.putExtra("raceRoomJSON", new Gson().toJson(raceRoom, RaceRoom.class));
                    context.startActivity(intent);
                })
                .addOnFailureListener(e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    /**
     * Marks the game won in both players' feeds and counts the win and the loss in their friends
     * lists. A challenge keeps the receiver's time, a race the winner's.
     */
    public static void addWinAndLoss(String winnerEmail, String loserEmail, String gameID, boolean isChallenge, long gameTimeMillis) {
        String feed = isChallenge ? "challenges_feed" : "races_feed";
        Map<String, Object> result = new HashMap<>();
        result.put("winnerEmail", winnerEmail);
        // A challenge writes challenges_feed and receiverTimeMillis, and a race writes races_feed
        // and winnerTimeMillis.
        result.put(isChallenge ? "receiverTimeMillis" : "winnerTimeMillis", gameTimeMillis);
        result.put("latestUpdateTimestamp", FieldValue.serverTimestamp());

        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        // Firestore batch updates fail if a document is missing, and then nothing in the batch is
        // written, including the win and loss counts.
        batch.update(usersRef().document(winnerEmail).collection(feed).document(gameID), result);
        batch.update(usersRef().document(loserEmail).collection(feed).document(gameID), result);
        // FieldValue.increment is applied on the server, so two results saved at the same time
        // both count.
        batch.update(usersRef().document(winnerEmail).collection("friends_list").document(loserEmail), "wins", FieldValue.increment(1));
        batch.update(usersRef().document(loserEmail).collection("friends_list").document(winnerEmail), "losses", FieldValue.increment(1));
        batch.commit();
    }

    /**
     * Hands a push message to the server, which delivers {title: type, message: sender's name} to
     * the device of the token.
     */
    public static void sendNotification(Context context, String receiverToken, String notificationType) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("token", receiverToken);
        notification.put("title", notificationType);
        // Needs a stored logged user, whose name becomes the message.
        notification.put("message", SaveSharedPreference.getLoggedUser(context).getName());
        FirebaseFirestore.getInstance().collection("notificationsCollection").add(notification);
    }

    /**
     * Both codes are passed to MainActivity as int extras under these names.
     */
    public static void startMainActivitySpecificTab(Context context, int tabSelectCode, int multiplayerTabCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabSelectCode", tabSelectCode);
        intent.putExtra("multiplayerTabCode", multiplayerTabCode);
        context.startActivity(intent);
    }

    /**
     * Realtime Database keys can't hold dots.
     */
    public static String getFirebaseDatabaseEmail(String email) {
        return email.replace(".", ",");
    }

    public static String getFlagByCountryCode(String countryCode) {
        // Locale.ROOT keeps the lowercasing the same on every device, so "IT" always becomes "it",
        // even under a Turkish locale.
        return "https://flagcdn.com/w80/" + countryCode.toLowerCase(Locale.ROOT) + ".png";
    }

    /**
     * Keeps a URL that is already mobile, as the game records the pages it visits.
     */
    public static String getMobileURL(String url) {
        // Without the check, "en.m.wikipedia.org" would become "en.m.m.wikipedia.org";
        // "en.wikipedia.org/wiki/X" becomes "en.m.wikipedia.org/wiki/X".
        return url.contains(".m.wikipedia.org") ? url : url.replace(".wikipedia.org", ".m.wikipedia.org");
    }

    public static String formatGameTime(long millis) {
        // Integer division drops any part of a second.
        long seconds = millis / 1000;
        // For example, 3,725,000 ms is 3725 s and shows as "1:02:05", while 65,000 ms shows as
        // "01:05".
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getThreePointsAfterDot(double value) {
        // Locale.US always puts a dot before the decimals and rounds half up, so 1.23456 becomes
        // "1.235".
        return String.format(Locale.US, "%.3f", value);
    }

    /**
     * Exp needed to pass the given level: 1000 for each level above it.
     */
    public static int getExpToNextLevel(int level) {
        // Level 3 needs 4000 exp.
        return 1000 * (level + 1);
    }

    /**
     * Grows with the level and the share of searches that ended in a win, and shrinks with the
     * average time (seconds) plus steps a win took.
     */
    public static double calculateSkill(int level, int singleWins, int singleRefreshCount, long timePlusStepsTotal) {
        // Returning early here avoids dividing by zero when there are no wins.
        if (singleWins == 0)
            return 0;
        // Refreshes count as searches without a win, so 4 wins and 1 refresh give a share of 0.8.
        double winShare = (double) singleWins / (singleWins + singleRefreshCount);
        double averageEffort = (double) timePlusStepsTotal / singleWins;
        // With level 5, a share of 0.8 and 60 over 4 wins (an average of 15), the result is 5 *
        // 0.8 * 100 / 16 = 25; the +1 keeps the divisor positive when the average is 0.
        return level * winShare * 100 / (averageEffort + 1);
    }

    public static void hideKeyboard(Activity activity, boolean clearFocus) {
        View focused = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Focus is cleared only when asked and only when some view had it.
        if (clearFocus && focused != null)
            focused.clearFocus();
    }

    public static void editTextRequestFocus(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Plays only while the victory sound setting is on.
     */
    public static void playWinnerSound(Context context) {
        // The setting defaults to on when the user has never changed it.
        boolean soundOn = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_victory_sound), true);
        if (soundOn) {
            // Releases any generator that is still playing before a new one is made, so only one
            // exists at a time.
            stopWinnerSound();
            winnerSound = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            winnerSound.startTone(ToneGenerator.TONE_PROP_ACK);
        }
    }

    public static void stopWinnerSound() {
        if (winnerSound != null) {
            winnerSound.release();
            // Cleared so that later calls find nothing to release and do nothing.
            winnerSound = null;
        }
    }
}
