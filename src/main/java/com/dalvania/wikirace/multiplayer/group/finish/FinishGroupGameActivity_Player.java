/*
 * Runs the rematch wait for a player who is not the manager. onCreate greys out and locks the
 * bottom button and listens on the room's rematch flag, and when the manager sets that flag to
 * true the button is unlocked. A tap removes that listener, reads the room once and, if
 * GroupRoom.isAvailableToJoin accepts this player, opens the player's group generator with the
 * room as JSON. Leaving the screen or destroying it also removes the listener.
 */
package com.dalvania.wikirace.multiplayer.group.finish;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.multiplayer.group.GroupGeneratorActivity_Player;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public class FinishGroupGameActivity_Player extends BaseFinishGroupGameActivity {

    /**
     * This class declares its own groupRoomRef; it hides the parent field, so the reads in this
     * class use the one set in this onCreate.
     */
    DatabaseReference groupRoomRef;
    ValueEventListener rematchListener;
    DatabaseReference rematchRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen has already gone back to main in the base onCreate, with no room to
        // watch.
        if (savedInstanceState != null)
            return;

        bottom_FAB_description.setText(getString(R.string.waiting_for_the_game_manager));
        bottom_FAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorBackground_Dark)));
        // The button stays locked until the rematch listener sees true, so a player cannot try to
        // join before the manager has reset the room.
        bottom_FAB.setClickable(false);
        loadingProgressBar.setVisibility(View.VISIBLE);
        groupRoomRef = FirebaseDatabase.getInstance().getReference().child("group_rooms").child(currentGroupRoom.getGameID());
        rematchRef = groupRoomRef.child("rematch");
        rematchListener = rematchRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node or a false value leaves the button locked; only true unlocks it
                // and swaps the waiting text for the primary colour.
                if (dataSnapshot.exists() && dataSnapshot.getValue(Boolean.class)) {
                    bottom_FAB_description.setVisibility(View.INVISIBLE);
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    bottom_FAB.setClickable(true);
                    bottom_FAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(FinishGroupGameActivity_Player.this, R.color.colorPrimary)));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
        removeListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeListeners();
    }

    private void removeListeners() {
        // rematchRef is null on a recreated screen, which never added the listener.
        if (rematchRef != null)
            rematchRef.removeEventListener(rematchListener);
    }

    @Override
    public void onBottomFAB_Click(View view) {
        super.onBottomFAB_Click(view);
        // Detaching first means a later change to the rematch flag can no longer change the button
        // while this join is going on.
        removeListeners();
        loadingProgressBar.setVisibility(View.VISIBLE);
        groupRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                // The join check gets the fresh snapshot and the logged email, and reports back
                // either a room to join or a message to show.
                GroupRoom.isAvailableToJoin(FinishGroupGameActivity_Player.this, loggedEmail, dataSnapshot, new GroupRoom.JoinGroupGameCallback() {
                    @Override
                    public void groupRoomIsAvailable(GroupRoom groupRoom) {
                        Intent intent = new Intent(FinishGroupGameActivity_Player.this, GroupGeneratorActivity_Player.class);
                        Gson gson = new Gson();
                        String groupRoomJSON = gson.toJson(groupRoom, GroupRoom.class);
                        intent.putExtra("groupRoomJSON", groupRoomJSON);
                        // The room goes to the next screen in the groupRoomJSON extra.
                        startActivity(intent);
                    }

                    @Override
                    public void onJoinError(String message) {
                        // The spinner is already hidden at this point, and the message is the only
                        // feedback on a failed join.
                        toastMessage(message);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The rematch was already offered, so the button is given back for another try.
                loadingProgressBar.setVisibility(View.INVISIBLE);
                bottom_FAB.setClickable(true);
                logAndToastError(databaseError.getMessage(), true);
            }
        });
    }
}
