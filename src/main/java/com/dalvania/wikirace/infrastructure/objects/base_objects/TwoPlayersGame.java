/*
 * Adds the two players' names and emails to the shared game data of its parent. The id goes up to
 * the parent constructor, and the pair, when given, goes through the inherited setter. The
 * no-argument constructor and getter-setter pairs let Firestore or Gson rebuild it from stored
 * data.
 */
package com.dalvania.wikirace.infrastructure.objects.base_objects;

import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;

/**
 * A multiplayer game between a sender, who created it, and a receiver.
 */
public class TwoPlayersGame extends MultiplayerGame {

    private String senderName;
    private String senderEmail;
    private String receiverName;
    private String receiverEmail;

    /**
     * Needed to map the object from stored data; all four player fields then start null.
     */
    public TwoPlayersGame() {
    }

    public TwoPlayersGame(String gameID, String senderName, String senderEmail, String receiverName, String receiverEmail) {
        super(gameID);
        this.senderName = senderName;
        this.senderEmail = senderEmail;
        this.receiverName = receiverName;
        this.receiverEmail = receiverEmail;
    }

    public TwoPlayersGame(String gameID, String senderName, String senderEmail, String receiverName, String receiverEmail,
                          RandomArticlesPair randomArticlesPair) {
        this(gameID, senderName, senderEmail, receiverName, receiverEmail);
        // The pair is private in the parent, so it is set through the inherited setter after the
        // five-argument constructor has run.
        setRandomArticlesPair(randomArticlesPair);
    }

    //------------ Getters-Setters ------------//

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
    }
}
