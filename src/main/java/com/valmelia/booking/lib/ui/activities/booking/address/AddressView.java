/*
 * Contract between the address presenter and its screen: lists, selection and layout setup, plus
 * the progress and error calls inherited from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.List;

interface AddressView extends ProgressView{

    void showAirports(List<SpecialAddress> airports);

    void selectAddress(SpecialAddress result);

    void showRecents(List<SpecialAddress> recents);

    void buildViews(boolean googleSearchEnabled);


    void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites);

    void showStations(List<SpecialAddress> stations);

    void showNearby(List<Place> nearby);
}
