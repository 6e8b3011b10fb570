package com.dalvania.wikirace.infrastructure.objects;

import com.dalvania.wikirace.infrastructure.objects.base_objects.TwoPlayersGame;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * A race as listed in both players' races feed (users/{email}/races_feed/{gameID}).
 */
public class RaceInvitation extends TwoPlayersGame {

    /**
     * True while the receiver can still join the race.
     */
    private boolean available;
    /**
     * 0 until a winner's time is set.
     */
    private long winnerTimeMillis;
    /**
     * Filled in by Firestore on the server at each write, so the feed can be ordered by it.
     */
    @ServerTimestamp
    private Date latestUpdateTimestamp;

    /**
     * Status and image code are client-side display data and are never written to Firestore.
     */
    @Exclude
    private String status;
    @Exclude
    private int imageCode;

    /**
     * Empty constructor, needed so Firestore can create the object when reading it back.
     */
    public RaceInvitation() {
    }

    /**
     * A new invitation, open for the receiver to join.
     */
    public RaceInvitation(String gameID, String senderName, String senderEmail, String receiverName, String receiverEmail) {
        super(gameID, senderName, senderEmail, receiverName, receiverEmail);
        // A new invitation starts available with winnerTimeMillis at 0. Its timestamp stays null
        // until the server fills it.
        this.available = true;
    }

    //------------ Getters-Setters ------------//

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getWinnerTimeMillis() {
        return winnerTimeMillis;
    }

    public void setWinnerTimeMillis(long winnerTimeMillis) {
        this.winnerTimeMillis = winnerTimeMillis;
    }

    public Date getLatestUpdateTimestamp() {
        return latestUpdateTimestamp;
    }

    /**
     * A non-null date set here is written as given, and the server time is not used.
     */
    public void setLatestUpdateTimestamp(Date latestUpdateTimestamp) {
        this.latestUpdateTimestamp = latestUpdateTimestamp;
    }

    @Exclude
    public String getStatus() {
        return status;
    }

    @Exclude
    public void setStatus(String status) {
        this.status = status;
    }

    @Exclude
    public int getImageCode() {
        return imageCode;
    }

    @Exclude
    public void setImageCode(int imageCode) {
        this.imageCode = imageCode;
    }
}
