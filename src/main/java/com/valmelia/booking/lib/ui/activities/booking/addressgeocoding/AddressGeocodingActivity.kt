/*
 * Shows a map whose camera centre is fed to AddressGeocodingPresenter, and carries out the
 * presenter's view calls: address text, warnings, pin state, map moves, opening search or address
 * correction, and returning the picked Place. onCreate wires up the presenter, the buttons and the
 * map fragment. Once the map is ready, camera moves report coordinates to the presenter. A move
 * requested before then is held in pendingLocation until the map arrives. Results from search and
 * correction go back into the presenter through onActivityResult.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.inject.Inject
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.RemoteConfig
import com.valmelia.booking.lib.services.location.ILocationHelper
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionActivity
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.view.MapPin
import com.valmelia.booking.lib.utils.GeoPoint
import java.io.Serializable
import com.valmelia.booking.R.id as ViewIds
import com.valmelia.booking.R.layout as Layouts

/**
 * Picks an address on a map: the centre of the map is turned into address text by
 * AddressGeocodingPresenter, which the user may type over, search for or (in manual mode) correct.
 * The chosen place goes back to the caller as the Serializable "data" extra.
 */
class AddressGeocodingActivity : CachedViewActivity(), AddressGeocodingView {

    /**
     * Assigned by AddressGeocodingPresenterBinder rather than injected; onCreate uses it right
     * after super.onCreate, so it has to be bound by then.
     */
    lateinit var presenter: AddressGeocodingPresenter

    @Inject
    internal lateinit var wsClient: WsClient

    @Inject
    internal lateinit var remoteConfig: RemoteConfig

    @Inject
    internal lateinit var locationHelper: ILocationHelper

    /**
     * Null until onMapReady; moveMap and openSearch check it because the presenter may call them
     * earlier.
     */
    private var googleMap: GoogleMap? = null
    /**
     * A camera target requested before the map was ready; only the latest one is kept, and
     * onMapReady clears it once used.
     */
    private var pendingLocation: LatLng? = null

