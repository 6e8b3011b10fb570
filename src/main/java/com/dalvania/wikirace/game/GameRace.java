package com.dalvania.wikirace.game;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.multiplayer.races.finish.FinishRaceActivity_Receiver;
import com.dalvania.wikirace.multiplayer.races.finish.FinishRaceActivity_Sender;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * Two-player race room: whoever first stores winnerEmail wins, and the winning client records win
 * and loss.
 */
public class GameRace extends BaseActivityGame {

    RaceRoom currentRaceRoom;
    DatabaseReference raceRoomRef;
    DatabaseReference winnerEmailRef;
    ValueEventListener raceRoomExistValueListener;
    ValueEventListener winnerEmailListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //savedInstanceState will be null the first time the activity started.
        //If screen rotates or app comes back from background savedInstanceState will not be null
        //because onSaveInstanceState is called and data is saved in bundle.
        if (savedInstanceState == null) {

            stepsTextView.setVisibility(View.INVISIBLE);

            currentRaceRoom = currentGame.getCurrentRaceRoom();

            raceRoomRef = FirebaseDatabase.getInstance().getReference().child("race_rooms").child(currentRaceRoom.getGameID());

            // The title names the other player, so which name depends on whether this user sent
            // the race.
            if (currentRaceRoom.getSenderEmail().equals(loggedEmail)) {
                currentRaceRoom.setGameTitle(getString(R.string.race_against, currentRaceRoom.getReceiverName()));
            } else {
                currentRaceRoom.setGameTitle(getString(R.string.race_against, currentRaceRoom.getSenderName()));
            }

            gameTitle_TextView.setText(currentRaceRoom.getGameTitle());
            gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange_lowOpacity));
            navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));

            // Either player's disconnect removes the room, which ends the race for both through
            // the room listener.
            onDisconnectRemoveValue(raceRoomRef, true);

            //leave the game when the room is removed
            raceRoomExistValueListener = raceRoomRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    //if the room doesnt exist, go back to the main activity with a message
                    if (!dataSnapshot.exists()) {
                        startMainActivityWithMessage(getString(R.string.the_race_doesnt_available));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            winnerEmailRef = raceRoomRef.child("winnerEmail");

            winnerEmailListener = winnerEmailRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        final String winnerEmail = dataSnapshot.getValue(String.class);

                        //if it doesnt contain the loggedEmail it means that i have lost the race
                        if (winnerEmail != null && !winnerEmail.equals(loggedEmail)) {
                            startFinishRaceActivity(false);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // These colors override the orange set above, so the race screen ends up green.
            gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreen_lowOpacity));
            navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGreen)));

        } else {
            startMainActivity();
        }

    }

    //i am getting the current game of the activity from its int time of the sharedPref.
    //i also need to differentiate the game to get the game type to unpack in gson
    //that's why i override the getCurrentGameMethod
    @Override
    public void getCurrentGame() {
        currentGame = SaveSharedPreference.getCurrentGame(this, RaceRoom.class);
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
        // Leaving the race deletes the room, so the other player is sent back as well.
        removeRaceRoomValue();
    }

    //i update the room value of winner email!

    //when the user wins, we update the room winnerEmail value to the user's loggedEmail
    //in a transaction, so only the first winner is stored
    @Override
    public void startWinActivity() {

        // Removed first so this client's own winnerEmail write is not taken as a loss.
        removeListeners();

        //first we check if the room is still available
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //if room exists and you are the first user that won add him to room.
                if (dataSnapshot.exists()) {
                    // The transaction keeps the first stored email, so only one player can reach
                    // the win branch; the other is sent to the loss screen.
                    raceRoomRef.child("winnerEmail").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            String winnerEmail = mutableData.getValue(String.class);

                            //if there isnt any winnerEmail. set as value
                            if (winnerEmail == null) {
                                mutableData.setValue(loggedEmail);
                            }

                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

                            String winnerEmail = dataSnapshot.getValue(String.class);

                            //if it contains the loggedEmail it means that i won the race
                            if (winnerEmail != null && winnerEmail.equals(loggedEmail)) {

                                //the loser is whichever of sender and receiver is not me

                                if (currentRaceRoom.getSenderEmail().equals(loggedEmail)) {
                                    Utils.addWinAndLoss(loggedEmail, currentRaceRoom.getReceiverEmail(), currentRaceRoom.getGameID(), false, millis);
                                } else {
                                    Utils.addWinAndLoss(loggedEmail, currentRaceRoom.getSenderEmail(), currentRaceRoom.getGameID(), false, millis);
                                }

                                startFinishRaceActivity(true);
                            } else if (winnerEmail != null) {
                                // The other player was first; the loss listener is already removed.
                                startFinishRaceActivity(false);
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void startFinishRaceActivity(boolean isWon) {

        removeListeners();

        Intent intent;
        if (loggedEmail.equals(currentRaceRoom.getSenderEmail())) {
            intent = new Intent(this, FinishRaceActivity_Sender.class);
        } else {
            intent = new Intent(this, FinishRaceActivity_Receiver.class);
        }
        intent.putExtra("isWon", isWon);
        startActivity(intent);
    }

    @Override
    public void timeAndSteps_TextView_SetText() {
        timerTextView.setText(Utils.formatGameTime(millis));
    }

    @Override
    public void setFragmentBackground() {
        fragmentPreviewArticle.setBackgroundResource(R.color.colorGreen);
    }

    @Override
    public void addStep() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeListeners();
    }


    //besides the runnables of the game, also remove the Firebase listeners of this game

    @Override
    public void stopAllRunnables() {
        super.stopAllRunnables();
        removeListeners();
    }

    public void removeListeners() {
        //nothing was registered when the activity was recreated
        if (raceRoomRef == null) {
            return;
        }
        //remove the listeners
        raceRoomRef.removeEventListener(raceRoomExistValueListener);
        winnerEmailRef.removeEventListener(winnerEmailListener);
    }

    @Override
    public void startGiveUpActivity(Intent giveUpIntent) {
        // Giving up deletes the room before leaving, so the other player's room listener ends
        // their game.
        removeRaceRoomValue();
        super.startGiveUpActivity(giveUpIntent);
    }

    private void removeRaceRoomValue() {
        //cancel the removal on disconnect and remove the room now
        onDisconnectRemoveValue(raceRoomRef, false);
        removeDatabaseReferenceValue(raceRoomRef);
    }
}
