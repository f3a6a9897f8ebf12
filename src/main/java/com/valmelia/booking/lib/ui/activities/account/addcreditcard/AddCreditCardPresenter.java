/*
 * Turns a successful payment result into a CreditCard, saves it to the server through WsClient and
 * reports the outcome to the view state. init must run first, because saveCard uses all four
 * collaborators it stores. The network call runs on the IO scheduler, and its callbacks run on the
 * Android main thread. On success, the saved card becomes the default card and CREDIT becomes the
 * default payment type. Both success and failure are logged as a "saveCard" event with the card
 * type name and a success flag.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.JudoCardType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.payment2.PaymentSuccess;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCreditCardPresenter extends MvpPresenter<AddCardResultView> {

    private CreditCardManager creditCardManager;
    private BookingPropertiesProvider bookingPropertiesProvider;
    private LoginManager loginManager;
    private WsClient wsClient;

    /**
     * Builds a Calendar for the first day of the expiry month, in the current time zone. The
     * expiry string is read as "MMYY", so "1125" gives November 2025. Pinning the day to 1 stops a
     * current day such as the 31st from rolling a short month over into the next one.
     */
    private Calendar parseExpiryDate(String expiryDate) {
        Calendar cardExpirationDate = Calendar.getInstance();
        cardExpirationDate.set(Calendar.DAY_OF_MONTH, 1);
        cardExpirationDate.set(Calendar.MONTH, parseExpiryMonth(expiryDate));
        cardExpirationDate.set(Calendar.YEAR, parseExpiryYear(expiryDate));
        return cardExpirationDate;
    }

    private int parseExpiryMonth(String expiryDate) {
        // Reads the first two characters as the month. A string shorter than two characters, or a
        // non-numeric one, throws here.
        int month = Integer.valueOf(expiryDate.substring(0,2));
        // Calendar months are zero-based, so "11" becomes 10, which is NOVEMBER.
        return month -1 ;
    }

    private int parseExpiryYear(String expiryDate) {
        // Reads characters 2 and 3 as a two-digit year in the 2000s, so "1125" yields 2025.
        return Integer.valueOf(expiryDate.substring(2, 4)) + 2000;
    }

    private boolean isJudoResultValid(PaymentSuccess paymentSuccess) {
        // saveCard dereferences the card details and the consumer directly, so all three objects
        // must be present for the result to count as valid.
        if (paymentSuccess == null || paymentSuccess.getCardDetails() == null || paymentSuccess.getConsumer() == null) {
            return false;
        }
        return true;
    }

    public void showDeclined(String message) {
        getViewState().onFailure(message);
    }

    public void showSecureError() {
        getViewState().onCancel();
    }

    public void init(WsClient wsClient, CreditCardManager creditCardManager,
                     BookingPropertiesProvider bookingPropertiesProvider, LoginManager loginManager) {
        this.wsClient = wsClient;
        this.creditCardManager = creditCardManager;
        this.bookingPropertiesProvider = bookingPropertiesProvider;
        this.loginManager = loginManager;
    }

    public void saveCard(PaymentSuccess paymentResult) {
        // An incomplete result is only logged, and the view gets no callback at all in that case.
        if (!isJudoResultValid(paymentResult)) {
            AppLog.logInfo(AddCreditCardPresenter.class.getSimpleName(), "Judo result is not valid, save is unable");
            return;
        }

        CreditCard creditCard = new CreditCard();
        // The stored token joins the card token and the consumer token with the separator "_:_".
        creditCard.setCardToken(paymentResult.getCardDetails().getToken() + "_:_" + paymentResult.getConsumer().getConsumerToken());
        creditCard.setNumber(paymentResult.getCardDetails().getLastFour());
        // This assumes a logged-in user, because the holder name comes from the current user's
        // profile.
        creditCard.setHolderName(loginManager.getCurrentUser().getName());
        creditCard.setConsumerReference(bookingPropertiesProvider.getPaymentConsumerReference());
        creditCard.setExpirationDate(parseExpiryDate(paymentResult.getCardDetails().getEndDate()).getTime());
        // The numeric card type is used as an index into JudoCardType.values(), so the codes must
        // match the enum's declaration order. A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        creditCard.setType(JudoCardType.values()[paymentResult.getCardDetails().getType()].toCreditCardType());
        creditCard.setSave(true);

        // No billing address or postcode is collected on this path, so both are sent as empty
        // strings.
        creditCard.setBillingAddress("");
        creditCard.setPostcode("");

        wsClient.addCreditCard(creditCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((savedVersion) -> {
                    // The server's returned copy of the card is stored as the default, not the
                    // locally built object.
                    creditCardManager.setDefaultCreditCard(savedVersion);
                    BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);
                    getViewState().onSuccess();
                    ParamsBuilder paramsBuilder = new ParamsBuilder();
                    paramsBuilder.putString("type", BookingFormatter.getCardTypeName(creditCard.getType()));
                    paramsBuilder.putString("success", "true");
                    ApplicationEvents.logEvent("saveCard",
                            paramsBuilder.getParams());
                }, throwable -> {
                    // Any error from the save request reaches the view as onCancel, not as
                    // onFailure.
                    getViewState().onCancel();
                    ParamsBuilder paramsBuilder = new ParamsBuilder();
                    paramsBuilder.putString("type", BookingFormatter.getCardTypeName(creditCard.getType()));
                    paramsBuilder.putString("success", "false");
                    ApplicationEvents.logEvent("saveCard",
                            paramsBuilder.getParams());
                });


    }
}
