/*
 * Starts one-off vertical scale animations on a view through nineoldandroids.
 */
package net.tordavan.app.fsl.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Small view animations.
 */
public class AnimationHelper {

    /**
     * Animates a sound level bar: its height scale goes from from to to in duration ms.
     */
    public static void soundAnimator(View view, int duration, float from, float to) {
        // The animator is started and not kept, so it can't be cancelled from here. Scaling
        // happens about the view's pivot.
        ObjectAnimator.ofFloat(view, "scaleY", from, to).setDuration(duration).start();
    }
}
