/*
 * Receives map moves from MapLocationPresenter through MapLocationViewState.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpView;

/**
 * A map that can be centred on the user's location.
 */
interface MapLocationView extends MvpView {

    /**
     * Both values are in degrees, as read from android.location.Location.
     */
    void moveToLocation(double latitude, double longitude);
}
