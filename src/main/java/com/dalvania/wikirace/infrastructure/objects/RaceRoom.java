/*
 * Models a live two-player race room, adding per-side ready and rematch states, the receiver's
 * connection and an articles-ready flag to TwoPlayersGame. Unlike Challenge, no articles pair is
 * passed in, and the room starts with randomArticlesReady false, so the articles are supplied
 * afterwards. Both ready statuses and both rematch statuses begin at
 * FirebaseConstants.RACE_STATUS_UNKNOWN, and the receiver starts disconnected.
 */
package com.dalvania.wikirace.infrastructure.objects;

import com.dalvania.wikirace.infrastructure.constants.FirebaseConstants;
import com.dalvania.wikirace.infrastructure.objects.base_objects.TwoPlayersGame;

public class RaceRoom extends TwoPlayersGame {

    private int sender_ready_status;
    private int receiver_ready_status;
    private boolean receiver_connected;
    private boolean randomArticlesReady;

    private int receiver_rematch;

    private int sender_rematch;
    /**
     * Left null by the constructor; it stays unset until setNextRaceID provides the next race's
     * ID.
     */
    private String nextRaceID;

    /**
     * Leaves the int statuses at 0 rather than RACE_STATUS_UNKNOWN and all flags false; only the
     * full constructor sets the unknown status.
     */
    public RaceRoom() {
    }

    public RaceRoom(String gameID, String senderName, String senderEmail, String receiverName, String receiverEmail) {
        super(gameID, senderName, senderEmail, receiverName, receiverEmail);
        this.sender_ready_status = FirebaseConstants.RACE_STATUS_UNKNOWN;
        this.receiver_ready_status = FirebaseConstants.RACE_STATUS_UNKNOWN;
        this.receiver_connected = false;
        this.randomArticlesReady = false;
        this.receiver_rematch = FirebaseConstants.RACE_STATUS_UNKNOWN;
        this.sender_rematch = FirebaseConstants.RACE_STATUS_UNKNOWN;

    }

    public int getSender_ready_status() {
        return sender_ready_status;
    }

    public void setSender_ready_status(int sender_ready_status) {
        this.sender_ready_status = sender_ready_status;
    }

    public int getReceiver_ready_status() {
        return receiver_ready_status;
    }

    public void setReceiver_ready_status(int receiver_ready_status) {
        this.receiver_ready_status = receiver_ready_status;
    }

    public boolean isReceiver_connected() {
        return receiver_connected;
    }

    public void setReceiver_connected(boolean receiver_connected) {
        this.receiver_connected = receiver_connected;
    }

    public boolean isRandomArticlesReady() {
        return randomArticlesReady;
    }

    public void setRandomArticlesReady(boolean randomArticlesReady) {
        this.randomArticlesReady = randomArticlesReady;
    }

    public String getNextRaceID() {
        return nextRaceID;
    }

    public void setNextRaceID(String nextRaceID) {
        this.nextRaceID = nextRaceID;
    }

    public int getSender_rematch() {
        return sender_rematch;
    }

    public void setSender_rematch(int sender_rematch) {
        this.sender_rematch = sender_rematch;
    }

    public int getReceiver_rematch() {
        return receiver_rematch;
    }

    public void setReceiver_rematch(int receiver_rematch) {
        this.receiver_rematch = receiver_rematch;
    }
}
