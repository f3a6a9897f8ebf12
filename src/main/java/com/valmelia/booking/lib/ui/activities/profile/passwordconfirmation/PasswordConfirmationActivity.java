/*
 * Hosts PasswordConfirmationFragment and turns its outcomes into activity-level results. A
 * confirmed password finishes with RESULT_OK, and a communication error is shown as a dialog
 * fragment in a separate overlay container. The fragment is created on first start and found by
 * tag after recreation. The layout must provide both the container and dialog_container views.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.utils.CollectionUtils;

public class PasswordConfirmationActivity extends CachedViewActivity {

    private static final String FRAGMENT_TAG = PasswordConfirmationFragment.class.getName();

    PasswordConfirmationFragment fragment;

    public static Intent intent(Context context) {
        return new Intent(context, PasswordConfirmationActivity.class);
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(StringResources.edit_profile_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_password_confirmation);
        if (savedInstanceState == null) {
            fragment = PasswordConfirmationFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment, FRAGMENT_TAG);
            // commitNow attaches the fragment before onCreate returns; after recreation the
            // restored instance is looked up by tag below instead of adding a duplicate.
            transaction.commitNow();
        } else {
            fragment = (PasswordConfirmationFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }

        injectViews();
    }

    private void showInDialogContainer(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is already in dialog_container. The back-stack entry, named after the
        // dialog class, lets Back remove it, and commit runs asynchronously.
        transaction.replace(R.id.dialog_container, fragment, "dialog_");
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    public void onPasswordConfirmed() {
        // The caller sees RESULT_OK only on this path; closing the screen any other way leaves the
        // default result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void showError(BookingException exception) {
        CollectionUtils.hideKeyboard(this);
        // The keyboard is hidden and the overlay made visible before the dialog is added; the
        // callback below reverses both when the dialog reports back.
        findViewById(R.id.dialog_container).setVisibility(View.VISIBLE);
        showInDialogContainer(CommunicationErrorDialog.newInstance(
                DialogOptions.create().setException(exception),
                (dialog) -> {
                    CollectionUtils.showKeyboard(PasswordConfirmationActivity.this);
                    findViewById(R.id.dialog_container).setVisibility(View.GONE);
                }
        ));
    }
}
