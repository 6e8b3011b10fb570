/*
 * Runs the start-up checks behind the splash screen and decides where the app goes next. onCreate
 * checks the connection and checkVersion asks for the current app version. When the app is up to
 * date and both a Firebase sign-in and a stored user exist, getUpdatedInformation confirms the
 * user exists and syncs the device's instance-id token. checkForProAndStartMainActivity then asks
 * the billing helper for pro status, and the inner AsyncTask saves the user and fades in the logo
 * before opening MainActivity. Each asynchronous step checks the connection again, and failures
 * send the user to LoginActivity or ConnectionErrorActivity.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.ConnectionErrorActivity;
import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.iab.IabHelper;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashActivity extends FullScreenActivity {

    FirebaseFirestore db;
    DocumentReference userRef;
    String TAG = "SplashActivity";

    /**
     * Filled by ButterKnife.bind in onCreate; the status text changes as each stage starts.
     */
    @BindView(R.id.signing_in_textView)
    TextView signingIn_TextView;

    @BindView(R.id.progressBarSplash)
    ProgressBar progressBarSplash;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must follow setContentView because the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);

        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();

        // Without a connection no check runs and the user goes straight to the error screen.
        if (isConnected()) {
            checkVersion();
        }else
            startConnectionErrorActivity();

    }

    public void checkVersion() {

        signingIn_TextView.setText(getString(R.string.checking_for_updates));

        Utils.checkCurrentVersion(this, new Utils.VersionCheckCallback() {
            @Override
            public void installedVersionUpToDate() {

                // Checked again because the version check is asynchronous and the connection can
                // drop while it runs.
                if (isConnected()) {

                    User user = SaveSharedPreference.getLoggedUser(SplashActivity.this);

                    // Both a signed-in Firebase user and a locally stored user are required; if
                    // either is missing the user must log in again.
                    if (mAuth.getCurrentUser() != null && user != null) {
                        userRef = db.collection("users").document(user.getEmail());

                        getUpdatedInformation();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else
                    startConnectionErrorActivity();


            }

            @Override
            public void failedToGetVersion(String message) {
                // A failed version lookup is treated as a connection problem rather than sending
                // the user to login.
                logAndToastError(message, true);
                startConnectionErrorActivity();
            }

        });
    }

    private void getUpdatedInformation() {


        signingIn_TextView.setText(getString(R.string.validating_user));

        if (isConnected()) {
            // The existence check uses loggedEmail, while the token update below uses the email
            // stored on the returned user.
            Utils.checkIfUserExists(loggedEmail, new Utils.UserExistsCallback() {
                @Override
                public void userExists(final User user) {


                    // Fetches the current instance-id token so the stored one can be refreshed
                    // when it has changed.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener(instanceIdResult -> {


                                String newToken = instanceIdResult.getToken();
                                String oldToken = user.getToken();

                                // The Firestore write is skipped only when the stored token is
                                // non-null and equal to the new one. A stored token of null, for
                                // example, always triggers an update.
                                if (oldToken != null && oldToken.equals(newToken))
                                    checkForProAndStartMainActivity(user, newToken);
                                else
                                    Utils.updateUserToken(user.getEmail(), newToken, new Utils.TokenUpdateCallback() {
                                        @Override
                                        public void tokenUpdatedSuccessfully() {

                                            checkForProAndStartMainActivity(user, newToken);
                                        }

                                        @Override
                                        public void tokenUpdateFailed(Exception e) {

                                            // NOT_FOUND means the user document to update is gone,
                                            // so the user logs in again. Any other error is
                                            // reported and treated as a connection problem.
                                            if (((FirebaseFirestoreException) e).getCode().equals(FirebaseFirestoreException.Code.NOT_FOUND)) {
                                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            } else {

                                                logAndToastError(e.getMessage(), true);

                                                Intent intent = new Intent(SplashActivity.this, ConnectionErrorActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            })
                            .addOnFailureListener(e -> {
                                logAndToastError(e.getMessage(), true);
                                startConnectionErrorActivity();
                            });
                }

                @Override
                public void userNotExist() {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onFailureCallback(String errorMessage) {
                    // A failed existence lookup reports the error and sends the user to login, not
                    // to the connection error screen.
                    logAndToastError(errorMessage, true);
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });

        }else
            startConnectionErrorActivity();
    }

    final void checkForProAndStartMainActivity(User user, String newToken){

        if (isConnected()) {


            // A new billing helper is created on each call, keyed with the app's public key. Its
            // setup runs asynchronously and reports through the lambda.
            IabHelper mIabHelper = new IabHelper(SplashActivity.this, Utils.getBase64EncodedPublicKey());

            mIabHelper.startSetup(result -> {

                if (result.isSuccess()) {


                    Utils.checkIsUserWikiPro(loggedEmail, mIabHelper, new Utils.UserProCallback() {
                        @Override
                        public void userProCallback(boolean isPro) {

                            // Only sets the flag on the in-memory user; the AsyncTask saves it
                            // later.
                            user.setPro(isPro);
                        }

                        @Override
                        public void userProCheckFinished() {

                            // Runs once the pro check ends, so the saved user carries the pro flag
                            // set above.
                            new startMainActivity(user, newToken).execute();

                        }

                        @Override
                        public void userProCheckError(String errorMessage) {
                            logAndToastError(errorMessage, true);
                        }
                    });
                }else{
                    logAndToastError("IabSetupFailed: " + result.getMessage(), true);
                    // A billing setup failure does not block start-up: the user goes on with the
                    // pro flag left as it was loaded.
                    new startMainActivity(user, newToken).execute();

                }
            });
        }else
            startConnectionErrorActivity();
    }

    /**
     * Saves the updated user on a worker thread, then back on the UI thread animates the logo and
     * opens the main screen. As an AsyncTask, each instance can be executed only once, which is
     * why every caller creates a new one.
     */
    class startMainActivity extends AsyncTask<String, Void, String> {

        Context context = SplashActivity.this;
        User updatedUser;
        String token;

        startMainActivity(User user, String token) {
            updatedUser = user;
            this.token = token;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The new token is put on the user here, so the saved copy holds it even when the
            // Firestore write was skipped because the tokens matched.
            updatedUser.setToken(token);
            // The stored user is cleared before the updated one is written. The returned string
            // only signals completion and is passed on to super.
            SaveSharedPreference.setLoggedUser(context, null);
            SaveSharedPreference.setLoggedUser(context, updatedUser);
            return "finished";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBarSplash.setVisibility(View.GONE);

            final ImageView wikiRaceTop_ImageView = findViewById(R.id.wikiRaceTop_ImageView);

            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            // A 150 ms fade from fully transparent to opaque. With fillAfter false, the view does
            // not keep the animated alpha once the fade ends, which is why the end handler sets
            // the view visible.
            fadeInAnimation.setDuration(150);
            fadeInAnimation.setFillAfter(false);
            wikiRaceTop_ImageView.startAnimation(fadeInAnimation);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    wikiRaceTop_ImageView.setVisibility(View.VISIBLE);

                    // Extras on the intent that launched the splash choose the tab. With none
                    // present, the defaults give navigation_home for tabSelectCode and
                    // navigation_challenges for multiplayerTabCode.
                    Intent intent = SplashActivity.this.getIntent();

                    if (intent == null) {

                        Intent mainActivityIntent = new Intent(context, MainActivity.class);
                        SplashActivity.this.startActivity(mainActivityIntent);

                    } else {

                        Utils.startMainActivitySpecificTab(context,
                                intent.getIntExtra("tabSelectCode", R.id.navigation_home),
                                intent.getIntExtra("multiplayerTabCode", R.id.navigation_challenges));

                    }


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


        }
    }
}
