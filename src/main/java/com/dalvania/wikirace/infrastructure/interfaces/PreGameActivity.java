package com.dalvania.wikirace.infrastructure.interfaces;

/**
 * An interface for pre-game activities
 */
public interface PreGameActivity {
    /**
     * The method to prepare the information for the upcoming game
     */
    void prepareInformationForGame();

    /**
     * The method to start the upcoming game
     */
    void startGameActivity();
}
