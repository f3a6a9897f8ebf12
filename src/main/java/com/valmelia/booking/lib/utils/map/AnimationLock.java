/*
 * A flag that a marker's tag can carry so that MarkerAnimator ignores overlapping move animations.
 */
package com.valmelia.booking.lib.utils.map;

public interface AnimationLock {

    void setAnimating(boolean animating);

    boolean isAnimating();
}
