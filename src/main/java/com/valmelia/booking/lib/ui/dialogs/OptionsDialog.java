/*
 * Profile options dialog whose edit, logout, close and delete-account buttons each report a fixed
 * option code to OptionListener. The delete section is shown only for a private profile. That is
 * read from the injected LoginManager's current user while the view is built.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.services.LoginManager;

public class OptionsDialog extends AnimatedDialogFragment {

    public static String TAG = "options_dialog";

    /**
     * Must be injected before onCreateView, because injectViews reads the current user from it.
     */
    @Inject
    LoginManager loginManager;

    private OptionListener listener;

    /**
     * The listener is kept only in a field and is called without null checks, so it must be set
     * before any button is tapped.
     */
    public static OptionsDialog newInstance(OptionListener listener) {
        OptionsDialog dialog = new OptionsDialog();
        dialog.setListener(listener);

        return dialog;
    }

    private void injectViews(View v) {
        View editButton = v.findViewById(R.id.button_edit_profile);
        View deleteButton = v.findViewById(R.id.button_delete_account);
        View logoutButton = v.findViewById(R.id.button_logout);
        View closeButton = v.findViewById(R.id.close_button);
        View deleteContainer = v.findViewById(R.id.delete_account_container);

        // Option codes: 0 - edit profile, 1 - logout, 2 - close, 3 - delete account.
        com.jakewharton.rxbinding.view.RxView.clicks(editButton).compose(throttledDismissTransformer()).subscribe(t -> listener.onOptionSelected(0));
        com.jakewharton.rxbinding.view.RxView.clicks(logoutButton).compose(throttledDismissTransformer()).subscribe(t -> listener.onOptionSelected(1));
        com.jakewharton.rxbinding.view.RxView.clicks(closeButton).compose(throttledDismissTransformer()).subscribe(t -> listener.onOptionSelected(2));

        if (!loginManager.getCurrentUser().getProfile().isPrivate()) {
            deleteContainer.setVisibility(View.GONE);
        }

        // Unlike the other buttons, delete uses a plain click listener with no throttling and no
        // dismissal. The dialog stays open after it reports code 3.
        deleteButton.setOnClickListener(v1 -> listener.onOptionSelected(3));
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.v_profile_details_dialog, container, false);
        injectViews(v);
        return v;
    }

    public interface OptionListener {
        void onOptionSelected(int option);
    }
}
