/*
 * Decides which payment options are shown and which one is marked, and turns user choices into
 * view calls. setServices must be called before any other method, because each one reads the card
 * manager or booking properties. Cards are loaded on the io scheduler and delivered on the main
 * thread, so the card list and any preselected card appear after the synchronous visibility and
 * cash or account marks set in showPaymentMethod.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.LocalizedStrings;

import com.arellomobile.mvp.MvpPresenter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MethodOfPaymentPresenter extends MvpPresenter<MethodOfPaymentView> {

    /**
     * Both services are null until setServices is called.
     */
    private CreditCardManager creditCardManager;
    private BookingPropertiesProvider bookingPropertiesProvider;

    public void setServices(CreditCardManager creditCardManager, BookingPropertiesProvider bookingPropertiesProvider) {
        this.creditCardManager = creditCardManager;
        this.bookingPropertiesProvider = bookingPropertiesProvider;
    }

    /**
     * Each subscription starts a new getCreditCards call on an io thread and delivers the list on
     * the Android main thread.
     */
    protected Observable<List<CreditCard>> loadCreditCards() {
        return Observable.fromCallable(() -> creditCardManager.getCreditCards())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The account is marked first, then the default account card is handed to the view, which
     * returns it and closes the screen.
     */
    public void selectDefaultCard() {
        getViewState().setAccountSelected();

        getViewState().onAccountSelected(creditCardManager.getDefaultAccountCreditCard());
    }

    public void onAddCardClicked() {
        // Without a registration id the plain card editor is used, otherwise the secure (3DS) flow
        if (bookingPropertiesProvider.getRegisterId().isEmpty()) {
            getViewState().openNewCreditCardEditor();
        } else {
            getViewState().openSecureNewCreditCardEditor();
        }
        // The analytics event is logged for both branches, with "parent" set to "bookingScreen".
        ParamsBuilder params = new ParamsBuilder();
        params.putString("parent", "bookingScreen");
        AnalyticsLogger.logEvent("openAddNewCardScreen", params.getParams());
    }

    public void onCashSelected() {
        getViewState().setCashSelected();
        getViewState().onCashSelected();
    }

    /**
     * Used after a card is added: the list is redrawn and the default card is selected, which also
     * becomes the activity result.
     */
    public void refreshCreditCards() {
        loadCreditCards().subscribe(cards ->{
            getViewState().showCreditCards(cards);
            getViewState().setCreditCardSelected(creditCardManager.getDefaultCreditCard());
        });
    }

    public void onCreditCardSelected(CreditCard creditCard) {
        // Marking comes before returning; both calls set the same CREDIT result, and the second
        // one also finishes the activity.
        getViewState().setCreditCardSelected(creditCard);
        getViewState().onCreditCardSelected(creditCard);
    }

    public void showPaymentMethod(PaymentMethod2 paymentMethod) {
        List<PaymentType> methods = BookingBusinessLogic.getAvailablePayments();
        // Credit is enabled only when the list is non-null, non-empty and contains CREDIT.
        boolean creditEnabled = CollectionUtils.isNotEmpty(methods) && methods.contains(PaymentType.CREDIT);

        if (creditEnabled) {
            // The preselected card is applied inside the callback because its row exists only once
            // the cards have loaded.
            loadCreditCards().subscribe(cards -> {
                getViewState().showCreditCards(cards);
                if (paymentMethod != null && paymentMethod.getPaymentType() == PaymentType.CREDIT) {
                    getViewState().setCreditCardSelected(paymentMethod.getCreditCard());
                }
            });

        }

        // Example: a CASH method marks cash right away, a CREDIT method is marked later in the
        // card callback, and null marks nothing.
        if (paymentMethod != null) {
            if (paymentMethod.getPaymentType() == PaymentType.CASH) {
                getViewState().setCashSelected();
            } else if (paymentMethod.getPaymentType() == PaymentType.ACCOUNT_TYPE) {
                getViewState().setAccountSelected();
            }
        }

        showAvailableMethods(methods, creditEnabled);

        // Fee text is shown only when the warning flag is on and the localized string is
        // non-empty; otherwise it is hidden.
        if (bookingPropertiesProvider.isAdditionalChargeWarningShown()) {
            String text = LocalizedStrings.getString(StringResources.method_of_payment_fee_information);
            if (StringUtils.isNotEmpty(text)) {
                getViewState().setFeeInformationText(text);
                getViewState().setFeeInformationVisible(true);
            } else {
                getViewState().setFeeInformationVisible(false);
            }
        } else {
            getViewState().setFeeInformationVisible(false);
        }
    }

    public void showAvailableMethods(List<PaymentType> types, boolean creditEnabled) {
        // Example: types [CASH, CREDIT] with creditEnabled true hide account, and show cash, the
        // card list and the add-card button.
        getViewState().setAccountPaymentTypeVisible(CollectionUtils.isNotEmpty(types) && types.contains(PaymentType.ACCOUNT_TYPE));
        getViewState().setCashPaymentTypeVisible(CollectionUtils.isNotEmpty(types) && types.contains(PaymentType.CASH));
        getViewState().setCardPaymentTypeVisible(creditEnabled);
        getViewState().setAddCardVisible(creditEnabled);
    }
}
