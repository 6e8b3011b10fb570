/*
 * Shows the win screen of a single-player race. It scores the finished game, adds the score to the
 * signed-in user's exp, level, wins and skill, saves the user locally and to Firestore, then plays
 * a chain of count-up animations. onCreate computes the points and starts the
 * update_exp_level_wins_skill task. That task's background step changes loggedUser, while
 * loggedUserBeforeWin keeps the old values; showGameScore runs only when both Firestore writes
 * succeed. GameScoreLayout.setScore then animates the points page, moves the pager to the profile
 * page and animates skill, wins and exp, with LevelUpAnimationHandling stepping through each level
 * gained; every delay goes through the shared handler.
 */
package com.dalvania.wikirace.single_player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.AdManager;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.constants.Constants;
import com.dalvania.wikirace.infrastructure.custom_views.CustomViewPager;
import com.dalvania.wikirace.infrastructure.custom_views.RandomArticlesLayout;
import com.dalvania.wikirace.infrastructure.custom_views.UserProfileLayout;
import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.multiplayer.challenges.PassChallengeActivity;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;

public class SuccessSingleActivity extends FullScreenActivity {

    @BindView(R.id.newGame_FAB)
    FloatingActionButton newGameFAB;
    @BindView(R.id.showArticlesPath_FAB)
    FloatingActionButton showArticlesPathFAB;
    @BindView(R.id.home_FAB)
    FloatingActionButton homeFAB;

    UserProfileLayout userProfileLayout;
    CustomViewPager viewPager;
    /**
     * Id of the profile page, used both by showGameScore and by the adapter, so pager page 1 and
     * the bound profile view are the same view.
     */
    private static final int userInfoLayout = R.id.user_info_layout;

    long gameTimeMillis;
    /**
     * Kept as doubles so the score formulas divide without integer truncation; they are cast to
     * int only for display and when the total is added to exp.
     */
    double stepsCount, timePoints, stepsPoints, seconds_total, finishLinePoints, totalScore;

    User loggedUserBeforeWin;
    CurrentGame currentGame;
    RandomArticlesLayout randomArticlesLayout;

    Gson gson;

    private ProgressDialog mProgressDialog;
    /**
     * Animation and delay lengths in milliseconds.
     */
    static final int TIME_SECOND = 1000;
    static final int TIME_HALF_SECOND = 500;

