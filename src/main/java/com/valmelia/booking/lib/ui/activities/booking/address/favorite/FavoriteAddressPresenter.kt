/*
 * Drives the screen for creating or editing a favourite address. It keeps the original and
 * selected place, alias and notes, and from these decides whether save is enabled. setInitialPlace
 * seeds the state, either with a place when editing or with only an alias for a new favourite.
 * initDependencies must run before onFirstViewAttach or any save, since those read the lateinit
 * configuration and clients. Saving checks new favourites for a duplicate name, sends the address
 * to the server, stores the returned remote id, persists the address locally, and then reports
 * back on the main thread and logs an analytics event.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite

import com.google.android.gms.maps.model.LatLng
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.log.AnalyticsLogger
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.model.SpecialAddress
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.SpecialAddressProvider
import com.valmelia.booking.lib.utils.ParamsBuilder
import com.valmelia.booking.lib.utils.LocalizedStrings
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.resources.StringResources
import com.arellomobile.mvp.MvpPresenter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class FavoriteAddressPresenter : MvpPresenter<FavoriteAddressView>() {

    private lateinit var wsClient: WsClient
    private lateinit var specialAddressProvider: SpecialAddressProvider
    private lateinit var configuration: AppConfig

    /**
     * Stays null for a new favourite and is the baseline for hasChanges, while selectedPlace is
     * what gets saved.
     */
    private var originalPlace: Place? = null
    private var selectedPlace: Place? = null

    private var alias: String? = null
    private var notes: String? = null
    private var remoteId: Long? = null
    /**
     * Stays 0 unless the edited place is a SpecialAddress, and is passed to saveFavorite.
     */
    private var localId: Long = 0
    /**
     * True only when editing an existing place, which skips the duplicate-name check.
     */
    private var fromSavedPlace: Boolean = false
    /**
     * Set in applyAlias when a non-blank alias did not come from the user, so picking an address
     * then saves at once.
     */
    private var autoSubmit: Boolean = false

    fun setInitialPlace(initialAlias: String?, place: Place?, userEntered: Boolean) {
        if (place != null) {
            originalPlace = place
            selectedPlace = place
            applyPlace(place)
        } else {
            applyAlias(initialAlias, userEntered)
        }
    }

    fun initDependencies(wsClient: WsClient, specialAddressProvider: SpecialAddressProvider, configuration: AppConfig) {
        this.wsClient = wsClient
        this.specialAddressProvider = specialAddressProvider
        this.configuration = configuration
    }

    fun onAddressSelected(place: Place) {
        selectedPlace = place
        val changed = hasChanges()
        viewState.showAddress(place.description)
        viewState.setSaveEnabled(changed)
        // For example, a preset alias with no original place normally saves as soon as a place is
        // picked, because comparing against a null original reports the address as changed.
        if (changed && hasValidSelection() && autoSubmit) {
            requestSave(alias)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Reads configuration, so initDependencies must have run first.
        viewState.setSaveEnabled(hasChanges())
        viewState.setEnabledName(configuration.isFavoriteNameEnabled)
    }

    fun refreshMapPosition() {
        updateMapPosition()
    }

    private fun updateMapPosition() {
        val place = selectedPlace
        if (place != null) {
            viewState.openEditFavoriteFlow(LatLng(place.latitude.toDouble(), place.longitude.toDouble()))
        } else {
            viewState.openNewFavoriteFlow()
        }
    }

    fun showNotes() {
        viewState.openChangeNotes(notes)
    }

    fun onAliasChanged(name: String) {
        alias = name
        // The Boolean result is ignored, so the only effect of this call is to clear any shown
        // error.
        hasValidSelection()
    }

    fun onNotesChanged(text: String?) {
        // Blank text is stored as null, so it compares equal to a missing original note in
        // notesChanged.
        if (text == null || text.isBlank()) {
            notes = null
            viewState.showAddNotes()
        } else {
            notes = text
            viewState.showNotes(text)
        }
        viewState.setSaveEnabled(hasChanges())
    }

    fun requestSave(name: String?) {
        if (selectedPlace == null) return

        if (hasChanges()) {
            // When editing with the warning enabled, nothing is saved until the view calls
            // confirmSave.
            if (configuration.isEditNotesWarningEnabled && originalPlace != null) {
                viewState.showEditWarning()
            } else {
                saveFavoriteAddress(name)
            }
        } else {
            // With nothing changed, the screen closes and no request is sent.
            viewState.cancel()
        }
    }

    fun onCancel() {
        viewState.cancel()
    }

    /**
     * Skips both the change check and the warning check.
     */
    fun confirmSave(name: String?) {
        saveFavoriteAddress(name)
    }

    private fun hasValidSelection(): Boolean {
        viewState.hideError()
        // The alias counts only if it is not null, empty or whitespace.
        return selectedPlace != null && org.apache.commons.lang3.StringUtils.isNotBlank(alias)
    }

    private fun applyAlias(name: String?, userEntered: Boolean) {
        alias = name
        if (org.apache.commons.lang3.StringUtils.isNotBlank(name)) {
            viewState.showName(name)
            viewState.setNameEnabled(false)
            updateMapPosition()
            // autoSubmit keeps its previous value when the alias is blank.
            autoSubmit = !userEntered
        }
    }

    private fun applyPlace(place: Place) {
        fromSavedPlace = true
        alias = place.alias
        remoteId = place.remoteId
        localId = when (place) {
            is SpecialAddress -> place.localId
            else -> 0
        }
        viewState.showName(alias)

        val notes = place.addressReference?.notes
        if (notes != null) {
            this.notes = notes
            viewState.showNotes(notes)
        }
        viewState.showAddress(place.addressReference.address)
    }

    private fun hasChanges(): Boolean {
        return notesChanged() || addressChanged()
    }

    private fun addressChanged(): Boolean {
        val before = originalPlace?.addressReference
        val after = selectedPlace?.addressReference
        // The same reference, or both null, means no change; a null selection with an original
        // counts as a change.
        if (before === after) return false
        if (after == null) return true
        // For example, the same address text with a different latitude still reports a change.
        if (before?.address != after.address) return true
        if (before?.latitude != after.latitude) return true
        return before?.longitude != after.longitude
    }

    private fun notesChanged(): Boolean {
        val before = originalPlace?.addressReference?.notes
        // With no original note and notes null, this reports no change.
        return before != notes
    }

    private fun saveFavoriteAddress(name: String?) {
        // requestSave returns early without a selection before reaching here.
        val address = selectedPlace!!.addressReference

        // a new favorite must not reuse an existing name
        Observable
                .fromCallable<Void?> {
                    // Throwing inside fromCallable sends the duplicate error to the error
                    // callback; this check runs on the subscribing thread because the outer chain
                    // has no subscribeOn.
                    if (!fromSavedPlace) {
                        if (specialAddressProvider.containsFavorite(name)) {
                            throw BookingException(LocalizedStrings.getFormattedString(StringResources.error_duplicate_favorite, name))
                        }
                    }
                    null
                }
                .flatMap(UpdateFavouriteFunc(address, name, this))
                .map {
                    // The server id is parsed with toLong, so a non-numeric value raises
                    // NumberFormatException, which goes to the error callback.
                    address.remoteId = it.toLong()
                    address
                }
                .flatMap { specialAddressProvider.saveFavorite(it, localId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideProgress()
                    viewState.onFavoriteCreated(it)

                    // The name is compared case-insensitively with the localized home and work
                    // strings, so "HOME" against "Home" gives setHome; a null name gives
                    // setNewFavourite.
                    val event: String = when {
                        name.equals(LocalizedStrings.getString(StringResources.home), ignoreCase = true) -> "setHome"
                        name.equals(LocalizedStrings.getString(StringResources.work), ignoreCase = true) -> "setWork"
                        else -> "setNewFavourite"
                    }

                    ParamsBuilder()
                            .apply {
                                putString("name", name)
                                putString("address", selectedPlace?.description ?: "")
                            }
                            .let { AnalyticsLogger.logEvent(event, it.params) }
                }, {
                    viewState.hideProgress()
                    // Only network-level communication errors go to the modal dialog; every other
                    // error is wrapped in a BookingException and shown inline.
                    if (it is CommunicationException) {
                        if (it.isNetworkError) {
                            viewState.showModalError(it as BookingException)
                            return@subscribe
                        }
                    }
                    viewState.showError(BookingException(it))
                })
    }

    // Sends the favourite to the server and emits its remote id.
    private class UpdateFavouriteFunc(private val address: Address, private val name: String?, private val presenter: FavoriteAddressPresenter) : Func1<Void?, Observable<out String>> {

        /**
         * Writes the capitalised name, the remote id (null for a new favourite) and the notes onto
         * the shared address object, so the later local save persists the same values.
         */
        override fun call(aVoid: Void?): Observable<out String>? {
            address.apply {
                alias = org.apache.commons.lang3.StringUtils.capitalize(name)
                remoteId = presenter.remoteId
                notes = presenter.notes
            }

            // showProgress fires when this request is subscribed, and the server call runs on the
            // io scheduler.
            return presenter.wsClient.updateFavouriteAsObservable(address)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { presenter.viewState.showProgress() }
        }
    }
}
