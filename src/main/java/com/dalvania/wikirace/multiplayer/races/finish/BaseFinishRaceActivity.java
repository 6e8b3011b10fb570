/*
 * Shared end-of-race screen for both players, adding a rematch panel to BaseFinishMultiplayerGame.
 * On a fresh start it takes the room from the current game, points raceRoomRef at
 * race_rooms/<gameID> and wires the ready and not-ready buttons. Sender and receiver subclasses
 * override the two click handlers to write their own rematch field through updateRematchStatus.
 * They also watch the opponent's field and call setOpponentReadyImage when an answer comes. The
 * room node is removed both when going to the main screen and when the activity is destroyed.
 */
package com.dalvania.wikirace.multiplayer.races.finish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.objects.RaceRoom;
import com.dalvania.wikirace.multiplayer.BaseFinishMultiplayerGame;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public abstract class BaseFinishRaceActivity extends BaseFinishMultiplayerGame {
    /**
     * Both are assigned only on a fresh start in onCreate; subclasses read them in their own
     * onCreate after calling super.
     */
    RaceRoom currentRaceRoom;
    DatabaseReference raceRoomRef;

    @BindView(R.id.rematchReady_imageButton)
    ImageButton rematchReady_imageButton;

    @BindView(R.id.rematchNotReady_imageButton)
    ImageButton rematchNotReady_imageButton;

    @BindView(R.id.opponentRematch_ImageView)
    ImageView opponentRematch_ImageView;

    @BindView(R.id.opponentRematch_ProgressBar)
    ProgressBar opponentRematch_ProgressBar;

    @BindView(R.id.opponentName_textView)
    TextView opponentName_TextView;

    @BindView(R.id.raceRematch_constraintLayout)
    ConstraintLayout rematchLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //stop game from recreating if this activity get destroy for other reasons, like low resources)
        if (savedInstanceState == null) {

            // currentGame is the value loaded by getCurrentGame from SaveSharedPreference as a
            // RaceRoom.
            currentRaceRoom = currentGame.getCurrentRaceRoom();

            raceRoomRef = FirebaseDatabase.getInstance().getReference().child("race_rooms").child(currentRaceRoom.getGameID());

            //activate the rematch options
            rematchReady_imageButton.setOnClickListener(click -> onReadyRematchClick());
            rematchNotReady_imageButton.setOnClickListener(click -> onNotReadyRematchClick());

            rematchLayout.setVisibility(View.VISIBLE);
            // The opponent's answer image stays hidden until setOpponentReadyImage shows it.
            bottom_FAB.setVisibility(View.INVISIBLE);
            opponentRematch_ImageView.setVisibility(View.INVISIBLE);
        } else {
            // A recreated activity does not rebuild the rematch state and goes back to the main
            // screen instead.
            startMainActivity();
        }

    }

    @Override
    public void getCurrentGame() {
        currentGame = SaveSharedPreference.getCurrentGame(this, RaceRoom.class);
    }

    public void onReadyRematchClick() {
        // Choosing ready greys out the not-ready button, and then both buttons are locked so the
        // choice cannot change.
        rematchNotReady_imageButton.setImageResource(R.drawable.not_ready_bw);
        setButtonsNotClickable();
    }

    public void onNotReadyRematchClick() {
        rematchReady_imageButton.setImageResource(R.drawable.ready_bw);
        setButtonsNotClickable();
    }

    //make sure she doesn't mix her status
    private void setButtonsNotClickable() {
        // Both buttons are locked after a single pick, so each player can send only one rematch
        // answer.
        rematchNotReady_imageButton.setClickable(false);
        rematchReady_imageButton.setClickable(false);
    }

    /**
     * The room is read once first and the field is written only if the room still exists; writing
     * a child of a missing node would create that node again in the realtime database.
     */
    public void updateRematchStatus(String updateField, int statusToUpdate) {
        //update the rematch status
        raceRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    raceRoomRef.child(updateField).setValue(statusToUpdate);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });
    }

    //2 is ready, anything else is not ready
    public void setOpponentReadyImage(int readyNotReady_status) {
        // Any value other than RACE_STATUS_READY, not only NOT_READY, shows the not-ready image;
        // the waiting spinner is hidden either way.
        if (readyNotReady_status == FirebaseConstants.RACE_STATUS_READY) {
            opponentRematch_ImageView.setImageResource(R.drawable.ready);
        } else {
            opponentRematch_ImageView.setImageResource(R.drawable.not_ready);
        }
        opponentRematch_ImageView.setVisibility(View.VISIBLE);
        opponentRematch_ProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setYouWonLostViews(boolean youWon) {
        if (youWon) {
            youWonLost_TextView.setText(getString(R.string.you_won_the_race));
            topImageView.setImageResource(R.drawable.success_answer_challenge);
        } else {
            youWonLost_TextView.setText(getString(R.string.you_lost_the_race));
            topImageView.setImageResource(R.drawable.loss_answer_challenge);
        }
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();

        // Leaving to the main screen removes the room node from race_rooms.
        removeDatabaseReferenceValue(raceRoomRef);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The room node is also removed here, so it goes away however this screen ends, including
        // after a rematch has been opened.
        removeDatabaseReferenceValue(raceRoomRef);
    }

}
