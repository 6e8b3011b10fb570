package com.dalvania.wikirace.infrastructure.objects.base_objects;

import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;

/**
 * The data every multiplayer game shares: its id, the articles pair, whether it started and who
 * won. The title is set on the client for display.
 */
public class MultiplayerGame {

    private String gameID;
    private String gameTitle;
    private RandomArticlesPair randomArticlesPair;
    /**
     * False until the game is marked started.
     */
    private boolean gameStarted;
    /**
     * Null until somebody wins.
     */
    private String winnerEmail;

    /**
     * Empty constructor, needed for deserialization.
     */
    public MultiplayerGame() {
    }

    /**
     * The pair, title and winner stay null and gameStarted false until set.
     */
    public MultiplayerGame(String gameID) {
        this.gameID = gameID;
    }

    //------------ Getters-Setters ------------//

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public RandomArticlesPair getRandomArticlesPair() {
        return randomArticlesPair;
    }

    public void setRandomArticlesPair(RandomArticlesPair randomArticlesPair) {
        this.randomArticlesPair = randomArticlesPair;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public String getWinnerEmail() {
        return winnerEmail;
    }

    public void setWinnerEmail(String winnerEmail) {
        this.winnerEmail = winnerEmail;
    }
}
