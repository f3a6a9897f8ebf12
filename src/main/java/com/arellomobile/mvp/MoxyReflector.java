/*
 * Maps presenter, view and strategy classes to helper objects through plain HashMap lookups. A
 * caller passes a Class object to one of three static methods and gets back a stored object or
 * null. getPresenterBinders and getStrategy hand back the stored value unchanged as Object and
 * leave any cast to the caller. getViewState instead casts its stored provider and calls it, so
 * its result is built per call. The tables are read without locking and are never changed after
 * class initialisation. The first static call triggers that initialisation itself, so callers need
 * no setup step.
 */
package com.arellomobile.mvp;

import com.valmelia.booking.selection.SingleSelectionStrategy;
import com.valmelia.booking.lib.ui.activities.AirportHomeActivity;
import com.valmelia.booking.lib.ui.activities.AirportHomePresenter;
import com.valmelia.booking.lib.ui.activities.AirportHomeActivityPresenterBinder;
import com.valmelia.booking.lib.ui.activities.AirportHomeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.AirportTransferPresenter;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsActivity;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsPresenterBinder;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.ResendCodeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.CreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.CreditCardPresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthPresenter;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthPresenterBase;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthPresenterFields;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivityBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.ConfirmPasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.ConfirmPresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.ConfirmViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetActivityPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmActivityPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragment2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragmentBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragmentPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenterBinders;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetViewStateProvider2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordConfirmPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.RemindPasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.RemindPasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.RemindPresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.RemindViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivityPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFinishPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFinishViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.SuggestCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.SuggestCreditCardPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationPresenterFields;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.stub.StubPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.stub.StubViewStateProvider;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityBasePresenter;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteAddressFragment;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteAddressPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteAddressPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteAddressViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.map.MapLocationPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.map.MapLocationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingActivity;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorPresenter;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerFragment;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerFragmentPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsViewStateHolder;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingStateFactory;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmPriceStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmationTracker;
import com.valmelia.booking.lib.ui.activities.booking.details.fragment.BookingCreatedPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.fragment.BookingDetailsFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.fragment.BookingDetailsPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.details.fragment.BookingDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasFragment;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.extras.ExtrasPresenter;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerFragment;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerPresenter;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter2;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardViewStateProvider2;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.map.BookingPickupAnalyticsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.BookingPickupAnalyticsPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment$$PresentersBinder;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.map.VehiclesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.VehiclesPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentFragment;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentPresenter;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.PresenterFieldBinder;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesFragment;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesPresenterFields;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersFragment;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersPresenter;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersPresenterFields;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoPresenterFields;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RatePresenterFields;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.rating.RatingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.RatingViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptFragment;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptPresenter;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesBaseActivity;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesFragment;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.time.BookingTimePresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeFragment;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimePresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerPresenterBase;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsFragment;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListActivity;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenterFieldsProvider;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListViewStateProvider;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterPresenter;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterPresenterFieldsProvider;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterViewStateProvider;
import com.valmelia.booking.lib.ui.activities.navdrawer.DrawerActivity;
import com.valmelia.booking.lib.ui.activities.navdrawer.DrawerPresenter;
import com.valmelia.booking.lib.ui.activities.navdrawer.DrawerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.navdrawer.MainPresenterBinder;
import com.valmelia.booking.lib.ui.activities.navdrawer.UserDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.navdrawer.UserDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.browser.FavoritesPresenter;
import com.valmelia.booking.lib.ui.activities.profile.browser.FavoritesViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.browser.PaymentMethodsPresenter;
import com.valmelia.booking.lib.ui.activities.profile.browser.PaymentMethodsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileBrowserPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileFragment;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileMvpFragment;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfilePresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorDelegate;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorFragment;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorPresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordFragment;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordPresenter;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationFragment;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationPresenter;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountPresenter;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountPresenterBinder;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountViewStateProvider;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomePresenter;
import com.valmelia.booking.lib.ui.activities.splash.WelcomePresenterProvider;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeViewStateProvider;
import com.valmelia.booking.lib.ui.dialogs.ServicesFragment;
import com.valmelia.booking.lib.ui.dialogs.ServicesPresenterBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static registry that looks up generated helpers by class. It holds three tables, all filled once
 * in the static initializer: view state providers keyed by presenter class (read through getViewState), lists
 * of presenter binders keyed by view class (read through getPresenterBinders), and single strategy instances keyed
 * by their own class (read through getStrategy). Every lookup matches the exact Class object. A subclass or
 * superclass of a registered key is not found and gets null, so each concrete class has to be
 * listed on its own.
 */
