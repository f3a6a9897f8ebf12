/*
 * Hosts the profile screen. On first creation it builds a ProfileFragment from two intent extras;
 * after recreation it finds the restored fragment by tag. Back presses go to that fragment first.
 * Dialogs are shown as fragments whose back-stack entry is named after their class, so
 * dismissDialog3 can both remove one and pop its entry. Child screens recolor the toolbar through
 * onResult.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.StatusBarActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.OptionsDialog;
import com.valmelia.booking.lib.ui.view.ButtonItem;

public class ProfileActivity extends StatusBarActivity implements ResultListener {

    private ProfileFragment profileFragment;

    /**
     * The card id travels under the same key that onCreate reads to build the fragment.
     */
    public static Intent createInvalidCardIntent(Context context, String cardId) {
        return new Intent(context, ProfileActivity.class).putExtra("invalidCardId", cardId);
    }


    /**
     * onCreate reads this flag and defaults it to false when it is absent.
     */
    public static Intent intent(Context context, boolean openPasswordDialog) {
        return new Intent(context, ProfileActivity.class).putExtra("openPasswordConfirm", openPasswordDialog);
    }

    /**
     * The dialog is added to dialog_container above the content. Its back-stack entry is named
     * after its class so dismissDialog3 can pop it.
     */
    private void addDialog(Fragment dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.dialog_container, dialog, "dialog_");
        ft.addToBackStack(dialog.getClass().getName());
        ft.commit();
    }

    private void dismissDialogByTag(String tag) {
        androidx.fragment.app.Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            dismissDialog3(prev);
        }
    }


    /**
     * Any fragment already under OptionsDialog.TAG is dismissed first. The new one uses that same
     * tag, so the next call finds and removes it and only one such dialog replaces the content at
     * a time.
     */
    public void showDialogReplacingContent(final Fragment dialog) {
        dismissDialogByTag(OptionsDialog.TAG);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(android.R.id.content, dialog, OptionsDialog.TAG);
        ft.addToBackStack(dialog.getClass().getName());
        ft.commit();
    }

    @Override
    protected void injectViews() {
        // The toolbar is configured and titled before the base class sets up its views.
        configureToolbar();
        toolbar.setTitle(StringResources.profile);
        super.injectViews();
    }

    public void finishToWelcome() {
        // Starts the welcome screen and sets RESULT_OK before finishing, so the caller receives
        // the result.
        startActivity(WelcomeActivity.intent(this));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle the press. Only when it returns false does
        // the activity's default back handling run.
        if(!profileFragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_profile);
        injectViews();


        // When state is restored, the framework re-adds the fragment itself, so adding it again
        // would create a duplicate. Both paths use the class name as the tag.
        if (savedInstanceState == null) {
            profileFragment = ProfileFragment.newInstance(getIntent().getBooleanExtra("openPasswordConfirm", false), getIntent().getStringExtra("invalidCardId"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, profileFragment, ProfileFragment.class.getName());
            ft.commitAllowingStateLoss();
        } else {
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
        }
    }

    @Override
    public void onResult(int color) {
        // Child screens report a color through ResultListener, and it is applied to the toolbar.
        toolbar.setBackgroundColor(color);
    }

    public void dismissDialog3(androidx.fragment.app.Fragment dialog) {
        final androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(dialog);
        transaction.commit();
        // POP_BACK_STACK_INCLUSIVE pops the entry named after the dialog class together with every
        // entry above it.
        fragmentManager.popBackStack(dialog.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void setupStatusBar() {
        Window window = getWindow();
        // Lets the layout extend under the status bar. Clearing the translucent flag is needed so
        // that setStatusBarColor takes effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_status_bar));
    }

    public void showError(BookingException exception) {
        // The failure is shown with the add-card title, whatever the exception's source.
        addDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(exception).setTitle(getString(StringResources.add_card_failed)), null));
    }

    public void showDeleteProfileConfirm(String email) {
        // The only button carries id 1, and the profile is deleted only when the dialog reports
        // that id. Any other outcome does nothing.
        int YES = 1;
        showDialogReplacingContent(CommunicationErrorDialog.newInstance(
                DialogOptions.create()
                        .setTitle(getString(StringResources.delete_profile))
                        .setMessage(email)
                        .addButton(new ButtonItem(getString(StringResources.ok), YES))
                , option -> {
                    if (option == YES) {
                        profileFragment.deleteProfile();
                    }
                }
        ));
    }


    public static Intent intent(Context context) {
        // Has no extras, so onCreate uses false for the password flag and null for the card id.
        return new Intent(context, ProfileActivity.class);
    }
}
