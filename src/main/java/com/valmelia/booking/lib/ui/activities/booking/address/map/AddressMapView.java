package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.selection.ProgressView;

import java.util.List;

/**
 * Screen side of AddressMapPresenter: the addresses found at the centre of the map, one of which
 * the user picks.
 */
interface AddressMapView extends ProgressView {

    /**
     * An empty list means no address was found at that point.
     */
    void showAddresses(List<Place> addresses);

    /**
     * Ends the screen with the chosen place as its result.
     */
    void complete(Place place);
}
