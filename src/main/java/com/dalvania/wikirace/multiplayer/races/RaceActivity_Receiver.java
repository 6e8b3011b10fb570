/*
 * Runs the invited player's side of race setup on top of BaseActivityRaceGenerator and syncs ready
 * states through the shared room node raceRoomRef. A value listener on sender_ready_status keeps
 * senderReadyStatus current. The ready and skip buttons write receiver_ready_status from
 * currentUserReadyStatus. Both paths then call checkSenderStatus, which updates the sender's
 * status icon and shows the start spinner once both sides are ready. receiver_connected is set
 * true on resume and false on pause, but only in a room that already has that child.
 */
package com.dalvania.wikirace.multiplayer.races;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameRace;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class RaceActivity_Receiver extends BaseActivityRaceGenerator{

    // LISTENERS
    ValueEventListener senderReadyStatusListener;

    /**
     * Last value read from sender_ready_status; it keeps the int default until the listener first
     * fires on an existing node.
     */
    int senderReadyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The UI shows the receiver as connected from the start; the sender learns of it through
        // the receiver_connected flag written in onResume, which runs after onCreate.
        setConnectionStatus(receiverConnection_TextView, true);

        // Setup Sender's ready status changes listener
        senderReadyStatusListener = raceRoomRef.child("sender_ready_status").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    senderReadyStatus = dataSnapshot.getValue(Integer.class);

                    // An unknown status, such as the one changeStatusToUnknown writes, leaves the
                    // spinner running; any other value hides it and re-evaluates both sides.
                    if (senderReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN)  {
                        senderSpinner.setVisibility(View.INVISIBLE);
                        // The sender's icon is first set to the unknown image, so the sender's
                        // real choice appears only through checkSenderStatus, once this user has
                        // also decided.
                        setStatusImage(senderReady_ImageView, FirebaseConstants.RACE_STATUS_UNKNOWN);
                        checkSenderStatus();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

        // The language menu is hidden on this side; the sender's screen shows the current language
        // flag instead.
        languagesFabMenu.setInvisible();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mark the receiver as not connected while the activity is paused
        updateReceiverConnectedStatus(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Mark the receiver as connected again when the activity resumes
        updateReceiverConnectedStatus(true);
    }

    private void updateReceiverConnectedStatus(boolean isConnected){

        // The room is read once before writing, so the flag is set only in a room that still
        // exists and already has receiver_connected. Writing to a child of a deleted room would
        // otherwise create the path again.
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("receiver_connected")) {
                    if (isConnected) {
                        raceRoomRef.child("receiver_connected").setValue(true);
                    } else {
                        raceRoomRef.child("receiver_connected").setValue(false);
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
    public void onBackPressed() {
        super.onBackPressed();
        // The receiver returns to the races tab, and finish() keeps this screen off the back
        // stack.
        Utils.startMainActivitySpecificTab(this,R.id.navigation_social, R.id.navigation_races);
        this.finish();
    }

    // Override - Remove listeners
    @Override
    public void removeListeners(){
        super.removeListeners();
        // The listener is removed from the same child path it was registered on, which is what
        // lets the database detach it.
        raceRoomRef.child("sender_ready_status").removeEventListener(senderReadyStatusListener);
    }

    @Override
    public void onReadyButtonPressed(View view) {
        super.onReadyButtonPressed(view);

        receiverSpinner.setVisibility(View.INVISIBLE);
        // Publishes this side's choice, which the sender reads through its listener on
        // receiver_ready_status.
        setReadyStatus("receiver_ready_status", currentUserReadyStatus);
        setStatusImage(receiverReady_ImageView, FirebaseConstants.RACE_STATUS_READY);
        checkSenderStatus();
    }

    @Override
    public void onSkipButtonPressed(View view) {
        super.onSkipButtonPressed(view);
        receiverSpinner.setVisibility(View.INVISIBLE);
        setReadyStatus("receiver_ready_status", currentUserReadyStatus);
        setStatusImage(receiverReady_ImageView, FirebaseConstants.RACE_STATUS_NOT_READY);
        checkSenderStatus();
    }

    @Override
    public void changeStatusToUnknown() {
        // The local status goes back to unknown only after the database write succeeds, and then
        // through the setButtonsClickable callback.
        raceRoomRef.child("receiver_ready_status").setValue(FirebaseConstants.RACE_STATUS_UNKNOWN).addOnSuccessListener(unused -> {
            setButtonsClickable(() -> {
                currentUserReadyStatus = FirebaseConstants.RACE_STATUS_UNKNOWN;
            });
        });
    }

    // Check Sender's status
    private void checkSenderStatus(){

        // If both sides are ready, the start spinner and the sender's ready icon are shown. If
        // both have decided but are not both ready (for example, sender READY and this user
        // NOT_READY), the sender's actual status image is shown. While either side is still
        // unknown, nothing changes.
        if (senderReadyStatus == FirebaseConstants.RACE_STATUS_READY && currentUserReadyStatus == FirebaseConstants.RACE_STATUS_READY) {
            gameStartSpinner.setVisibility(View.VISIBLE);
            setStatusImage(senderReady_ImageView, FirebaseConstants.RACE_STATUS_READY);
        } else if (senderReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN && currentUserReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN){
            setStatusImage(senderReady_ImageView, senderReadyStatus);
        }

    }

    @Override
    public void startGameActivity(){
        // Listeners are detached before GameRace starts, so this screen's database callbacks stop
        // firing.
        removeListeners();
        startActivity(new Intent(this, GameRace.class));
    }
}
