package tr.com.velvirel.android;

import android.animation.Animator;

/**
 * An animator listener that only reacts to the start of an animation
 */
public abstract class AnimationStartListener implements Animator.AnimatorListener {
    @Override public void onAnimationEnd(Animator animation) {
    }

    @Override public void onAnimationCancel(Animator animation) {
    }

    @Override public void onAnimationRepeat(Animator animation) {
    }
}
