/*
 * Lists the screen operations the favourite-address presenter issues through viewState: progress
 * and errors, save and name enabling, showing the address, name and notes, opening the map or
 * notes editors, the edit warning, and delivery of the saved SpecialAddress.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite

import com.google.android.gms.maps.model.LatLng
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.SpecialAddress
import com.arellomobile.mvp.MvpView

interface FavoriteAddressView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun cancel()

    fun openNewFavoriteFlow()
    fun openEditFavoriteFlow(latLng: LatLng)
    fun openChangeNotes(notes: String?)

    fun showModalError(exception: BookingException)
    fun showError(exception: BookingException)
    fun onFavoriteCreated(item: SpecialAddress)
    fun setSaveEnabled(enable: Boolean)

    fun showAddress(address: String?)
    fun showName(name: String?)
    fun showNotes(notes: String?)
    fun showAddNotes()

    fun setNameEnabled(enabled: Boolean)
    /**
     * This is separate from setNameEnabled: the presenter calls it from configuration on first
     * attach, while applyAlias calls setNameEnabled.
     */
    fun setEnabledName(enabled: Boolean)

    fun showEditWarning()

    fun hideError()
}
