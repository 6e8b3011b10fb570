/*
 * Runs the room creator's side of a group race lobby on top of BaseGroupGeneratorActivity, driving
 * the shared room node that joined players also read. Pressing the start button sets
 * articlesRefreshStarted and then searches for an article pair. searchForRandomArticles clears
 * randomArticlesReady before the base search, and onRandomArticlesReady publishes the pair with
 * both vote counts set to zero. A skip vote searches again, while a start vote clears rematch and
 * posts the room ID to a cloud function with the user's ID token. Leaving removes the whole room
 * unless startGameActivity has set isStartingGame.
 */
package com.dalvania.wikirace.multiplayer.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvania.wikirace.R;
import com.dalvania.wikirace.game.GameGroup;
import com.dalvania.wikirace.infrastructure.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class GroupGeneratorActivity_Manager extends BaseGroupGeneratorActivity {

    /**
     * Set only in startGameActivity, just before removeListeners, so the room node survives the
     * move to the game screen. While it is false, leaving the lobby removes the room.
     */
    boolean isStartingGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hiding the button on tap stops a second press. The search begins only after the
        // articlesRefreshStarted write succeeds, so a failed write leaves the button hidden and no
        // search started.
        startArticlesRefresh_Btn.setOnClickListener(v -> {
            v.setVisibility(View.INVISIBLE);
            groupRoomRef.child("articlesRefreshStarted").setValue(true)
                    .addOnSuccessListener(aVoid ->
                            searchForRandomArticles(selectedSearchLanguage));
        });
        // Disabled only now: setOnClickListener makes the button clickable again.
        setStartArticlesRefresh_Btn_available(false);

        // The creator registers the whole room reference here, while a joined player registers
        // only its own onlinePlayers entry.
        onDisconnectRemoveValue(groupRoomRef, true);

        languagesFabMenu.setCurrentLanguageFlag(loggedUser.getLanguage());

    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        // A starting game still needs the room data, so the removal happens only on a plain exit.
        if (!isStartingGame)
            removeDatabaseReferenceValue(groupRoomRef);
    }

    @Override
    public void onlinePlayersCountChanged(int currentOnlinePlayersCount) {
        super.onlinePlayersCountChanged(currentOnlinePlayersCount);
        //Any time the number of online players changes, the current group room
        //is reset before the start button is made available again.

        startArticlesRefresh_Btn.setVisibility(View.VISIBLE);

        // The button is enabled only once resetGroupGame calls back, and only with at least two
        // players online. A count of 1 leaves it grey and unclickable with the waiting-for-players
        // text; a count of 2 makes it accent-coloured and clickable.
        currentGroupRoom.resetGroupGame(() -> {

            if (currentOnlinePlayersCount > 1) {
                setStartArticlesRefresh_Btn_available(true);
            } else {
                setStartArticlesRefresh_Btn_available(false);
            }
        });

    }

    /**
     * Colour, clickability and the status text change together, so the status line tells players
     * why the button can or cannot be pressed.
     */
    private void setStartArticlesRefresh_Btn_available(boolean available) {
        if (available) {

            startArticlesRefresh_Btn
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            startArticlesRefresh_Btn.setClickable(true);
            voteForArticlesLayout.getRaceStatus_TextView()
                    .setText(getString(R.string.waiting_for_game_to_start));

        } else {
            startArticlesRefresh_Btn
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground_Dark));
            startArticlesRefresh_Btn.setClickable(false);
            voteForArticlesLayout.getRaceStatus_TextView()
                    .setText(getString(R.string.waiting_for_players_to_join));
        }
    }

    @Override
    public void searchForRandomArticles(String selectedSearchLanguage) {
        groupRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The one-time read guards against a room that was deleted or left in the
                // meantime; writing the child without it would create the room path again.
                // randomArticlesReady is cleared first, and the base search starts only after that
                // write succeeds.
                if (isInRoom && dataSnapshot.exists()) {
                    groupRoomRef.child("randomArticlesReady").setValue(false)
                            .addOnSuccessListener(aVoid ->
                                    GroupGeneratorActivity_Manager.super
                                            .searchForRandomArticles(selectedSearchLanguage));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }

        });
    }

    @Override
    public void onRandomArticlesReady() {
        groupRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Same guard as in searchForRandomArticles. All four values go out in one
                // updateChildren call, so readers get the new pair, the ready flag and both counts
                // reset to 0 together rather than through separate writes.
                if (isInRoom && dataSnapshot.exists()) {

                    Map<String, Object> updatedGroupRoomData = new HashMap<>();

                    updatedGroupRoomData.put("randomArticlesPair", randomArticlesPair);
                    updatedGroupRoomData.put("randomArticlesReady", true);
                    updatedGroupRoomData.put("readyPlayersCount", 0);
                    updatedGroupRoomData.put("notReadyPlayersCount", 0);

                    groupRoomRef.updateChildren(updatedGroupRoomData);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logAndToastError(databaseError.getMessage(), false);
            }
        });

    }

    @Override
    public void votedResults_SkipArticles() {
        super.votedResults_SkipArticles();

        // After the base class handles the skip result, the manager starts the next search itself.
        searchForRandomArticles(selectedSearchLanguage);
    }

    @Override
    public void startGameActivity() {
        // Must be set before removeListeners, which reads it to decide whether the room node is
        // removed.
        isStartingGame = true;
        removeListeners();
        startActivity(new Intent(this, GameGroup.class));
    }
    
    @Override
    public void voteResults_StartGame() {
        super.voteResults_StartGame();

        // rematch is cleared first. The ID token is requested only after that write succeeds, and
        // the POST carries the token as a bearer authorization header with the room ID as the
        // groupID form parameter.
        groupRoomRef.child("rematch").setValue(false).addOnSuccessListener(aVoid ->
                Utils.getUserID_Token(FirebaseAuth.getInstance().getCurrentUser(),
                new Utils.TokenID_Callback() {
                    @Override
                    public void onTokenRetrieved(final String token) {

                        StringRequest request = new StringRequest
                                (Request.Method.POST,
                                        "https://cloud-functions.example/setGroupStarted",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("Response", response);

                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        })

                        {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("groupID", currentGroupRoom.getGameID());
                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("authorization", "Bearer " + token);
                                return params;
                            }
                        };

                        requestQueue.add(request);
                    }

                    @Override
                    public void onTokenError(String errorMessage) {
                        logAndToastError(errorMessage, false);
                    }
                })
        );

    }
}
