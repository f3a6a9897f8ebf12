/*
 * Keeps map markers in step with a list of vehicle positions, matching markers to vehicles by the
 * id in each marker's VehicleMarker tag. A new vehicle gets a centered marker. A known vehicle
 * gets a new icon and is animated to its new position over 10 seconds. A marker missing from one
 * update is only flagged stale, and it is removed when it is also missing from the next, so a
 * vehicle absent from a single update keeps its marker.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.utils.map.AnimationLock;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;
import com.valmelia.booking.widgets.CarMarkerIcon;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VehicleMarkersManager {

    private static final long ANIMATION_DURATION = TimeUnit.SECONDS.toMillis(10);
    private final CarMarkerIcon vehicleIconFactory;
    /**
     * Bound to the main looper and passed to MarkerAnimator for the position animation.
     */
    private Handler handler;

    @Inject
    public VehicleMarkersManager(Context context, CarMarkerIcon vehicleIconFactory) {
        this.handler = new Handler(context.getMainLooper());
        this.vehicleIconFactory = vehicleIconFactory;
        markers = new ArrayList<>();
    }

    private List<Marker> markers;

    public void updateMarkers(GoogleMap googleMap, List<VehicleInfo> vehicles) {
        // Starts with every known marker; each one matched by a vehicle is taken out, leaving
        // those missing from this update.
        List<Marker> toBeRemoved = new ArrayList<>(markers);

        VehicleMarker marker;
        for (VehicleInfo vi : vehicles) {
            // A linear search per vehicle, so an update costs vehicles times markers comparisons;
            // every marker's tag must be a VehicleMarker.
            final Marker m = CollectionUtils.find(markers, lhs -> ((VehicleMarker) lhs.getTag()).vehicleId == vi.id);
            LatLng latLng = new LatLng(vi.latitude, vi.longitude);
            marker = new VehicleMarker(vi.id);
            float angle = vehicleIconFactory.adjustAngle(vi.heading);
            if (m == null) {
                MarkerOptions options = new MarkerOptions();
                options.anchor(0.5f, 0.5f);
                options.position(latLng);
                options.rotation(angle);
                options.icon(vehicleIconFactory.getMarkerIcon(angle));

                Marker mark = googleMap.addMarker(options);
                mark.setTag(marker);
                markers.add(mark);
            } else {
                // When the heading-based angle differs from the current rotation, the marker is
                // first turned to face from its old position toward the new one, then animated
                // with the target angle.
                if (Float.compare(m.getRotation(), angle) != 0) {
                    float computedAngle = LocationHelper.heading(m.getPosition().latitude, m.getPosition().longitude,
                            latLng.latitude, latLng.longitude);
                    m.setRotation(computedAngle);
                }
                m.setIcon(vehicleIconFactory.getMarkerIcon(angle));
                MarkerAnimator.animateMarkerRotation(handler, m, latLng, ANIMATION_DURATION, angle);
                toBeRemoved.remove(m);
                ((VehicleMarker) m.getTag()).stale = false;
            }

            // Only affects the new tag; existing markers have their stale flag cleared in the
            // branch above.
            marker.stale = false;
        }

        // Markers missing from this update are removed only if they were already missing from the previous one
        for (Marker m : toBeRemoved) {
            marker = (VehicleMarker) m.getTag();
            if (marker.stale) {
                markers.remove(m);
                m.remove();
            } else {
                marker.stale = true;
            }
        }
    }

    private static class VehicleMarker implements AnimationLock {
        long vehicleId;
        /**
         * Holds the AnimationLock flag; it is set and read only through setAnimating and
         * isAnimating.
         */
        boolean visible;

        boolean stale;

        public VehicleMarker(long id) {
            vehicleId = id;
            stale = false;
        }

        @Override
        public void setAnimating(boolean animating) {
            this.visible = animating;
        }

        @Override
        public boolean isAnimating() {
            return visible;
        }
    }
}
