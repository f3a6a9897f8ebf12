/*
 * Drives the payment-method part of the profile screen through ProfileBrowserView. It decides
 * which payment types to show from BookingBusinessLogic's available list. It marks the saved
 * default as selected, and it deletes a card or sets a default card by calling the server and then
 * updating local state. attach must be called first, because every other method uses the injected
 * managers. Card lists are read on an io thread and delivered on the main thread, so selection
 * that depends on them can arrive after the synchronous view updates.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentMethodsPresenter extends MvpPresenter<ProfileBrowserView> {
    private CreditCardManager creditCardManager;
    private WsClient wsClient;
    private BookingPropertiesProvider propertiesProvider;
    private AppConfig settings;

    /**
     * Reads settings, so it can only run after attach has stored it.
     */
    private void initialize() {
        getViewState().setMopVisible(settings.isMopEnabled());
    }

    /**
     * Account and cash rows are shown only when the list is non-empty and contains that type,
     * while both card rows follow the flag. For example, [CASH] with available false shows cash
     * and hides account, card and add-card.
     */
    public void showAvailablePayments(List<PaymentType> availablePayments, boolean available) {
        boolean accountTypeEnabled = CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.ACCOUNT_TYPE);
        getViewState().setAccountPaymentTypeVisible(accountTypeEnabled);

        boolean cashEnabled = CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CASH);
        getViewState().setCashPaymentTypeVisible(cashEnabled);

        getViewState().setCardPaymentTypeVisible(available);
        getViewState().setAddCardVisible(available);
    }

    public void loadCreditCard(String cardId) {
        // A blank id skips the lookup. Long.valueOf runs synchronously here, so an id that is not
        // numeric throws on the calling thread.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(cardId)) {
            final Long id = Long.valueOf(cardId);
            Observable.fromCallable(() -> creditCardManager.getCreditCard(id)).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    filter(card -> card != null).
                    subscribe(card -> {
                        getViewState().setCreditCardInvalid(card);
                    });
        }
    }

    /**
     * All four fields are stored before initialize runs, because initialize reads settings.
     */
    public void attach(CreditCardManager creditCardManager, WsClient wsClient, BookingPropertiesProvider propertiesProvider, AppConfig settings) {
        this.creditCardManager = creditCardManager;
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        this.settings = settings;
        initialize();
    }

    /**
     * Shared by selectPayment and deleteCard. The list is read on an io thread and emitted on the
     * main thread.
     */
    protected Observable<List<CreditCard>> fetchCreditCards() {
        return Observable.fromCallable(() -> creditCardManager.getCreditCards()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    public void useDefaultPayment() {
        // A CREDIT default is paired with the default credit card, and any other type is paired
        // with no card. When there is no default type, null is passed on, and selectPayment then
        // only refreshes the card list and visibility.
        PaymentType defaultPaymentType = BookingBusinessLogic.getDefaultPaymentType();
        PaymentMethod2 method = null;
        if (defaultPaymentType != null) {
            switch (defaultPaymentType) {
                case CREDIT:
                    method = new PaymentMethod2(defaultPaymentType, creditCardManager.getDefaultCreditCard());
                    break;
                default:
                    method = new PaymentMethod2(defaultPaymentType, null);
                    break;
            }
        }
        selectPayment(method);
    }

    public void selectPayment(final PaymentMethod2 paymentMethod2) {
        List<PaymentType> availablePayments = BookingBusinessLogic.getAvailablePayments();

        // Card rows and the card fetch both depend on CREDIT being in the available list.
        final boolean available = CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CREDIT);

        if (available) {
            fetchCreditCards().subscribe(
                    data -> {
                        getViewState().showCreditCards(data);
                        // The card selection is made only after the asynchronous list has been
                        // shown, so the selected card exists in the displayed list.
                        if (paymentMethod2 != null && paymentMethod2.getPaymentType() == PaymentType.CREDIT) {
                            getViewState().setCreditCardSelected(paymentMethod2.getCreditCard());
                        }
                    }
            );
        }

        // Cash and account selection happen right away, so they can reach the view before the card
        // list arrives.
        if (paymentMethod2 != null) {
            if (paymentMethod2.getPaymentType() == PaymentType.CASH) {
                getViewState().setCashSelected();
            } else if (paymentMethod2.getPaymentType() == PaymentType.ACCOUNT_TYPE) {
                getViewState().setAccountSelected();
            }
        }

        showAvailablePayments(availablePayments, available);
    }

    public void selectAccountPayment() {
        // The choice is stored as the default first, then the view is marked and told the default
        // account card.
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.ACCOUNT_TYPE);
        getViewState().setAccountSelected();
        getViewState().onAccountSelected(creditCardManager.getDefaultAccountCreditCard());
    }

    public void onAddCardRequested() {
        // An empty register id opens the plain card editor, and any other value opens the secure
        // editor.
        if (propertiesProvider.getRegisterId().isEmpty()) {
            getViewState().openNewCreditCardEditor();
        } else {
            getViewState().openSecureNewCreditCardEditor();
        }
    }

    public void selectCashPayment() {
        // Stores cash as the default type before updating the view.
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CASH);
        getViewState().setCashSelected();
        getViewState().onCashSelected();
    }

    public void resetDefaultPayment() {
        useDefaultPayment();
    }


    /**
     * The three steps run in order: server delete, local delete, then re-reading the list. A
     * failure at any step skips the rest.
     */
    public void deleteCard(final CreditCard card) {
        // The view calls in this chain run on the main thread. The
        // local delete runs only after the server delete succeeds.
        wsClient.deleteCreditCard(card).subscribeOn(Schedulers.io())
                .flatMap(wsResponse -> creditCardManager.deleteCreditCard(card))
                .flatMap(integer -> fetchCreditCards())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            getViewState().showCreditCards(data);
                        },
                        e -> {
                            // Every error is wrapped in a new BookingException here, even when it
                            // already is one.
                            getViewState().showMopError(new BookingException(e));
                        });
    }

    public void setDefaultCard(final CreditCard card) {
        // The progress indicator stays up until the server responds, and both branches below hide
        // it.
        getViewState().showMopProgress();
        wsClient.setDefaultCreditCard(card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Local state changes only after the server accepts the new default: the card
                    // becomes the default and CREDIT becomes the default type. After that the
                    // analytics event is logged and the view is updated.
                    creditCardManager.setDefaultCreditCard(card);
                    BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);
                    ParamsBuilder params = new ParamsBuilder();
                    params.putString("mop", "Credit Card");
                    AnalyticsLogger.logEvent("ChangeMOPinProfile", params.getParams());
                    getViewState().hideMopProgress();
                    getViewState().setCreditCardSelected(card);
                    getViewState().onCreditCardSelected(card);
                }, e -> {
                    // An error that is not a BookingException is wrapped in one before it is
                    // shown.
                    getViewState().showMopError(e instanceof BookingException ? (BookingException) e : new BookingException(e));
                    getViewState().hideMopProgress();
                });
    }
}