public class MoxyReflector {

    // View state providers, keyed by presenter class
    private static Map<Class<?>, Object> a;
    // Presenter binders, keyed by the view class they serve
    private static Map<Class<?>, List<Object>> b;
    // Strategy instances, keyed by their own class
    private static Map<Class<?>, Object> c;

    static {
        // All three maps are plain HashMaps written only inside this static block. The JVM
        // finishes class initialisation before any static method here can run, and every thread
        // sees the result of that initialisation. So lookups see the full tables. No code here
        // writes to the maps after this block. With put, a repeated key silently replaces the
        // earlier entry, so each presenter class appears once. The value is whatever object serves
        // that presenter, whatever its class name. The cast in c only needs it to be a k.
        a = new HashMap<>();
        // One provider instance per presenter class is created here. It lives as long as this
        // class and is shared by every screen that uses that presenter.
        a.put(AirportHomePresenter.class, new AirportHomeViewStateProvider());
        // Every value in this block is constructed while the class initialises, on whichever
        // thread first touches MoxyReflector. If any of these constructors throws, initialisation
        // fails with ExceptionInInitializerError, and later uses of the class fail too, not just
        // the one lookup. For this entry, getViewState(AirportTransferPresenter.class) returns
        // what a TransferFlightDetailsViewStateProvider produces. Only the key is compared, so the
        // value's class name plays no part in the lookup.
        a.put(AirportTransferPresenter.class, new TransferFlightDetailsViewStateProvider());
        // ResendCodePresenter is the only key that leads to a ResendCodeViewStateProvider.
        // Removing this line would make getViewState(ResendCodePresenter.class) return null rather
        // than throw.
        a.put(ResendCodePresenter.class, new ResendCodeViewStateProvider());
        // The key here is CreditCardPresenter and the value is an AddCreditCardViewStateProvider.
        // The next entry pairs AddCreditCardPresenter with a CreditCardPresenterProvider,
        // crosswise to this one. Editing either line changes the provider for the presenter in its
        // own key only.
        a.put(CreditCardPresenter.class, new AddCreditCardViewStateProvider());
        // getViewState(AddCreditCardPresenter.class) calls getViewState on this single
        // CreditCardPresenterProvider instance. The instance is made once here and reused for
        // every lookup of that presenter.
        a.put(AddCreditCardPresenter.class, new CreditCardPresenterProvider());
        // The stored value is an AuthPresenterBase instance, which getViewState reaches only
        // through the ViewStateProvider cast. AuthPresenterBase.class is not itself a key, so a
        // lookup with it gives null. Only AuthPresenter.class finds this entry.
        a.put(AuthPresenter.class, new AuthPresenterBase());
        // PasswordResetPresenter and PasswordResetPresenter2 on the next line are separate keys
        // with separate provider instances. Keys match by exact Class, so a lookup for one never
        // returns the other's provider.
        a.put(PasswordResetPresenter.class, new PasswordResetViewStateProvider());
        a.put(PasswordResetPresenter2.class, new PasswordResetViewStateProvider2());
        // Table b is read by a different method, with a view class as the key. So this presenter
        // entry has no link in this code to any binder entry there, even where the names look
        // related.
        a.put(PrivatePasswordConfirmPresenter.class, new ConfirmViewStateProvider());
        a.put(RemindPasswordPresenter.class, new RemindViewStateProvider());
        // RegistrationFinishPresenter and RegistrationInfoPresenter on the next line each get
        // their own provider object. Removing one leaves the other's lookup unchanged.
        a.put(RegistrationFinishPresenter.class, new RegistrationFinishViewStateProvider());
        a.put(RegistrationInfoPresenter.class, new RegistrationInfoViewStateProvider());
        // The value is a RegistrationFragment instance, constructed during class initialisation
        // rather than on demand. It is kept for the life of the class and cast to
        // ViewStateProvider on every lookup of RegistrationPresenter.class.
        a.put(RegistrationPresenter.class, new RegistrationFragment());
        a.put(AccountNumberCheckPresenter.class, new AccountNumberCheckViewStateProvider());
        a.put(AccountActivationPresenter.class, new AccountActivationViewStateProvider());
        // StubPresenter goes through the same path as every other key: a map get, a cast, a null
        // check, then delegation to the provider's getViewState.
        a.put(StubPresenter.class, new StubViewStateProvider());
        // The providers from here to PhonePresenter are one instance each. Two screens that use
        // the same presenter class ask the same provider object for their view state.
        a.put(ConfirmationCodePresenter.class, new ConfirmationCodeViewStateProvider());
        a.put(ContactNamePresenter.class, new ContactNameViewStateProvider());
        a.put(EmailPresenter.class, new EmailViewStateProvider());
        a.put(PasswordPresenter.class, new PasswordViewStateProvider());
        a.put(PhonePresenter.class, new PhoneViewStateProvider());
        // Every address-related presenter from here to AddressGeocodingPresenter needs its own
        // line. A presenter class left out of this table makes getViewState return null for it.
        a.put(AddressPresenter.class, new AddressViewStateProvider());
        a.put(AddressCorrectionPresenter.class, new AddressCorrectionViewStateProvider());
        a.put(FavoriteAddressPresenter.class, new FavoriteAddressViewStateProvider());
        // AddressMapPresenter and MapLocationPresenter on the next line are independent keys. A
        // lookup with either class reaches only the provider on its own line.
        a.put(AddressMapPresenter.class, new AddressMapViewStateProvider());
        a.put(MapLocationPresenter.class, new MapLocationViewStateProvider());
        a.put(SearchPresenter.class, new SearchViewStateProvider());
        a.put(AddressGeocodingPresenter.class, new AddressGeocodingViewStateProvider());
        // BookerEditorPresenter is the key. No other class name containing Booker is registered
        // here, so only this exact class reaches BookerViewStateProvider.
        a.put(BookerEditorPresenter.class, new BookerViewStateProvider());
        // The AvailabilityBasePresenter instance stored here is used through the ViewStateProvider
        // cast in getViewState. AvailabilityBasePresenter.class is not a key, so looking it up
        // gives null. Only AvailabilityPresenter.class matches.
        a.put(AvailabilityPresenter.class, new AvailabilityBasePresenter());
        // BookingDetailsPresenter is served by a BookingDetailsViewStateHolder.
        // BookingCreatedPresenter a few lines below uses a separate
        // BookingDetailsViewStateProvider, so the two presenters never share a provider object.
        a.put(BookingDetailsPresenter.class, new BookingDetailsViewStateHolder());
        // The three confirm-related keys here each have a different provider class.
        // ConfirmationTracker.class yields ConfirmBookingStateProvider's view state,
        // ConfirmBookingPresenter.class yields ConfirmPriceStateProvider's, and
        // ConfirmPresenter.class yields ConfirmBookingStateFactory's.
        a.put(ConfirmationTracker.class, new ConfirmBookingStateProvider());
        a.put(ConfirmBookingPresenter.class, new ConfirmPriceStateProvider());
        // The value is a ConfirmBookingStateFactory instance, so the view state for
        // ConfirmPresenter comes from whatever that object's getViewState returns.
        a.put(ConfirmPresenter.class, new ConfirmBookingStateFactory());
        // This BookingDetailsViewStateProvider is reached only through
        // BookingCreatedPresenter.class. No entry keyed by a class named BookingDetails leads to
        // it.
        a.put(BookingCreatedPresenter.class, new BookingDetailsViewStateProvider());
        a.put(ExtrasPresenter.class, new BookingExtrasViewStateProvider());
        // CountPickerPresenter is keyed separately from ExtrasPresenter above. A screen that uses
        // both looks each one up on its own.
        a.put(CountPickerPresenter.class, new CountPickerViewStateProvider());
        // LoyaltyCardPresenter and LoyaltyCardPresenter2 on the next line pair with
        // LoyaltyCardViewStateProvider and LoyaltyCardViewStateProvider2 in the same order.
        // Exact-class keys keep the two pairs apart.
        a.put(LoyaltyCardPresenter.class, new LoyaltyCardViewStateProvider());
        a.put(LoyaltyCardPresenter2.class, new LoyaltyCardViewStateProvider2());
        // The provider class names here contain $$. Java allows $ in identifiers, so these are
        // ordinary class references and instances like any other.
        a.put(BookingPickupAnalyticsPresenter.class, new BookingPickupAnalyticsPresenter$$ViewStateProvider());
        // PickupScreenPresenter's provider follows the same $$ naming. getViewState treats it no
        // differently from the other entries.
        a.put(PickupScreenPresenter.class, new PickupScreenPresenter$$ViewStateProvider());
        a.put(VehiclesPresenter.class, new VehiclesPresenter$$ViewStateProvider());
        // MethodOfPaymentPresenter gets its provider here. The binder for the
        // MethodOfPaymentFragment view lives in table b and is fetched by a separate call.
        a.put(MethodOfPaymentPresenter.class, new MethodOfPaymentViewStateProvider());
        a.put(NotesPresenter.class, new NotesViewStateProvider());
        a.put(PassengersPresenter.class, new PassengersViewStateProvider());
        // PromoPresenter is the last booking-form presenter with a plainly named provider. The
        // entries that follow include pairings where key and value names differ.
        a.put(PromoPresenter.class, new PromoViewStateProvider());
        // DriverPhotoPresenter is paired with a RatingViewStateProvider, and RatingPresenter on
        // the next line with a RateViewStateProvider. getViewState(RatingPresenter.class)
        // therefore reaches RateViewStateProvider, never RatingViewStateProvider.
        a.put(DriverPhotoPresenter.class, new RatingViewStateProvider());
        a.put(RatingPresenter.class, new RateViewStateProvider());
        a.put(ReceiptPresenter.class, new ReceiptViewStateProvider());
        // The value is a ReferencesBaseActivity instance created when this class initialises, so
        // its constructor runs at that moment. On every lookup of ReferencesPresenter.class it is
        // cast to ViewStateProvider.
        a.put(ReferencesPresenter.class, new ReferencesBaseActivity());
        // BookingTimePresenter maps to PickupTimeViewStateProvider. Lookup uses only the key, so
        // renaming the provider class would not change which presenter reaches it.
        a.put(BookingTimePresenter.class, new PickupTimeViewStateProvider());
        // Only ExtraTimePickerPresenterBase.class itself matches this key. HashMap compares Class
        // objects by identity, so any other class, related by inheritance or not, gives null.
        a.put(ExtraTimePickerPresenterBase.class, new ExtraTimePickerViewStateProvider());
        a.put(FlightDetailsPresenter.class, new FlightDetailsViewStateProvider());
        // Class objects are compared by identity. The same class name loaded by two different
        // class loaders would yield two distinct Class objects, and only the one used here as the
        // key would match.
        a.put(BookingListPresenter.class, new BookingListViewStateProvider());
        a.put(DeepLinkRouterPresenter.class, new DeepLinkRouterViewStateProvider());
        // DrawerPresenter and UserDetailsPresenter on the next line are both navigation-drawer
        // presenters, but each has its own provider and its own entry.
        a.put(DrawerPresenter.class, new DrawerViewStateProvider());
        a.put(UserDetailsPresenter.class, new UserDetailsViewStateProvider());
        // FavoritesPresenter and PaymentMethodsPresenter are registered separately even though
        // both sit in the same package. The package has no effect on lookup.
        a.put(FavoritesPresenter.class, new FavoritesViewStateProvider());
        a.put(PaymentMethodsPresenter.class, new PaymentMethodsViewStateProvider());
        // The stored value is a ProfileMvpFragment instance, created during class initialisation.
        // getViewState(ProfilePresenter.class) casts it to ViewStateProvider and returns its
        // getViewState result.
        a.put(ProfilePresenter.class, new ProfileMvpFragment());
        // ProfileEditorPresenter is served by a ProfileEditorDelegate instance, reached the same
        // way through the cast in getViewState.
        a.put(ProfileEditorPresenter.class, new ProfileEditorDelegate());
        a.put(NewPasswordPresenter.class, new NewPasswordViewStateProvider());
        a.put(PasswordConfirmationPresenter.class, new PasswordConfirmationViewStateProvider());
        a.put(PushSwitchAccountPresenter.class, new PushSwitchAccountViewStateProvider());
        // WelcomePresenter is the last entry in table a. A presenter added later needs its own put
        // here, or getViewState returns null for it.
        a.put(WelcomePresenter.class, new WelcomeViewStateProvider());
        
        // Each view class maps to an ordered list of binder objects. List order is kept exactly as
        // written, so a caller that walks the list applies the binders in this order.
        b = new HashMap<>();
        // The (Object) cast on the first element makes Arrays.asList infer List<Object> rather
        // than a list of the binder's own type. Without it, the result could not be stored in a
        // Map whose values are List<Object>. This view is the only one with two binders, applied
        // in the order shown. Its MainPresenterBinder is a separate instance from the one
        // registered for DrawerActivity below, so the two views do not share binder state.
        b.put(AirportHomeActivity.class, Arrays.asList(
                (Object) new AirportHomeActivityPresenterBinder(), new MainPresenterBinder()));
        // Single-element lists still need the (Object) cast for the same generic inference reason
        // as the two-element list above.
        b.put(TransferFlightDetailsActivity.class, Arrays.asList(
                (Object) new TransferFlightDetailsPresenterBinder()));
        // Binder list values are never cast inside this class. An AddCreditCardPresenterProvider
        // is accepted here as a plain Object, and any type mismatch would show only where a caller
        // casts the element.
        b.put(AddCreditCardActivity.class, Arrays.asList(
                (Object) new AddCreditCardPresenterProvider()));
        // LoginFragment's list holds one AuthPresenterFields instance. Every LoginFragment
        // instance that asks for binders receives this same list and this same object.
        b.put(LoginFragment.class, Arrays.asList(
                (Object) new AuthPresenterFields()));
        // BusinessPasswordResetActivity and PasswordResetActivity further down are distinct keys.
        // Each view class gets only the binder listed on its own line.
        b.put(BusinessPasswordResetActivity.class, Arrays.asList(
                (Object) new BusinessPasswordResetActivityBinder()));
        // PasswordResetFragment and PasswordResetFragment2 are separate keys with different binder
        // classes. A lookup for one never returns the other's list.
        b.put(PasswordResetFragment.class, Arrays.asList(
                (Object) new PasswordResetFragmentBinder()));
        b.put(PasswordResetActivity.class, Arrays.asList(
                (Object) new PasswordResetActivityPresenterBinder()));
        b.put(PasswordResetConfirmActivity.class, Arrays.asList(
                (Object) new PasswordResetConfirmActivityPresenterBinder()));
        b.put(PasswordResetFragment2.class, Arrays.asList(
                (Object) new PasswordResetFragmentPresenterBinder()));
        b.put(ConfirmPasswordFragment.class, Arrays.asList(
                (Object) new ConfirmPresenterProvider()));
        // PrivatePasswordResetActivity's single binder is a PasswordResetPresenterBinders
        // instance. The plural in its name does not change the list length, which is one.
        b.put(PrivatePasswordResetActivity.class, Arrays.asList(
                (Object) new PasswordResetPresenterBinders()));
        b.put(RemindPasswordFragment.class, Arrays.asList(
                (Object) new RemindPresenterProvider()));
        // RegistrationActivity has an entry here, while RegistrationFragment appears in table a as
        // a value, not in this table. getPresenterBinders(RegistrationFragment.class) therefore
        // returns null.
        b.put(RegistrationActivity.class, Arrays.asList(
                (Object) new RegistrationActivityPresenterBinder()));
        b.put(SuggestCreditCardActivity.class, Arrays.asList(
                (Object) new SuggestCreditCardPresenterBinder()));
        b.put(AccountNumberCheckFragment.class, Arrays.asList(
                (Object) new AccountNumberCheckBinder()));
        // The binder for AccountActivationActivity is an AccountActivationPresenterFields
        // instance. The list type is List<Object>, so any object fits.
        b.put(AccountActivationActivity.class, Arrays.asList(
                (Object) new AccountActivationPresenterFields()));
        b.put(ConfirmationCodeFragment.class, Arrays.asList(
                (Object) new ConfirmationCodeBinder()));
        // The registration-step fragments from here to PhoneFragment each hold a one-element list.
        // A caller iterating one of them applies exactly one binder.
        b.put(ContactNameFragment.class, Arrays.asList(
                (Object) new ContactNamePresenterBinder()));
        b.put(EmailFragment.class, Arrays.asList(
                (Object) new EmailPresenterBinder()));
        b.put(PasswordFragment.class, Arrays.asList(
                (Object) new PasswordPresenterBinder()));
        b.put(PhoneFragment.class, Arrays.asList(
                (Object) new PhonePresenterBinder()));
        // The binder instance in this list is returned for every AddressActivity instance that
        // asks. Any state it keeps is shared across those screens for the life of the process.
        b.put(AddressActivity.class, Arrays.asList(
                (Object) new AddressPresenterBinder()));
        b.put(AddressCorrectionActivity.class, Arrays.asList(
                (Object) new AddressCorrectionPresenterBinder()));
        b.put(FavoriteAddressFragment.class, Arrays.asList(
                (Object) new FavoriteAddressPresenterBinder()));
        b.put(AddressMapActivity.class, Arrays.asList(
                (Object) new AddressMapPresenterBinder()));
        // SearchActivity has its own binder list. A view class that extends SearchActivity would
        // not match this key and would get null.
        b.put(SearchActivity.class, Arrays.asList(
                (Object) new SearchPresenterBinder()));
        b.put(AddressGeocodingActivity.class, Arrays.asList(
                (Object) new AddressGeocodingPresenterBinder()));
        b.put(BookerFragment.class, Arrays.asList(
                (Object) new BookerFragmentPresenterBinder()));
        // BookingConfirmFragment's binder is a ConfirmBookingPresenterBinder. Table a separately
        // maps ConfirmBookingPresenter to a provider, and the two lookups do not depend on each
        // other.
        b.put(BookingConfirmFragment.class, Arrays.asList(
                (Object) new ConfirmBookingPresenterBinder()));
        b.put(BookingDetailsFragment.class, Arrays.asList(
                (Object) new BookingDetailsPresenterBinder()));
        b.put(BookingExtrasFragment.class, Arrays.asList(
                (Object) new BookingExtrasPresenterBinder()));
        b.put(CountPickerFragment.class, Arrays.asList(
                (Object) new CountPickerPresenterBinder()));
        // PayByLoyaltyCardActivity gets one binder. No view class here is keyed for the two
        // loyalty-card presenters in table a, so their binders, if any, come from elsewhere.
        b.put(PayByLoyaltyCardActivity.class, Arrays.asList(
                (Object) new PayByLoyaltyCardPresenterBinder()));
        // The binder class name contains $$, which Java accepts in identifiers. It is constructed
        // and stored like the others.
        b.put(PickupScreenFragment.class, Arrays.asList(
                (Object) new PickupScreenFragment$$PresentersBinder()));
        // MethodOfPaymentFragment's binder is a PresenterFieldBinder instance. That
        // generic-sounding class name appears only once here, so only this view receives it.
        b.put(MethodOfPaymentFragment.class, Arrays.asList(
                (Object) new PresenterFieldBinder()));
        // NotesFragment, PassengersFragment, PromoActivity and RateActivity below each use a
        // binder whose class name ends in PresenterFields. It is stored the same way as the
        // entries named Binder.
        b.put(NotesFragment.class, Arrays.asList(
                (Object) new NotesPresenterFields()));
        b.put(PassengersFragment.class, Arrays.asList(
                (Object) new PassengersPresenterFields()));
        b.put(PromoActivity.class, Arrays.asList(
                (Object) new PromoPresenterFields()));
        b.put(RateActivity.class, Arrays.asList(
                (Object) new RatePresenterFields()));
        // ReceiptFragment is keyed here. A lookup with its superclass or any subclass misses,
        // because HashMap compares Class keys by identity.
        b.put(ReceiptFragment.class, Arrays.asList(
                (Object) new ReceiptPresenterBinder()));
        b.put(ReferencesFragment.class, Arrays.asList(
                (Object) new ReferencesPresenterBinder()));
        b.put(PickupTimeFragment.class, Arrays.asList(
                (Object) new PickupTimePresenterBinder()));
        b.put(FlightDetailsFragment.class, Arrays.asList(
                (Object) new FlightDetailsPresenterBinder()));
        // BookingListActivity's binder is a BookingListPresenterFieldsProvider instance, built
        // once during class initialisation and returned unchanged on every call.
        b.put(BookingListActivity.class, Arrays.asList(
                (Object) new BookingListPresenterFieldsProvider()));
        // DeepLinkRouterActivity has one binder in its list. It shares nothing with the
        // DeepLinkRouterPresenter provider in table a.
        b.put(DeepLinkRouterActivity.class, Arrays.asList(
                (Object) new DeepLinkRouterPresenterFieldsProvider()));
        // A new MainPresenterBinder instance is created here, distinct from the one in the
        // AirportHomeActivity list. Changing one entry does not affect the other.
        b.put(DrawerActivity.class, Arrays.asList(
                (Object) new MainPresenterBinder()));
        // ProfileFragment's binder is registered under the view class. ProfileMvpFragment, used in
        // table a as a value, has no key here, so getPresenterBinders(ProfileMvpFragment.class)
        // gives null.
        b.put(ProfileFragment.class, Arrays.asList(
                (Object) new ProfileBrowserPresenterBinder()));
        b.put(ProfileEditorFragment.class, Arrays.asList(
                (Object) new ProfileEditorPresenterBinder()));
        b.put(NewPasswordFragment.class, Arrays.asList(
                (Object) new NewPasswordPresenterBinder()));
        // PasswordConfirmationFragment and NewPasswordFragment above each have their own binder
        // class and instance.
        b.put(PasswordConfirmationFragment.class, Arrays.asList(
                (Object) new PasswordConfirmationPresenterBinder()));
        b.put(PushSwitchAccountActivity.class, Arrays.asList(
                (Object) new PushSwitchAccountPresenterBinder()));
        // WelcomeActivity's only binder is a WelcomePresenterProvider instance. Callers see it as
        // an Object in a fixed-size list.
        b.put(WelcomeActivity.class, Arrays.asList(
                (Object) new WelcomePresenterProvider()));
        // ServicesFragment is in a different package from the other views, which has no effect on
        // lookup. This is the last entry, and any view class not listed in this table gets null
        // from getPresenterBinders.
        b.put(ServicesFragment.class, Arrays.asList(
                (Object) new ServicesPresenterBinder()));
        
        // Strategy table: each key is the class of its own value. A caller of getStrategy can therefore cast
        // the result to the class it asked for. Only one instance of each strategy exists for the
        // whole process.
        c = new HashMap<>();
        // Key and value are the same class here, which keeps the cast after getStrategy valid. A value of
        // another class under this key would break that cast at the caller.
        c.put(com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy());
        // AddToEndStrategy is keyed by its own class, like the entry above.
        // getStrategy(AddToEndStrategy.class) returns this one instance to every caller.
        c.put(com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy());
        // OneExecutionStateStrategy follows the same rule. Its single instance is shared by every
        // caller that asks for this class.
        c.put(com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class, new com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy());
        // The same rule applies to this entry: the instance created here is the one every caller
        // of getStrategy receives.
        c.put(SingleSelectionStrategy.class, new SingleSelectionStrategy());
    }

