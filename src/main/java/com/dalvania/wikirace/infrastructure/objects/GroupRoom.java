/*
 * Models a group game room kept in the Firebase Realtime Database under group_rooms/<gameID>, with
 * the manager, the online players and readiness counters. A new room starts with only its manager
 * online and every flag and counter cleared. isAvailableToJoin checks a fetched room snapshot
 * before a player joins and reports through JoinGroupGameCallback. resetGroupGame clears the round
 * state on the server so the same room can be played again, and signals ResetGroupGameCallback
 * when the write succeeds.
 */
package com.dalvania.wikirace.infrastructure.objects;

import android.content.Context;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.Utils;
import com.dalvania.wikirace.infrastructure.objects.base_objects.MultiplayerGame;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * The group game object
 */
public class GroupRoom extends MultiplayerGame {

    /**
     * Keyed by the email as converted by Utils.getFirebaseDatabaseEmail, with the player's name as
     * the value. Lookups must use the same conversion, as isAvailableToJoin does.
     */
    private Map<String, Object> onlinePlayers;
    private String managerName;
    private String managerEmail;
    private boolean randomArticlesReady;
    private int readyPlayersCount;
    private int notReadyPlayersCount;
    private boolean articlesRefreshStarted;
    private boolean isRematch;

    /**
     * Carries the Firestore Exclude annotation and is only set in memory.
     */
    @Exclude
    private String winnerName;

    public GroupRoom() {
    }

    public GroupRoom(String gameID, String managerEmail, String managerName) {
        super(gameID);
        randomArticlesReady = false;
        readyPlayersCount = 0;
        notReadyPlayersCount = 0;
        this.managerName = managerName;
        this.managerEmail = managerEmail;
        this.onlinePlayers = new HashMap<>();
        // The manager counts as the first online player, so a new room already has one of its ten
        // places taken.
        onlinePlayers.put(Utils.getFirebaseDatabaseEmail(managerEmail), managerName);
        articlesRefreshStarted = false;
        isRematch = false;
    }

    /**
     * Resets the group game's state in the database
     *
     * @param callback invoked when the reset is completed
     */
    public void resetGroupGame(ResetGroupGameCallback callback) {
        // updateChildren touches only the listed children, so players, manager and other fields
        // keep their values. In the Realtime Database a null value deletes that child, so the
        // articles pair and the winner are removed rather than stored as empty.
        Map<String, Object> restartMap = new HashMap<>();
        restartMap.put("randomArticlesPair", null);

        restartMap.put("winnerEmail", null);
        restartMap.put("randomArticlesReady", false);
        restartMap.put("articlesRefreshStarted", false);
        restartMap.put("gameStarted", false);
        restartMap.put("readyPlayersCount", 0);
        restartMap.put("notReadyPlayersCount", 0);

        FirebaseDatabase.getInstance().getReference()
                .child("group_rooms").child(this.getGameID()).updateChildren(restartMap)
                .addOnSuccessListener(aVoid -> {
                    callback.onResetCompleted();
                });
    }

    /**
     * Checks run in order: missing room, then full room (a null player map also counts as full),
     * then game already started, then user already present. With 10 players in a room that has
     * also started, the full message wins. Every refusal calls onJoinError once and returns false;
     * only a room that passes every check calls groupRoomIsAvailable and returns true.
     */
    public static boolean isAvailableToJoin(Context context, String userEmail, DataSnapshot dataSnapshot, JoinGroupGameCallback callback) {
        // A room holds at most MAX_PLAYERS players.
        final int MAX_PLAYERS = 10;
        if (dataSnapshot.exists()) {
            GroupRoom groupRoom = dataSnapshot.getValue(GroupRoom.class);
            if (groupRoom.getOnlinePlayers() == null || groupRoom.getOnlinePlayers().size() >= MAX_PLAYERS) {
                callback.onJoinError(context.getString(R.string.the_game_is_full));
                return false;
            } else if (groupRoom.isGameStarted()) {
                callback.onJoinError(context.getString(R.string.the_game_has_already_started));
            } else if (groupRoom.getOnlinePlayers().containsKey(Utils.getFirebaseDatabaseEmail(userEmail))) {
                callback.onJoinError(context.getString(R.string.this_user_is_already_in_the_game));
            } else {
                callback.groupRoomIsAvailable(groupRoom);
                return true;
            }
        } else {
            callback.onJoinError(context.getString(R.string.the_game_does_not_exist));
        }
        return false;
    }

    //------------ Getters-Setters ------------//

    public boolean isRandomArticlesReady() {
        return randomArticlesReady;
    }

    public void setRandomArticlesReady(boolean randomArticlesReady) {
        this.randomArticlesReady = randomArticlesReady;
    }

    public int getReadyPlayersCount() {
        return readyPlayersCount;
    }

    public void setReadyPlayersCount(int readyPlayersCount) {
        this.readyPlayersCount = readyPlayersCount;
    }

    public int getNotReadyPlayersCount() {
        return notReadyPlayersCount;
    }

    public void setNotReadyPlayersCount(int notReadyPlayersCount) {
        this.notReadyPlayersCount = notReadyPlayersCount;
    }

    public Map<String, Object> getOnlinePlayers() {
        return onlinePlayers;
    }

    public void setOnlinePlayers(Map<String, Object> onlinePlayers) {
        this.onlinePlayers = onlinePlayers;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerEmail() {
        return managerEmail;
    }

    public void setManagerEmail(String managerEmail) {
        this.managerEmail = managerEmail;
    }

    public boolean isArticlesRefreshStarted() {
        return articlesRefreshStarted;
    }

    public void setArticlesRefreshStarted(boolean articlesRefreshStarted) {
        this.articlesRefreshStarted = articlesRefreshStarted;
    }

    public boolean isRematch() {
        return isRematch;
    }

    public void setRematch(boolean rematch) {
        isRematch = rematch;
    }

    @Exclude
    public String getWinnerName() {
        return winnerName;
    }

    @Exclude
    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    //This callback is invoked before a player joins the created group game
    public interface JoinGroupGameCallback {
        void groupRoomIsAvailable(GroupRoom groupRoom);

        void onJoinError(String errorMessage);
    }

    //This callback is invoked after the group game is reset
    public interface ResetGroupGameCallback {
        void onResetCompleted();
    }
}
