package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.selection.ProgressView;

import java.util.List;

/**
 * Screen side of SearchPresenter: a text field whose query is turned into a list of places, one of
 * which the user picks.
 */
interface SearchView extends ProgressView {

    /**
     * With what3words on, the field also takes a three-word address such as ///index.home.raft.
     */
    void setW3WEnabled(boolean enabled);

    /**
     * An empty list means the query found nothing (or was cleared).
     */
    void showPlaces(List<Place> places);

    /**
     * Ends the screen with the chosen place as its result.
     */
    void complete(Place place);
}
