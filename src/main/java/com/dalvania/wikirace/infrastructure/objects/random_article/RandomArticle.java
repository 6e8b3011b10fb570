package com.dalvania.wikirace.infrastructure.objects.random_article;

import com.google.firebase.firestore.Exclude;

import java.util.List;

/**
 * A Wikipedia article: its page id, title, desktop URL, first paragraph and thumbnail. The
 * backlink and template lists only serve the random articles generator, so they are neither stored
 * nor put in JSON.
 */
public class RandomArticle {

    private String pageid;
    private String title;
    private String fullurl;
    private String extract;
    private Thumbnail thumbnail;

    /**
     * The article's templates (the linkshere pages in namespace 10), its backlinks, and the
     * backlinks left once those coming through templates are removed.
     */
    private transient List<Linkshere> linkshere;
    private transient List<Backlink> backlinks;
    /**
     * There is only a setter, so nothing in this class reads this list back.
     */
    private transient List<Backlink> actual_backlinks;

    /**
     * Empty constructor, needed for deserialization.
     */
    public RandomArticle() {
    }

    /**
     * An article known only by its title and URL, e.g. a page reached during a game.
     */
    public RandomArticle(String title, String fullurl) {
        // Page id, first paragraph, thumbnail and the lists all stay null.
        this.title = title;
        this.fullurl = fullurl;
    }

    /**
     * Only the template list is filled here. Both backlink lists stay null until their setters
     * run.
     */
    public RandomArticle(String title, String extract, String pageid, String fullurl, List<Linkshere> linkshere, Thumbnail thumbnail) {
        this.title = title;
        this.extract = extract;
        this.pageid = pageid;
        this.fullurl = fullurl;
        this.linkshere = linkshere;
        this.thumbnail = thumbnail;
    }

    //------------ Getters-Setters ------------//

    public String getId() {
        // Firestore keys properties by accessor names, such as id for pageid, while Gson uses the
        // field names, so the two stored forms use different keys.
        return pageid;
    }

    public void setId(String pageid) {
        this.pageid = pageid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The desktop URL, https://{lang}.wikipedia.org/wiki/{title}.
     */
    public String getURL() {
        return fullurl;
    }

    public void setURL(String fullurl) {
        this.fullurl = fullurl;
    }

    public String getFirstParagraph() {
        return extract;
    }

    public void setFirstParagraph(String extract) {
        this.extract = extract;
    }

    /**
     * Returns the Thumbnail object, not a string. Its source holds the image URL.
     */
    public Thumbnail getThumbnailURL() {
        return thumbnail;
    }

    public void setThumbnailURL(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Exclude
    public List<Linkshere> getBacktemplatesList() {
        return linkshere;
    }

    @Exclude
    public List<Backlink> getBacklinksList() {
        return backlinks;
    }

    public void setBacklinks_List(List<Backlink> backlinks) {
        this.backlinks = backlinks;
    }

    public void setActual_backlinks_List(List<Backlink> actual_backlinks) {
        this.actual_backlinks = actual_backlinks;
    }
}
