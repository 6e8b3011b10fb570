package com.dalvania.wikirace;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.infrastructure.AdManager;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.login_and_setting_activities.LoginActivity;
import com.dalvania.wikirace.multiplayer.MultiplayerParentFragment;
import com.dalvania.wikirace.multiplayer.RankTabFragment;
import com.dalvania.wikirace.multiplayer.group.GroupTabFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Main screen hosting the tab fragments behind the bottom navigation bar.
 */
public class MainActivity extends FullScreenActivity {

    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    /**
     * Returning false keeps the tapped tab unselected; without a connection the error screen opens
     * instead.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        //if connected is true run switch method
        if (isConnected()) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);

            switch (item.getItemId()) {
                case R.id.navigation_group_game:
                    // if current fragment isn't already on screen replace it
                    if ((!(currentFragment instanceof GroupTabFragment))) {
                        Fragment groupFragment = new GroupTabFragment();
                        setFragment(R.id.main_activity_fragment_container, currentFragment, groupFragment, getSupportFragmentManager(), false);
                    }
                    return true;
                case R.id.navigation_home:
                    // if current fragment isn't already on screen replace it
                    if (!(currentFragment instanceof HomeTabFragment)) {
                        Fragment homeFragment = new HomeTabFragment();
                        setFragment(R.id.main_activity_fragment_container, currentFragment, homeFragment, getSupportFragmentManager(), false);
                    }
                    return true;
                case R.id.navigation_leaderboard:
                    if (!(currentFragment instanceof RankTabFragment)) {
                        Fragment rankFragment = new RankTabFragment();
                        setFragment(R.id.main_activity_fragment_container, currentFragment, rankFragment, getSupportFragmentManager(), false);
                    }
                    return true;
                case R.id.navigation_saved_articles:
                    if (!(currentFragment instanceof SavedArticlesFragment)) {
                        Fragment savedArticlesFragment = new SavedArticlesFragment();
                        setFragment(R.id.main_activity_fragment_container, currentFragment, savedArticlesFragment, getSupportFragmentManager(), false);
                    }
                    return true;
                case R.id.navigation_social:
                    if (!(currentFragment instanceof MultiplayerParentFragment)) {
                        // start social tab fragment
                        MultiplayerParentFragment multiplayerParentFragment = new MultiplayerParentFragment();

                        // without an intent set the fragment as is, otherwise pass it the tab code from the intent
                        if (getIntent() == null) {
                            setFragment(R.id.main_activity_fragment_container, currentFragment, multiplayerParentFragment, getSupportFragmentManager(), false);
                        } else {
                            Bundle bundle = new Bundle();
                            // Defaults to the challenges tab when the intent carries no code.
                            bundle.putInt("multiplayerTabCode", getIntent().getIntExtra("multiplayerTabCode", R.id.navigation_challenges));
                            multiplayerParentFragment.setArguments(bundle);
                            // set intent to null after we used it for the first time.
                            setIntent(null);
                            setFragment(R.id.main_activity_fragment_container, currentFragment, multiplayerParentFragment, getSupportFragmentManager(), false);
                        }
                    }
                    return true;
            }
            return false;
            // if is false start connection error
        } else {
            startConnectionErrorActivity();
            return false;
        }
    };

    //region on create and on resume methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);


        // run only if user is logged in
        if (SaveSharedPreference.getLoggedUser(this) != null) {

            // check for internet connection
            if (isConnected()) {
                // The listener must be set before selecting a tab, or the initial selection would
                // not load a fragment.
                navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

                // get the bundle that may have a code for which tab the user should enter
                int tabSelectCode = getIntent().getIntExtra("tabSelectCode", R.id.navigation_home);
                navigation.setSelectedItemId(tabSelectCode);

                // initialize ad mob
                AdManager.initializeAdMob(loggedUser.isPro(), this);

                // check if we need to ask for rating
                // if won 25 and up and not asked to rate
                if (!SaveSharedPreference.getIsRatingDialogShown(this)
                        && loggedUser.getSingleWins() >= 25) {
                    // call a method that shows a dialog asking the user to rate
                    showAskForRateDialog();
                }

            } else {
                startConnectionErrorActivity();

            }

            // if logged user is null
        } else {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    }

    /**
     * show dialog with a prompt to rate WikiRace
     */
    private void showAskForRateDialog() {
        // save boolean
        SaveSharedPreference.setRatingDialogShown(this, true);

        // click listener for dialog
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // open google play page
                    Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
                    goToPlayStoreIntent.setData(Uri.parse("market://details?id=com.dalvania.wikirace"));
                    startActivity(goToPlayStoreIntent);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };

        // view dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ask_for_rating))
                .setPositiveButton(getString(R.string.yes_id_like_to_help), dialogClickListener)
                .setNegativeButton(getString(R.string.no_thanks), dialogClickListener)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back sends the app to the background instead of returning through tab history.
        moveTaskToBack(true);
    }
    //endregion
}
