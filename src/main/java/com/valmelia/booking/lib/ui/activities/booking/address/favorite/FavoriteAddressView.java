/*
 * Declares the screen operations for creating or editing a favorite address: showing the address,
 * name and notes, enabling the name and save controls, opening the new, edit and notes flows,
 * cancelling and reporting errors, on top of those inherited from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

public interface FavoriteAddressView extends ProgressView {

    void showAddress(String address);

    void onFavoriteCreated(SpecialAddress newAddress);

    void setNameEnabled(boolean enabled);

    void openNewFavoriteFlow();

    void showAddNotes();

    void openEditFavoriteFlow(LatLng latLng);

    void showNotes(String notes);

    void hideError();

    void cancel();

    void showModalError(BookingException e);

    void setSaveEnabled(boolean enabled);

    void setEnabledName(boolean enabled);

    void showName(String name);

    void showEditWarning();

    void openChangeNotes(String notes);
}
