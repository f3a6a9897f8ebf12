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

    /**
     * The home screen: the bottom of every back stack the app builds.
     */
    fun createHomeIntent(context: Context): Intent

    fun createPickupIntent(context: Context): Intent

    fun createBookingsIntent(context: Context): Intent

    fun historyIntent(context: Context): Intent

    /**
     * Root and parent of a new booking's details screen: Up from the details goes to the parent,
     * then to the root.
     */
    fun createRootIntent(context: Context): Intent

    fun createParentIntent(context: Context): Intent

    /**
     * The screen opened once the user has logged in or registered.
     */
    fun mainScreenIntent(context: Context): Intent

    fun getMainScreenIntent(context: Context, openDrawer: Boolean): Intent
}
