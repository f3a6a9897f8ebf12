/*
 * Lists the payment options for a booking (account, cash and saved credit cards) and hands the
 * user's pick to the host MethodOfPaymentSelectorActivity. Taps travel through throttled RxView
 * streams into MethodOfPaymentPresenter, which calls back the view methods here to set visibility,
 * mark the selection and return the result. Adding a card either starts AddCreditCardActivity with
 * request code 1 or opens the secure registration screen from the superclass, whose outcomes are
 * passed on to AddCreditCardPresenter. Both presenters are put into package-private fields by
 * PresenterFieldBinder. onCreateView must give the presenter its services before onViewCreated
 * asks it to show the payment method from the arguments.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.navigation.cards.ThreeDsAddCardActivity;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCardResultView;
import com.valmelia.booking.lib.ui.view.CreditCardView;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.payment2.PaymentSuccess;

import org.apache.commons.collections4.CollectionUtils;

import javax.inject.Inject;

import java.util.List;

/**
 * Every callback that returns a choice casts getActivity() to MethodOfPaymentSelectorActivity, so
 * this fragment only works when hosted there.
 */
public class MethodOfPaymentFragment extends ThreeDsAddCardActivity implements MethodOfPaymentView, AddCardResultView {

    private ViewGroup accountContainer;
    private View accountSelectedFlag;
    private ViewGroup cashContainer;
    private View cashSelectedFlag;
    private TextView feeInformation;
    private ViewGroup creditCardsWrapper;
    private ViewGroup creditCardsContainer;
    private View addCreditCardButton;

    @Inject
    PaymentController analyticsManager;
    @Inject
    CreditCardManager creditCardManager;
    @Inject
    BookingPropertiesProvider bookingPropertiesProvider;
    @Inject
    WsClient wsClient;
    @Inject
    LoginManager loginManager;
    @Inject
    MoneyBackService moneyBackService;

    /**
     * Assigned by PresenterFieldBinder.MethodOfPaymentPresenterField; package-private so that
     * binder, in the same package, can write it.
     */
    MethodOfPaymentPresenter presenter;

    /**
     * Assigned by PresenterFieldBinder.SecurityAddCreditCardPresenterField and used to report the
     * results of the secure add-card flow.
     */
    AddCreditCardPresenter securityAddCreditCardPresenter;

    /**
     * The payment method is stored under "arg_payment_method" and read back in onViewCreated; it
     * may be null, which the presenter treats as no preselection.
     */
    public static MethodOfPaymentFragment newInstance(PaymentMethod2 paymentMethod) {
        Bundle args = new Bundle();
        args.putParcelable("arg_payment_method", paymentMethod);
        MethodOfPaymentFragment fragment = new MethodOfPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs inside onCreateView after presenter.setServices, so every click stream already has a
     * working presenter; each stream goes through ViewRxTransformers.throttleClicks before
     * reaching the presenter.
     */
    private void injectViews(View v) {
        accountContainer = v.findViewById(R.id.account_container);
        accountSelectedFlag = v.findViewById(R.id.account_selected_flag);
        cashContainer = v.findViewById(R.id.cash_container);
        cashSelectedFlag = v.findViewById(R.id.cash_selected_flag);
        feeInformation = v.findViewById(R.id.fee_information);
        creditCardsWrapper = v.findViewById(R.id.credit_cards_wrapper);
        creditCardsContainer = v.findViewById(R.id.credit_cards_container);
        addCreditCardButton = v.findViewById(R.id.add_credit_card);

        // Tapping the account row marks it and returns the default account card, which finishes
        // the host activity.
        RxView.clicks(accountContainer)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.selectDefaultCard());

        RxView.clicks(cashContainer)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.onCashSelected());

