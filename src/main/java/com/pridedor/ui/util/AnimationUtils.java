/*
 * Builds ValueAnimators that move a view's layout height from its current height to a target. On
 * each frame they write the new value into the layout params and request a layout. Expand and
 * collapse share one helper, with collapse targeting 0. The animators are returned unstarted, so
 * the caller adds listeners and calls start. The nested AnimatorListener base gives empty
 * callbacks to subclass.
 */
package com.pridedor.ui.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animators changing a view's layout height.
 */
public class AnimationUtils {

    public static ValueAnimator getExpandAnimator(View view, int height, long duration) {
        // The caller supplies the target height; nothing is measured here.
        return getHeightAnimator(view, height, duration);
    }

    public static ValueAnimator getCollapseAnimator(View view, long duration) {
        return getHeightAnimator(view, 0, duration);
    }

    /**
     * Animates from the view's current height, read when the animator is built.
     */
    private static ValueAnimator getHeightAnimator(final View view, int height, long duration) {
        // The start value is read now, not when the animator starts. Building it before layout
        // starts from 0; for a view 120 px tall, a collapse animates 120 to 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt makes the animated value an Integer. Changing the height alone would not
                // resize the view without requestLayout.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        // Returned without being started.
        return animator;
    }

    /**
     * Empty listener, so subclasses override only the callbacks they need.
     */
    public abstract static class AnimatorListener implements Animator.AnimatorListener {

        /**
         * Each callback is empty, so a subclass overrides only the ones it needs.
         */
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {}

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }
}
