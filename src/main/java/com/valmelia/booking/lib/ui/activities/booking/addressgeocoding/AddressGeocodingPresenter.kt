/*
 * Turns map positions pushed through setCoordinates into an address text on the view, looking each
 * one up with Google reverse geocoding or the booking web service depending on AppConfig.
 * observeCorrectedCoordinates builds and subscribes that pipeline once per presenter, and it also
 * fixes manualMode, which onFirstViewAttach, showCorrectedHint and sendAddress read. One shared
 * Address collects coordinates from the pipeline, and text and source from geocoding, typed input
 * or a picked Place. onAddressEntered and sendAddress hand that Address to the view to finish the
 * screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding

import com.arellomobile.mvp.MvpPresenter
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.AddressPlace
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.ReverseGeocoderHelper
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.RemoteConfig
import com.valmelia.booking.lib.utils.GeoPoint
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.resources.StringResources
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AddressGeocodingPresenter : MvpPresenter<AddressGeocodingView>() {
    /**
     * Keeps the latest point and replays it to a new subscriber, so a point sent before
     * observeCorrectedCoordinates still reaches the pipeline, though only the last one.
     */
    private val coordinates = BehaviorSubject.create<GeoPoint?>()

    private val address = Address()
    private var manualMode = false
    private var geocoding: Subscription? = null

    // Public
    fun observeCorrectedCoordinates(wsClient: WsClient, remoteConfig: RemoteConfig, manualMode: Boolean) {
        // A recreated screen calls this again; the pipeline set up first keeps running.
        if (geocoding != null) return
        // Only the first call's flag is kept, since later calls return above.
        this.manualMode = manualMode

        // The !! throws if the config has no value. With 500, the first point in each 500 ms
        // window passes and later points in that window are dropped.
        val mapDragDelay = remoteConfig.mapDragDelay!!

        val gecodingObservable = coordinates
            .throttleFirst(mapDragDelay.toLong(), TimeUnit.MILLISECONDS)
            .filter { it != null && address.isDifferentLocation(it) } // only points away from the current address location
            .doOnNext {
                // Coordinates are written before the lookup, so the address keeps the new point
                // even when the lookup fails.
                viewState.showProgress()
                viewState.hideWarning()
                if (it != null) {
                    address.longitude = it.getLongitude()
                    address.latitude = it.getLatitude()
                }
            }.let {
                // Read once when the pipeline is built, so a later config change does not switch
                // the provider.
                if (AppConfig.getInstance().isGoogleReverseGeocoding) {
                    // switchMap drops a pending lookup when a newer point arrives, so only the
                    // latest point's result reaches the address; lookups run on the io scheduler.
                    it.switchMap { ReverseGeocoderHelper.get().geocodeGoogleAsObservable(it!!.getLatitude(), it.getLongitude()).subscribeOn(Schedulers.io()) }
                        .map { googleAddress ->
                            googleAddress?.let {
                                // A null Google result throws instead, which shows the warning
                                // through doOnError and restarts the pipeline.
                                address.setAddress(it.getAddressLine(0))
                                address.setSource("REVERSE_GEOCODING")
                            } ?: throw RuntimeException("No google currentAddress")
                            address
                        }
                } else {
                    // Web-service results only replace the text, so the source set earlier stays.
                    it.switchMap { wsClient.findAddressByPointAsObservable(it!!.getLatitude(), it.getLongitude()).subscribeOn(Schedulers.io()) }
                        .map {
                            address.setAddress(it.address)
                            address
                        }
                }
            }

        // The view calls run on the main thread. retry resubscribes after every error, so one
        // failed lookup does not end the pipeline, and the BehaviorSubject then replays its latest
        // point into the filter.
        geocoding = gecodingObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> showError(BookingException(throwable)) }
            .retry()
            .subscribe({
                if (it != null) {
                    viewState.setAvailable()
                    viewState.showTextAddress(it.address)
                    viewState.hideProgress()
                } else {
                    showError(BookingException(BookingFormatter.getString(StringResources.no_address_found)))
                }
            }, { throwable -> showError(BookingException(throwable)) })
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Reads manualMode at first attach, so it reflects the flag only if
        // observeCorrectedCoordinates ran before.
        viewState.setSearchClickable(manualMode)
    }

    fun showCorrectedHint() {
        if (manualMode) {
            viewState.openSearch()
        }
    }

    /**
     * A null point is accepted here, but the filter drops it.
     */
    fun setCoordinates(point: GeoPoint?) {
        coordinates.onNext(point)
    }

    // Input
    fun onAddressEntered(descriptionText: String?) {
        if (descriptionText.isNullOrBlank()) {
            return
        }

        // Retyping the same text keeps the earlier source, such as REVERSE_GEOCODING; any change
        // marks it USER.
        if (descriptionText != address.address) {
            address.setSource("USER")
        }

        address.setAddress(descriptionText)

        viewState.complete(AddressPlace(address))
    }

    fun onPlaceSelected(place: Place?) {
        if (place == null) return

        address.source = place.getSource()
        address.address = place.getDescription()
        address.latitude = place.getLatitude()
        address.longitude = place.getLongitude()
        viewState.showTextAddress(place.getDescription())
        viewState.moveMap(place.getLatitude(), place.getLongitude())
        address.source = place.getSource()
        address.address = place.getDescription()
        address.latitude = place.getLatitude()
        address.longitude = place.getLongitude()
        viewState.showTextAddress(place.getDescription())
        viewState.moveMap(place.getLatitude(), place.getLongitude())
    }

    fun sendAddress() {
        // Manual mode opens correction with the current text instead of completing.
        if (manualMode) viewState.openAddressCorrection(address.getAddress()) else viewState.complete(AddressPlace(address))
    }

    private fun showError(e: BookingException) {
        // The address text is cleared on every error; hideWarning on the next accepted point
        // removes the warning.
        viewState.showTextAddress("")
        viewState.hideProgress()
        viewState.showError(e)
        viewState.showWarning(ErrorMessageResolver().resolve(e), true)
    }
}
