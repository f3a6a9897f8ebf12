/*
 * Turns a LocationRequest2 into one availability call to the web service, built from the
 * presenter's booking, and pairs the reply with the requested point as an AvailabilityResult. It
 * runs inside the presenter's switchMap, so a newer point unsubscribes from its call.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.utils.GeoPoint;

import rx.Observable;
import rx.functions.Func1;

class AvailabilityRequester implements Func1<AvailabilityPresenter.LocationRequest2, Observable<AvailabilityPresenter.AvailabilityResult>> {
	final AvailabilityPresenter presenter;

	AvailabilityRequester(AvailabilityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public Observable<AvailabilityPresenter.AvailabilityResult> call(AvailabilityPresenter.LocationRequest2 request) {
		final GeoPoint point = request.location;
		// Booking fields are read at call time; the presenter's combineLatest step stored the
		// service record just before.
		BookingDate bookingDate = presenter.booking.getBookingDate();
		return presenter.wsClient.checkBookingAvailability(point.getLatitude(), point.getLongitude(), bookingDate.isAsap(),
				bookingDate.getFormattedDate(), request.reverseGeocode, presenter.booking.getServiceRecord().getRemoteId(),
				presenter.booking.getBookingExtras()).map(new Func1<CheckBookingAvailabilityResponse, AvailabilityPresenter.AvailabilityResult>() {
			@Override
			@SuppressWarnings("all")
			public AvailabilityPresenter.AvailabilityResult call(CheckBookingAvailabilityResponse response) {
				// Marks a server-geocoded address with the same source tag the presenter's device
				// geocoding uses; requests without the flag keep the server's source.
				if (request.reverseGeocode && response.getAddress() != null) {
					response.getAddress().setSource("REVERSE_GEOCODING");
				}
				return new AvailabilityPresenter.AvailabilityResult(point, response);
			}
		});
	}
}
