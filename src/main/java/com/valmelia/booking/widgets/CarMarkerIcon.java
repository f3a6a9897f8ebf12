/*
 * Supplies the vehicle marker bitmap and angle for a Google map. The constructor starts a
 * background load of a custom car image from Firebase Storage, and the bundled ic_vehicle drawable
 * is used until that image arrives or if the load fails. Once the custom image is loaded,
 * adjustAngle keeps angles at least the configured minimum away from 0, 180 and 360, and
 * getMarkerIcon flips the image for angles of 180 and above. Both methods therefore change
 * behaviour together when carBitmap is set. setupMap is a static helper that sets the map padding
 * and turns off buildings, the compass and rotate gestures.
 */
package com.valmelia.booking.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CarMarkerIcon {

    private Context context;
    private Bitmap carBitmap;
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    public CarMarkerIcon(Context context, BookingPropertiesProvider propertiesProvider, AppConfig appConfig) {
        this.context = context;
        this.propertiesProvider = propertiesProvider;

        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference();
        // The object path is the firebase_reference config value followed by /carImage.png.
        StorageReference reference = storageRef.child(String.format("%1$s/%2$s", appConfig.getString2("firebase_reference", ""), "carImage.png"));

        // carBitmap stays null until the download succeeds, and nothing assigns it on failure, so
        // callers see the bundled image in the meantime.
        Observable
                .fromCallable(() -> {
                    // Runs on the io scheduler because get() blocks until Glide delivers the
                    // image, which is requested at the pixel size of the bundled drawable.
                    Bitmap originalCarBitmap = CollectionUtils.toBitmap(ContextCompat.getDrawable(context, R.drawable.ic_vehicle));
                    // DiskCacheStrategy.DATA keeps the downloaded source on disk for later loads.
                    return Glide.with(context).asBitmap()
                            .load(reference)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .submit(originalCarBitmap.getWidth(), originalCarBitmap.getHeight())
                            .get();
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        bitmap -> this.carBitmap = bitmap,
                        throwable -> RxErrorActions.onErrorLogger()
                );
    }

    private static Bitmap mirror(Bitmap source) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 around the centre flips the image horizontally. createBitmap then
        // returns a new, filtered bitmap of the same size.
        matrix.postScale(-1, 1, source.getWidth()/2, source.getHeight()/2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Falls back to converting the bundled drawable, which is done again on every call while no
     * custom image is loaded.
     */
    private Bitmap getCarBitmap() {
        if (this.carBitmap != null) {
            return this.carBitmap;
        }
        return CollectionUtils.toBitmap(ContextCompat.getDrawable(context, R.drawable.ic_vehicle));
    }

    /**
     * Adds padding of fullscreen_map_padding above and below, truncated to whole pixels.
     */
    public static void setupMap(Context context, GoogleMap map) {
        map.setPadding(
                0,
                (int) context.getResources().getDimension(R.dimen.fullscreen_map_padding),
                0,
                (int) context.getResources().getDimension(R.dimen.fullscreen_map_padding)
        );

        map.setBuildingsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
    }

    /**
     * Clamps only when the custom image is loaded, using the configured minimum angle. With the
     * bundled icon, the angle passes through unchanged as a float.
     */
    public float adjustAngle(Double angle) {
        if (this.carBitmap != null) {
            return (float) clampAngle(angle, propertiesProvider.getCustomCarIconMinAngle());
        }
        return angle.floatValue();
    }
    /**
     * With a loaded image, each call at 180 or above mirrors the image anew.
     */
    public BitmapDescriptor getMarkerIcon(float angle) {
        //A loaded custom car is mirrored for angles of 180 and above
        return BitmapDescriptorFactory.fromBitmap(angle < 180 || this.carBitmap == null ? getCarBitmap() : mirror(getCarBitmap()));
    }
    /**
     * Angles above 180 are clamped into [180 + minAngle, 360 - minAngle], and all others into
     * [minAngle, 180 - minAngle]. With minAngle 30: 200 gives 210, 90 stays 90, 10 gives 30, and
     * 180 itself uses the lower range and gives 150.
     */
    public static double clampAngle(double angle, double minAngle) {
        double quadrantOffset = 0;

        if (angle > 180) {
            quadrantOffset += 180;
        }

        double minClampedAngle = minAngle + quadrantOffset;
        double maxClampedAngle = quadrantOffset + 180 - minAngle;

        if (angle < minClampedAngle) {
            return minClampedAngle;
        } else if (angle > maxClampedAngle) {
            return maxClampedAngle;
        } else {
            return angle;
        }

    }
}
