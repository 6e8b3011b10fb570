package com.dalvania.wikirace.infrastructure.interfaces;

import android.view.View;

/**
 * An interface for voting activities
 */
public interface VoteActivity {
    /**
     * Called when the ready button is pressed
     * @param view = Button
     */
    void onReadyButtonPressed(View view);

    /**
     * Called when the skip button is pressed
     * @param view = Button
     */
    void onSkipButtonPressed(View view);
}