    /**
     * Gives the binder list for a view class, or null when the view has no entry.
     */
    public static List<Object> getPresenterBinders(Class<?> clazz) {
        // This is null, not an empty list, for a view class with no entry in map b. Callers must
        // check for null before they iterate. The list returned is the same object on every call,
        // shared by all callers. It comes from Arrays.asList, so set works but add and remove
        // throw UnsupportedOperationException.
        return b.get(clazz);
    }

    /**
     * Gives the shared strategy instance registered under this exact class, or null.
     */
    public static Object getStrategy(Class<?> clazz) {
        // This gives the one instance made at class initialisation, so every caller shares it and
        // any state it keeps. It never makes a new object per call. An unregistered class gives
        // null.
        return c.get(clazz);
    }
    
    /**
     * Gives a view state for a presenter class from its registered provider, or null when no
     * provider is registered.
     */
    public static Object getViewState(Class<?> clazz) {
        // Every value stored in map a must be a ViewStateProvider, because this cast is unchecked until runtime. A
        // value of another type added above would compile and then throw ClassCastException here,
        // on the first lookup for that presenter rather than at startup. An unregistered presenter
        // class gives null from get, and the cast of null succeeds.
        ViewStateProvider viewStateProvider = (ViewStateProvider) a.get(clazz);
        
        // A missing provider gives null instead of an exception, so callers must handle null for
        // unregistered presenters. The provider object is shared, but getViewState is called again
        // on every lookup. Whether each call builds a fresh view state depends on the provider.
        return viewStateProvider == null ? null : viewStateProvider.getViewState();
    }
}
