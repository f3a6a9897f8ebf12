/*
 * Hosts MethodOfPaymentFragment and ends with the chosen method as a RESULT_OK result whose "data"
 * extra holds a PaymentMethod2 of type CREDIT, CASH or ACCOUNT_TYPE. The fragment calls the public
 * return and error methods here, and add-card failures appear as a CommunicationErrorDialog
 * stacked over the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;

public class MethodOfPaymentSelectorActivity extends CachedViewActivity {

    private MethodOfPaymentFragment methodOfPaymentFragment;

    /**
     * The dialog goes into dialog_container and onto the back stack, so Back removes it and leaves
     * the picker.
     */
    private void showDialogFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.dialog_container, fragment, "dialog_");
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * The payment method travels as "extra_payment_method" and is passed to the fragment in
     * onCreate.
     */
    public static Intent createIntent(Context context, PaymentMethod2 paymentMethod) {
        return new Intent(context, MethodOfPaymentSelectorActivity.class).putExtra("extra_payment_method", paymentMethod);
    }

    /**
     * The account card is wrapped as an ACCOUNT_TYPE result, and the screen closes at once.
     */
    public void returnAccountCard(CreditCard creditCard) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("data",
                new PaymentMethod2(PaymentType.ACCOUNT_TYPE, creditCard)));
        finish();
    }

    /**
     * Reuses setCreditCardResult, then finishes.
     */
    public void returnCreditCard(CreditCard card) {
        setCreditCardResult(card);
        finish();
    }

    public void returnCash() {
        // A cash result carries no card, so its credit card is null.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data",
                new PaymentMethod2(PaymentType.CASH, null)));
        finish();
    }

    public void showAddCardError(String message) {
        // The message is wrapped in a BookingException so the dialog can show it under the
        // add_card_failed title.
        showDialogFragment(CommunicationErrorDialog.newInstance(
                DialogOptions.create()
                        .setException(new BookingException(message))
                        .setTitle(getString(StringResources.add_card_failed)),
                null));
    }

    @Override
    protected void injectViews() {
        // The toolbar is configured and titled before the base class's own injectViews runs.
        configureToolbar();
        toolbar.setTitle(StringResources.title_booking_method_of_payment);

        super.injectViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        // The fragment is added only on first creation; after recreation the fragment manager has
        // restored it, so it is looked up by its class-name tag.
        if (savedInstanceState == null) {
            methodOfPaymentFragment = MethodOfPaymentFragment.newInstance((PaymentMethod2) getIntent().getParcelableExtra("extra_payment_method"));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, methodOfPaymentFragment, MethodOfPaymentFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            methodOfPaymentFragment = (MethodOfPaymentFragment) getSupportFragmentManager().findFragmentByTag(MethodOfPaymentFragment.class.getName());
        }

        injectViews();
    }

    /**
     * Sets the result without finishing; the fragment calls this on each card selection, so the
     * last marked card is returned when the screen closes.
     */
    public void setCreditCardResult(CreditCard card) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("data",
                new PaymentMethod2(PaymentType.CREDIT, card)));
    }


}
