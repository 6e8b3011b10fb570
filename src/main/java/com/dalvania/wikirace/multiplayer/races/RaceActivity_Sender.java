/*
 * Runs the inviting player's side of race setup, which owns the shared room node. It arranges for
 * the room to be removed on disconnect and waits for receiver_connected to turn true. It then
 * searches for a random article pair and publishes it together with randomArticlesReady. Ready and
 * skip presses write sender_ready_status, and a listener on receiver_ready_status keeps
 * receiverReadyStatus current. Both feed checkReceiverStatus: when both sides have decided but are
 * not both ready it starts a new search, and when both are ready it records a started race in each
 * player's races_feed and posts the race ID to a cloud function.
 */
package com.dalvania.wikirace.multiplayer.races;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameRace;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.objects.RaceInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import java.util.HashMap;
import java.util.Map;

public class RaceActivity_Sender extends BaseActivityRaceGenerator{

    // LISTENERS
    ValueEventListener receiverConnectedListener;
    ValueEventListener receiverReadyStatusListener;

    /**
     * Last value read from receiver_ready_status; it keeps the int default until that node first
     * exists.
     */
    int receiverReadyStatus;
    /**
     * Set only by startGameActivity; while it is false, removeListeners deletes the whole room.
     */
    boolean isStartingGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove data from database when is disconnected
        onDisconnectRemoveValue(raceRoomRef, true);

        // Set text view - Waiting for opponent to join...
        voteForArticlesLayout.getRaceStatus_TextView().setText(getString(R.string.waiting_for_opponent_to_join));

        // Receiver starts as not connected
        setConnectionStatus(receiverConnection_TextView, false);

