/*
 * Runs a joined player's side of a group race lobby on top of BaseGroupGeneratorActivity. onCreate
 * adds the user under the room's onlinePlayers, keyed by the converted email with the name as the
 * value. It does this inside a transaction that leaves the list unchanged if that key is already
 * there, and it arranges for the entry to go on disconnect. Leaving or starting the game goes
 * through removeListeners, which removes the entry again. The article pair is written by the
 * manager, not here.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameGroup;
import com.dalvania.wikirace.infrastructure.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class GroupGeneratorActivity_Player extends BaseGroupGeneratorActivity {

    /**
     * Built in onCreate after super.onCreate, because it needs groupRoomRef and loggedEmail;
     * removeListeners relies on it being set.
     */
    DatabaseReference currentPlayerOnlineRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPlayerOnlineRef = groupRoomRef.child("onlinePlayers")
                .child(Utils.getFirebaseDatabaseEmail(loggedEmail));

        onDisconnectRemoveValue(currentPlayerOnlineRef, true);

        voteForArticlesLayout.getRaceStatus_TextView()
                .setText(getString(R.string.waiting_for_game_to_start));

        // Firebase may run doTransaction more than once with fresher data, so the duplicate check
        // is made inside it rather than on an earlier read.
        groupRoomRef.child("onlinePlayers").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                boolean canJoinRace = true;
                for (MutableData currentPlayerBeingChecked : mutableData.getChildren()) {
                    String currentPlayerEmailInRace = currentPlayerBeingChecked.getKey();

                    // Each child is keyed by the converted email (its value is the name), as the
                    // entry written below.
                    if (currentPlayerEmailInRace.equals(Utils.getFirebaseDatabaseEmail(loggedEmail))) {
                        canJoinRace = false;
                        break;
                    }
                }

                if (canJoinRace) {
                    mutableData.child(Utils.getFirebaseDatabaseEmail(loggedEmail))
                            .setValue(loggedUser.getName());
                    return Transaction.success(mutableData);
                } else {
                    // Aborting leaves the list unchanged when the user is already in it.
                    return Transaction.abort();
                }
            }

            @Override
            public void onComplete(
                    @Nullable DatabaseError databaseError, boolean complete, @Nullable DataSnapshot currentData) {
                // An abort reports complete as false with no error, so only real database errors
                // are shown.
                if (databaseError != null) {
                    logAndToastError(databaseError.getMessage(), false);
                }
            }
        });

        languagesFabMenu.setInvisible();

    }

    @Override
    public void removeListeners() {
        super.removeListeners();

        // The reference registered in onCreate with true is passed again with false before the
        // entry itself is removed.
        onDisconnectRemoveValue(currentPlayerOnlineRef, false);
        removeDatabaseReferenceValue(currentPlayerOnlineRef);

    }

    /**
     * Left empty because the manager publishes the article pair to the room.
     */
    @Override
    public void onRandomArticlesReady() {
    }

    @Override
    public void startGameActivity() {
        removeListeners();
        startActivity(new Intent(this, GameGroup.class));
    }

}
