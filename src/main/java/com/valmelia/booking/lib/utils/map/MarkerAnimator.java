/*
 * Moves a map marker in a straight line from its current position to a target over a given
 * duration. It posts a runnable on the given Handler about every sixtieth of a second, and each
 * step places the marker according to the fraction of time elapsed. If the marker's tag is an
 * AnimationLock, a new request is ignored while one is running, and the lock is released at the
 * final step. animateMarkerRotation starts such a move and sets the rotation once after the
 * duration.
 */
package com.valmelia.booking.lib.utils.map;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.TimeUnit;

public class MarkerAnimator {

    public static void animateMarker(final Handler handler, final Marker marker, final LatLng toPosition, final long duration) {
        final AnimationLock lock;
        // Only a tag that implements AnimationLock guards against overlap; markers with any other
        // tag or none can run several animations at once.
        if (marker.getTag() instanceof AnimationLock) {
            lock = (AnimationLock) marker.getTag();
        } else {
            lock = null;
        }

        if (lock != null) {
            if (lock.isAnimating())
                return;
            else
                lock.setAnimating(true);
        }

        // Integer division gives 1000 / 60 = 16 ms between steps.
        final int interval = (int) (TimeUnit.SECONDS.toMillis(1) / 60);
        // Uptime is used for both start and current time, so elapsed time is measured on the same
        // clock.
        final long startTime = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final Interpolator interpolator = new LinearInterpolator();

        //need to check every frame
        handler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = SystemClock.uptimeMillis();
                long elapsed = currentTime - startTime;
                // For example, with a duration of 1000 ms and 250 ms elapsed, t = 0.25, and the
                // linear interpolator returns it unchanged.
                float t = interpolator.getInterpolation((float) elapsed / duration);

                // Clamping means the final step lands exactly on the target even when a frame runs
                // late.
                if (t > 1) {
                    t = 1;
                }

                // Each coordinate is blended on its own; at t = 0.25, a move from longitude 10 to
                // 20 gives 12.5.
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                //if animation didn't end, we have to schedule next animation event
                if (t < 1.0) {
                    handler.postDelayed(this, interval);
                } else {
                    //finished animation, releasing lock
                    if (lock != null) {
                        lock.setAnimating(false);
                    }
                }
            }
        });
    }

    /**
     * Returns early only when the marker already stands on the target.
     */
    public static void animateMarkerRotation(final Handler handler, final Marker marker, final LatLng toPosition, final long duration, final float rotation) {
        if (marker.getPosition().latitude == toPosition.latitude && marker.getPosition().longitude == toPosition.longitude) {
            return;
        }
        // The move is skipped if the marker's lock is busy, but the rotation below is still
        // scheduled.
        animateMarker(handler, marker, toPosition, duration);
        Runnable rotationRunnable = () -> marker.setRotation(rotation);
        handler.removeCallbacks(rotationRunnable);
        // The rotation is applied in one step after the full duration, not animated along the
        // move.
        handler.postDelayed(rotationRunnable, duration);
    }
}
