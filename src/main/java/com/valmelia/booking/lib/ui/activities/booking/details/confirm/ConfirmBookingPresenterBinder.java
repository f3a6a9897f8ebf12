/*
 * Tells the Moxy MVP library how to supply the four presenters a BookingConfirmFragment uses.
 * getPresenterFields builds a new list of field descriptors on each call. For each descriptor the
 * library calls providePresenter to create a presenter when none is stored under its tag, then
 * bind to place it in the matching fragment field. Every descriptor is LOCAL with a null presenter
 * id, so its presenter belongs to that fragment instance.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfirmBookingPresenterBinder extends PresenterBinder<BookingConfirmFragment> {
    @Override
    public List<PresenterField<BookingConfirmFragment>> getPresenterFields() {
        List<PresenterField<BookingConfirmFragment>> binders = new ArrayList<>();
        binders.add(new BookingDetailsPresenterBinding());
        binders.add(new PricePresenterBinding());
        binders.add(new ConfirmBookingPresenterBinding());
        binders.add(new AddCreditCardPresenterBinding());
        return binders;
    }

    public class BookingDetailsPresenterBinding extends PresenterField<BookingConfirmFragment> {

        public BookingDetailsPresenterBinding() {
            // The tag keys the stored presenter; the class given here must match the cast in bind,
            // or bind throws ClassCastException.
            super("bookingDetailsPresenter", PresenterType.LOCAL, null, BookingDetailsPresenter.class);
        }

        @Override
        public void bind(BookingConfirmFragment target, MvpPresenter presenter) {
            target.mapPresenter = (BookingDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingConfirmFragment delegate) {
            // Creates a presenter with no arguments; the fragment passed in is not used.
            return new BookingDetailsPresenter();
        }
    }

    public class PricePresenterBinding extends PresenterField<BookingConfirmFragment> {

        public PricePresenterBinding() {
            // Tag getPricePresenter stores a ConfirmPresenter, which bind places in the fragment's
            // dataHolder field.
            super("getPricePresenter", PresenterType.LOCAL, null, ConfirmPresenter.class);
        }

        @Override
        public void bind(BookingConfirmFragment target, MvpPresenter presenter) {
            target.dataHolder = (ConfirmPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingConfirmFragment delegate) {
            return new ConfirmPresenter();
        }
    }

    public class ConfirmBookingPresenterBinding extends PresenterField<BookingConfirmFragment> {

        public ConfirmBookingPresenterBinding() {
            // The fragment field filled here is named presenter, unlike the other three bindings.
            super("confirmBookingPresenter", PresenterType.LOCAL, null, ConfirmBookingPresenter.class);
        }

        @Override
        public void bind(BookingConfirmFragment target, MvpPresenter presenter) {
            target.presenter = (ConfirmBookingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingConfirmFragment delegate) {
            return new ConfirmBookingPresenter();
        }
    }

    public class AddCreditCardPresenterBinding extends PresenterField<BookingConfirmFragment> {

        public AddCreditCardPresenterBinding() {
            // Likewise an AddCreditCardPresenter stored under this tag goes into the fragment's
            // screenTracker field.
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter.class);
        }

        @Override
        public void bind(BookingConfirmFragment target, MvpPresenter presenter) {
            target.screenTracker = (AddCreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingConfirmFragment delegate) {
            return new AddCreditCardPresenter();
        }
    }
}
