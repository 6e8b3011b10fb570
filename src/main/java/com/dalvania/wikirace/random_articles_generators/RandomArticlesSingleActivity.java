/*
 * Single-player screen built on BaseActivityRandomArticles, with the language menu hidden. Each
 * time a random pair is ready, it counts one more single-player refresh and recomputes the user's
 * skill. It shows both values and saves them to the user's Firestore document before revealing the
 * articles. prepareInformationForGame stores the pair as a CurrentGame in shared preferences,
 * startGameActivity opens GameSinglePlayer, and goBackToSender returns to MainActivity.
 */
package com.dalvania.wikirace.random_articles_generators;

import android.content.Intent;
import android.os.Bundle;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameSinglePlayer;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class RandomArticlesSingleActivity extends BaseActivityRandomArticles {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagesFabMenu.setInvisible();
    }

    @Override
    public void onRandomArticlesReady() {
        // Every generated pair, the first included, counts as a refresh.
        updateRefreshCount_andSkill();
    }

    @Override
    public void onFirstReveal() {
        revealAnimation.revealView(skill_icon, 500, () -> {
        });
        revealAnimation.revealView(skill_textView, 500, () -> {
        });
        revealAnimation.revealView(refresh_icon, 500, () -> {
        });
        revealAnimation.revealView(refreshTextView, 500, () -> {
        });
    }

    @Override
    public void goBackToSender() {
        super.goBackToSender();

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP an existing MainActivity on the stack is reused and the activities above
        // it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }


    @Override
    public void startGameActivity() {
        Intent gameIntent = new Intent(this, GameSinglePlayer.class);
        startActivity(gameIntent);
        finish();
    }

    @Override
    public void prepareInformationForGame() {
        CurrentGame currentGame = new CurrentGame(randomArticlesPair);
        SaveSharedPreference.setPrefCurrentGame(this, currentGame);
    }

    /**
     * The in-memory user is updated before the Firestore write, so after a failed write it still
     * holds the new count and skill while the copy in shared preferences does not. Articles are
     * revealed only after the write succeeds. Skill comes from level, single wins, the new refresh
     * count and the sum of total time and total steps.
     */
    public void updateRefreshCount_andSkill() {
        if (isConnected()) {
            DocumentReference userDocRef = FirebaseFirestore.getInstance().collection("users").document(loggedUser.getEmail());

            int singleRefreshCount = loggedUser.getSingleRefreshCount() + 1;
            double skill = Utils.calculateSkill(loggedUser.getLevel(), loggedUser.getSingleWins(), singleRefreshCount, loggedUser.getTimeTotal() + loggedUser.getStepsTotal());

            skill_textView.setText(Utils.getThreePointsAfterDot(skill));
            refreshTextView.setText(String.valueOf(singleRefreshCount));

            //Update local User values
            loggedUser.setSingleRefreshCount(singleRefreshCount);
            loggedUser.setSkill(skill);

            userDocRef.update("singleRefreshCount", singleRefreshCount, "skill", skill)
                    .addOnSuccessListener(aVoid -> {
                        SaveSharedPreference.setLoggedUser(this, loggedUser);
                        super.revealArticles();
                    }).addOnFailureListener(e -> {
                logAndToastError(e.getMessage(), true);
                startConnectionErrorActivity();
            });
        } else {
            connectionErrorGoToMain(getString(R.string.connection_error));
        }
    }
}
