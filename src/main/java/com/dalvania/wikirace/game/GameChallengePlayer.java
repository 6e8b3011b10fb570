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
import com.dalvania.wikirace.multiplayer.challenges.SuccessChallengePlayerActivity;

/**
 * Sender side of a challenge: the time counts up and is the score the receiver must beat.
 */
public class GameChallengePlayer extends BaseActivityGame {

    Challenge currentChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the other modes, this runs on every onCreate, including after recreation.
        currentChallenge = currentGame.getCurrentChallenge();

        stepsTextView.setVisibility(View.INVISIBLE);

        gameTitle_TextView.setText(currentChallenge.getGameTitle());
        gameTitle_TextView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange_lowOpacity));
        navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));

    }

    //i am getting the current game of the activity from its int time of the sharedPref.
    //i also need to differentiate the game to get the game type to unpack in gson
    //that's why i override the getCurrentGameMethod
    @Override
    public void getCurrentGame() {
        currentGame = SaveSharedPreference.getCurrentGame(this, Challenge.class);
    }

    @Override
    public void startWinActivity() {

        //tell SuccessChallengePlayerActivity that the player won
        Intent intent = new Intent(this, SuccessChallengePlayerActivity.class);
        // Always true here; this mode has no losing path.
        intent.putExtra("isWon", true);
        startActivity(intent);
    }

    @Override
    public void timeAndSteps_TextView_SetText() {
        timerTextView.setText(Utils.formatGameTime(millis));
    }

    @Override
    public void setFragmentBackground() {
        fragmentPreviewArticle.setBackgroundResource(R.color.colorOrange);
    }

    @Override
    public void addStep() {

    }
}
