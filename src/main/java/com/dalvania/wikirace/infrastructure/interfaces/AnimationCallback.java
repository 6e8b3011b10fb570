package com.dalvania.wikirace.infrastructure.interfaces;

/**
 * An interface for an animation's callback
 */
public interface AnimationCallback {
    /**
     * Called once the animation has ended.
     */
    void onAnimationFinished();
}
