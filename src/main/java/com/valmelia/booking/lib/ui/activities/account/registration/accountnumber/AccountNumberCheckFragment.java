/*
 * Shows the account-number step of registration. newInstance packs the starting number and a
 * top-margin flag into the arguments, and onViewCreated reads them back to fill the input and
 * adjust the question's margin. Pressing Next on the keyboard, or calling submit, sends the typed
 * text to the presenter for validation. The binder assigns the presenter, so it must be bound
 * before submit runs.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

public class AccountNumberCheckFragment extends RegistrationBaseFragment implements AccountNumberCheckView {

    private TextView questionText;
    private EditText accountNumberInput;

    /**
     * Package-private so AccountNumberCheckBinder.bind can assign it.
     */
    AccountNumberCheckPresenter presenter;

    /**
     * Create the fragment through this factory, not the bare constructor: onViewCreated reads both
     * arguments through getArguments(), which is null when no arguments were set.
     */
    public static AccountNumberCheckFragment newInstance(String accountNumber, boolean withTopMargin) {
        AccountNumberCheckFragment fragment = new AccountNumberCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account_number", accountNumber);
        bundle.putBoolean("with_top_margin", withTopMargin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void submit() {
        presenter.validateAccountNumber(accountNumberInput.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_account_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionText = view.findViewById(R.id.text_question);
        if (getArguments().getBoolean("with_top_margin", false)) {
            LinearLayout.LayoutParams marginLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels as a float and the cast truncates, so 16.8 px becomes a
            // 16 px top margin; the new params replace whatever the layout file set on the
            // question text.
            marginLayout.setMargins(0, (int) getResources().getDimension(R.dimen.dimen_registration_input_top_margin), 0, 0);
            questionText.setLayoutParams(marginLayout);
        }
        accountNumberInput = view.findViewById(R.id.edit_account_number);
        accountNumberInput.setText(getArguments().getString("account_number"));
        accountNumberInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        CollectionUtils.moveCursorToEnd(accountNumberInput);
        accountNumberInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                submit();
            }
            // Returning true marks every editor action as handled, so the keyboard's default
            // handling never runs; only Next triggers submit.
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this step refocuses the input and reopens the
        // keyboard.
        accountNumberInput.requestFocus();
        CollectionUtils.showKeyboard(requireActivity());
    }

    @Override
    public void showInfo(String header, String title, String messageId, String requestId, String serverRequestId) {
        accountNumberInput.setText(header);

    }

    @Override
    public void onAccountNumberChecked(String accNumber, String validationCallID) {
    }
}
