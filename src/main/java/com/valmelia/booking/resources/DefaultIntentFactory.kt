/*
 * Maps each screen the app opens to an Intent, with most methods acting as aliases of a few
 * builders. Pickup-map intents come from pickupIntent and booking-list intents come from
 * bookingListIntent. createRootIntent goes through createHomeIntent and defaultPickupIntent to
 * pickupIntent with openDrawer false, so overriding any link in that chain changes every method
 * above it. Address search and auth hand off to their activities' own factory methods.
 */
package com.valmelia.booking.resources

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.inject.Singleton
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchNewAddressesActivity
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListActivity

/**
 * The class holds no state, so one shared instance serves every caller.
 */
@Singleton
class DefaultIntentFactory : IntentFactory {

    override fun bookingListIntent(context: Context): Intent {
        return BookingListActivity.createIntent(context)
    }

    override fun pickupIntent(context: Context, openDrawer: Boolean): Intent {
        return PickupScreenActivity.intent(context, openDrawer)
    }

    override fun defaultPickupIntent(context: Context): Intent {
        // Goes through pickupIntent, so overriding pickupIntent also changes the home, root,
        // pickup and main-screen intents.
        return pickupIntent(context, false)
    }

    override fun searchAddressIntent(context: Context, title: String?): Intent {
        return SearchNewAddressesActivity.intent(context, title)
    }

    override fun searchAddressWithLocationIntent(
        context: Context,
        title: String?,
        currentLocation: LatLng
    ): Intent {
        // currentLocation is not passed on, so this builds the same Intent as searchAddressIntent.
        return SearchNewAddressesActivity.intent(context, title)
    }

    override fun authIntent(context: Context, showTabs: Boolean, businessMode: Boolean): Intent {
        return AuthActivity.createIntent(context, showTabs, businessMode)
    }

    /**
     * Home is the pickup map, which push notifications also put at the bottom of their stacks.
     */
    override fun createHomeIntent(context: Context): Intent {
        return defaultPickupIntent(context)
    }

    override fun createPickupIntent(context: Context): Intent {
        return defaultPickupIntent(context)
    }

    override fun createBookingsIntent(context: Context): Intent {
        return bookingListIntent(context)
    }

    override fun historyIntent(context: Context): Intent {
        // History and bookings both open the booking list.
        return bookingListIntent(context)
    }

    override fun createRootIntent(context: Context): Intent {
        // Root and home are the same screen: the pickup map with the drawer closed.
        return createHomeIntent(context)
    }

    /**
     * A booking's details sit over the booking list, as in the stacks built for push messages.
     */
    override fun createParentIntent(context: Context): Intent {
        return createBookingsIntent(context)
    }

    override fun mainScreenIntent(context: Context): Intent {
        // After login or registration the user lands on the pickup map with the drawer closed.
        return defaultPickupIntent(context)
    }

    override fun getMainScreenIntent(context: Context, openDrawer: Boolean): Intent {
        // Same as pickupIntent, with openDrawer passed through unchanged.
        return pickupIntent(context, openDrawer)
    }
}
