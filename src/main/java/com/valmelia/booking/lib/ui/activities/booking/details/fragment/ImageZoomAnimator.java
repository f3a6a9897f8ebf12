/*
 * Animates a view into a full-screen image and back, scaling between the parent view's on-screen
 * rectangle and the root view's bounds. setUpZoom measures both rectangles, widens the start
 * rectangle to the root's aspect ratio, and stores it and the start scale in r and zoomScale. It
 * then calls zoomIn and makes a tap on the image call zoomOut. zoomOut reads r and zoomScale, so
 * it relies on setUpZoom having run. expanded and animator track whether the image is fully open
 * and which animation is running.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class ImageZoomAnimator {
    private View rootView;
    /**
     * Set only when zoomIn finishes; resetZoom clears it.
     */
    private boolean expanded;
    private AnimatorSet animator;
    /**
     * Start rectangle in root-relative coordinates after aspect widening. It stays null until
     * setUpZoom runs.
     */
    private Rect r;
    /**
     * Start size divided by final size. The image has this scale when closed and scale 1 when
     * open.
     */
    private float zoomScale;

    public ImageZoomAnimator(View rootView) {
        this.rootView = rootView;
    }

    private Resources getResources() {
        return rootView.getResources();
    }

    /**
     * Restores the parent, hides the image and drops the animator reference. zoomOut runs it on
     * both end and cancel, so a closing animation never leaves the state half-closed.
     */
    private void resetZoom(View parentView, ImageView fullscreenImageView) {
        expanded = false;
        parentView.setAlpha(1f);
        fullscreenImageView.setVisibility(View.GONE);
        animator = null;
    }


    /**
     * Gives only end values, so the animation starts from wherever the image is now, including
     * part-way through a cancelled zoom-in.
     */
    public void zoomOut(View parentView, ImageView fullscreenImageView) {
        if (animator != null) {
            animator.cancel();
        }

        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(fullscreenImageView, View.X, r.left))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.Y, r.top))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.SCALE_X, zoomScale))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.SCALE_Y, zoomScale));
        set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetZoom(parentView, fullscreenImageView);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetZoom(parentView, fullscreenImageView);
            }
        });
        set.start();
        animator = set;

    }

    /**
     * Hides the parent at once and shows the image before animating. The 0,0 pivot makes scaling
     * grow from the top-left corner, so the X and Y values line up with the rectangles' corners.
     */
    public void zoomIn(View parentView, ImageView fullscreenImageView, Rect finalBounds) {
        parentView.setAlpha(0f);
        fullscreenImageView.setVisibility(View.VISIBLE);

        // Animate the four positioning/sizing properties in parallel.
        fullscreenImageView.setPivotX(0f);
        fullscreenImageView.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(fullscreenImageView, View.X, r.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.Y, r.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.SCALE_X, zoomScale, 1f))
                .with(ObjectAnimator.ofFloat(fullscreenImageView, View.SCALE_Y, zoomScale, 1f));
        set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = true;
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled zoom-in leaves expanded false, so isExpanded still reports the image
                // as closed.
                animator = null;
            }
        });
        set.start();
        animator = set;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Cancels any running animation before it overwrites r and zoomScale, which that animation's
     * counterpart would otherwise read.
     */
    public void setUpZoom(final View parentView, ImageView fullscreenImageView) {
        if (animator != null) {
            animator.cancel();
        }

        r = new Rect();
        final Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        parentView.getGlobalVisibleRect(r);
        rootView.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles come in global coordinates; subtracting the root's offset puts them in
        // the root view's coordinate space.
        r.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Stretch the start bounds to the aspect ratio of the final bounds.
        final float startScaleFinal;
        // Matches on height when the final bounds are relatively wider, otherwise on width. For a
        // 100x100 start and a 1000x2000 root, 0.5 > 1 is false, so the scale is 0.1, the start
        // height is 200, and r grows by 50 at top and bottom. The compound assignments truncate
        // the float delta to int.
        if ((float) finalBounds.width() / finalBounds.height() > (float) r.width() / r.height()) {
            startScaleFinal = (float) r.height() / finalBounds.height();
            zoomScale = startScaleFinal;
            float startWidth = startScaleFinal * finalBounds.width();
            float deltaWidth = (startWidth - r.width()) / 2;
            r.left -= deltaWidth;
            r.right += deltaWidth;
        } else {
            startScaleFinal = (float) r.width() / finalBounds.width();
            zoomScale = startScaleFinal;
            float startHeight = startScaleFinal * finalBounds.height();
            float deltaHeight = (startHeight - r.height()) / 2f;
            r.top -= deltaHeight;
            r.bottom += deltaHeight;
        }
        zoomIn(parentView, fullscreenImageView, finalBounds);

        // Replaces any earlier click listener, so each setUpZoom call binds closing to the current
        // pair of views.
        fullscreenImageView.setOnClickListener(v -> {
            zoomOut(parentView, fullscreenImageView);
        });
    }


}
