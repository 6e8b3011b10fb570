/*
 * Specialises the pre-game screen for challenging another user. The challenged user is read from
 * the intent as JSON, shown in the header, and used with the logged-in user to build a Challenge.
 * The screen is tinted orange, and the challenge label appears on the first reveal. Back returns
 * to the friends tab, and play saves the challenge as the current game before opening
 * GameChallengePlayer.
 */
package com.dalvania.wikirace.random_articles_generators;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameChallengePlayer;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.Challenge;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.gson.GsonBuilder;

public class RandomArticlesChallengePlayerActivity extends BaseActivityRandomArticles {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry this JSON. Gson returns null for a missing extra, and getName on
        // the next line would then throw.
        challengedPlayerInfo = new GsonBuilder().create().fromJson(getIntent().getStringExtra("challengedPlayerJSON"), User.class);
        challengedPlayer_TextView.setText(getString(R.string.you_are_challenging, challengedPlayerInfo.getName()));

        navigationView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));
        spinner.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));
        horizontal_progress_small.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));
    }

    @Override
    public void onRandomArticlesReady() {
        // Starts the shared fade-out and reveal sequence from the base class.
        super.revealArticles();
    }

    @Override
    public void onFirstReveal() {
        revealAnimation.revealView(challengedPlayer_TextView, 500, () -> {});
    }

    @Override
    public void goBackToSender() {
        super.goBackToSender();
        // Opens the main screen on the social section's friends list, then finishes this activity
        // with a slide-right transition.
        Utils.startMainActivitySpecificTab(this, R.id.navigation_social, R.id.navigation_friends_list);

        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public void startGameActivity() {
        startActivity(new Intent(this, GameChallengePlayer.class));

        // Finishing here keeps this screen out of the back stack once the game starts.
        finish();
    }

    @Override
    public void prepareInformationForGame() {
        // Runs on the AsyncTask worker thread. It uses the logged-in user, the challenged user and
        // the pair currently on screen.
        Challenge challenge = new Challenge("", loggedUser.getName(), loggedUser.getEmail(), loggedUser.getToken(),
                challengedPlayerInfo.getName(), challengedPlayerInfo.getEmail(), challengedPlayerInfo.getToken(), randomArticlesPair, 0L);

        challenge.setGameTitle(getString(R.string.you_are_challenging, challengedPlayerInfo.getName()));
        // Saved to shared preferences before onPostExecute starts GameChallengePlayer.
        SaveSharedPreference.setPrefCurrentGame(this, new CurrentGame(challenge.getRandomArticlesPair(), challenge));
    }
}
