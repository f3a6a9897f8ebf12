package com.valmelia.booking.resources

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng

/**
 * Screens build navigation intents through this interface instead of naming activity classes
 * directly, so each build can bind its own implementation.
 */
interface IntentFactory {

    fun bookingListIntent(context: Context): Intent

    /**
     * openDrawer selects whether the pickup screen starts with its drawer open.
     */
    fun pickupIntent(context: Context, openDrawer: Boolean): Intent

    fun defaultPickupIntent(context: Context): Intent

    fun searchAddressIntent(context: Context, title: String?): Intent

    /**
     * currentLocation is a map coordinate used as a location hint for the search.
     */
    fun searchAddressWithLocationIntent(context: Context, title: String?,
                                        currentLocation: LatLng): Intent

    fun authIntent(context: Context, showTabs: Boolean, businessMode: Boolean): Intent
}
