/*
 * Indeterminate circular spinner drawable driven by two infinite ObjectAnimators through the angle
 * and arc properties, whose setters invalidate the drawable so draw repaints. The rotation
 * animator moves angle toward 360 every 2000 ms with linear timing, while the sweep animator moves
 * arc toward 330 every 600 ms with deceleration. On each sweep repeat, advanceStartOffset toggles
 * between a growing and a shrinking phase. draw uses that phase, the arc and the start offset to
 * split the circle into a trackPaint segment and an arcPaint remainder. start and stop check the
 * running flag, so repeated calls do nothing.
 */
package com.valmelia.booking.lib.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {

    /**
     * The rotation animator interpolator.
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * The sweep animator interpolator.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    private static final float INITIAL_START_ANGLE_OFFSET = 0;
    /**
     * draw adds or subtracts half of this, 15 degrees, as a gap, so the trackPaint segment is
     * always at least 15 degrees long.
     */
    private static final float ARC_DELTA = 30f;

    private Paint trackPaint;
    private Paint arcPaint;

    private final RectF arcBounds = new RectF();

    private boolean running;

    /**
     * Rotation of the whole spinner in degrees, written by rotationAnimator through
     * ANGLE_PROPERTY.
     */
    private float angle;

    /**
     * Degrees subtracted from angle in draw; it grows by 30 each time a growing phase begins and
     * wraps at 360.
     */
    private float startOffset;

    private float arc;

    /**
     * Starts false, so the first sweep cycle draws the shrinking form; it is flipped on every
     * sweep repeat.
     */
    private boolean growing;

    private ObjectAnimator rotationAnimator;
    private ObjectAnimator sweepAnimator;

    private float strokeWidth;

    public CircularProgressDrawable(int trackColor, float strokeWidth) {
        this(trackColor, strokeWidth, 0x19FFFFFF);
    }

    public CircularProgressDrawable(int trackColor, float strokeWidth, int arcColor) {
        this.strokeWidth = strokeWidth;
        this.trackPaint = createPaint(trackColor, strokeWidth);
        this.arcPaint = createPaint(arcColor, strokeWidth);

        setupAnimators();
    }

    private void setupAnimators() {
        rotationAnimator = ObjectAnimator.ofFloat(this, ANGLE_PROPERTY, 360);
        rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        rotationAnimator.setDuration(2000);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, ARC_PROPERTY, 360 - 30);
        sweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(600);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceStartOffset();
            }
        });
    }

    /**
     * The offset moves only when entering the growing phase, so it advances once per two sweep
     * cycles. Example: from 0 it becomes 30 on the first repeat, stays 30 on the second and
     * becomes 60 on the third.
     */
    private void advanceStartOffset() {
        growing = !growing;
        if (growing) {
            startOffset = (startOffset + 30) % 360;
        }
    }

    public Paint createPaint(int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }

    /**
     * Instance field initializers run before the constructor body, so this and ARC_PROPERTY are
     * already set when setupAnimators hands them to ObjectAnimator.
     */
    private Property<CircularProgressDrawable, Float> ANGLE_PROPERTY = new Property<CircularProgressDrawable, Float>(Float.class, "angle") {
        @Override
        public Float get(CircularProgressDrawable object) {
            return object.getAngle();
        }

        @Override
        public void set(CircularProgressDrawable object, Float value) {
            object.setAngle(value);
        }
    };

    private Property<CircularProgressDrawable, Float> ARC_PROPERTY = new Property<CircularProgressDrawable, Float>(Float.class, "arc") {
        @Override
        public Float get(CircularProgressDrawable object) {
            return object.getArc();
        }

        @Override
        public void set(CircularProgressDrawable object, Float value) {
            object.setArc(value);
        }
    };

    public float getAngle() {
        return angle;
    }

    public float getArc() {
        return arc;
    }

    @Override
    public void draw(Canvas canvas) {
        // In the growing phase trackPaint covers arc + 15 degrees from the start angle. In the
        // shrinking phase the start moves forward by arc and trackPaint covers 360 - arc - 15.
        // Example with angle 0, startOffset 0 and arc 100: growing draws the track from 0 for 115
        // and the remainder from 115 for 245. Shrinking draws the track from 100 for 245 and the
        // remainder from 345 for 115.
        float startAngle = angle - startOffset;
        float sweepAngle;

        float gapAngle = ARC_DELTA / 2;

        if (!growing) {
            startAngle += arc;
            sweepAngle = getEndAngle() - arc - gapAngle;
        } else {
            sweepAngle = arc + gapAngle;
        }

        // The arc in the first paint, then the rest of the circle in the second paint
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
        canvas.drawArc(arcBounds, startAngle + sweepAngle, getEndAngle() - sweepAngle, false, arcPaint);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    public void setArc(float arc) {
        this.arc = arc;
        invalidateSelf();
    }

    /**
     * Always 360, because the initial offset is 0; the two segments in draw together span exactly
     * this.
     */
    private float getEndAngle() {
        return INITIAL_START_ANGLE_OFFSET + 360;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only trackPaint's alpha changes; arcPaint keeps its own.
        trackPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        trackPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        running = true;
        rotationAnimator.start();
        sweepAnimator.start();


        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        running = false;
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each edge is inset by half the stroke plus half a pixel so the centered stroke stays
        // inside the bounds; e.g. bounds 0..100 with stroke 12 give 6.5..93.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }
}
