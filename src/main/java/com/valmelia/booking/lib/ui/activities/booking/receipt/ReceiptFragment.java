/*
 * Shows the receipt email form and passes its clicks to ReceiptPresenter, which
 * ReceiptPresenterBinder assigns to the presenter field. onCreateView first configures the
 * presenter with the web client and the booking id from the arguments, and only then wires the
 * views, so no click reaches an unconfigured presenter. The presenter answers through the
 * ReceiptView methods: it sets the button's progress state, shows an error text, or calls
 * onReceiptSent, which closes the hosting ReceiptActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class ReceiptFragment extends BaseFragment implements ReceiptView {
    private EditText emailEdit;
    private ProgressButton sendButton;
    private TextView informationText;
    private ViewGroup informationContainer;

    public static ReceiptFragment newInstance(String email, long bookingId) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_email", email);
        arguments.putLong("arg_booking_id", bookingId);
        ReceiptFragment fragment = new ReceiptFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Inject WsClient wsClient;
    /**
     * Left package-private so ReceiptPresenterBinder can assign it; it must be set before
     * onCreateView, which calls configure on it.
     */
    ReceiptPresenter presenter;

    private void injectViews(View rootView) {
        sendButton = (ProgressButton) rootView.findViewById(R.id.button_send_receipt);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_email);
        informationContainer = (ViewGroup) rootView.findViewById(R.id.information_container);
        informationText = (TextView) rootView.findViewById(R.id.information);

        emailEdit.requestFocus();
        emailEdit.setText(getArguments().getString("arg_email"));
        CollectionUtils.showKeyboard(getActivity());
        // Throttled clicks read the field's text at click time, so whatever the user typed over
        // the prefilled email is what gets validated and sent.
        RxView.clicks(sendButton).compose(ViewRxTransformers.throttleClicks()).subscribe(aVoid ->
                presenter.sendReceipt(emailEdit.getText().toString()));
    }

    @Override
    public void onReceiptSent(String email) {
        ((ReceiptActivity) getBaseActivity()).finishWithResult(email);
    }

    @Override
    public void hideProgress() {
        sendButton.setState(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.f_receipt, container, false);
        presenter.configure(wsClient, getArguments().getLong("arg_booking_id"));
        injectViews(rootView);
        return rootView;
    }

    @Override
    public void showError(BookingException error) {
        informationContainer.setVisibility(View.VISIBLE);
        informationText.setText(new ErrorMessageResolver().resolve(error));
    }

    @Override
    public void showProgress() {
        // showProgress sets the button to state 1, and hideProgress puts it back to 0.
        sendButton.setState(1);
    }
}
