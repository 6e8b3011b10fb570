package com.dalvania.wikirace.infrastructure.objects.random_article;

/**
 * A page linking to an article, an item of the Wikipedia API's linkshere list (the generator asks
 * for templates only).
 */
public class Linkshere {

    /**
     * Named after the API's key. There is no setter, so only a mapper that fills fields by name
     * sets it.
     */
    private String pageid;

    public String getId() {
        return pageid;
    }
}
