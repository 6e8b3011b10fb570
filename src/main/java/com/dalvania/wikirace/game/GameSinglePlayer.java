package com.dalvania.wikirace.game;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.single_player.SuccessSingleActivity;
import com.google.gson.Gson;

/**
 * Single-player game: counts steps and time locally, with no database sync.
 */
public class GameSinglePlayer extends BaseActivityGame {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorBlue)));

    }


    //i am getting the current game of the activity from its int time of the sharedPref.
    //i also need to differentiate the game to get the game type to unpack in gson
    //that's why i override the getCurrentGameMethod
    @Override
    public void getCurrentGame() {
        // A null class reads the stored game as the default type.
        currentGame = SaveSharedPreference.getCurrentGame(this, null);
    }

    @Override
    public void startWinActivity() {

        final Intent intent = new Intent(this, SuccessSingleActivity.class);
        Gson gson = new Gson();
        // The whole game, steps included, is passed to the success screen as JSON.
        String currentGameJSON = gson.toJson(currentGame);
        intent.putExtra("currentGameJSON", currentGameJSON);

        startActivity(intent);

    }

    @Override
    public void timeAndSteps_TextView_SetText() {
        // Steps are redrawn on every timer tick as well as in addStep.
        stepsTextView.setText(Integer.toString(currentGame.getStepsCount()));
        timerTextView.setText(Utils.formatGameTime(millis));
    }

    @Override
    public void setFragmentBackground() {
        fragmentPreviewArticle.setBackgroundResource(R.color.colorBlue);
    }

    @Override
    public void addStep() {
        currentGame.addStep();
        stepsTextView.setText(Integer.toString(currentGame.getStepsCount()));
    }

    @Override
    public void startGiveUpActivity(Intent giveUpIntent) {
        // Only single player offers a replay on the give-up screen.
        giveUpIntent.putExtra("showReplayBtn", true);
        super.startGiveUpActivity(giveUpIntent);
    }

}
