/*
 * Fills a profile panel from a User: name, level and next level, experience against the amount
 * needed for the next level, a progress bar, skill, single-player win and refresh counts, a
 * country flag, and a rank title with an image. The constructor binds the annotated fields through
 * ButterKnife, which uses UserProfileLayout_ViewBinding to find each view by id. setUser must come
 * after that and ends by calling setUserRank with the user's level.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.User;
import com.squareup.picasso.Picasso;

public class UserProfileLayout {
    @BindView(R.id.user_info_layout)
    ConstraintLayout currentView;

    @BindView(R.id.skill_textView)
    TextView skillTextView;

    @BindView(R.id.userNicknameTextView)
    TextView userNicknameTextView;
    @BindView(R.id.userLevelTextView)
    TextView userLevelTextView;
    @BindView(R.id.userNextLevelTextView)
    TextView userNextLevelTextView;
    @BindView(R.id.userCurrentExp_TextView)
    TextView userCurrentExp;
    @BindView(R.id.userExpToNextLevel_TextView)
    TextView userCurrentExpToNextLevel;
    @BindView(R.id.singleWinsCount_textView)
    TextView userWinsCount_TextView;
    @BindView(R.id.singleRefreshCount_textView)
    TextView userRefreshCount_TextView;
    @BindView(R.id.expProgressBar)
    ProgressBar expProgressBar;

    @BindView(R.id.rankImageView)
    ImageView rankImageView;
    @BindView(R.id.userRankTextView)
    TextView userRankTextView;
    @BindView(R.id.countryFlag_imageView)
    ImageView countryFlagImageView;

    /**
     * Must run before setUser or any getter is used, as every annotated field stays null until
     * this bind.
     */
    public UserProfileLayout(View currentView) {

        ButterKnife.bind(this, currentView);
    }

    public void setUser(Context context, User user) {

        // The target experience comes from Utils.getExpToNextLevel for the current level. The
        // percentage is worked out in double, so 50 of 200 gives 25.0.
        int user_level              = user.getLevel();
        double user_max_exp         = Utils.getExpToNextLevel(user_level);
        double user_current_exp     = user.getExp();
        // Because the division is in double, a zero maximum produces no exception.
        double user_exp_percentage  = (user_current_exp / user_max_exp) * 100;

        userNicknameTextView.setText(user.getName());
        userLevelTextView.setText(String.valueOf(user_level));
        userNextLevelTextView.setText(String.valueOf(user_level + 1));
        userCurrentExp.setText(String.valueOf(user.getExp()));
        // The maximum is truncated to an int for display, so 250.0 shows as "/250".
        userCurrentExpToNextLevel.setText("/" + (int) user_max_exp);
        skillTextView.setText( Utils.getThreePointsAfterDot(Double.valueOf(user.getSkill())) );

        userWinsCount_TextView.setText(String.valueOf(user.getSingleWins()));
        userRefreshCount_TextView.setText(String.valueOf(user.getSingleRefreshCount()));

        // The cast drops the fraction, so 49.9 percent sets the progress to 49.
        expProgressBar.setProgress((int) user_exp_percentage);

        Picasso.get().load( Utils.getFlagByCountryCode(user.getCountry_code()) ).into(countryFlagImageView);

        setUserRank( user_level );
    }

    /**
     * Chooses the rank in bands of five levels. Up to 4, including 0 and negative levels, gives
     * Kitty, 5 to 9 gives Chicken, and so on up to 50 to 54 for Dragon; anything above 54 keeps
     * the Phoenix defaults. For example, level 23 fails the 19 test and passes the 24 test, giving
     * Koala.
     */
    public void setUserRank(int level) {
        String rank = "Wiki-Phoenix";
        int image = R.drawable.wiki_phoenix;

        if (level <= 4) {
            rank = "Wiki-Kitty";
            image = R.drawable.wiki_kitty;
        } else if (level <= 9) {
            rank = "Wiki-Chicken";
            image = R.drawable.wiki_chicken;
        } else if (level <= 14) {
            rank = "Wiki-Cow";
            image = R.drawable.wiki_cow;
        } else if (level <= 19) {
            rank = "Wiki-Crab";
            image = R.drawable.wiki_crab;
        } else if (level <= 24) {
            rank = "Wiki-Koala";
            image = R.drawable.wiki_koala;
        } else if (level <= 29) {
            rank = "Wiki-Kangaroo";
            image = R.drawable.wiki_kangaroo;
        } else if (level <= 34) {
            rank = "Wiki-Sneaky";
            image = R.drawable.wiki_sneaky;
        } else if (level <= 39){
            rank = "Wiki-Octopus ";
            image = R.drawable.wiki_octopus;
        } else if (level <= 44) {
            rank = "Wiki-Crocodile";
            image = R.drawable.wiki_crocodile;
        } else if (level <= 49) {
            rank = "Wiki-Unicorn";
            image = R.drawable.wiki_unicorn;
        } else if (level <= 54) {
            rank = "Wiki-Dragon";
            image = R.drawable.wiki_dragon;
        }

        rankImageView.setImageResource(image);
        userRankTextView.setText(rank);
    }

    /**
     * These getters hand out the bound views so callers can change them directly after setUser.
     */
    public TextView getUserWinsCount_TextView() { return userWinsCount_TextView; }

    public TextView getSkillTextView() {
        return skillTextView;
    }

    public ProgressBar getExpProgressBar() {
        return expProgressBar;
    }

    public TextView getUserCurrentExp() {
        return userCurrentExp;
    }

    public TextView getUserCurrentExpToNextLevel() {
        return userCurrentExpToNextLevel;
    }

    public TextView getUserLevelTextView() {
        return userLevelTextView;
    }

    public TextView getUserNextLevelTextView() {
        return userNextLevelTextView;
    }

    public ConstraintLayout getCurrentView() {
        return currentView;
    }
}
