package com.dalvania.wikirace.multiplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.infrastructure.objects.CurrentGame;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Finish screen shared by challenges, races and group games: subclasses load their game and set
 * the won or lost views; the bottom button is theirs, and leaving goes to the main screen.
 */
public abstract class BaseFinishMultiplayerGame extends FullScreenActivity {

    public CurrentGame currentGame;
    public boolean isWon;

    @BindView(R.id.bottom_FAB)
    public FloatingActionButton bottom_FAB;
    @BindView(R.id.bottom_FAB_description)
    public TextView bottom_FAB_description;
    @BindView(R.id.youWonLost_TextView)
    public TextView youWonLost_TextView;
    @BindView(R.id.topImageView)
    public ImageView topImageView;
    @BindView(R.id.loadingProgressBar)
    public ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_multiplayer_game);
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind and before setYouWonLostViews, so subclasses can use both
        // the bound views and currentGame when setting the result.
        getCurrentGame();
        // A missing "isWon" extra counts as a loss.
        isWon = getIntent().getBooleanExtra("isWon", false);
        setYouWonLostViews(isWon);
    }

    public abstract void getCurrentGame();

    public abstract void setYouWonLostViews(boolean isWon);

    /**
     * Subclasses act after this; the button takes one tap only.
     */
    public void onBottomFAB_Click(View view) {
        // Disables whichever view was tapped, so a second tap can't repeat the subclass's action.
        view.setClickable(false);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the finished game; it always goes to the main screen.
        startMainActivity();
    }
}
