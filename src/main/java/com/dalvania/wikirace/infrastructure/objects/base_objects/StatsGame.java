/*
 * Holds the results of one finished game run, filled either at once by the full constructor or
 * piece by piece through setters. Firestore and Gson can rebuild it through the no-argument
 * constructor and the getter-setter pairs. The time, steps and path are protected so subclasses
 * can set them directly, while the pair stays private and goes through its accessors.
 */
package com.dalvania.wikirace.infrastructure.objects.base_objects;

import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticle;
import com.dalvania.wikirace.infrastructure.objects.random_article.RandomArticlesPair;

import java.util.ArrayList;

/**
 * A played game's statistics: the articles pair, the time, the steps and the path of articles
 * visited.
 */
public class StatsGame {

    private RandomArticlesPair randomArticlesPair;
    protected long gameTimeMillis;
    protected int stepsCount;
    /**
     * Kept by reference, not copied, so later changes to the list the caller passed in show up
     * here too.
     */
    protected ArrayList<RandomArticle> articles_path_array;

    public StatsGame() {
    }

    /**
     * Starts a game with only its pair. Time and steps stay 0 and the path stays null until they
     * are set.
     */
    public StatsGame(RandomArticlesPair randomArticlesPair) {
        this.randomArticlesPair = randomArticlesPair;
    }

    public StatsGame(RandomArticlesPair randomArticlesPair, long gameTimeMillis, int stepsCount, ArrayList<RandomArticle> articles_path_array) {
        this.randomArticlesPair = randomArticlesPair;
        this.gameTimeMillis = gameTimeMillis;
        this.stepsCount = stepsCount;
        this.articles_path_array = articles_path_array;
    }

    //------------ Getters-Setters ------------//

    public RandomArticlesPair getRandomArticlesPair() {
        return randomArticlesPair;
    }

    public void setRandomArticlesPair(RandomArticlesPair randomArticlesPair) {
        this.randomArticlesPair = randomArticlesPair;
    }

    public long getGameTimeMillis() {
        return gameTimeMillis;
    }

    public void setGameTimeMillis(long gameTimeMillis) {
        this.gameTimeMillis = gameTimeMillis;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public ArrayList<RandomArticle> getArticles_path_array() {
        return articles_path_array;
    }

    public void setArticles_path_array(ArrayList<RandomArticle> articles_path_array) {
        this.articles_path_array = articles_path_array;
    }
}
