/*
 * Supplies the MVP library with six presenter descriptors for ProfileFragment, each naming a tag,
 * a LOCAL scope, a null presenter id and the expected presenter class. The library reads the list
 * from getPresenterFields and calls providePresenter on a descriptor when it needs a fresh
 * presenter instance. It then calls bind to write that presenter into the matching ProfileFragment
 * field. Because bind assigns fragment fields directly, those fields must be reachable from this
 * package. Each cast in bind relies on the presenter being of the class given to that descriptor's
 * constructor.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.navdrawer.UserDetailsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every nested descriptor is a non-static inner class, so it can only be created through an
 * instance of this binder, as getPresenterFields does.
 */
public class ProfileBrowserPresenterBinder extends PresenterBinder<ProfileFragment> {
    /**
     * Builds a new list on each call with one descriptor per presenter, so the result always holds
     * six entries in the fixed order below.
     */
    @Override
    public List<PresenterField<ProfileFragment>> getPresenterFields() {
        List<PresenterField<ProfileFragment>> presenters
                = new ArrayList<PresenterField<ProfileFragment>>();

        presenters.add(new UserDetailsPresenterField());
        presenters.add(new MethodOfPaymentSelectorPresenterField());
        presenters.add(new ProfilePresenterField());
        presenters.add(new FavouritesPresenterField());
        presenters.add(new LoyaltyCardPresenterField());
        presenters.add(new SecurityAddCreditCardPresenterField());

        return presenters;
    }

    public class FavouritesPresenterField extends PresenterField<ProfileFragment> {
        public FavouritesPresenterField() {
            // The first argument is the tag the library sees, not the Java field name, so renaming
            // the fragment field leaves this string unchanged; the null argument is the presenter
            // id.
            super("favouritesPresenter", PresenterType.LOCAL, null,
                    FavoritesPresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate, MvpPresenter presenter) {
            // Unchecked cast: a presenter of any class other than FavoritesPresenter would throw
            // ClassCastException here.
            delegate.favoritesPresenter = (FavoritesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            // Ignores the fragment argument and uses the no-argument constructor, so each call
            // yields a separate instance with no link to the fragment.
            return new FavoritesPresenter();
        }
    }

    public class MethodOfPaymentSelectorPresenterField extends
            PresenterField<ProfileFragment> {
        public MethodOfPaymentSelectorPresenterField() {
            // The tag differs from the fragment field it fills (paymentPresenter), so anything
            // that looks this presenter up by tag must use this string.
            super("methodOfPaymentSelectorPresenter", PresenterType.LOCAL,
                    null, PaymentMethodsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate,
                         MvpPresenter presenter) {
            // The cast target PaymentMethodsPresenter matches the class passed to the constructor
            // above; changing one without the other breaks binding.
            delegate.paymentPresenter = (PaymentMethodsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            return new PaymentMethodsPresenter();
        }
    }

    /**
     * Same pattern as the other descriptors: ProfilePresenter, created new on demand and stored in
     * profilePresenter.
     */
    public class ProfilePresenterField extends
            PresenterField<ProfileFragment> {
        public ProfilePresenterField() {
            super("profilePresenter", PresenterType.LOCAL,
                    null, ProfilePresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate,
                         MvpPresenter presenter) {
            delegate.profilePresenter = (ProfilePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            return new ProfilePresenter();
        }
    }

    /**
     * Reuses the LoyaltyCardPresenter class from the booking loyaltycard package and binds it into
     * the fragment's loyaltyPresenter field.
     */
    public class LoyaltyCardPresenterField extends PresenterField<ProfileFragment> {
        public LoyaltyCardPresenterField() {
            super("loyaltyCardPresenter", PresenterType.LOCAL, null,
                    LoyaltyCardPresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate, MvpPresenter presenter) {
            delegate.loyaltyPresenter = (LoyaltyCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            return new LoyaltyCardPresenter();
        }
    }

    public class SecurityAddCreditCardPresenterField
            extends PresenterField<ProfileFragment> {
        public SecurityAddCreditCardPresenterField() {
            // The tag names a security add-card presenter, while the class and the fragment field
            // it fills (creditCardsPresenter) use AddCreditCardPresenter.
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null,
                    AddCreditCardPresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate, MvpPresenter presenter) {
            delegate.creditCardsPresenter = (AddCreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            return new AddCreditCardPresenter();
        }
    }

    public class UserDetailsPresenterField extends
            PresenterField<ProfileFragment> {
        /**
         * Listed first by getPresenterFields; the presenter class comes from the navdrawer package
         * and is reused here for this fragment.
         */
        public UserDetailsPresenterField() {
            super("userDetailsPresenter", PresenterType.LOCAL,
                    null, UserDetailsPresenter.class);
        }

        @Override
        public void bind(ProfileFragment delegate,
                         MvpPresenter presenter) {
            // The UserDetailsPresenter is stored in the fragment field userDetailsPresenter.
            delegate.userDetailsPresenter = (UserDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            // Like every descriptor here, it builds a new presenter on each call rather than
            // returning a shared one.
            return new UserDetailsPresenter();
        }
    }
}
