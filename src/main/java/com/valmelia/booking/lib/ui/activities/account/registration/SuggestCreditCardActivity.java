/*
 * Shown after a personal account is created, and offers to add a payment card. The add button
 * starts either the add-card screen or the 3-D Secure flow, depending on whether a register id is
 * stored. The later button and Back both lead to the main screen. Launched flows report back
 * through onActivityResult, which sorts the parsed payment result into success, declined or error
 * handlers. Those handlers defer to the base class first and then to presenter. onCreate has to
 * call presenter.init before any result can arrive.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.navigation.cards.AddCardActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCardResultView;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.payment2.ActivityLauncher;
import com.valmelia.booking.payment2.PaymentResult;
import com.valmelia.booking.payment2.PaymentSuccess;

public class SuggestCreditCardActivity extends AddCardActivity implements AddCardResultView, ActivityLauncher {
    private View laterButton;
    private View addCardButton;

    /**
     * Receives its services in onCreate, and is then used to save an added card and to show
     * declined or secure-payment errors.
     */
    AddCreditCardPresenter presenter;
    @Inject
    PaymentController paymentController;
    @Inject
    WsClient wsClient;
    @Inject
    BookingPropertiesProvider bookingPropertiesProvider;
    @Inject
    CreditCardManager creditCardManager;
    @Inject
    LoginManager loginManager;
    @Inject
    MoneyBackService moneyBackService;

    /**
     * Request code 0 goes back to onActivityResult. There, routing depends on the parsed result
     * and resultCode, not on the request code.
     */
    private void addCard() {
        startActivityForResult(AddCreditCardActivity.intent(this, true, false), 0);

        ParamsBuilder params = new ParamsBuilder();
        params.putString("action", "add");
        AnalyticsLogger.logEvent("RegistrationCACardAdd", params.getParams());
    }

    /**
     * Starts the 3-D Secure flow for an existing register id. It logs the same event name and
     * action as addCard, but through ApplicationEvents instead of AnalyticsLogger.
     */
    private void verifyRegisteredCard() {
        paymentController.launchThreeDs(this,19999);

        ParamsBuilder params = new ParamsBuilder();
        params.putString("action", "add");
        ApplicationEvents.logEvent("RegistrationCACardAdd", params.getParams());
    }

    /**
     * Wraps the message in a BookingException and shows it in a communication error dialog titled
     * with the add-card-failed string.
     */
    private void showAddCardError(String message){
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(
                new BookingException(message)).setTitle(getString(StringResources.add_card_failed)),
                null));
    }

    /**
     * Adds the dialog into dialog_container under the tag "dialog_" and records a back-stack entry
     * named after its class, so Back removes the dialog again.
     */
    public void showDialog(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.dialog_container, fragment, "dialog_");
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Opens the main screen and logs the "later" action. This also runs after a successful card
     * add and on Back.
     */
    private void skipToNextScreen() {
        startActivity(navigationManager.mainScreenIntent(SuggestCreditCardActivity.this));

        ParamsBuilder params = new ParamsBuilder();
        params.putString("action", "later");
        AnalyticsLogger.logEvent("RegistrationCACardAdd", params.getParams());
    }

    public static Intent intent(Context context) {
        return new Intent(context, SuggestCreditCardActivity.class);
    }

    @Override
    public void onAddCardSuccess(PaymentSuccess paymentSuccess) {
        super.onAddCardSuccess(paymentSuccess);
        presenter.saveCard(paymentSuccess);
    }

    @Override
    public PaymentController getPaymentController() {
        return paymentController;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Both buttons are throttled so that quick repeated taps do not start several flows. An empty
     * register id leads to the add-card screen, and any other value leads to the 3-D Secure check.
     */
    @Override
    protected void injectViews() {
        laterButton = findViewById(R.id.button_later);
        addCardButton = findViewById(R.id.button_add_card);
        com.jakewharton.rxbinding.view.RxView.clicks(addCardButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    if (bookingPropertiesProvider.getRegisterId().isEmpty()) {
                        addCard();
                    } else {
                        verifyRegisteredCard();
                    }
                }, RxErrorActions.onErrorLogger());

        com.jakewharton.rxbinding.view.RxView.clicks(laterButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> skipToNextScreen());
    }

    @Override
    public void onFailure(String message) {
        // The message goes through declinedMessageOrDefault before it is shown in the add-card
        // error dialog.
        showAddCardError(declinedMessageOrDefault(message));
    }

    /**
     * The order of checks matters. A null result counts as an error. A success flag wins whatever
     * resultCode is. Next, a cancel code or a declined result goes to onDeclined, and a success
     * code without the success flag counts as an error. Anything else goes to super. For example,
     * a result whose success flag is false but arrives with the cancel code goes to onDeclined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaymentResult paymentResult = paymentController.parsePaymentResult(data);

        if (paymentResult == null) {
            onAddCardError();
        } else if (paymentResult.getPaymentSuccess().getResultSuccess()) {
            onAddCardSuccess(paymentResult.getPaymentSuccess());
        } else if (resultCode == paymentController.getCancelResultCode() || paymentResult.isDeclined()) {
            onDeclined(paymentResult.getMessage());
        } else if (resultCode == paymentController.getSuccessResultCode()) {
            onAddCardError();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles Back first, and the user is then always sent on to the main
        // screen.
        super.onBackPressed();
        skipToNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_suggest_add_credit_card);
        // Services are handed to presenter before the views and click handlers exist, so card
        // results can use them.
        presenter.init(wsClient, creditCardManager, bookingPropertiesProvider, loginManager);

        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.personal_account_created));
        setSupportActionBar(toolbar.getToolbar());
        // No up arrow is shown: this screen is left through its buttons or Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        injectViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including each return from a launched card flow.
        AnalyticsLogger.logEvent("RegistrationCAEnd", null);
    }

    @Override
    public void onSuccess() {
        skipToNextScreen();
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    @Override
    public void onDeclined(String errorMessage) {
        super.onDeclined(errorMessage);

        presenter.showDeclined(errorMessage);
    }

    @Override
    public void onCancel() {
        // A cancel shows the register-card error instead of leaving the screen.
        showAddCardError(getString(StringResources.error_register_card));
    }

    @Override
    public void onAddCardError() {
        // The base class handles the error first, then presenter shows the secure-payment error.
        super.onAddCardError();
        presenter.showSecureError();
    }
}
