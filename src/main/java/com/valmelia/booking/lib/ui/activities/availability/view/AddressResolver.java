/*
 * Chooses, per availability result, where the address comes from: geocoded on the device when the
 * presenter allows it, otherwise the one the server returned. A device geocoding failure is
 * reported to the view and emits nothing, so the presenter's flatMap drops that result.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

class AddressResolver implements Func1<AvailabilityPresenter.AvailabilityResult, Observable<Address>> {
	final AvailabilityPresenter presenter;

	AddressResolver(AvailabilityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public Observable<Address> call(final AvailabilityPresenter.AvailabilityResult t) {
		// Device geocoding needs Google reverse geocoding on and no suspension; in that case
		// checkTransformer never asked the server to geocode.
		if (presenter.canCheckAvailability()) {
			final GeoPoint point = t.location;
			return presenter.reverseGeocode(point).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<Address>>() {
				@Override
				@SuppressWarnings("all")
				public Observable<Address> call(Throwable ex) {
					// A CommunicationException with code 5 is shown as an error and leaves
					// availability untouched; every other failure becomes a warning plus
					// setNotAvailable.
					if (presenter.isSpecificCommunicationError(ex)) {
						presenter.getViewState().showError(new BookingException(ex));
					} else {
						if (t.getResponse().getZoneBlock()) {
							presenter.getViewState().showWarning(new ErrorMessageResolver().resolve(new BookingException(ex)), false);
						} else {
							presenter.getViewState().showWarning(new ErrorMessageResolver().resolve(new BookingException(BookingFormatter
									.getString(StringResources.no_address_found))), false);
						}
						presenter.getViewState().setNotAvailable();
					}
					// Empty rather than an error, so the pipeline keeps running and nothing is
					// applied for this point.
					return Observable.empty();
				}
			});
		}
		// May carry null if the server sent no address; notifyAddress then skips the view.
		return Observable.just(t.response.getAddress());
	}
}
