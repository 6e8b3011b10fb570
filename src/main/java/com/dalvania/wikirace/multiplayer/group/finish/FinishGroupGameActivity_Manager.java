/*
 * Runs the rematch for the player who manages a group race. A tap on the bottom button resets the
 * room, reads it once, sets its rematch flag to true and then opens the manager's group generator
 * with the room as JSON. Players' finish screens listen on that flag to unlock their own button.
 * Leaving the screen in any other way deletes the room, and isRematch is what skips that deletion
 * once the rematch has started.
 */
package com.dalvania.wikirace.multiplayer.group.finish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalvania.wikirace.infrastructure.objects.GroupRoom;
import com.dalvania.wikirace.multiplayer.group.GroupGeneratorActivity_Manager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public class FinishGroupGameActivity_Manager extends BaseFinishGroupGameActivity {

    /**
     * Set to true only after the rematch flag is written, so leaving for the rematch keeps the
     * room in the database.
     */
    boolean isRematch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
        // A manager who leaves without starting a rematch calls onDisconnectRemoveValue with false
        // and then removes the whole room value.
        if (!isRematch) {
            onDisconnectRemoveValue(groupRoomRef, false);
            removeDatabaseReferenceValue(groupRoomRef);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRematch) {
            onDisconnectRemoveValue(groupRoomRef, false);
            removeDatabaseReferenceValue(groupRoomRef);
        }
    }

    @Override
    public void onBottomFAB_Click(View view) {
        super.onBottomFAB_Click(view);
        loadingProgressBar.setVisibility(View.VISIBLE);
        // The room is read only after resetGroupGame calls back, so the snapshot should hold the
        // room's reset state.
        currentGroupRoom.resetGroupGame(() -> {
            groupRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    // This snapshot is taken before the rematch flag is set, so the room passed on
                    // as JSON is the copy read before that write.
                    GroupRoom newGroupRoom = dataSnapshot.getValue(GroupRoom.class);
                    // Writing true here is what the players' rematch listener waits for to unlock
                    // their button; the next screen opens only after the write succeeds.
                    groupRoomRef.child("rematch").setValue(true).addOnSuccessListener(v -> {
                        isRematch = true;
                        Intent intent = new Intent(FinishGroupGameActivity_Manager.this, GroupGeneratorActivity_Manager.class);
                        Gson gson = new Gson();
                        String groupRoomJSON = gson.toJson(newGroupRoom, GroupRoom.class);
                        // The generator screen reads the room back from the groupRoomJSON extra.
                        intent.putExtra("groupRoomJSON", groupRoomJSON);
                        startActivity(intent);
                    });
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    logAndToastError(databaseError.getMessage(), false);
                }
            });
        });
    }
}
