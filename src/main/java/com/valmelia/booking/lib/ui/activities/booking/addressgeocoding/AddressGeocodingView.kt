/*
 * Lists the calls the presenter makes on the geocoding screen, from address text and warnings
 * through navigation to the final result.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding

import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.selection.ProgressView

/**
 * Screen side of AddressGeocodingPresenter: a map whose centre is turned into address text, which
 * the user may correct or search for before handing it back.
 */
interface AddressGeocodingView : ProgressView {

    fun setAvailable()

    fun showTextAddress(address: String?)

    /**
     * A critical warning also marks the pin with an error in the activity.
     */
    fun showWarning(text: String?, critical: Boolean)

    fun hideWarning()

    fun setSearchClickable(clickable: Boolean)

    fun openSearch()

    fun moveMap(latitude: Double?, longitude: Double?)

    fun openAddressCorrection(address: String?)

    /**
     * Ends the screen with the chosen place as its result.
     */
    fun complete(place: Place)
}
