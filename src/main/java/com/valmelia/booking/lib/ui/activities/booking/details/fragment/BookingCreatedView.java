package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

/**
 * The contract of BookingCreatedPresenter (this package's BookingDetailsView), under the name the
 * fragment of this package can implement beside the imported details BookingDetailsView of
 * BookingDetailsPresenter: the fragment binds both presenters, so it has to be the view of both.
 */
public interface BookingCreatedView extends BookingDetailsView {
}
