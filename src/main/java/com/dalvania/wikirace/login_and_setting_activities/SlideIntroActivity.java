/*
 * Shows a swipeable introduction to the game as nine slides built on the AppIntro library, then
 * opens MainActivity. onCreate styles the library's bar, indicators and buttons and adds the
 * slides in order. onResume puts the window into immersive full screen. The Skip and Done
 * callbacks both lead to the same private launcher.
 */
package com.dalvania.wikirace.login_and_setting_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvania.wikirace.MainActivity;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.custom_views.CustomIntroSlide;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.model.SliderPage;

public class SlideIntroActivity extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Replaces the library's default Skip and Done labels with the app's own strings.
        setDoneText(getString(R.string.done));
        setSkipText(getString(R.string.skip));

        // Both colors are resolved once and reused for the bar, the buttons and every slide, so
        // the intro matches the app's background and primary text colors.
        int backgroundColor = ContextCompat.getColor(this, R.color.colorBackground);
        int textColor = ContextCompat.getColor(this, R.color.colorText_Primary);

        setBarColor(backgroundColor);
        // The first color marks the current slide's dot and the lighter variant marks the others.
        setIndicatorColor(textColor, ContextCompat.getColor(this, R.color.colorText_Primary_Light));

        setNextArrowColor(textColor);

        setColorSkipButton(textColor);
        setColorDoneText(textColor);

        // One page object is reused; each slide copies its current state
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getString(R.string.welcome));
        // A null typeface sets no custom font. Like the background and text colors below, it is
        // set only on this first page. Later blocks change just the title, description and image,
        // so these values carry over to every slide.
        sliderPage.setTitleTypeface(null);
        sliderPage.setDescription(getString(R.string.wiki_race_is_a_game));
        sliderPage.setDescTypeface(null);
        sliderPage.setImageDrawable(R.drawable.logo_big);
        sliderPage.setBgColor(backgroundColor);
        sliderPage.setTitleColor(textColor);
        sliderPage.setDescColor(textColor);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        // Each following block overwrites only the title, description and image before adding a
        // new slide, so the order of these blocks is the order users swipe through.
        sliderPage.setTitle(getString(R.string.how_do_you_play));
        sliderPage.setDescription(getString(R.string.at_the_beginning_of_each_game));
        sliderPage.setImageDrawable(R.drawable.question_mark);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.how_do_you_do_that));
        sliderPage.setDescription(getString(R.string.the_wikipedia_articles_are_linked));
        sliderPage.setImageDrawable(R.drawable.hyperlinks);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.for_example));
        sliderPage.setDescription(getString(R.string.in_the_example_abobe));
        sliderPage.setImageDrawable(R.drawable.game_example);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.be_creative));
        sliderPage.setDescription(getString(R.string.there_is_no_one_right_way));
        sliderPage.setImageDrawable(R.drawable.game_example2);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.limitations));
        sliderPage.setDescription(getString(R.string.you_are_only_allowed));
        sliderPage.setImageDrawable(R.drawable.limitations);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.level_up));
        sliderPage.setDescription(getString(R.string.you_will_get_points));
        sliderPage.setImageDrawable(R.drawable.level_up);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.the_skill));
        sliderPage.setDescription(getString(R.string.the_skill_is_determined));
        sliderPage.setImageDrawable(R.drawable.the_skill);
        addSlide(CustomIntroSlide.newInstance(sliderPage));

        sliderPage.setTitle(getString(R.string.multiplayer_game_modes));
        sliderPage.setDescription(getString(R.string.send_your_successful));
        sliderPage.setImageDrawable(R.drawable.challenge_your_freinds);
        addSlide(CustomIntroSlide.newInstance(sliderPage));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not once, because the system can clear these flags while the
        // activity is away. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
        // again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Skipping and finishing lead to the same result. The intro is not finished here, so it
        // stays on the back stack beneath MainActivity.
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.

        startMainActivity();

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.

        startMainActivity();
    }

    /**
     * Adds nothing to the library's own handling of slide changes.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Starts MainActivity with no extras or flags, leaving this activity running beneath it.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
