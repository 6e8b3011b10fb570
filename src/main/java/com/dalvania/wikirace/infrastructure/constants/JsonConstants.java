/*
 * Names the keys under which JSON-serialized objects and a few plain values are passed between
 * screens as intent extras. Each value is the literal extra key, so the sender and the receiver
 * must use the same constant.
 */
package com.dalvania.wikirace.infrastructure.constants;

public final class JsonConstants {

    // Intent constants
    public static final String CHALLENGE = "challengeJson";
    public static final String RACE_ROOM = "raceRoomJSON";
    public static final String GROUP_ROOM = "groupRoomJSON";
    public static final String STATS_GAME = "statsGameJSON";
    public static final String PAIR_LANGUAGE = "pairLanguage";
    public static final String CHALLENGED_PLAYER = "challengedPlayerJSON";
    public static final String RANDOM_ARTICLE = "randomArticle";
    public static final String SHOW_REPLAY_BTN = "showReplayBtn";
    public static final String SAVED_ARTICLE_URL = "savedArticleURL";
    public static final String USER = "userJson";
}