    /**
     * These getters look the view up on every access instead of caching it.
     */
    private val pin: MapPin get() = findViewById(ViewIds.geocoding_pin)
    private val addressText: EditText get() = findViewById(ViewIds.geocoding_address)
    private val warningText: TextView get() = findViewById(ViewIds.geocoding_warning)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.a_address_geocoding)
        configureToolbar(true, intent.getStringExtra(EXTRA_TITLE))
        injectViews()

        // The presenter outlives a configuration change and keeps its pipeline; it must be set
        // up before the view first attaches, which reads the manual mode.
        presenter.observeCorrectedCoordinates(wsClient, remoteConfig, intent.getBooleanExtra(EXTRA_MANUAL_MODE, false))

        // Only the IME done action submits the typed text; any other action returns false and
        // falls through to the default handling.
        addressText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onAddressEntered(view.text.toString())
                true
            } else false
        }
        findViewById<View>(ViewIds.geocoding_search).setOnClickListener { presenter.showCorrectedHint() }
        findViewById<View>(ViewIds.geocoding_confirm).setOnClickListener { presenter.sendAddress() }

        // On a fresh start the map fragment is created and committed with commitNow so it is
        // attached before getMapAsync. After recreation the fragment manager has already restored
        // it, so it is found by tag instead of being added twice.
        val mapFragment = if (savedInstanceState == null) {
            SupportMapFragment.newInstance().also {
                supportFragmentManager.beginTransaction().add(ViewIds.map_container, it, TAG_MAP_FRAGMENT).commitNow()
            }
        } else {
            supportFragmentManager.findFragmentByTag(TAG_MAP_FRAGMENT) as SupportMapFragment
        }
        // The starting position is set only on a fresh start; after recreation, onMapReady reports
        // whatever camera the map comes up with.
        if (savedInstanceState == null) {
            // Both extras must be present; the 0.0 defaults are never used because hasExtra was
            // checked first.
            if (intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE)) {
                moveMap(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0))
            } else {
                locationHelper.start()
                // If no location is known yet, nothing is queued, and onMapReady reports the map's
                // own default target instead.
                locationHelper.currentLocation?.let { moveMap(it.latitude, it.longitude) }
            }
        }
        mapFragment.getMapAsync { onMapReady(it) }
    }

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Every camera position is passed on: the presenter throttles them itself.
        map.setOnCameraChangeListener { presenter.setCoordinates(GeoPoint(it.target.latitude, it.target.longitude)) }
        // When a move is pending, moveCamera fires the camera listener, which reports the new
        // centre. Otherwise nothing moves, so the current target is reported directly to give the
        // presenter a starting point.
        val location = pendingLocation
        pendingLocation = null
        if (location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM))
        } else {
            val target = map.cameraPosition.target
            presenter.setCoordinates(GeoPoint(target.latitude, target.longitude))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled result or missing data is ignored; the place comes from the Serializable
            // "data" extra and may be null.
            REQUEST_SEARCH -> if (resultCode == Activity.RESULT_OK && data != null) {
                presenter.onPlaceSelected(data.getSerializableExtra("data") as Place?)
            }
            REQUEST_CORRECTION -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The corrected text goes down the same path as text typed into the field.
                presenter.onAddressEntered(data.getStringExtra("data"))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setAvailable() {
        pin.showAvailable()
    }

    override fun showTextAddress(address: String?) {
        addressText.setText(address)
    }

    override fun showWarning(text: String?, critical: Boolean) {
        warningText.text = text
        warningText.visibility = View.VISIBLE
        // Only a critical warning changes the pin; hideWarning does not reset it, and only a later
        // setAvailable or progress call does.
        if (critical) {
            pin.showError()
        }
    }

    override fun hideWarning() {
        warningText.visibility = View.GONE
    }

    override fun setSearchClickable(clickable: Boolean) {
        findViewById<View>(ViewIds.geocoding_search).isEnabled = clickable
    }

    override fun openSearch() {
        // The search screen opens centred on the current camera; before the map is ready, both
        // coordinates are null.
        val target = googleMap?.cameraPosition?.target
        startActivityForResult(SearchActivity.intent(this, intent.getStringExtra(EXTRA_TITLE), target?.latitude, target?.longitude), REQUEST_SEARCH)
    }

    override fun moveMap(latitude: Double?, longitude: Double?) {
        // A null coordinate leaves the map where it is.
        if (latitude == null || longitude == null) return
        val location = LatLng(latitude, longitude)
        val map = googleMap
        if (map == null) {
            // Replaces any earlier pending location, so two early calls leave only the second.
            pendingLocation = location
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM))
        }
    }

    override fun openAddressCorrection(address: String?) {
        // A null address opens correction with an empty string.
        startActivityForResult(AddressCorrectionActivity.createIntent(this, address ?: ""), REQUEST_CORRECTION)
    }

    override fun complete(place: Place) {
        // Place must be Serializable, since the cast throws otherwise.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", place as Serializable))
        finish()
    }

    override fun showProgress() {
        pin.showLoading()
    }

    override fun hideProgress() {
        pin.hideProgress()
    }

    override fun showError(e: BookingException) {
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e), null))
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_MANUAL_MODE = "manual_mode"

        private const val REQUEST_SEARCH = 1
        private const val REQUEST_CORRECTION = 2

        private val TAG_MAP_FRAGMENT = SupportMapFragment::class.java.name
        private const val MAP_ZOOM = 17f

        /**
         * The map opens on latitude/longitude when both are given, else on the user's location;
         * in manual mode the address goes through correction and search can be opened.
         */
        @JvmStatic
        fun intent(context: Context, title: String?, latitude: Double?, longitude: Double?, manualMode: Boolean): Intent {
            // Coordinates are added only as a pair, which matches the check in onCreate that needs
            // both.
            val intent = Intent(context, AddressGeocodingActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_MANUAL_MODE, manualMode)
            if (latitude != null && longitude != null) {
                intent.putExtra(EXTRA_LATITUDE, latitude).putExtra(EXTRA_LONGITUDE, longitude)
            }
            return intent
        }
    }
}