        // Setup Receiver's connection changes listener
        receiverConnectedListener = raceRoomRef.child("receiver_connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // Every switch to true starts a fresh article search. The receiver writes
                    // false on pause and true on resume, so a receiver who leaves and returns
                    // triggers a new pair. false only restores the waiting text.
                    if (dataSnapshot.getValue(Boolean.class)) {
                        setConnectionStatus(receiverConnection_TextView, true);
                        setSearchingForRandomArticles();
                        searchForRandomArticles(selectedSearchLanguage);

                    } else {
                        setConnectionStatus(receiverConnection_TextView, false);
                        voteForArticlesLayout.getRaceStatus_TextView().setText(getString(R.string.waiting_for_opponent_to_join));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // Setup Receivers's ready status changes listener
        receiverReadyStatusListener = raceRoomRef.child("receiver_ready_status").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    receiverReadyStatus = dataSnapshot.getValue(Integer.class);

                    if (receiverReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN)  {
                        receiverSpinner.setVisibility(View.INVISIBLE);
                        // As on the receiver side, the opponent's icon is set to unknown, and its
                        // real value is shown only by checkReceiverStatus once this user has also
                        // decided.
                        setStatusImage(receiverReady_ImageView, FirebaseConstants.RACE_STATUS_UNKNOWN);
                        checkReceiverStatus();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        languagesFabMenu.setCurrentLanguageFlag(loggedUser.getLanguage());
    }

    // Remove Listeners
    @Override
    public void removeListeners(){
        super.removeListeners();

        // Remove Listeners
        raceRoomRef.child("receiver_connected").removeEventListener(receiverConnectedListener);
        raceRoomRef.child("receiver_ready_status").removeEventListener(receiverReadyStatusListener);
        onDisconnectRemoveValue(raceRoomRef, false);

        // If boolean is set to 'true' is because race_room is going to be used in another activity that is not the current one
        // If not is explicitly 'false' we remove the value at the database
        if (!isStartingGame) {
            removeDatabaseReferenceValue(raceRoomRef);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The sender returns to the friends-list tab, while the receiver returns to the races tab.
        Utils.startMainActivitySpecificTab(this,R.id.navigation_social, R.id.navigation_friends_list);
        this.finish();
    }

    @Override
    public void onReadyButtonPressed(View view) {
        super.onReadyButtonPressed(view);

        senderSpinner.setVisibility(View.INVISIBLE);
        // Publishes this side's choice for the receiver's listener on sender_ready_status.
        setReadyStatus("sender_ready_status", currentUserReadyStatus);
        setStatusImage(senderReady_ImageView, FirebaseConstants.RACE_STATUS_READY);
        checkReceiverStatus();
    }

    @Override
    public void onSkipButtonPressed(View view) {
        super.onSkipButtonPressed(view);
        senderSpinner.setVisibility(View.INVISIBLE);
        setReadyStatus("sender_ready_status", currentUserReadyStatus);
        setStatusImage(senderReady_ImageView, FirebaseConstants.RACE_STATUS_NOT_READY);
        checkReceiverStatus();
    }

    @Override
    public void searchForRandomArticles(String selectedSearchLanguage) {

        // The room is read once to confirm it still exists before randomArticlesReady is reset to
        // false. The superclass search starts only after that write succeeds, so the flag is
        // already false while a new pair is being found.
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // isInRoom is checked inside the callback because the read completes
                // asynchronously, possibly after the user has left the room.
                if (isInRoom) {
                    if (snapshot.exists()) {
                        // Set 'randomArticlesReady' - false
                        raceRoomRef.child("randomArticlesReady").setValue(false).addOnSuccessListener(unused -> {
                            RaceActivity_Sender.super.searchForRandomArticles(selectedSearchLanguage);
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                logAndToastError(error.getMessage(), false);
            }
        });
    }


    @Override
    public void onRandomArticlesReady(){
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (isInRoom) {
                    if (snapshot.exists()) {
                        Map<String, Object> updateValues = new HashMap<>();
                        updateValues.put("randomArticlesPair", randomArticlesPair);
                        updateValues.put("randomArticlesReady", true);

                        // The pair and the true flag go in one updateChildren call, so they change
                        // together. The existence check above keeps the write from recreating a
                        // deleted room.
                        raceRoomRef.updateChildren(updateValues);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                logAndToastError(error.getMessage(), false);
            }
        });
    }

    @Override
    public void changeStatusToUnknown() {
        // The local status goes back to unknown only after the database write succeeds, and then
        // through the setButtonsClickable callback.
        raceRoomRef.child("sender_ready_status").setValue(FirebaseConstants.RACE_STATUS_UNKNOWN).addOnSuccessListener(unused -> {
            setButtonsClickable(() -> {
                currentUserReadyStatus = FirebaseConstants.RACE_STATUS_UNKNOWN;
            });
        });
    }

    // Check Receivers's status
    private void checkReceiverStatus(){

        // Both ready: show the spinner and the receiver's ready icon, then record the race as
        // started.
        if (receiverReadyStatus == FirebaseConstants.RACE_STATUS_READY && currentUserReadyStatus == FirebaseConstants.RACE_STATUS_READY) {
            gameStartSpinner.setVisibility(View.VISIBLE);
            setStatusImage(receiverReady_ImageView, FirebaseConstants.RACE_STATUS_READY);

            // Update sender and receiver races feed
            raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (isInRoom) {
                        if (snapshot.exists()) {

                            CollectionReference userCollection = FirebaseFirestore.getInstance().collection("users");

                            WriteBatch batch = FirebaseFirestore.getInstance().batch();

                            // The game ID is used as the document ID in both users' races_feed, so
                            // repeated runs overwrite one entry per user instead of adding new
                            // ones.
                            String gameID = raceRoom.getGameID();

                            //Sender's
                            DocumentReference senderGameIDRef = userCollection.document(raceRoom.getSenderEmail()).collection("races_feed").document(gameID);

                            //Receiver's
                            DocumentReference receiverGameIDRef = userCollection.document(raceRoom.getReceiverEmail()).collection("races_feed").document(gameID);

                            // Setup invitation object
                            RaceInvitation raceInvitation = new RaceInvitation(raceRoom.getGameID(), raceRoom.getSenderName(), raceRoom.getSenderEmail(), raceRoom.getReceiverName(), raceRoom.getReceiverEmail());
                            raceInvitation.setRandomArticlesPair(raceRoom.getRandomArticlesPair());
                            // The entry is stored as no longer available and as started, carrying
                            // the room's current article pair.
                            raceInvitation.setAvailable(false);
                            raceInvitation.setGameStarted(true);

                            // Set document with merge - Also updates if already exits
                            batch.set(senderGameIDRef, raceInvitation, SetOptions.merge());
                            batch.set(receiverGameIDRef, raceInvitation, SetOptions.merge());

                            // Both sets are committed in one batch, so either both feeds change or
                            // neither does; the token fetch and the cloud call run only after a
                            // successful commit.
                            batch.commit().addOnSuccessListener(unused -> {

                                // An ID token for the current user is fetched so it can be sent as
                                // a Bearer authorization header.
                                Utils.getUserID_Token(FirebaseAuth.getInstance().getCurrentUser(), new Utils.TokenID_Callback() {
                                    @Override
                                    public void onTokenRetrieved(String token) {
                                        // Request to cloud function to set race started
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cloud-functions.example/setRaceStarted",
                                                response -> {
                                                    // Only the response body is logged; the error
                                                    // handler is empty.
                                                    Log.d("Response", response);
                                                }, error -> {
                                        }){
                                            @Override
                                            protected Map<String, String> getParams(){
                                                Map<String, String> params = new HashMap<>();
                                                params.put("raceID", raceRoom.getGameID());

                                                return params;
                                            }

                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("authorization", "Bearer " + token);
                                                return headers;
                                            }
                                        };

                                        // Added to the shared requestQueue, which sends it
                                        // asynchronously.
                                        requestQueue.add(stringRequest);
                                    }

                                    @Override
                                    public void onTokenError(String errorMessage) {
                                        logAndToastError(errorMessage, true);
                                    }
                                });
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    logAndToastError(error.getMessage(), false);
                }
            });
        } else if (receiverReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN && currentUserReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN){
            setStatusImage(receiverReady_ImageView, receiverReadyStatus);
            searchForRandomArticles(selectedSearchLanguage);
        }
    }

    @Override
    public void startGameActivity(){
        // Must be set before removeListeners runs, so that the room is kept for GameRace instead
        // of being deleted.
        isStartingGame = true;
        removeListeners();
        startActivity(new Intent(this, GameRace.class));
    }
}
