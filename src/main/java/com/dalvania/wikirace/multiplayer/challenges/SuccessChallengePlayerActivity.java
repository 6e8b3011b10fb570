/*
 * Shown after the player finishes a race that they are sending as a challenge. On a first creation
 * with a connection, it records the game time as the sender's time on the stored Challenge and
 * sends that Challenge to the receiver. Without a connection it opens the connection error screen,
 * and a recreated instance goes to the main activity instead. The bottom button challenges the
 * same receiver again.
 */
package com.dalvania.wikirace.multiplayer.challenges;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.multiplayer.BaseFinishMultiplayerGame;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesChallengePlayerActivity;
import com.google.gson.Gson;

public class SuccessChallengePlayerActivity extends BaseFinishMultiplayerGame {

    Challenge currentChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation: the bottom button needs it on a recreated screen the user comes
        // back to.
        currentChallenge = currentGame.getCurrentChallenge();

        // Sending happens only when savedInstanceState is null, so the challenge is not sent again
        // on recreation.
        if (savedInstanceState == null) {
            bottom_FAB.setImageResource(R.drawable.repeat_button_white);
            bottom_FAB_description.setText(getString(R.string.send_another_challenge));

            if (isConnected()) {
                youWonLost_TextView.setText(getString(R.string.challenge_was_sent, currentChallenge.getReceiverName()));
                topImageView.setImageResource(R.drawable.success_challenge_player_top);
                // The sender's time has to be set before sendChallenge, which receives this same
                // Challenge object.
                currentChallenge.setSenderTimeMillis(currentGame.getGameTimeMillis());

                // send the challenge to the receiver
                Utils.sendChallenge(this, currentChallenge);
            } else {    // no internet connection
                startConnectionErrorActivity();
            }
        } else {
            startMainActivity();
        }
    }

    @Override
    public void getCurrentGame() {
        // Reads the stored game typed as Challenge, which onCreate then reads the challenge from.
        currentGame = SaveSharedPreference.getCurrentGame(this, Challenge.class);
    }

    @Override
    public void onBottomFAB_Click(View view) {
        super.onBottomFAB_Click(view);

        Intent intent = new Intent(SuccessChallengePlayerActivity.this, RandomArticlesChallengePlayerActivity.class);
        // Repeats the challenge against the same receiver: the receiver's email, name and token go
        // as User JSON under challengedPlayerJSON.
        User challengedPlayer = new User(
                currentChallenge.getReceiverEmail(),
                currentChallenge.getReceiverName(),
                currentChallenge.getReceiverToken());
        String playerJSON = new Gson().toJson(
                challengedPlayer,
                User.class);
        intent.putExtra("challengedPlayerJSON", playerJSON);
        startActivity(intent);
    }

    /**
     * Left empty; this screen's text and image are set in onCreate from the challenge, not from a
     * win or loss.
     */
    @Override
    public void setYouWonLostViews(boolean isWon) {

    }
}
