package com.dalvania.wikirace.infrastructure.objects.random_article;

/**
 * The two articles of a game, from A to B, and the Wikipedia language they come from.
 */
public class RandomArticlesPair {

    /**
     * A is the start article and B the target article, both kept as given, not copied.
     */
    private RandomArticle randomArticleA;
    private RandomArticle randomArticleB;
    /**
     * The Wikipedia sub-domain code, e.g. "en".
     */
    private String pairLanguage;

    /**
     * Empty constructor, needed for deserialization.
     */
    public RandomArticlesPair() {
    }

    /**
     * The language is the sub-domain code both articles were taken from.
     */
    public RandomArticlesPair(RandomArticle randomArticleA, RandomArticle randomArticleB, String pairLanguage) {
        this.randomArticleA = randomArticleA;
        this.randomArticleB = randomArticleB;
        this.pairLanguage = pairLanguage;
    }

    //------------ Getters-Setters ------------//

    public RandomArticle getRandomArticleA() {
        return randomArticleA;
    }

    public void setRandomArticleA(RandomArticle randomArticleA) {
        this.randomArticleA = randomArticleA;
    }

    public RandomArticle getRandomArticleB() {
        return randomArticleB;
    }

    public void setRandomArticleB(RandomArticle randomArticleB) {
        this.randomArticleB = randomArticleB;
    }

    public String getPairLanguage() {
        return pairLanguage;
    }

    public void setPairLanguage(String pairLanguage) {
        this.pairLanguage = pairLanguage;
    }
}
