/*
 * Decides what the view shows for a booking's driver photo, and fetches the photo from the server
 * when the booking has none. BookingCallback deliveries go to showPhoto. It disables the photo
 * unless both the properties flag and the booking allow it, shows stored bytes when present, and
 * otherwise calls loadDriverPhoto. That fetch runs on an io thread, decodes the base64 answer,
 * writes the bytes onto the stored booking's driver, and hands them to the view on the main
 * thread. The photoMissing flag, shared by both paths, stops repeat requests once the server has
 * returned no photo.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import android.util.Base64;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.availability.BookingCallback;

import com.arellomobile.mvp.MvpPresenter;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverPhotoPresenter extends MvpPresenter<DriverPhotoView> implements BookingCallback {

    private static final String TAG = "";
    private BookingDatabaseHelper bookingStore;
    private WsClient client;
    private BookingPropertiesProvider properties;
    /**
     * Set inside the fetch when the response or its photo is null. From then on showPhoto disables
     * the photo instead of asking again, and nothing here clears the flag.
     */
    private boolean photoMissing;


    /**
     * Must run before the first deliver or showPhoto, because properties and client are used
     * without a null check.
     */
    public void init(BookingDatabaseHelper store, BookingPropertiesProvider properties, WsClient client) {
        this.bookingStore = store;
        this.properties = properties;
        this.client = client;

    }


    @Override
    public void deliver(Booking booking) {
        showPhoto(booking);
    }

    public void showPhoto(Booking booking) {
        if (properties.isDriverPhotoAllowed() && booking.isDriverShown()) {
            if (booking.getPhoto() == null) {
                if (!photoMissing) {
                    loadDriverPhoto(booking.getRemoteId());
                } else {
                    getViewState().disableDriverPhoto();
                }
            } else {
                getViewState().showDriverPhoto(booking.getPhoto());
            }
        } else {
            getViewState().disableDriverPhoto();
        }
    }

    private void loadDriverPhoto(final Long bookingId) {
        client.getBookingPhotos(bookingId)
                .subscribeOn(Schedulers.io())
                .filter(response -> {boolean result =  response != null && response.getDriverPhoto() != null;
                if (!result) {
                    photoMissing = true;
                }
                return result;})
                .map(BookingPhotosResponse::getDriverPhoto)
                .flatMap(s -> {
                    try {
                        byte[] decodedImage = Base64.decode(s, 0);
                        // The decoded bytes are saved on the stored booking before they are
                        // emitted. A decode or database failure reaches the error logger, and the
                        // view is not updated.
                        BookingDao dao = (BookingDao) bookingStore.getDao(Booking.class);
                        Booking b = dao.queryByRemote(bookingId);
                        b.getDriver().setPhoto(decodedImage);
                        dao.update(b);
                        return Observable.just(decodedImage);
                    } catch (SQLException e) {
                        AppLog.logInfo(TAG, e.getLocalizedMessage());
                        return Observable.error(new BookingException(e));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(result -> result != null)
                .subscribe(result -> getViewState().showDriverPhoto(result),
                        e -> AppLog.logError(TAG, "Photo load failed", e)
                );

    }
}
