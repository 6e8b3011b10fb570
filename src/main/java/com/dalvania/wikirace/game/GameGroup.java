package com.dalvania.wikirace.game;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.AdManager;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.multiplayer.group.finish.FinishGroupGameActivity_Manager;
import com.dalvania.wikirace.multiplayer.group.finish.FinishGroupGameActivity_Player;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * Group room game: many players race, and the first to store winnerEmail in the room wins.
 */
public class GameGroup extends BaseActivityGame {

    GroupRoom currentGroupRoom;
    DatabaseReference groupRoomRef, winnerEmailRef;
    ValueEventListener groupRoomExistValueListener, winnerEmailListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //savedInstanceState will be null the first time the activity started.
        //If screen rotates or app comes back from background savedInstanceState will not be null
        //because onSaveInstanceState is called and data is saved in bundle.
        if (savedInstanceState == null) {

            stepsTextView.setVisibility(View.INVISIBLE);

            currentGroupRoom = currentGame.getCurrentGroupRoom();

            // All room listeners and the manager's disconnect removal live under this one node.
            groupRoomRef = FirebaseDatabase.getInstance().getReference().child("group_rooms").child(currentGroupRoom.getGameID());

            currentGroupRoom.setGameTitle(getString(R.string.group_game_title));
            gameTitle_TextView.setText(currentGroupRoom.getGameTitle());
            gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange_lowOpacity));
            navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));

            //if i am the manager, i handle the disconnections
            if (loggedEmail.equals(currentGroupRoom.getManagerEmail())) {
                // Only the manager's disconnect removes the room; the room listener then sends
                // every player back to the main activity.
                onDisconnectRemoveValue(groupRoomRef, true);
            }

            //leave the game when the room is removed
            groupRoomExistValueListener = groupRoomRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    //if the room doesnt exist, go back to the main activity with a message
                    if (!dataSnapshot.exists()) {
                        // Fires whenever the room node is gone, including when removed on the
                        // manager's disconnect.
                        startMainActivityWithMessage(getString(R.string.the_race_doesnt_available));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            winnerEmailRef = groupRoomRef.child("winnerEmail");

            winnerEmailListener = winnerEmailRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        final String winnerEmail = dataSnapshot.getValue(String.class);

                        //if it doesnt contain the loggedEmail it means that i have lost the race
                        if (winnerEmail != null && !winnerEmail.equals(loggedEmail)) {

                            // Winner name is looked up in the online players map by the email
                            // converted to a database key.
                            currentGroupRoom.setWinnerName((String) currentGroupRoom.getOnlinePlayers().get(Utils.getFirebaseDatabaseEmail(winnerEmail)));
                            startFinishRaceActivity(false);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // These colors override the orange set above, so the group screen ends up pink.
            gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPink_lowOpacity));
            navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPink)));

            AdManager.createMultiplayerPlayerAd(loggedUser.isPro(), this);
        } else {
            // State is lost on recreation, so the game is left rather than resumed.
            startMainActivity();
        }

    }

    //i am getting the current game of the activity from its int time of the sharedPref.
    //i also need to differentiate the game to get the game type to unpack in gson
    //that's why i override the getCurrentGameMethod
    @Override
    public void getCurrentGame() {
        currentGame = SaveSharedPreference.getCurrentGame(this, GroupRoom.class);
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
        removeListeners();
    }

    //when the user wins, we update the room winnerEmail value to the user's loggedEmail
    //in a transaction, so only the first winner is stored
    @Override
    public void startWinActivity() {


        // Removed first so this client's own winnerEmail write does not reach the loss listener.
        removeListeners();


        groupRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //if room exists and you are the first user that won add him to room.
                if (dataSnapshot.exists()) {
                    // The transaction keeps the first stored email; a later winner leaves it
                    // unchanged and is sent to the loss screen.
                    groupRoomRef.child("winnerEmail").runTransaction(new Transaction.Handler() {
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

                                currentGroupRoom.setWinnerName(loggedUser.getName());
                                startFinishRaceActivity(true);
                            } else if (winnerEmail != null) {
                                // Another player was first; the loss listener is already removed.
                                currentGroupRoom.setWinnerName((String) currentGroupRoom.getOnlinePlayers().get(Utils.getFirebaseDatabaseEmail(winnerEmail)));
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
        // The manager and the players finish on different screens.
        if (loggedEmail.equals(currentGroupRoom.getManagerEmail())) {
            intent = new Intent(this, FinishGroupGameActivity_Manager.class);
        } else {
            intent = new Intent(this, FinishGroupGameActivity_Player.class);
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
        fragmentPreviewArticle.setBackgroundResource(R.color.colorPink);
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
        if (groupRoomRef == null) {
            return;
        }
        //remove the listeners
        groupRoomRef.removeEventListener(groupRoomExistValueListener);
        winnerEmailRef.removeEventListener(winnerEmailListener);
    }
}
