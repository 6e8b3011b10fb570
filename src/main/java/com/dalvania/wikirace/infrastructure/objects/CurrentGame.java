/*
 * Tracks one game in progress on the device: the current page URL, pause and stop state,
 * disconnections, and the steps and path inherited from StatsGame. Each constructor that takes an
 * articles pair starts at article A's URL through initializeGame. For multiplayer modes it keeps
 * the Challenge, GroupRoom or RaceRoom in one shared multiplayerGame field. Callers record moves
 * with addStep and addArticleToPathList, and read the typed multiplayer game back through the
 * getter that matches the mode it was built with.
 */
package com.dalvania.wikirace.infrastructure.objects;

import com.dalvania.wikirace.infrastructure.objects.base_objects.MultiplayerGame;
import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;

import java.util.ArrayList;

/**
 * The current game object
 */
public class CurrentGame extends StatsGame{

    private int disconnectionsCount;
    private long latestPauseTime = 0;
    private boolean isStopped;
    private String currentURL;
    private boolean isFirstArticle;
    private MultiplayerGame multiplayerGame;

    /**
     * initializeGame is not run here, so currentURL stays null and isFirstArticle stays false
     * until set.
     */
    public CurrentGame() {
    }

    //A game without a multiplayer game
    public CurrentGame(RandomArticlesPair randomArticlesPair) {
        super(randomArticlesPair);
        initializeGame(randomArticlesPair.getRandomArticleA().getURL());
    }

    //A game of a challenge
    public CurrentGame(RandomArticlesPair randomArticlesPair, Challenge challenge) {
        super(randomArticlesPair);
        initializeGame(randomArticlesPair.getRandomArticleA().getURL());
        multiplayerGame = challenge;
    }

    //A game of a group room
    public CurrentGame(RandomArticlesPair randomArticlesPair, GroupRoom groupRoom) {
        super(randomArticlesPair);
        initializeGame(randomArticlesPair.getRandomArticleA().getURL());
        multiplayerGame = groupRoom;
    }

    public CurrentGame(RandomArticlesPair randomArticlesPair, RaceRoom raceRoom) {
        super(randomArticlesPair);
        initializeGame(randomArticlesPair.getRandomArticleA().getURL());
        multiplayerGame = raceRoom;
    }

    /**
     * Initialize the game's properties like @stepsCount / @disconnectionsCount / @articles_path_array
     */
    private void initializeGame(String currentURL) {
        // Resetting gameTimeMillis, stepsCount and the path here, after super has run, means every
        // game-mode constructor starts from zero time, zero steps and a fresh empty path, whatever
        // the superclass set.
        this.currentURL = currentURL;
        gameTimeMillis = 0;
        latestPauseTime = 0;
        isStopped = false;
        this.isFirstArticle = true;

        this.stepsCount = 0;
        this.articles_path_array = new ArrayList<>();

        this.disconnectionsCount = 0;
    }

    //------------ Getters-Setters ------------//

    public String getCurrentURL() {
        return currentURL;
    }

    public void setCurrentURL(String currentURL) {
        this.currentURL = currentURL;
    }

    public boolean isFirstArticle() {
        return isFirstArticle;
    }

    public void setFirstArticle(boolean firstArticle) {
        isFirstArticle = firstArticle;
    }

    public void addArticleToPathList(RandomArticle randomArticle) {
        articles_path_array.add(randomArticle);
    }

    /**
     * Reads the last added entry. With an empty path, size() - 1 is -1 and get throws
     * IndexOutOfBoundsException, so at least one article must be added first.
     */
    public RandomArticle getLatestArticle() {
        return this.articles_path_array.get(this.articles_path_array.size() - 1);
    }

    public int getDisconnectionsCount() {
        return disconnectionsCount;
    }

    public void setDisconnectionsCount(int disconnectionsCount) {
        this.disconnectionsCount = disconnectionsCount;
    }

    public long getLatestPauseTime() {
        return latestPauseTime;
    }

    public void setLatestPauseTime(long latestPauseTime) {
        this.latestPauseTime = latestPauseTime;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setStopped(boolean stopped) {
        this.isStopped = stopped;
    }

    /**
     * The cast throws ClassCastException if this game was built for another mode, and returns null
     * for a single-player game.
     */
    public Challenge getCurrentChallenge() {
        return (Challenge) multiplayerGame;
    }

    public RaceRoom getCurrentRaceRoom() {
        return (RaceRoom) multiplayerGame;
    }

    public GroupRoom getCurrentGroupRoom() {
        return (GroupRoom) multiplayerGame;
    }

    public void addStep() {
        stepsCount++;
    }
}
