/*
 * Commands the favorites screen accepts from FavoritesPresenter: show the two address lists, show
 * an error, and show or hide a delete progress indicator.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

import com.arellomobile.mvp.MvpView;

import java.util.List;

public interface FavoritesView extends MvpView {
    void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites);

    void showError(BookingException exception);

    void showFavoriteProgress();

    void hideFavoriteProgress();
}
