/*
 * Names the Firebase database nodes and fields, the notification type strings, the cloud function
 * names and endpoints, and the race room status codes the app works with. Each value is a literal
 * key or path segment. Changing a value points reads and writes at a different key; it does not
 * rename data that is already stored. The spellings mix snake_case and camelCase and must be
 * copied exactly.
 */
package com.dalvania.wikirace.infrastructure.constants;

public final class FirebaseConstants {

    // Firebase web client ID
    public static final String WEB_CLIENT_ID_NEW = "YOUR_WEB_CLIENT_ID";

    // Firebase database nodes
    public static final String USERS = "users";
    public static final String CHALLENGES_FEED = "challenges_feed";
    public static final String LATEST_GAMES_FEED = "latest_games_feed";
    public static final String RACES_FEED = "races_feed";
    public static final String PUBLIC_USER = "publicUser";
    public static final String LOSSES = "losses";
    public static final String WINS = "wins";
    public static final String SINGLE_WINS = "singleWins";
    public static final String SINGLE_REFRESH_COUNT = "singleRefreshCount";
    public static final String FRIENDS_LIST = "friends_list";

    /**
     * Keys for a shared pair of random articles and the flags stored beside it, used exactly as
     * written in the database.
     */
    public static final String RANDOM_ARTICLES_PAIR = "randomArticlesPair";
    public static final String RANDOM_ARTICLES_READY = "randomArticlesReady";
    public static final String ARTICLES_REFRESH_STARTED = "articlesRefreshStarted";
    public static final String GAME_STARTED = "gameStarted";
    public static final String GAME_LANGUAGE = "gameLanguage";
    public static final String RACE_ROOMS = "race_rooms";
    public static final String GROUP_ROOMS = "group_rooms";
    public static final String ONLINE_PLAYERS = "onlinePlayers";
    public static final String FRIEND_REQUESTS_RECEIVED = "friend_requests_received";
    public static final String FRIEND_REQUESTS_SENT = "friend_requests_sent";
    public static final String RECEIVER_CONNECTED = "receiver_connected";
    public static final String GAME_DISCONNECTIONS = "gameDisconnections";
    public static final String RECEIVER_TIME_MILLIS = "receiverTimeMillis";
    /**
     * Each winner is stored under two separate keys, an email and a time in milliseconds, not as a
     * single object.
     */
    public static final String WINNER_EMAIL = "winnerEmail";
    public static final String WINNER_TIME_MILLIS = "winnerTimeMillis";

    public static final String IS_WON = "isWon";
    public static final String PLAYER_EMAIL = "playerEmail";
    public static final String LEVEL = "level";

    /**
     * Step and time totals are kept under separate keys, so they are read and written
     * independently.
     */
    public static final String STEPS_TOTAL = "stepsTotal";
    public static final String TIME_TOTAL = "timeTotal";

    public static final String LATEST_UPDATE_TIMESTAMP = "latestUpdateTimestamp";

    public static final String NOTIFICATIONS_COLLECTION = "notificationsCollection";
    public static final String TOKEN = "token";

    public static final String GAME_ID = "gameID";
    public static final String NEXT_RACE_ID = "nextRaceID";

    public static final String LANGUAGE = "language";

    public static final String MESSAGE = "message";
    public static final String TITLE = "title";

    // Notifications
    public static final String NEW_CHALLENGE = "new_challenge";
    /**
     * Values differ from the constant names in places; for example FRIEND_REQUEST_ACCEPTED is
     * friend_request_was_accepted. Match stored data on the value, not on the name.
     */
    public static final String NEW_FRIEND_REQUEST = "new_friend_request";
    public static final String FRIEND_REQUEST_ACCEPTED = "friend_request_was_accepted";
    public static final String LOST_ANSWER_CHALLENGE = "lost_answer_challenge";
    public static final String SUCCESS_ANSWER_CHALLENGE = "success_answer_challenge";
    public static final String NEW_RACE = "new_race";



    public static final String READY_PLAYERS_COUNT = "readyPlayersCount";
    public static final String NOT_READY_PLAYERS_COUNT = "notReadyPlayersCount";

    /**
     * Rematch and ready flags are kept as separate keys for the receiver side and the sender side.
     */
    public static final String RECEIVER_REMATCH = "receiver_rematch";
    public static final String RECEIVER_READY_STATUS = "receiver_ready_status";
    public static final String SENDER_REMATCH = "sender_rematch";
    public static final String SENDER_READY_STATUS = "sender_ready_status";
    /**
     * The stored key is plain rematch, without the is prefix the constant name carries.
     */
    public static final String IS_REMATCH = "rematch";

    // Firebase functions
    public static final String ADD_WIN_TO = "addWinTo";
    /**
     * ADD_WIN_TO and ADD_LOSS_TO are bare function names, while the two CLOUD_FUNCTION values are
     * complete HTTPS URLs.
     */
    public static final String ADD_LOSS_TO = "addLossTo";
    public static final String CLOUD_FUNCTION_SET_RACE_STARTED = "https://functions.example/setRaceStarted";
    public static final String CLOUD_FUNCTION_SET_GROUP_STARTED = "https://functions.example/setGroupStarted";

    // Race room status
    public static final int RACE_STATUS_UNKNOWN = 0;
    /**
     * Distinct int codes; 0 is also the default value of a Java int field, so a status that was
     * never assigned reads as RACE_STATUS_UNKNOWN.
     */
    public static final int RACE_STATUS_NOT_READY = 1;
    public static final int RACE_STATUS_READY = 2;

    public static final String AUTHORIZATION = "authorization";
    /**
     * The trailing space lets a token be appended directly, giving a value of the form Bearer
     * followed by the token for the authorization header.
     */
    public static final String BEARER = "Bearer ";
    public static final String NAME = "name";
    public static final String SKILL = "skill";
    public static final String EXP = "exp";


}
