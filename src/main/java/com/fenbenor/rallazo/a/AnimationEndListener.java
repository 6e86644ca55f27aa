/*
 * Supplies empty start and repeat callbacks and leaves onAnimationEnd abstract, so every subclass
 * must implement it.
 */
package com.fenbenor.rallazo.a;

import android.view.animation.Animation;

/**
 * An AnimationListener whose subclasses override only onAnimationEnd.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
  @Override public void onAnimationStart(Animation animation) { }

  @Override public void onAnimationRepeat(Animation animation) { }
}
