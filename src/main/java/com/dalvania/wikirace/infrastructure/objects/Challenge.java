/*
 * Holds an asynchronous two-player challenge as stored in Firestore. The shared game data comes
 * from TwoPlayersGame, and this class adds each side's play time and token. The constructor
 * records the sender's time and leaves receiverTimeMillis at 0 until a setter changes it. status
 * and imageCode are marked @Exclude on both the field and its accessors, so they live only in
 * memory and are never written to or read from the document.
 */
package com.dalvania.wikirace.infrastructure.objects;

import com.dalvania.wikirace.infrastructure.objects.base_objects.TwoPlayersGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

/**
 * Document fields without a matching property are ignored on read instead of producing warnings.
 */
@IgnoreExtraProperties
public class Challenge extends TwoPlayersGame {

    private long senderTimeMillis;
    private long receiverTimeMillis;
    private String senderToken;
    private String receiverToken;

    @Exclude
    private String status;
    @Exclude
    private int imageCode;

    /**
     * Firestore needs this empty constructor to build instances when reading documents.
     */
    public Challenge() {
    }

    public Challenge(String gameID, String senderName, String senderEmail, String senderToken,
                     String receiverName, String receiverEmail, String receiverToken, RandomArticlesPair randomArticlesPair, long senderTimeMillis) {
        super(gameID, senderName, senderEmail, receiverName, receiverEmail, randomArticlesPair);
        this.senderTimeMillis = senderTimeMillis;
        // Starts at 0 whatever is passed in; only setReceiverTimeMillis changes it.
        this.receiverTimeMillis = 0;
        this.senderToken = senderToken;
        this.receiverToken = receiverToken;
    }

    //------------ Getters-Setters ------------//

    public long getSenderTimeMillis() {
        return senderTimeMillis;
    }

    public void setSenderTimeMillis(long senderTimeMillis) {
        this.senderTimeMillis = senderTimeMillis;
    }

    public long getReceiverTimeMillis() {
        return receiverTimeMillis;
    }

    public void setReceiverTimeMillis(long receiverTimeMillis) {
        this.receiverTimeMillis = receiverTimeMillis;
    }

    public String getSenderToken() {
        return senderToken;
    }

    public void setSenderToken(String senderToken) {
        this.senderToken = senderToken;
    }

    public String getReceiverToken() {
        return receiverToken;
    }

    public void setReceiverToken(String receiverToken) {
        this.receiverToken = receiverToken;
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
