/*
 * Drives the booking list screen by reading the current account's stored bookings, optionally
 * dropping cancelled ones, splitting them into upcoming and history lists and sending both to the
 * view state. A paging load counts the matching local bookings and asks WsClient for the next
 * range from that count. It then keeps only valid bookings, saves them, and re-reads and shows the
 * whole local list. setDependencies must run before the loads and onPause or onResume. The first
 * display waits until both markResumed and markLoaded have fired, in either order.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.bookings.BookingLists;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BookingListPresenter extends MvpPresenter<BookingListView> {

    /**
     * Only true is ever pushed into these subjects; as BehaviorSubjects they replay their latest
     * value, so a mark made before loadWhenReady subscribes still counts.
     */
    private final BehaviorSubject<Boolean> resumedSubject = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> loadedSubject = BehaviorSubject.create();

    private BookingDatabaseHelper database;
    private SyncProcessor syncProcessor;
    private WsClient wsClient;
    private BookingPropertiesProvider propertiesProvider;
    private AppConfig bookingPreferences;

    /**
     * Filters through BookingLists.withStops, then splits with getActiveBookings and
     * getInactiveBookings; the flight-number setting is passed as the third showBookings argument.
     */
    private void presentBookings(List<com.valmelia.booking.lib.model.Booking> bookings) {
        List<Booking> filteredBookings = BookingLists.withStops(bookings);
        List<Booking> upcomingBookings = BookingLists.getActiveBookings(filteredBookings);
        List<Booking> historyBookings = BookingLists.getInactiveBookings(filteredBookings);

        getViewState().hideProgress();
        getViewState().showBookings(upcomingBookings, historyBookings, bookingPreferences.isFlightNumberEnabled());
    }

    private void loadBookings(Observable<List<Booking>> networkCall) {
        getViewState().showProgress();

        networkCall.map(apiBookings -> {
            // Bookings failing isValidBooking never reach the database.
            List<Booking> _apiBookings = CollectionsKt.filter(apiBookings, Booking::isValidBooking);
            return _apiBookings;
        }).flatMap(apiBookings -> Observable.fromCallable(() -> {
            // Saves the page one booking at a time; the next step ignores the returned observable
            // and re-reads the full local list instead.
            for (Booking booking : apiBookings) {
                database.saveBooking(booking);
            }

            return Observable.just(apiBookings);
        })).flatMap(observable -> loadLocalBookings())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bookings -> presentBookings(bookings),
                        error -> {
                            // Any failure in the network call, the save or the reload hides
                            // progress and reaches the view wrapped in a BookingException.
                            getViewState().hideProgress();
                            getViewState().showError(new BookingException(error));
                        }
                );
    }

    public void markResumed() {
        resumedSubject.onNext(true);
    }

    public void markLoaded() {
        loadedSubject.onNext(true);
    }

    public void openBooking(com.valmelia.booking.lib.model.Booking booking) {
        getViewState().openBookingDetails(booking.getRemoteId());
    }

    /**
     * Counts only local bookings whose isHistory is false, after the cancelled filter in
     * loadLocalBookings, so cancelled bookings hidden by that filter are not counted.
     */
    public void loadCurrentBookings() {
        // Offset is the count of local current bookings; for example 12 stored and a page size of
        // 10 requests range 12 to 22.
        loadBookings(loadLocalBookings().map(bookings -> CollectionsKt.filter(bookings, booking -> !booking.isHistory()).size())
                .flatMap(offset -> Observable.fromCallable(() -> {
                    return wsClient.getCurrentBooking(offset, offset + propertiesProvider.getCountForBookingRequest());
                })));
    }

    /**
     * Same paging as loadCurrentBookings, but counting local history bookings: 5 stored history
     * bookings and a page size of 10 request range 5 to 15.
     */
    public void loadHistoryBookings() {
        loadBookings(loadLocalBookings().map(bookings -> CollectionsKt.filter(bookings, Booking::isHistory).size())
                .flatMap(offset -> Observable.fromCallable(() -> wsClient.getHistoryBooking(
                        offset,
                        offset + propertiesProvider.getCountForBookingRequest()))));
    }

    public Observable<List<com.valmelia.booking.lib.model.Booking>> loadLocalBookings() {
        return Observable.fromCallable(() -> {
            return database.getBookingDao().queryAllForCurrentAccount();
        }).map(bookings -> {
            // CollectionUtils.filter keeps only elements matching the predicate and changes the
            // DAO's list in place, so that list must be modifiable; with the setting on, the list
            // passes through untouched.
            if (!propertiesProvider.isShowCancelledBookings()) {
                CollectionUtils.filter(bookings, object -> object.getStatus() != BookingStatus.CANCELLED);
            }

            return bookings;
        });
    }

    /**
     * The loads and the lifecycle methods read these fields, so they must be set first.
     */
    public void setDependencies(
            BookingDatabaseHelper database,
            SyncProcessor syncProcessor,
            WsClient wsClient,
            BookingPropertiesProvider propertiesProvider,
            AppConfig bookingPreferences
    ) {
        this.database = database;
        this.syncProcessor = syncProcessor;
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        this.bookingPreferences = bookingPreferences;
    }

    public void onPause() {
        syncProcessor.postStop();
    }

    public void onResume() {
        syncProcessor.launchPeriodicSynchronisation();
    }

    /**
     * Each call makes one subscription: combineLatest emits only once both subjects hold a value,
     * and first() ends it after a single load, so later marks do not reload.
     */
    public void loadWhenReady() {
        Observable.combineLatest(resumedSubject, loadedSubject, (resumed, loaded) -> resumed && loaded)
                .filter(o -> {
                    return o;
                })
                .flatMap(ready -> loadLocalBookings())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .first()
                .subscribe(
                        localBookings -> presentBookings(localBookings),
                        error -> {
                            // The view still gets two empty lists, which also hides progress,
                            // before the error is shown.
                            presentBookings(Collections.emptyList());
                            getViewState().showError((Throwable) error);
                        }
                );
    }
}
