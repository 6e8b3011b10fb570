/*
 * Signs the user in with a Google account and then with Firebase, and sends them on to the next
 * screen. onCreate builds the Google sign-in client only when the device is online. A click on the
 * sign-in button signs out of Firebase and launches the Google account picker, whose result
 * arrives in onActivityResult. The Google account's ID token becomes a Firebase credential, and
 * after Firebase sign-in the email is looked up. A known user gets the instance ID token saved
 * remotely, then a pro-status check, then is stored locally and sent to MainActivity; an unknown
 * user is built fresh and sent to ChooseLanguageActivity.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.iab.IabHelper;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

/**
 * Also listens for Google API connection failures and for clicks, and the sign-in button is the
 * only view registered with this click listener.
 */
public class LoginActivity extends FullScreenActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    @BindView(R.id.loginActivity_progressBar)
    ProgressBar progressBar;

    @BindView(R.id.privacyPolicy_textView)
    TextView privacyPolicy_textView;

    private static final String TAG = "SignInActivity";
    /**
     * Request code that onActivityResult checks to pick out the sign-in result from any other
     * activity result.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built only in the online branch of onCreate, and signIn needs it to create the sign-in
     * intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in the online branch of onCreate. firebaseAuthWithGoogle relies on it and is
     * reached only after another connectivity check.
     */
    private FirebaseAuth mAuth;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back never drops the
        // user past the login screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // When offline, no listener or client is set up and the connection error screen starts
        // instead, so the sign-in button does nothing on this instance.
        if (isConnected()) {
            mAuth = FirebaseAuth.getInstance();
            // Clicks go to onClick, which calls signIn.
            findViewById(R.id.sign_in_button).setOnClickListener(this);
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // The same button is looked up again only to set its standard size.
            SignInButton sign_in_button = findViewById(R.id.sign_in_button);
            sign_in_button.setSize(SignInButton.SIZE_STANDARD);
            // The privacy text has its own listener that opens the policy page in a browser via
            // ACTION_VIEW.
            privacyPolicy_textView.setOnClickListener(v -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://wikigame.example/privacy-policy"));
                startActivity(browserIntent);
            });
        } else {
            startConnectionErrorActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Reads the picked account out of the returned intent; getResult throws ApiException
            // when Google sign-in failed or was cancelled.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // Connectivity is checked again because time has passed while the picker was
                    // open, and Firebase sign-in needs the network.
                    if (isConnected()) {
                        firebaseAuthWithGoogle(account);
                    } else {
                        startConnectionErrorActivity();
                    }
                } else {
                    logAndToastError("Null user received", true);
                }
            } catch (ApiException e) {
                // Google Sign In failed
                logAndToastError(e.getMessage(), true);
            }
        }
    }

    private void signIn() {
        // Clears any existing Firebase session first, so the credential from the newly picked
        // account replaces it rather than mixing with an old user.
        FirebaseAuth.getInstance().signOut();
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures come from the auto-managed client. The message is shown when
        // present, and the error screen starts either way.
        if (connectionResult.getErrorMessage() != null) {
            logAndToastError(connectionResult.getErrorMessage(), true);
        }
        startConnectionErrorActivity();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Shown for the network steps. The failure branches and setAsLoggedUserStartMainActivity
        // hide it again, but the new-user path leaves it as is.
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        // Uses the ID token that the sign-in options request. The access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        // After a successful credential sign-in the current Firebase user is set,
                        // and its email becomes the key for the user lookup.
                        String userEmail = mAuth.getCurrentUser().getEmail();
                        // Read once here and shared by both branches: stored remotely for an
                        // existing user, or put into the new User.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        Utils.checkIfUserExists(userEmail, new Utils.UserExistsCallback() {
                            @Override
                            public void userExists(User user) {
                                // For an existing user the token is written remotely first, and
                                // only on success is it copied onto the local object and the pro
                                // check started.
                                Utils.updateUserToken(user.getEmail(), token, new Utils.TokenUpdateCallback() {
                                    @Override
                                    public void tokenUpdatedSuccessfully() {
                                        user.setToken(token);
                                        checkForPro(user);
                                    }

                                    @Override
                                    public void tokenUpdateFailed(Exception e) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        logAndToastError(e.getMessage(), true);
                                        startConnectionErrorActivity();
                                    }
                                });
                            }

                            @Override
                            public void userNotExist() {
                                // A new user is only built in memory here, with email, Google
                                // display name and token, and is handed to the language screen.
                                User user = new User(LoginActivity.this, userEmail, account.getDisplayName(), token, 1);
                                startChooseLanguageActivity(user);
                            }

                            @Override
                            public void onFailureCallback(String message) {
                                progressBar.setVisibility(View.INVISIBLE);
                                logAndToastError(message, true);
                            }
                        });

                    } else {
                        // If sign in fails, display a message to the user.
                        if (task.getException() != null) {
                            logAndToastError(task.getException().getMessage(), true);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Sets up billing with the app's public key before asking whether this email holds pro. On
     * setup failure the user is still logged in, with the pro flag left as it was. When the pro
     * check reports an error, it is only shown.
     */
    final void checkForPro(User user) {
        IabHelper mIabHelper = new IabHelper(this, Utils.getBase64EncodedPublicKey());
        mIabHelper.startSetup(result -> {
            if (result.isSuccess()) {
                Utils.checkIsUserWikiPro(user.getEmail(), mIabHelper, new Utils.UserProCallback() {
                    @Override
                    public void userProCallback(boolean isPro) {
                        // May set the flag before userProCheckFinished saves the user, so the
                        // stored user carries the result.
                        user.setPro(isPro);
                    }

                    @Override
                    public void userProCheckFinished() {
                        setAsLoggedUserStartMainActivity(user);
                    }

                    @Override
                    public void userProCheckError(String error) {
                        logAndToastError(error, true);
                    }
                });
            } else {
                logAndToastError("IabSetupFailed: " + result.getMessage(), true);
                setAsLoggedUserStartMainActivity(user);
            }
        });
    }

    final void setAsLoggedUserStartMainActivity(User user) {
        progressBar.setVisibility(View.INVISIBLE);
        // The stored user is first set to null, then to this user.
        SaveSharedPreference.setLoggedUser(LoginActivity.this, null);
        SaveSharedPreference.setLoggedUser(LoginActivity.this, user);
        Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(mainActivityIntent);
    }

    final void startChooseLanguageActivity(User user) {
        Intent chooseLanguageActivityIntent = new Intent(LoginActivity.this, ChooseLanguageActivity.class);
        // The user travels as Gson JSON under the key "userJson", so the receiving screen must
        // parse it back as User.
        chooseLanguageActivityIntent.putExtra("userJson", new Gson().toJson(user, User.class));
        startActivity(chooseLanguageActivityIntent);
    }

    @Override
    public void onClick(View v) {
        // Any click starts sign-in, because only the sign-in button uses this listener.
        signIn();
    }
}
