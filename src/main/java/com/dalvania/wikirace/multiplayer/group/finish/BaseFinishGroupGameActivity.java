/*
 * Shows the end of a group race for both the manager and the other players, and prepares the
 * rematch button. getCurrentGame loads the stored game as a GroupRoom game, and onCreate then
 * takes the group room from it to show the winner and to point groupRoomRef at
 * group_rooms/<gameID>. A screen recreated from saved state does not rebuild this and goes back to
 * main instead. The subclasses add the rematch steps on top of these hooks and call super first.
 */
package com.dalvania.wikirace.multiplayer.group.finish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.BindView;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.SaveSharedPreference;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.multiplayer.BaseFinishMultiplayerGame;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public abstract class BaseFinishGroupGameActivity extends BaseFinishMultiplayerGame {

    GroupRoom currentGroupRoom;

    @BindView(R.id.winnerName_TextView) TextView winnerName_TextView;
    @BindView(R.id.wonGame_ImageView) ImageView wonGame_ImageView;
    DatabaseReference groupRoomRef;

    @Override
    public void getCurrentGame() {
        currentGame = SaveSharedPreference.getCurrentGame(this, GroupRoom.class);
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch sets currentGroupRoom and groupRoomRef, so on a recreated screen
        // both stay null.
        if (savedInstanceState == null) {
            currentGroupRoom = currentGame.getCurrentGroupRoom();
            wonGame_ImageView.setVisibility(View.VISIBLE);
            winnerName_TextView.setVisibility(View.VISIBLE);
            winnerName_TextView.setText(currentGroupRoom.getWinnerName());
            // The room id from the stored game fixes the database path that the subclasses watch,
            // reset and remove.
            groupRoomRef = FirebaseDatabase.getInstance().getReference().child("group_rooms").child(currentGroupRoom.getGameID());

            // Both roles start from the repeat icon on the bottom button; the player subclass then
            // greys it out and locks it until a rematch is offered.
            bottom_FAB.setImageResource(R.drawable.repeat_button_white);
        } else {
            startMainActivity();
        }
    }

    @Override
    public void setYouWonLostViews(boolean youWon) {
        if (youWon) {
            youWonLost_TextView.setText(getString(R.string.you_won_the_race));
            topImageView.setImageResource(R.drawable.win_group_game);
        } else {
            youWonLost_TextView.setText(getString(R.string.you_lost_the_race));
            topImageView.setImageResource(R.drawable.loss_group_game);
        }
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBottomFAB_Click(View view) {
        super.onBottomFAB_Click(view);
    }
}
