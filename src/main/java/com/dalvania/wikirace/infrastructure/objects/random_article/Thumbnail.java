package com.dalvania.wikirace.infrastructure.objects.random_article;

/**
 * An article's thumbnail, as the Wikipedia API's pageimages gives it.
 */
public class Thumbnail {

    /**
     * Named after the API's key for the image URL.
     */
    private String source;

    //------------ Getters-Setters ------------//

    /**
     * The image URL.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
