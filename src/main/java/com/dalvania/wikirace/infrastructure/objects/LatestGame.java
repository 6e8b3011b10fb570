/*
 * Snapshot of a finished game as a Firestore document. StatsGame carries the pair, time, steps and
 * path, and this class adds who played, the pair's language and a country code. The constructor
 * copies the stats into the superclass and derives gameLanguage from
 * randomArticlesPair.getPairLanguage, so the language always matches the pair given.
 * latestUpdateTimestamp is never set by the constructor; the server fills it.
 */
package com.dalvania.wikirace.infrastructure.objects;

import com.dalvania.wikirace.infrastructure.objects.base_objects.StatsGame;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;

/**
 * The latest game object which is stored in the Firestore
 */
public class LatestGame extends StatsGame {

    private String playerName; //The player name
    private String playerEmail; //The player email
    private String gameLanguage; //The articles pair's language
    private String country_code;
    /**
     * When this field is null at write time, Firestore replaces it with the server's time, so a
     * copy read back holds when the document was saved rather than a device clock value.
     */
    @ServerTimestamp
    private Date latestUpdateTimestamp;

    /**
     * Empty constructor required for Firestore to map documents back to objects.
     */
    public LatestGame() {
    }

    public LatestGame(RandomArticlesPair randomArticlesPair, long gameTimeMillis, int stepsCount,
                      ArrayList<RandomArticle> articles_path_array, String playerName, String playerEmail, String country_code) {
        super(randomArticlesPair, gameTimeMillis, stepsCount, articles_path_array);
        this.playerName = playerName;
        this.playerEmail = playerEmail;
        gameLanguage = randomArticlesPair.getPairLanguage();
        this.country_code = country_code;
    }

    //------------ Getters-Setters ------------//

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerEmail() {
        return playerEmail;
    }

    public void setPlayerEmail(String playerEmail) {
        this.playerEmail = playerEmail;
    }

    public Date getLatestUpdateTimestamp() {
        return latestUpdateTimestamp;
    }

    public void setLatestUpdateTimestamp(Date latestUpdateTimestamp) {
        this.latestUpdateTimestamp = latestUpdateTimestamp;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public void setGameLanguage(String gameLanguage) {
        this.gameLanguage = gameLanguage;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