        RxView.clicks(addCreditCardButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.onAddCardClicked());
    }

    @Override
    public PaymentController getPaymentController() {
        return analyticsManager;
    }

    /**
     * The superclass handles the decline first; the add-card presenter then shows the message.
     */
    @Override
    public void onDeclined(String message) {
        super.onDeclined(message);
        securityAddCreditCardPresenter.showDeclined(message);
    }

    @Override
    public void onAddCardError() {
        super.onAddCardError();
        securityAddCreditCardPresenter.showSecureError();
    }

    /**
     * The superclass handles the success first; the add-card presenter then saves the card
     * described by paymentSuccess.
     */
    @Override
    public void onAddCardSuccess(PaymentSuccess paymentSuccess) {
        super.onAddCardSuccess(paymentSuccess);
        securityAddCreditCardPresenter.saveCard(paymentSuccess);
    }

    @Override
    public void openNewCreditCardEditor() {
        // Request code 1 is the value onActivityResult checks before it reloads the card list.
        startActivityForResult(AddCreditCardActivity.intent(getActivity(), false, false), 1);
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        cashContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        accountContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        feeInformation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAccountSelected(CreditCard creditCard) {
        ((MethodOfPaymentSelectorActivity) getActivity()).returnAccountCard(creditCard);
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        open3dsRegistrationScreen();
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        ((MethodOfPaymentSelectorActivity) getActivity()).returnCreditCard(creditCard);
    }

    @Override
    public void setAccountSelected() {
        accountSelectedFlag.setVisibility(View.VISIBLE);
        cashSelectedFlag.setVisibility(View.INVISIBLE);
        // Calls the same helper that setCreditCardSelected uses, but with null as the selected
        // card.
        CreditCardView.refreshSelectedCards(creditCardsContainer, null);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        creditCardsWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCashSelected() {
        ((MethodOfPaymentSelectorActivity) getActivity()).returnCash();
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        addCreditCardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        ((MethodOfPaymentSelectorActivity) getActivity()).showAddCardError(declinedMessageOrDefault(message));
    }

    @Override
    public void showCreditCards(List<CreditCard> creditCards) {
        // Rows are rebuilt from scratch on every call, so reloading the cards after one is added
        // does not duplicate rows.
        creditCardsContainer.removeAllViews();
        for (final CreditCard creditCard : creditCards) {
            CreditCardView cardView = new CreditCardView(getContext());
            cardView.bind(creditCard);
            creditCardsContainer.addView(cardView);
            // Swiping is turned off here; only the row's clickable view responds.
            cardView.getSwipeLayout().setSwipeEnabled(false);
            // Each click lambda captures its own final creditCard, so a tap selects the card bound
            // to that row.
            RxView.clicks(cardView.getClickableView())
                    .compose(ViewRxTransformers.throttleClicks())
                    .subscribe(click -> presenter.onCreditCardSelected(creditCard));
        }
        // This runs when cards arrive asynchronously, after showAvailableMethods has set the
        // wrapper, so the result here wins: with credit enabled but zero cards, the wrapper ends
        // up GONE.
        creditCardsWrapper.setVisibility(!CollectionUtils.isNotEmpty(creditCards) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 reloads the cards; every other result goes to the
        // superclass's handling.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.refreshCreditCards();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.f_method_of_payment_selector, container, false);
        // Services must be in place before injectViews wires clicks and before onViewCreated calls
        // showPaymentMethod.
        presenter.setServices(creditCardManager, bookingPropertiesProvider);
        injectViews(root);
        return root;
    }

    @Override
    public void onSuccess() {
        // refreshCreditCards also selects the default card, which sets the activity result.
        presenter.refreshCreditCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PaymentMethod2 paymentMethod = getArguments().getParcelable("arg_payment_method");
        presenter.showPaymentMethod(paymentMethod);
        // The add-card presenter gets its services only after the payment method has been shown.
        securityAddCreditCardPresenter.init(wsClient, creditCardManager, bookingPropertiesProvider, loginManager);
    }

    @Override
    public void setCashSelected() {
        cashSelectedFlag.setVisibility(View.VISIBLE);
        CreditCardView.refreshSelectedCards(creditCardsContainer, null);
        accountSelectedFlag.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCreditCardSelected(CreditCard creditCard) {
        // Besides highlighting the card, this stores it as the activity result without finishing,
        // so leaving the screen later still returns that card.
        CreditCardView.refreshSelectedCards(creditCardsContainer, creditCard);
        cashSelectedFlag.setVisibility(View.INVISIBLE);
        accountSelectedFlag.setVisibility(View.INVISIBLE);
        ((MethodOfPaymentSelectorActivity) getActivity()).setCreditCardResult(creditCard);
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    @Override
    public void setCreditCardInvalid(CreditCard creditCard) {

    }

    @Override
    public void setFeeInformationText(String feeInformationText) {
        // LinkMovementMethod makes links in the HTML fee text respond to taps.
        feeInformation.setMovementMethod(LinkMovementMethod.getInstance());
        feeInformation.setText(Html.fromHtml(feeInformationText));
    }

    @Override
    public void onCancel() {
        ((MethodOfPaymentSelectorActivity) getActivity()).showAddCardError(getString(StringResources.error_register_card));
    }
}
