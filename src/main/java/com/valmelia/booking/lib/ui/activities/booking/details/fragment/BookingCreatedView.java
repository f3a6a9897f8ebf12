package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

/**
 * The booking details contract of BookingDetailsPresenter, under the name the fragment of this
 * package can implement beside its own BookingDetailsView (the view of BookingCreatedPresenter):
 * the fragment binds both presenters, so it has to be the view of both.
 */
public interface BookingCreatedView extends com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsView {
}
