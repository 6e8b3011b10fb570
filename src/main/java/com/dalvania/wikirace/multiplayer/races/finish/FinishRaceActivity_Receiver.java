/*
 * End screen for the player who received the race. It shows the sender's name and writes its own
 * rematch choice to receiver_rematch. It keeps two listeners on the room. The sender_rematch
 * listener shows the sender's answer once it is no longer UNKNOWN. The nextRaceID listener, when
 * that id appears, loads the new room and opens RaceActivity_Receiver with it as JSON. Each
 * listener detaches itself after its event, and onDestroy detaches both in case the screen closes
 * first.
 */
package com.dalvania.wikirace.multiplayer.races.finish;

import android.content.Intent;
import android.os.Bundle;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.multiplayer.races.RaceActivity_Receiver;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public class FinishRaceActivity_Receiver extends BaseFinishRaceActivity {
    ValueEventListener nextGameID_Listener, senderReadyListener;
    String nextRaceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // currentRaceRoom is only set on a fresh start in the parent's onCreate.
        opponentName_TextView.setText(currentRaceRoom.getSenderName());

        //get the nextGame ID to get to the game
        //if exist, then start game
        nextGameID_Listener = raceRoomRef.child("nextRaceID").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Detaching before anything else means later changes to nextRaceID do not
                    // start the rematch a second time.
                    raceRoomRef.child("nextRaceID").removeEventListener(nextGameID_Listener);
                    nextRaceID = dataSnapshot.getValue(String.class);
                    // A null id gives the same "not available" toast as a room that no longer
                    // exists.
                    if (nextRaceID != null) {
                        //get the ID and then open the new game from there
                        DatabaseReference rematchGameRef = FirebaseDatabase.getInstance().getReference().child("race_rooms").child(nextRaceID);
                        rematchGameRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // The old room is cleaned up through the base helpers before
                                    // the rematch opens.
                                    onDisconnectRemoveValue(raceRoomRef,false);
                                    removeDatabaseReferenceValue(raceRoomRef);
                                    RaceRoom race = dataSnapshot.getValue(RaceRoom.class);
                                    // The new room travels as Gson JSON under "raceRoomJSON", the
                                    // same key the races feed uses for RaceActivity_Receiver.
                                    Intent continueRematchGameIntent = new Intent(FinishRaceActivity_Receiver.this, RaceActivity_Receiver.class);
                                    //start the rematch game in a new task
                                    continueRematchGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    String raceRoomJSON = new Gson().toJson(race, RaceRoom.class);
                                    continueRematchGameIntent.putExtra("raceRoomJSON", raceRoomJSON);
                                    startActivity(continueRematchGameIntent);
                                } else {
                                    toastMessage(getString(R.string.the_race_doesnt_available));
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                logAndToastError(databaseError.getMessage(), true);
                            }
                        });
                    } else {
                        toastMessage(getString(R.string.the_race_doesnt_available));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), true);
            }
        });

        //get sender response
        DatabaseReference senderReadyRematch = raceRoomRef.child("sender_rematch");
        senderReadyListener = senderReadyRematch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The value is unboxed to int, so the field is expected to hold a number.
                    int status = dataSnapshot.getValue(Integer.class);

                    //if the sender didn't respond, then will continue until he respond
                    if (status != FirebaseConstants.RACE_STATUS_UNKNOWN) {
                        // UNKNOWN means the sender has not answered yet, so the listener keeps
                        // waiting; any other value is shown once and the listener is detached.
                        setOpponentReadyImage(status);
                        //remove listener after the sender has been reply
                        senderReadyRematch.removeEventListener(senderReadyListener);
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
        // The parent removes the room node first; detaching afterwards still stops callbacks if
        // the screen closes before either event arrives.
        super.onDestroy();
        //delete the raceRoomRef will delete the nextGame
        raceRoomRef.child("nextRaceID").removeEventListener(nextGameID_Listener);
        raceRoomRef.child("sender_rematch").removeEventListener(senderReadyListener);
    }

    @Override
    public void onReadyRematchClick() {
        super.onReadyRematchClick();
        // The receiver writes only its own field, receiver_rematch, which the sender's screen
        // listens to.
        updateRematchStatus("receiver_rematch", FirebaseConstants.RACE_STATUS_READY);
    }

    @Override
    public void onNotReadyRematchClick() {
        super.onNotReadyRematchClick();
        updateRematchStatus("receiver_rematch", FirebaseConstants.RACE_STATUS_NOT_READY);
    }
}
