package com.dalvania.wikirace.infrastructure;

import android.content.Context;

/**
 * Stand-in for the ad service (AdMob is not served here): nothing is fetched or drawn. It keeps
 * which win-screen ad is loaded, and showing an ad uses it up. Pro users get no ads.
 */
public class AdManager {

    /**
     * The single player win-screen ad, or null when none is loaded.
     */
    public static String singlePlayerWinAd;

    /**
     * Nothing to start without an ad SDK.
     */
    public static void initializeAdMob(boolean isPro, Context context) {
    }

    /**
     * Loads the ad shown after a single player win.
     */
    public static void createSinglePlayerAds(boolean isPro, Context context) {
        // A pro user is left with no ad loaded, so showAd has nothing to use up.
        singlePlayerWinAd = isPro ? null : "single_player_win";
    }

    /**
     * Nothing is loaded: no screen shows a multiplayer ad.
     */
    public static void createMultiplayerPlayerAd(boolean isPro, Context context) {
    }

    /**
     * Shows the ad if the user isn't pro and it is loaded, then always calls startWantedActivity.
     */
    public static void showAd(boolean isPro, String ad, ShowAdInterface showAdInterface) {
        // Only the loaded win ad is used up. Any other name, or a pro user, leaves it loaded.
        if (!isPro && ad != null && ad.equals(singlePlayerWinAd)) {
            singlePlayerWinAd = null;
        }
        showAdInterface.startWantedActivity();
    }

    public interface ShowAdInterface {
        void startWantedActivity();
    }
}
