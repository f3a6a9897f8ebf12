/*
 * Draws a route polyline, route pins, a single destination pin and a moving position marker on a
 * GoogleMap, and keeps references to them so they can be moved or removed later. drawRoute and
 * drawPins each return an OverlayResult holding the pins added by that call and the bounds
 * covering everything currently placed, including markers from earlier calls. updatePosition
 * creates the position marker once and then rotates and animates it toward each new point.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.CarMarkerIcon;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapRouteOverlay {

    private static final long ANIMATION_DURATION_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Pins from the latest drawPins call. They are removed before the next set is added, and they
     * are included in the bounds that drawRoute computes.
     */
    private List<Marker> pinMarkers = new ArrayList<>();
    /**
     * Created on the first non-null updatePosition call and moved in place after that, until
     * removePositionMarker clears it.
     */
    private Marker positionMarker;
    /**
     * The pin placed by showPositionWithPin and cleared by clearPinMarker. Both draw methods
     * include it in their bounds.
     */
    private Marker pinMarker;
    private Polyline routePolyline;

    private Context context;
    private CarMarkerIcon iconProvider;
    private Handler mainHandler;

    @Inject
    public MapRouteOverlay(Context context, CarMarkerIcon markerIcon) {
        this.context = context;
        this.iconProvider = markerIcon;
        // Handler bound to the context's main looper, handed to MarkerAnimator for the position
        // animation.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    private void addPin(@NonNull GoogleMap map, Bitmap pinIcon, double latitude, double longitude) {
        LatLng pinLocation = new LatLng(latitude, longitude);

        MarkerOptions options = new MarkerOptions();
        // A bottom-centre anchor puts the tip of the pin icon on the coordinate, while the route
        // pins below are centred on theirs.
        options.anchor(0.5f, 1f);
        options.position(pinLocation);
        options.icon(BitmapDescriptorFactory.fromBitmap(pinIcon));
        options.visible(true);

        // Replaces the stored reference, so clearPinMarker and the bounds act on this newest
        // marker.
        pinMarker = map.addMarker(options);
    }

    private void addPinMarker(@NonNull GoogleMap map, @NonNull List<Marker> resultPinMarkers, @NonNull LatLngBounds.Builder builder, @NonNull Bitmap pinIcon, final LatLng point) {
        builder.include(point);

        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        options.position(point);
        options.icon(BitmapDescriptorFactory.fromBitmap(pinIcon));

        Marker marker = map.addMarker(options);
        resultPinMarkers.add(marker);
        // Each marker is recorded twice: in the caller's result list and in pinMarkers, which
        // removePinMarkers later empties.
        pinMarkers.add(marker);
    }

    private void removePinMarker() {
        if (pinMarker != null) {
            pinMarker.remove();
            pinMarker = null;
        }
    }

    private void removePinMarkers() {
        for (Marker marker : pinMarkers) {
            marker.remove();
        }
        pinMarkers.clear();
    }

    @ColorInt
    private int getRouteColor() {
        int baseColor = ContextCompat.getColor(context, R.color.color_route_polyline);
        // Keeps the RGB of the colour resource and sets alpha to 153 of 255, which is 60% opacity.
        return Color.argb(153, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    private void includeMarkerBounds(@NonNull LatLngBounds.Builder builder) {
        if (pinMarker != null) {
            builder.include(pinMarker.getPosition());
        }

        if (positionMarker != null) {
            builder.include(positionMarker.getPosition());
        }
    }

    private void addPinsForPoints(@NonNull GoogleMap map,
                                  @NonNull List<LatLng> points,
                                  @NonNull List<Marker> resultPinMarkers,
                                  @NonNull LatLngBounds.Builder builder) {
        Bitmap pinIcon = CollectionUtils.toBitmap(ContextCompat.getDrawable(context, R.drawable.map_pin_small));
        // Existing route pins are removed before the new ones are added, so repeated drawPins
        // calls replace the set instead of adding to it.
        removePinMarkers();
        for (LatLng point : points) {
            addPinMarker(map, resultPinMarkers, builder, pinIcon, point);
        }
    }

    public void updatePosition(@NonNull GoogleMap map, @Nullable MapPoint position) {
        if (position == null) {
            return;
        }

        LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
        float angle = iconProvider.adjustAngle(position.getHeading());

        if (positionMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.position(latLng);
            options.rotation(angle);
            options.icon(iconProvider.getMarkerIcon(angle));
            positionMarker = map.addMarker(options);
        } else {
            // When the heading has changed, the marker first turns to the bearing from its old
            // position to the new point. After that the icon is swapped and the 5-second animation
            // toward the new point and angle begins.
            if (Float.compare(positionMarker.getRotation(), angle) != 0) {
                positionMarker.setRotation(LocationHelper.heading(positionMarker.getPosition().latitude,
                        positionMarker.getPosition().longitude,
                        latLng.latitude,
                        latLng.longitude));
            }

            positionMarker.setIcon(iconProvider.getMarkerIcon(angle));

            MarkerAnimator.animateMarkerRotation(mainHandler,
                    positionMarker,
                    latLng,
                    ANIMATION_DURATION_MS,
                    angle);

        }
    }

    public void showPositionWithPin(@NonNull GoogleMap map,
                                    @Nullable MapPoint position,
                                    @NonNull Double pinLatitude,
                                    @NonNull Double pinLongitude,
                                    @NonNull Bitmap pinIcon) {
        // The position is updated first and the pin added second. A null position skips only the
        // marker update; the pin is still added.
        updatePosition(map, position);
        addPin(map, pinIcon, pinLatitude, pinLongitude);
    }

    public void removePositionMarker() {
        if (positionMarker != null) {
            positionMarker.remove();
            positionMarker = null;
        }
    }

    public void clearPinMarker() {
        removePinMarker();
    }

    public void removeRoutePolyline() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

    public OverlayResult drawRoute(@NonNull List<LatLng> points,
                                   @NonNull GoogleMap map) {
        List<Marker> resultPinMarkers = new LinkedList<>();
        PolylineOptions polylineOptions;
        LatLngBounds.Builder builder = LatLngBounds.builder();

        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.map_polyline_width, value, true);
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getRouteColor());
        polylineOptions.width(value.getFloat());

        for (LatLng point : points) {
            builder.include(point);
            polylineOptions.add(point);
        }

        // The bounds cover the route points, the position and single pin markers, and any pins
        // left from an earlier drawPins call, so the returned area shows all of them.
        includeMarkerBounds(builder);

        for (Marker marker : pinMarkers) {
            builder.include(marker.getPosition());
        }

        routePolyline = map.addPolyline(polylineOptions);

        // LatLngBounds.Builder.build throws IllegalStateException when nothing was included, so at
        // least one point or marker must exist. resultPinMarkers is always empty here.
        return new OverlayResult(resultPinMarkers, builder.build(), polylineOptions);
    }

    public OverlayResult drawPins(@NonNull GoogleMap map,
                                  @NonNull List<LatLng> points) {
        List<Marker> resultPinMarkers = new LinkedList<>();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        addPinsForPoints(map, points, resultPinMarkers, builder);

        includeMarkerBounds(builder);

        LatLngBounds bounds = null;
        // Bounds are built only when something was included; otherwise null is returned rather
        // than letting build throw on an empty builder.
        if (!resultPinMarkers.isEmpty() || positionMarker != null || pinMarker != null) {
            bounds = builder.build();
        }

        return new OverlayResult(resultPinMarkers, bounds, null);
    }

    /**
     * The value returned to callers: the pins added by this call and the area to fit the camera
     * to, which drawPins may leave null.
     */
    public static class OverlayResult {
        private List<Marker> pins;
        private LatLngBounds bounds;

        public LatLngBounds getBounds() {
            return bounds;
        }

        public List<Marker> getPins() {
            return pins;
        }

        private OverlayResult(List<Marker> pins, LatLngBounds bounds, PolylineOptions routePolyline) {
            this.pins = pins;
            this.bounds = bounds;
        }
    }
}
