/*
 * Loads the user's personal and account favorite addresses off the main thread and hands both
 * lists to the view together. Deleting a favorite removes it on the server first, then locally,
 * then reloads both lists. setDependencies must run before any load or delete, because the
 * provider and client fields start out null. All results reach the screen through getViewState(),
 * so the MVP view-state layer can record them and replay them.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.ui.adapters.PlaceCategory;

import com.arellomobile.mvp.MvpPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoritesPresenter extends MvpPresenter<FavoritesView> {
    private SpecialAddressProvider specialAddressProvider;

    private WsClient wsClient;

    /**
     * Log tag passed to AppLog when loading favorites fails.
     */
    private static final String tag = "m0";

    public void setDependencies(SpecialAddressProvider specialAddressProvider, WsClient wsClient) {
        this.specialAddressProvider = specialAddressProvider;
        this.wsClient = wsClient;
    }

    public void loadFavorites() {
        // Both provider reads run in one io-thread task, so the view always gets the two lists in
        // the same update, keyed in the map by PlaceCategory. If either read throws, the error is
        // only logged and the view is not told.
        Observable.fromCallable(() -> {
            Map<PlaceCategory, List<SpecialAddress>> data = new HashMap<>();
            data.put(PlaceCategory.favorites, specialAddressProvider.getPersonalFavorites());
            data.put(PlaceCategory.account, specialAddressProvider.getAccountFavorites());
            return data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> getViewState().showFavorites(data.get(PlaceCategory.favorites), data.get(PlaceCategory.account)), e -> AppLog.logError(tag, "Error on load favorites", e));
    }

    public void deleteFavorite(Place place) {
        // The server call gets an Address that carries only the place's remote id.
        Address address = new Address();
        address.setRemoteId(place.getRemoteId());
        getViewState().showFavoriteProgress();
        // Progress is shown before the request. Because observeOn comes before flatMap, the local
        // deleteFavorite call is made on the main thread, and only after the server responds
        // without error.
        wsClient.deleteFavourite(address).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(wsResponse -> specialAddressProvider.deleteFavorite(place)).
                subscribe(r -> {
                    // On success the progress is hidden and both lists are read again, so the
                    // screen shows the list without the deleted place.
                    getViewState().hideFavoriteProgress();
                    loadFavorites();
                }, e -> {
                    // A failure of either the server delete or the local delete lands here, and it
                    // is wrapped in a BookingException for display.
                    getViewState().hideFavoriteProgress();
                    getViewState().showError(new BookingException(e));
                });
    }

    public void reloadFavorites() {
        loadFavorites();
    }

    public void refreshFavorites() {
        loadFavorites();
    }
}
