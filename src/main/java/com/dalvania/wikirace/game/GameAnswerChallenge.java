package com.dalvania.wikirace.game;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.multiplayer.challenges.FinishAnswerChallengeActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer side of a challenge: the player races against the sender's recorded time, counting down
 * from it.
 */
public class GameAnswerChallenge extends BaseActivityGame {

    Challenge currentChallenge;
    DatabaseReference presenceRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //savedInstanceState will be null the first time the activity started.
        //If screen rotates or app comes back from background savedInstanceState will not be null
        //because onSaveInstanceState is called and data is saved in bundle.
        if (savedInstanceState == null) {

            stepsTextView.setVisibility(View.INVISIBLE);

            // Only set on a fresh start; after recreation this stays null, so methods reading it
            // must not run then.
            currentChallenge = currentGame.getCurrentChallenge();

            // The timer starts at the sender's time because this mode counts down.
            timerTextView.setText(Utils.formatGameTime(currentChallenge.getSenderTimeMillis()));
            gameTitle_TextView.setText(currentChallenge.getGameTitle());

            //we put the game data in a hashmap and write it to gameDisconnections
            //when the user disconnects, so the win and the loss can be added
            Map<String, String> presenceHashMap = new HashMap<>();
            // Written under gameDisconnections when this client drops, so the sender gets the win
            // and this user the loss if the app dies mid-game.
            presenceHashMap.put("gameID", currentChallenge.getGameID());
            presenceHashMap.put("addWinTo", currentChallenge.getSenderEmail());
            presenceHashMap.put("addLossTo", currentChallenge.getReceiverEmail());

            presenceRef = FirebaseDatabase.getInstance().getReference().child("gameDisconnections");
            // push() makes a new child key each start, so several starts leave several pending
            // entries.
            presenceRef.push().onDisconnect().setValue(presenceHashMap);

            gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPurple_lowOpacity));
            navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPurple)));

        } else {
            // A recreated activity has no challenge or presence reference, so the game is ended as
            // a loss right away.
            startFinishAnswerActivity(false);
        }
    }

    //i am getting the current game of the activity from its int time of the sharedPref.
    //i also need to differentiate the game to get the game type to unpack in gson
    //that's why i override the getCurrentGameMethod
    @Override
    public void getCurrentGame() {
        // The Challenge class tells the stored JSON which game type to read back.
        currentGame = SaveSharedPreference.getCurrentGame(this, Challenge.class);
    }

    @Override
    public void startWinActivity() {

        // Win goes to the logged user, loss to the sender, with the time it took.
        Utils.addWinAndLoss(loggedEmail, currentChallenge.getSenderEmail(), currentChallenge.getGameID(), true, millis);
        startFinishAnswerActivity(true);

    }

    @Override
    public void timeAndSteps_TextView_SetText() {

        // Remaining time is sender time minus elapsed; at exactly zero the player still has time,
        // below zero the sender wins. E.g. 60000 - 59000 shows 1000 ms left.
        if (currentChallenge.getSenderTimeMillis() - millis >= 0) {
            timerTextView.setText(Utils.formatGameTime(currentChallenge.getSenderTimeMillis() - millis));
        } else {
            //time ran out: the sender wins, the logged user loses
            Utils.addWinAndLoss(currentChallenge.getSenderEmail(), loggedEmail, currentChallenge.getGameID(), true, millis);
            startFinishAnswerActivity(false);
        }
    }

    @Override
    public void setFragmentBackground() {
        fragmentPreviewArticle.setBackgroundResource(R.color.colorPurple);
    }

    @Override
    public void addStep() {

    }

    private void startFinishAnswerActivity(boolean isWon) {

        // Cancels the pending disconnect entry first so the result written here is not followed by
        // a second, opposite one.
        onDisconnectRemoveValue(presenceRef, false);

        stopAllRunnables();
        Intent intent = new Intent(this, FinishAnswerChallengeActivity.class);
        intent.putExtra("isWon", isWon);
        startActivity(intent);
    }
}
