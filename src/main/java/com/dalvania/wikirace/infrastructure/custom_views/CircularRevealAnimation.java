/*
 * Plays a circular reveal centred on a view and reports the end of the animation through an
 * AnimationCallback.
 */
package com.dalvania.wikirace.infrastructure.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.dalvania.wikirace.infrastructure.interfaces.AnimationCallback;

public class CircularRevealAnimation {
    /**
     * The view uses a hardware layer only while the animation runs and goes back to no layer when
     * it ends, before the callback fires; the view is made visible just before start, so the clip
     * grows outward from radius 0.
     */
    public void revealView(final View view, int duration, final AnimationCallback callback){


            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            int x = view.getWidth()/2;
            int y = view.getHeight()/2;

            // Half the diagonal reaches the corners. For a 200 by 100 view, x is 100 and y is 50,
            // so maxRadius is about 111.8; the end radius is doubled to about 223.6, more than the
            // size needed to cover the view.
            float maxRadius = (float) Math.hypot(x, y);
            Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, maxRadius * 2);
            anim.setDuration(duration);
            view.setVisibility(View.VISIBLE);
            anim.start();

            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                    callback.onAnimationFinished();
                }
            });

    }
}
