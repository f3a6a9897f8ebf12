package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-layout widget (ru.rambler.libs.swipe_layout.SwipeLayout), which no
 * registry the build reaches serves. Written for this app from its callers: a row whose centre
 * child can be dragged sideways to uncover a child laid out with layout_gravity left (start) or
 * right (end) behind it, for example a delete button. Released past half of the hidden child's
 * width, the row stays open at that edge and tells the listener; otherwise it springs back.
 * Members: setOnSwipeListener, setSwipeEnabled, reset, animateReset.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Swipe progress callbacks; moveToRight is true when the centre moves to the right (the left
     * child is uncovered).
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private final int touchSlop;
    private OnSwipeListener swipeListener;
    private boolean swipeEnabled = true;

    /** Horizontal shift of the centre child: positive uncovers the left child. */
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to FrameLayout, so this stub reads none of the library's own XML
     * attributes, such as swipe_enabled or each child's clamp and sticky settings; swiping starts
     * enabled until setSwipeEnabled(false) is called.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** Closes the row at once. */
    public void reset() {
        cancelAnimation();
        setOffset(0);
    }

    /** Slides the row closed. */
    public void animateReset() {
        animateTo(0, null);
    }

    private int sideOf(View child) {
        // In this stub a hidden child's side comes from FrameLayout's layout_gravity, whereas the
        // library's SwipeLayout reads its own gravity attribute on each child.
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == -1) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            return -1;
        } else if (horizontal == Gravity.RIGHT) {
            return 1;
        }
        return 0;
    }

    private View childOnSide(int side) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && sideOf(child) == side) {
                return child;
            }
        }
        return null;
    }

    private int maxLeftOffset() {
        View left = childOnSide(-1);
        return left == null ? 0 : left.getMeasuredWidth();
    }

    private int maxRightOffset() {
        View right = childOnSide(1);
        return right == null ? 0 : right.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int side = sideOf(child);
            int left;
            if (side < 0) {
                left = offset - w;
            } else if (side > 0) {
                left = width + offset;
            } else {
                left = getPaddingLeft() + offset;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    private void setOffset(int newOffset) {
        int clamped = Math.max(-maxRightOffset(), Math.min(maxLeftOffset(), newOffset));
        if (clamped != offset) {
            offset = clamped;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(dx > 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag(dx > 0);
                }
                if (dragging) {
                    setOffset(downOffset + (int) dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startDrag(boolean moveToRight) {
        dragging = true;
        cancelAnimation();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (swipeListener != null) {
            swipeListener.onBeginSwipe(this, moveToRight);
        }
    }

    /** Opens at the uncovered edge when more than half of the hidden child shows, else closes. */
    private void settle() {
        // The opening threshold is fixed at half the hidden child's width, and the open position
        // at that full width, while the library takes both from each child's sticky,
        // sticky_sensitivity and clamp attributes.
        if (offset < 0 && -offset > maxRightOffset() / 2) {
            animateTo(-maxRightOffset(), () -> {
                if (swipeListener != null) {
                    swipeListener.onSwipeClampReached(this, false);
                    swipeListener.onRightStickyEdge(this, false);
                }
            });
        } else if (offset > 0 && offset > maxLeftOffset() / 2) {
            animateTo(maxLeftOffset(), () -> {
                if (swipeListener != null) {
                    swipeListener.onSwipeClampReached(this, true);
                    swipeListener.onLeftStickyEdge(this, true);
                }
            });
        } else {
            animateTo(0, null);
        }
    }

    private void animateTo(int target, Runnable onEnd) {
        cancelAnimation();
        if (offset == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
