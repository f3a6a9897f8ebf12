/*
 * Turns a latitude and longitude into an Address with the platform Geocoder, either directly or as
 * an Rx Observable that errors when nothing is found. One static instance holds the context; get
 * returns null until init has run, and each init replaces the previous instance.
 */
package com.valmelia.booking.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;

public class ReverseGeocoderHelper {

    @SuppressLint("StaticFieldLeak")
    private static ReverseGeocoderHelper instance;
    private Context applicationContext;

    private ReverseGeocoderHelper(Context applicationContext) {
        // Only the application context is stored, so the static instance does not keep an
        // Activity-scoped context alive.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public static ReverseGeocoderHelper get() {
        return instance;
    }

    public static void init(Context applicationContext) {
        instance = new ReverseGeocoderHelper(applicationContext);
    }

    /**
     * Find users address using Geocoder.
     *
     * @param latitude  latitude.
     * @param longitude longitude.
     * @return found address or null.
     */
    public Address geocodeGoogle(double latitude, double longitude) {
        // Address text comes back in the locale of the current resource configuration.
        Geocoder geocoder = new Geocoder(applicationContext, applicationContext.getResources().getConfiguration().locale);
        try {
            // At most one result is requested; a null or empty list, like an IOException, ends in
            // a null return.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);

            if (CollectionUtils.isNotEmpty(addressList)) {
                return addressList.get(0);
            }
        } catch (IOException e) {
            Log.e("geocodeAndroid", e.getMessage(), e);
        }
        return null;
    }

    public Observable<Address> geocodeGoogleAsObservable(double latitude, double longitude) {
        // The lookup runs only when the Observable is subscribed. A null address becomes a
        // CommunicationException with a localized message, so subscribers get an error instead of
        // a null item.
        return Observable
                .fromCallable(() -> geocodeGoogle(latitude, longitude))
                .switchMap(address -> Observable.fromCallable(() -> {
                    if (address == null) {
                        throw new CommunicationException(BookingFormatter.getString(StringResources.no_address_found));
                    }
                    return address;
                }));
    }

}
