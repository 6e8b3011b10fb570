/*
 * Finish screen for a player who answered a received challenge. It reads the stored game as a
 * Challenge, shows a won or lost headline and image, and on a fresh creation notifies the
 * challenge's sender of the outcome. Its bottom button starts a new challenge back against that
 * sender. currentGame must already be filled when super.onCreate returns, because the challenge is
 * read from it right after.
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

public class FinishAnswerChallengeActivity extends BaseFinishMultiplayerGame {

    Challenge currentChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation: the challenge-back button needs it after a recreation too.
        currentChallenge = currentGame.getCurrentChallenge();

        // The label and the notification are handled only on a first creation, so a rotation or
        // restore does not notify the sender a second time.
        if (savedInstanceState == null) {
            bottom_FAB_description.setText(getString(R.string.challenge_back));

            // A win for the answerer is a loss for the sender, so isWon true sends
            // lost_answer_challenge.
            if (isWon) {
                // send notification to the challenge sender to notify him
                // that it lost its challenge
                Utils.sendNotification(this, currentChallenge.getSenderToken(), "lost_answer_challenge");
            } else {
                Utils.sendNotification(this, currentChallenge.getSenderToken(), "success_answer_challenge");
            }
        }
    }

    @Override
    public void getCurrentGame() {
        // Reads the stored game typed as Challenge; getCurrentChallenge in onCreate depends on
        // this.
        currentGame = SaveSharedPreference.getCurrentGame(this, Challenge.class);
    }

    @Override
    public void setYouWonLostViews(boolean isWon) {
        // isWon is the result of this player, the one who answered.
        if (isWon) {
            youWonLost_TextView.setText(getString(R.string.you_won_the_challenge));
            topImageView.setImageResource(R.drawable.success_answer_challenge);
        } else {
            youWonLost_TextView.setText(getString(R.string.you_lost_the_challenge));
            topImageView.setImageResource(R.drawable.loss_answer_challenge);
        }
    }

    @Override
    public void onBottomFAB_Click(View view) {
        super.onBottomFAB_Click(view);

        // The original sender becomes the new opponent: their email, name and token go as User
        // JSON under challengedPlayerJSON.
        Intent intent = new Intent(FinishAnswerChallengeActivity.this, RandomArticlesChallengePlayerActivity.class);
        User challengedPlayer = new User(
                currentChallenge.getSenderEmail(),
                currentChallenge.getSenderName(),
                currentChallenge.getSenderToken());
        String playerJSON = new Gson().toJson(
                challengedPlayer,
                User.class);
        intent.putExtra("challengedPlayerJSON", playerJSON);
        startActivity(intent);
    }
}