    /**
     * Main-thread handler for the delayed reveals and the level-up runnable; onDestroy clears its
     * queue.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole setup runs only on a fresh start; a recreated activity goes to the main
        // activity, which keeps the update task from running a second time for the same win.
        if (savedInstanceState == null) {
            setContentView(R.layout.activity_success_single);
            ButterKnife.bind(this);
            gson = new GsonBuilder().create();
            // Serialising to JSON and back yields a separate User object, so the changes
            // doInBackground makes to loggedUser leave this snapshot at the pre-win values that
            // the animations count from.
            loggedUserBeforeWin = gson.fromJson(gson.toJson(loggedUser), User.class);

            currentGame = SaveSharedPreference.getCurrentGame(this, null);
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);

            // Transparent window background, so only the content view set in onPreExecute shows.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            gameTimeMillis = currentGame.getGameTimeMillis();
            stepsCount = currentGame.getStepsCount();
            // toSeconds truncates, so 59999 ms counts as 59 seconds.
            seconds_total = TimeUnit.MILLISECONDS.toSeconds(gameTimeMillis);

            // ln(level + 1) scales every part of the score; at level 0 it is 0, which leaves only
            // the flat 500 finish-line points and no step or time points.
            double userLevelLogValue = Math.log(loggedUser.getLevel() + 1);

            finishLinePoints = 1000.0 * userLevelLogValue + 500.0;
            stepsPoints = (finishLinePoints / (stepsCount + 1)) * userLevelLogValue;
            // At level 1 (ln 2 ≈ 0.693), 4 steps and 60 seconds give 693.1 + 500 = 1193.1 finish
            // points, 1193.1 / 5 × 0.693 ≈ 165.4 step points and 1193.1 / 16 × 0.693 ≈ 51.7 time
            // points, about 1410.2 in all. The + 1 in each divisor keeps zero steps or zero
            // seconds from dividing by zero.
            timePoints = (finishLinePoints / (seconds_total * 0.25 + 1)) * userLevelLogValue;

            totalScore = finishLinePoints + stepsPoints + timePoints;
            randomArticlesLayout = new RandomArticlesLayout(findViewById(R.id.random_articles_layout), false, true);
            randomArticlesLayout.setArticles(currentGame.getRandomArticlesPair().getRandomArticleA(), currentGame.getRandomArticlesPair().getRandomArticleB());

            // Both buttons show an ad first and navigate only from the ad's callback; see showAd.
            homeFAB.setOnClickListener(v -> showAd(false));

            newGameFAB.setOnClickListener(v -> showAd(true));

            // The button hides itself so the path is added once, and the game reaches
            // ArticlesPathFragment as StatsGame JSON in its arguments.
            showArticlesPathFAB.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("statsGameJSON", new Gson().toJson(currentGame, StatsGame.class));
                ArticlesPathFragment articlesPathFragment = new ArticlesPathFragment();
                articlesPathFragment.setArguments(bundle);
                setFragment(R.id.road_to_victory_container, null, articlesPathFragment, getSupportFragmentManager(), false);
            });
            handler = new Handler();
            // Called last, because the task and its callbacks read currentGame, the score fields,
            // the dialog and the handler set above.
            update_exp_level_wins_skill();

        } else startMainActivity();

    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }


    private void showAd(final boolean isRematch) {
        routineLog("SHOW AD");
        // Offline, the user only gets a toast and stays on this screen.
        if (isConnected()) {
            AdManager.showAd(loggedUser.isPro(), AdManager.singlePlayerWinAd, new AdManager.ShowAdInterface() {
                @Override
                public void startWantedActivity() {
                    SuccessSingleActivity.this.startWantedActivity(isRematch);
                }
            });
        } else
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
    }

    private void startWantedActivity(boolean isRematch) {
        routineLog("START WANTED ACTIVITY");
        // true opens a new random article pair for a rematch; false returns to the main activity.
        if (isRematch)
            startActivity(new Intent(this, RandomArticlesSingleActivity.class));
        else
            startMainActivity();
    }

    public void startPassActivity(@NonNull View view) {
        startActivity(new Intent(this, PassChallengeActivity.class));
    }

    public void update_exp_level_wins_skill() {
        // Offline, the win is neither saved nor shown: the user is sent off with a connection
        // error, and the dialog is dismissed.
        if (isConnected())
            new update_exp_level_wins_skill().execute();
        else {
            startConnectionErrorActivity();
            startMainActivityWithMessage(getString(R.string.connection_error));
            mProgressDialog.dismiss();
        }
    }

    /**
     * Records the win. doInBackground updates loggedUser and saves it and the game to shared
     * preferences; onPostExecute then writes the new values to Firestore. The fields carry the
     * background results over to onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class update_exp_level_wins_skill extends AsyncTask<String, Void, String> {
        long expSoFar = 0, expNeededToNextLevel;
        int userCurrentLevel, userCurrentWins, levelsSum_SoFar = 0, levelsToAddCount;
        double skill;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            routineLog("START UPDATE EXP AND LEVEL");

            // The dialog is not cancelable, so it blocks the screen until a Firestore callback
            // dismisses it.
            mProgressDialog.show();
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setContentView(R.layout.progress_layout_blue);

        }

        @Override
        protected String doInBackground(String... strings) {
            userCurrentWins = loggedUser.getSingleWins();
            userCurrentWins++;
            userCurrentLevel = loggedUser.getLevel();
            for (int i = 1; i <= userCurrentLevel; i++) {
                levelsSum_SoFar += i;
            }
            // expSoFar becomes the total exp of every level below the current one, 1000 × i for
            // each level i from 2 up: level 3 gives 2000 + 3000 = 5000, and levels 0 and 1 give 0.
            for (int i = 2; i <= userCurrentLevel; i++) {
                expSoFar += i * 1000;
            }
            // Both values are cumulative totals, so the threshold is the exp at which the current
            // level ends; the user's own exp and the truncated score are then added to the base.
            expNeededToNextLevel = expSoFar + Utils.getExpToNextLevel(userCurrentLevel);
            expSoFar = expSoFar + loggedUser.getExp() + ((int) totalScore);

            if (expSoFar > expNeededToNextLevel) {
                levelsToAddCount = 0;
                long expRemainder;
                // Each pass raises the threshold by the need of the next level and counts one
                // level, until the total no longer exceeds it. Say getExpToNextLevel gave 4000 for
                // level 3 and 5000 for level 4: base 5000, threshold 9000, exp 3000 + score 1500 =
                // 9500; one pass makes the threshold 14000, so the user reaches level 4.
                for (int j = userCurrentLevel; expSoFar > expNeededToNextLevel; j++) {
                    expNeededToNextLevel += Utils.getExpToNextLevel(j + 1);
                    levelsToAddCount++;
                }
                userCurrentLevel += levelsToAddCount;
                // A total that ends exactly on a threshold reaches one more level, with 0 exp.
                if (expSoFar == expNeededToNextLevel) {
                    loggedUser.setExp(0);
                    userCurrentLevel++;
                } else {
                    // The remainder is how far the total falls short of the new threshold, so need
                    // minus remainder is the exp already earned inside the new level: 5000 −
                    // (14000 − 9500) = 500, the same as 9500 − 9000.
                    expRemainder = expNeededToNextLevel - expSoFar;
                    loggedUser.setExp(Utils.getExpToNextLevel(userCurrentLevel) - (int) expRemainder);
                }

            } else {
                // Below the threshold the level stays and the score is simply added; an exact hit
                // levels up with 0 exp here as well.
                if (expSoFar == expNeededToNextLevel) {
                    loggedUser.setExp(0);
                    userCurrentLevel++;
                } else
                    loggedUser.setExp(loggedUser.getExp() + (int) totalScore);
            }

            // Time is added in whole seconds and steps as a whole count, both truncated.
            loggedUser.setTimeTotal(loggedUser.getTimeTotal() + (long) seconds_total);
            loggedUser.setStepsTotal(loggedUser.getStepsTotal() + (long) stepsCount);

            // Skill takes the new level, the new win count and the running total of time plus
            // steps, so it must come after the updates above.
            skill = Utils.calculateSkill(userCurrentLevel, userCurrentWins, loggedUser.getSingleRefreshCount(), loggedUser.getTimeTotal() + loggedUser.getStepsTotal());

            loggedUser.setSkill(skill);
            loggedUser.setSingleWins(userCurrentWins);
            loggedUser.setLevel(userCurrentLevel);

            // Saved locally before any network call, so a Firestore failure in onPostExecute still
            // leaves this local copy updated.
            SaveSharedPreference.setLoggedUser(SuccessSingleActivity.this, loggedUser);

            SaveSharedPreference.addGameToLatestGames(SuccessSingleActivity.this,
                    new StatsGame(currentGame.getRandomArticlesPair(), currentGame.getGameTimeMillis(), currentGame.getStepsCount(), currentGame.getArticles_path_array()));
            return "finished";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The user document is keyed by email. The feed entry is added only after that update
            // succeeds, and the score screen appears only after both succeed; on either failure
            // the dialog closes and no scores are shown.
            final FirebaseFirestore fStore = FirebaseFirestore.getInstance();

            fStore.collection("users").document(loggedUser.getEmail())
                    .update("exp", loggedUser.getExp(),
                            "level", userCurrentLevel,
                            "singleWins", userCurrentWins,
                            "timeTotal", loggedUser.getTimeTotal(),
                            "stepsTotal", loggedUser.getStepsTotal(),
                            "skill", skill)
                    .addOnSuccessListener(aVoid -> {
                        routineLog("USER SCORE UPDATE SUCCESS");
                        // The name goes to the feed only for public users; for the others it is
                        // null.
                        LatestGame latestGame = new LatestGame(currentGame.getRandomArticlesPair(), currentGame.getGameTimeMillis(), currentGame.getStepsCount(), currentGame.getArticles_path_array(),
                                loggedUser.isPublicUser() ? loggedUser.getName() : null, loggedUser.getEmail(), loggedUser.getCountry_code());
                        fStore.collection("latest_games_feed")
                                .add(latestGame).addOnSuccessListener(documentReference -> {
                            routineLog("ADD TO LATEST GAMES SUCCESS");
                            // The sound started here is stopped in onStop.
                            Utils.playWinnerSound(SuccessSingleActivity.this);
                            mProgressDialog.dismiss();
                            showGameScore();
                        }).addOnFailureListener(e -> {
                            logAndToastError(e.getMessage(), true);
                            mProgressDialog.dismiss();

                        });
                    }).addOnFailureListener(e -> {
                logAndToastError(e.getMessage(), true);
                mProgressDialog.dismiss();
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopWinnerSound();
    }

    private void showGameScore() {
        routineLog("SHOW GAME SCORE LAYOUT");

        // The adapter hands back views already in this layout instead of inflating new ones.
        SuccessPageAdapter successPageAdapter = new SuccessPageAdapter();
        viewPager = findViewById(R.id.success_ViewPager);
        viewPager.setAdapter(successPageAdapter);
        viewPager.setScrollDuration(300);
        viewPager.setCurrentItem(1);
        // Leaves the pager on page 0, the points page.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts the animation chain. The profile below first shows the pre-win snapshot, so the
        // chain can count up from it to the new values.
        new GameScoreLayout(findViewById(R.id.gameInfo_layout)).setScore(this);
        userProfileLayout = new UserProfileLayout(findViewById(userInfoLayout));
        userProfileLayout.setUser(this, loggedUserBeforeWin);
        // Rank is the only profile value taken from the updated user at this point.
        userProfileLayout.setUserRank(loggedUser.getLevel());
    }

    private void revealShowRoadButton() {
        // Last step of both exp animation paths: half a second later the path button is revealed.
        handler.postDelayed(() -> revealView(showArticlesPathFAB, Constants.REVEAL_DURATION_LONG, () -> {

        }), TIME_HALF_SECOND);
    }

    /**
     * Counts a TextView from startValue to endValue over duration ms, then runs callback. An
     * Integer start uses a rounding integer evaluator; any other start is cast to Double and shown
     * through getThreePointsAfterDot, so it must be a Double. From 0 to 1193 at fraction 0.5 the
     * integer path shows 597 (596.5 rounded).
     */
    public void makeCountAnimation(Number startValue, Number endValue, int duration, final TextView textView, final AnimationCallback callback) {
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(startValue, endValue);
        if (startValue instanceof Integer) {
            valueAnimator.addUpdateListener(updatedAnimation -> textView.setText(String.valueOf(updatedAnimation.getAnimatedValue())));
            valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    return Math.round((endValue - startValue) * fraction) + startValue;
                }
            });
        } else {
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    textView.setText(String.valueOf(Utils.getThreePointsAfterDot((Double) updatedAnimation.getAnimatedValue())));
                }
            });
            valueAnimator.setEvaluator(new TypeEvaluator<Double>() {
                @Override
                public Double evaluate(float fraction, Double startValue, Double endValue) {
                    return startValue + (endValue - startValue) * fraction;
                }
            });
        }
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.onAnimationFinished();
            }
        });
    }

    /**
     * Callers pass percentages, 0 to 100.
     */
    private void makeExpProgressBarAnimation(int startFrom, int endAt, int duration) {
        ProgressBar expProgressBar = userProfileLayout.getExpProgressBar();
        ProgressBarAnimation anim = new ProgressBarAnimation(expProgressBar, startFrom, endAt);
        anim.setDuration(duration);
        expProgressBar.startAnimation(anim);
    }

    /**
     * level needs to be the level before grant exp
     */

    private void userProfileLayout_LevelUp(int level) {
        // Shows the start of the next level: bar and exp at 0, the need of level + 1, and labels
        // level + 1 and level + 2.
        userProfileLayout.getExpProgressBar().setProgress(0);
        userProfileLayout.getUserCurrentExp().setText(String.valueOf(0));
        userProfileLayout.getUserCurrentExpToNextLevel().setText("/" + String.valueOf(Utils.getExpToNextLevel(level + 1)));
        userProfileLayout.getUserLevelTextView().setText(String.valueOf(level + 1));
        userProfileLayout.getUserNextLevelTextView().setText(String.valueOf(level + 2));
    }


    /**
     * Tells the caller that level-up counting has reached the user's new level.
     */
    public interface RunnableCallback {
        void onRunnableStopped();
    }

    /**
     * Animates each full level between the old and new level, one after another. level starts one
     * above the pre-win level; each run fills the bar and counts from 0 up to that level's need,
     * shows the next level, increments level and checks again. Going from level 2 to 4 runs once,
     * for level 3; from 2 to 3 it calls back at once.
     */
    public class LevelUpAnimationHandling {

        int level;
        Runnable levelUpRunnable;
        RunnableCallback callback;

        LevelUpAnimationHandling(RunnableCallback callback) {
            level = loggedUserBeforeWin.getLevel() + 1;

            levelUpRunnable = new Runnable() {
                @Override
                public void run() {
                    makeExpProgressBarAnimation(0, 100, TIME_SECOND);
                    makeCountAnimation(0, Utils.getExpToNextLevel(level), TIME_SECOND, userProfileLayout.getUserCurrentExp(), () -> {
                        userProfileLayout_LevelUp(level);
                        level++;
                        checkLevelCounting();
                    });
                }
            };
            this.callback = callback;
            // Creating the object starts the animation, and callback must already be set because
            // checkLevelCounting may call it right away.
            checkLevelCounting();
        }

        LevelUpAnimationHandling() {
            level = loggedUserBeforeWin.getLevel() + 1;

            levelUpRunnable = new Runnable() {
                @Override
                public void run() {
                    makeExpProgressBarAnimation(0, 100, TIME_SECOND);
                    makeCountAnimation(0, Utils.getExpToNextLevel(level), TIME_SECOND, userProfileLayout.getUserCurrentExp(), () -> {
                        userProfileLayout_LevelUp(level);
                        level++;
                        checkLevelCounting();
                    });
                }
            };

        }

        private void checkLevelCounting() {
            if (level < loggedUser.getLevel()) {
                // Posted instead of run directly, so each level starts from the handler queue
                // after the previous count's end callback returns.
                handler.post(levelUpRunnable);
            } else {
                removeCallback();
                callback.onRunnableStopped();
            }
        }

        void removeCallback() {
            handler.removeCallbacks(levelUpRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the score and level-up runnables still queued, and the progress dialog. A recreated
        // screen went straight to the main activity and has neither.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * Holds the points page views, bound by ButterKnife under the given root, and runs the whole
     * score animation chain.
     */
    class GameScoreLayout {

        @BindView(R.id.stepsCountTextView)
        TextView stepsCountTextView;

        @BindView(R.id.time_TextView)
        TextView time_TextView;

        @BindView(R.id.timePointsTextView)
        TextView timePointsTextView;

        @BindView(R.id.stepsPointsTextView)
        TextView stepsPointsTextView;

        @BindView(R.id.finishLinePointsTextView)
        TextView finishLinePointsTextView;

        private GameScoreLayout(@NotNull View itemView) {
            ButterKnife.bind(this, itemView);
        }

        private void setScore(final Context context) {
            // Each step starts in the end callback of the one before. Finish, step and time points
            // count in turn, and each is replaced by its formatted text when done; then the page
            // indicator is revealed, the pager moves to the profile, and skill, wins and exp count
            // up.
            makeCountAnimation(0, (int) finishLinePoints, TIME_SECOND, finishLinePointsTextView, () -> {
                finishLinePointsTextView.setText(context.getString(R.string.points, Integer.toString((int) finishLinePoints)));
                makeCountAnimation(0, (int) stepsPoints, TIME_SECOND, stepsPointsTextView, () -> {
                    stepsPointsTextView.setText(context.getString(R.string.points, Integer.toString((int) stepsPoints)));
                    makeCountAnimation(0, (int) timePoints, TIME_SECOND, timePointsTextView, () -> {
                        timePointsTextView.setText(context.getString(R.string.points, Integer.toString((int) timePoints)));
                        handler.postDelayed(() -> {
                            revealView(findViewById(R.id.pageIndicatorView), Constants.REVEAL_DURATION_LONG, () -> {

                                viewPager.setCurrentItem(1);
                                handler.postDelayed(() -> {
                                    makeCountAnimation(loggedUserBeforeWin.getSkill(), loggedUser.getSkill(), TIME_HALF_SECOND,
                                            userProfileLayout.getSkillTextView(), () -> {
                                                userProfileLayout.getSkillTextView().setText(Utils.getThreePointsAfterDot(loggedUser.getSkill()));
                                                makeCountAnimation(loggedUserBeforeWin.getSingleWins(), loggedUserBeforeWin.getSingleWins() + 1, TIME_HALF_SECOND,
                                                        userProfileLayout.getUserWinsCount_TextView(), () -> {

                                                            double userExpWhenGameStart = loggedUserBeforeWin.getExp();
                                                            double userExpNow = loggedUser.getExp();

                                                            double userNeededExpBefore = Utils.getExpToNextLevel(loggedUserBeforeWin.getLevel());
                                                            double userNeededExpNow = Utils.getExpToNextLevel(loggedUser.getLevel());

                                                            // Bars are the percent of the level's need,
                                                            // truncated: 1500 of 4000 gives 37.
                                                            int progressBarCurrentBar = (int) ((userExpWhenGameStart / userNeededExpBefore) * 100);
                                                            int progressBarNextBar = (int) ((userExpNow / userNeededExpNow) * 100);

                                                            TextView userExpTextView = userProfileLayout.getUserCurrentExp();
                                                            // Same level: one count and one bar move. Otherwise
                                                            // the old level fills to 100 first,
                                                            // LevelUpAnimationHandling runs the middle levels,
                                                            // and its callback counts the new level's exp from
                                                            // 0.
                                                            if (loggedUserBeforeWin.getLevel() == loggedUser.getLevel()) {
                                                                makeCountAnimation((int) userExpWhenGameStart, (int) userExpNow, TIME_SECOND, userExpTextView, () -> revealShowRoadButton());
                                                                makeExpProgressBarAnimation(progressBarCurrentBar, progressBarNextBar, TIME_SECOND);
                                                            } else {
                                                                makeExpProgressBarAnimation(progressBarCurrentBar, 100, TIME_SECOND);
                                                                makeCountAnimation((int) userExpWhenGameStart, (int) userNeededExpBefore, TIME_SECOND, userExpTextView, () -> {
                                                                    userProfileLayout_LevelUp(loggedUserBeforeWin.getLevel());
                                                                    new LevelUpAnimationHandling(() -> {
                                                                        makeCountAnimation(0, loggedUser.getExp(), TIME_SECOND, userProfileLayout.getUserCurrentExp(), () -> revealShowRoadButton());
                                                                        makeExpProgressBarAnimation(0, progressBarNextBar, TIME_SECOND);
                                                                    });
                                                                });
                                                            }
                                                        });

                                            });
                                }, TIME_SECOND);

                            });
                        }, TIME_SECOND);

                    });
                });
            });
            // These plain texts are set at once, while the point counts are still animating.
            stepsCountTextView.setText(getString(R.string.you_made_steps, Integer.toString((int) stepsCount)));
            time_TextView.setText(getString(R.string.your_time_is, Utils.formatGameTime(gameTimeMillis)));
        }
    }

    class SuccessPageAdapter extends PagerAdapter {
        @NonNull
        @NotNull
        @Override
        public Object instantiateItem(@NonNull @NotNull ViewGroup container, int position) {
            int id = 0;
            // Only positions 0 and 1 occur, matching getCount.
            switch (position) {
                case 0:
                    id = R.id.gameInfo_layout;
                    break;
                case 1:
                    id = userInfoLayout;
                    break;
            }
            // Returns a view already in the layout, which isViewFromObject then matches by
            // identity.
            return findViewById(id);
        }

        @Override
        public void destroyItem(@NonNull @NotNull ViewGroup container, int position, @NonNull @NotNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull @NotNull View view, @NonNull @NotNull Object object) {
            return view == object;
        }
    }

    /**
     * Moves a ProgressBar linearly between two values as the animation runs: from 40 to 100 at
     * interpolated time 0.5, it sets 70.
     */
    public class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private float to;

        ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, @NotNull Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

}
