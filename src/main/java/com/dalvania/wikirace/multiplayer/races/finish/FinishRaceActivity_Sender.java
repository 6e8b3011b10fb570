/*
 * End screen for the player who sent the race. It shows the receiver's name, writes its own choice
 * to sender_rematch, and keeps that choice locally in senderReadyStatus. It listens on
 * receiver_rematch until the receiver gives an answer other than UNKNOWN. Each own click and the
 * receiver's answer both call checkReceiverRematchStatus, which sends a new race to the same
 * receiver only when both statuses are READY.
 */
package com.dalvania.wikirace.multiplayer.races.finish;

import android.os.Bundle;

import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class FinishRaceActivity_Sender extends BaseFinishRaceActivity {
    ValueEventListener receiverReadyListener;
    /**
     * Both start at Java's default 0 and are only compared with RACE_STATUS_READY.
     */
    int senderReadyStatus, receiverReadyStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        opponentName_TextView.setText(currentRaceRoom.getReceiverName());

        //get the receiver response
        DatabaseReference receiverReadyRematch = raceRoomRef.child("receiver_rematch");
        receiverReadyListener = receiverReadyRematch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The latest value is stored before the UNKNOWN check, so it is ready for
                    // checkReceiverRematchStatus.
                    receiverReadyStatus = dataSnapshot.getValue(Integer.class);

                    //if the receiver didn't respond, then will continue until he respond
                    if (receiverReadyStatus != FirebaseConstants.RACE_STATUS_UNKNOWN) {
                        // For example, if the sender already chose ready and READY now arrives
                        // from the receiver, the check below starts the rematch.
                        setOpponentReadyImage(receiverReadyStatus);
                        //remove listener after the receiver has been reply
                        receiverReadyRematch.removeEventListener(receiverReadyListener);
                        checkReceiverRematchStatus();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        raceRoomRef.child("receiver_rematch").removeEventListener(receiverReadyListener);
    }

    @Override
    public void onReadyRematchClick() {
        super.onReadyRematchClick();

        updateRematchStatus("sender_rematch", FirebaseConstants.RACE_STATUS_READY);
        // The local status is set at once instead of waiting for the database write, so the check
        // right after sees this choice.
        senderReadyStatus = FirebaseConstants.RACE_STATUS_READY;
        // Checking here covers a receiver who answered first; the listener's check covers a
        // receiver who answers later.
        checkReceiverRematchStatus();
    }

    @Override
    public void onNotReadyRematchClick() {
        super.onNotReadyRematchClick();

        updateRematchStatus("sender_rematch", FirebaseConstants.RACE_STATUS_NOT_READY);
        senderReadyStatus = FirebaseConstants.RACE_STATUS_NOT_READY;
        checkReceiverRematchStatus();
    }

    //start new game if both ready
    public void checkReceiverRematchStatus() {
        // Both sides must be READY; any other combination, including one side still unset, does
        // nothing.
        if (senderReadyStatus == FirebaseConstants.RACE_STATUS_READY && receiverReadyStatus == FirebaseConstants.RACE_STATUS_READY) {
            // The invitation goes to the same receiver and passes true together with the finished
            // game's id.
            Utils.inviteToRace_StartRaceActivity(this, loggedUser, new User(currentRaceRoom.getReceiverEmail(), currentRaceRoom.getReceiverName()), true, currentRaceRoom.getGameID());
        }
    }
}
