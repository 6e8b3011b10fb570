/*
 * Lists finished games as rows. Each row shows the article pair, the game time, the step count,
 * how long ago the game was updated, the second article's thumbnail, and optionally the player's
 * name and flag. Tapping the player name opens UserProfileFragment for that player through the
 * BaseFragment given to the constructor. Rows are recycled, so convert must set each view it
 * touches on every path.
 */
package com.dalvania.wikirace.infrastructure.adapters;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.BaseFragment;
import com.dalvania.wikirace.infrastructure.custom_views.RandomArticlesLayout;
import com.dalvania.wikirace.infrastructure.objects.LatestGame;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.dalvania.wikirace.infrastructure.objects.random_article.Thumbnail;
import com.dalvania.wikirace.multiplayer.UserProfileFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class LatestGames_Adapter extends BaseQuickAdapter<LatestGame, LatestGames_Adapter.LatestGamesViewHolder> {

    private BaseFragment baseFragment;
    /**
     * When false, convert hides both the name and the flag on every row.
     */
    private boolean showNameAndFlag;

    public class LatestGamesViewHolder extends BaseViewHolder {

        @BindView(R.id.playerName_TextView) TextView playerNameTextView;
        @BindView(R.id.playerCountry_ImageView) ImageView playerCountryImageView;
        @BindView(R.id.gameThumbnail_ImageView) ImageView thumbnailImageView;
        @BindView(R.id.gameTime_TextView) TextView gameTime_TextView;
        @BindView(R.id.gameSteps_TextView) TextView gameSteps_TextView;
        @BindView(R.id.time_TextView) TextView timeTextView;

        RandomArticlesLayout randomArticlesLayout;

        public LatestGamesViewHolder(View itemView) {
            super(itemView);

            // Built once per holder around the nested articles view; convert only swaps the
            // articles it shows.
            randomArticlesLayout = new RandomArticlesLayout(itemView.findViewById(R.id.randomArticlesLayout),false, false);

            ButterKnife.bind(this, itemView);

            // The game is read at the holder's current position when tapped, so a recycled holder
            // opens the profile for the game it now shows.
            playerNameTextView.setOnClickListener(player_name_TextView -> {

                LatestGame latestGame = getItem(getLayoutPosition());

                // A LatestGame carries only the player's email and name, so the profile receives a
                // User built from those two, as JSON under the key userJson.
                User latestGameplayer = new User(latestGame.getPlayerEmail(), latestGame.getPlayerName());

                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("userJson", gson.toJson(latestGameplayer, User.class));

                UserProfileFragment userProfileFragment = new UserProfileFragment();
                userProfileFragment.setArguments(bundle);

                // With a null baseFragment the profile fragment is built but never shown.
                if (baseFragment != null) {
                    baseFragment.changeFragment(
                            R.id.main_activity_fragment_container,
                            baseFragment,
                            userProfileFragment,
                            baseFragment.getParentActivity_SupportFragmentManager(),
                            true);
                }

            });

        }
    }

    public LatestGames_Adapter(int layoutResId, BaseFragment baseFragment, boolean showNameAndFlag) {
        super(layoutResId);
        this.baseFragment = baseFragment;
        this.showNameAndFlag = showNameAndFlag;
    }


    @Override
    protected void convert(LatestGamesViewHolder helper, LatestGame latestGame) {


        helper.randomArticlesLayout.setArticles(latestGame.getRandomArticlesPair().getRandomArticleA(),
                latestGame.getRandomArticlesPair().getRandomArticleB());

        // Utils turns the game time in milliseconds into the displayed text.
        String gameTimeText = Utils.formatGameTime(latestGame.getGameTimeMillis());
        helper.gameTime_TextView.setText(gameTimeText);
        helper.gameSteps_TextView.setText(String.valueOf(latestGame.getStepsCount()));

        // A recycled row may have hidden its name for an earlier game, so a game with a name
        // shows it again.
        if (showNameAndFlag) {
            if (latestGame.getPlayerName() != null) {
                helper.playerNameTextView.setText(latestGame.getPlayerName());
                helper.playerNameTextView.setVisibility(View.VISIBLE);
            } else {
                helper.playerNameTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            helper.playerNameTextView.setVisibility(View.INVISIBLE);
            helper.playerCountryImageView.setVisibility(View.INVISIBLE);
        }

        // The flag is loaded whatever showNameAndFlag is, including into a view that convert hid
        // just above.
        Picasso.get()
                .load(Utils.getFlagByCountryCode(latestGame.getCountry_code()))
                .into(helper.playerCountryImageView);

        // Only article B's thumbnail is shown, and it may be null.
        Thumbnail thumbnail = latestGame.getRandomArticlesPair().getRandomArticleB().getThumbnailURL();

        if (thumbnail != null) {
            Picasso.get()
                    .load(thumbnail.getSource())
                    .into(helper.thumbnailImageView);
        } else {
            // A load still running for a previous game is cancelled and resource 0 clears the
            // image, so a recycled row does not keep a previous game's thumbnail.
            Picasso.get().cancelRequest(helper.thumbnailImageView);
            helper.thumbnailImageView.setImageResource(0);
        }

        // The time is relative to now, counted to the second and with abbreviated units. For
        // example, an update 120000 ms before now reads as two minutes ago.
        CharSequence timeSpanString = DateUtils.getRelativeTimeSpanString(latestGame.getLatestUpdateTimestamp().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        helper.timeTextView.setText(timeSpanString);

    }
}
