/*
 * Home tab of the main screen. It inflates its layout, binds four views with ButterKnife and wires
 * three floating buttons: one opens the settings activity, and two swap this fragment for the
 * statistics or latest-games fragment in the main container. The play button runs a
 * grow-then-shrink animation chain. When the shrink ends, a connection check decides between
 * launching the single-player activity through a small AsyncTask and re-enabling the button with
 * an error toast. Binding happens in onCreateView and is released in onDestroyView, so it follows
 * the view lifecycle rather than the fragment's.
 */
package com.dalvania.wikirace;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.custom_views.UserProfileLayout;
import com.dalvania.wikirace.login_and_setting_activities.PrefsActivity;
import com.dalvania.wikirace.random_articles_generators.RandomArticlesSingleActivity;
import com.dalvania.wikirace.single_player.StatisticsFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HomeTabFragment extends BaseFragment {
    @BindView(R.id.latestGames_FAB)
    FloatingActionButton latestGamesFAB;
    @BindView(R.id.settings_FAB)
    FloatingActionButton settingsFAB;
    @BindView(R.id.statistics_FAB)
    FloatingActionButton statisticsFAB;
    @BindView(R.id.singlePlayerBtn)
    ImageButton playButton;

    /**
     * Holds the ButterKnife binding created in onCreateView so onDestroyView can clear the bound
     * view fields when the view goes away.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four bound view fields; it relies on onCreateView having set unbinder, and a
        // second unbind on the same binding throws.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_home_tab, container, false);
        // Binding must come before the listeners below, because it fills the button fields they
        // are set on.
        unbinder = ButterKnife.bind(this, v);
        settingsFAB.setOnClickListener(view -> {
            // Clicks are ignored when the fragment has no host activity.
            if (getActivity() != null) {
                startActivity(new Intent(mContext, PrefsActivity.class));
            }
        });
        statisticsFAB.setOnClickListener(view -> {
            if (getActivity() != null) {
                changeFragment(R.id.main_activity_fragment_container, this, new StatisticsFragment(), getActivity().getSupportFragmentManager(), false);
            }
        });
        latestGamesFAB.setOnClickListener(view -> {
            if (getActivity() != null) {
                changeFragment(R.id.main_activity_fragment_container, this, new LatestGamesFragment(), getActivity().getSupportFragmentManager(), false);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init user info layout header
        new UserProfileLayout(view.findViewById(R.id.user_info_layout)).setUser(mContext, loggedUser);

        playButton.setOnClickListener(clickedView -> {
            // Disabling the button first stops repeated taps from starting overlapping animations
            // or launches; it is made clickable again only on the no-connection path.
            clickedView.setClickable(false);
            startSinglePlayerMenuActivity();
        });
    }

    public void startSinglePlayerMenuActivity() {
        // this code starts the scale animation when the play button is pressed and starts the next activity
        final Animation increaseScaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_increase);
        final Animation decreaseScaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_decrease);
        playButton.startAnimation(increaseScaleAnim);

        //  start the animation of scaling the button
        increaseScaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // nothing to do here
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // start the second animation of restoring the button back
                playButton.startAnimation(decreaseScaleAnim);
                // end second animation and start next activity if there is connection
                decreaseScaleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // nothing to do here
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Connectivity is checked after both animations finish, so the result
                        // reflects the state at launch time rather than at the tap.
                        if (isConnected()) {
                            // The button is hidden while the next activity is prepared; it is
                            // never shown again because the host activity is finished afterwards.
                            playButton.setVisibility(View.INVISIBLE);
                            new startSingleAsync().execute();

                        } else {
                            toastMessage(mContext, mContext.getString(R.string.connection_error));
                            // Undoes the setClickable(false) from the tap so the user can try
                            // again.
                            playButton.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // nothing to do here
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing to do here
            }
        });
    }

    /**
     * Builds the launch intent in doInBackground and starts it in onPostExecute, which runs on the
     * main thread; the returned string is only passed on to super.
     */
    class startSingleAsync extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs them in that order,
         * so the intent is set before it is used.
         */
        Intent startSingleIntent;

        @Override
        protected String doInBackground(String... strings) {
            startSingleIntent = new Intent(mContext, RandomArticlesSingleActivity.class);
            return "finished";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            startActivity(startSingleIntent);
            // overridePendingTransition must come right after startActivity for the slide
            // animation to apply, and finish removes the host activity so back does not return to
            // it.
            getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            getActivity().finish();
        }
    }
}
