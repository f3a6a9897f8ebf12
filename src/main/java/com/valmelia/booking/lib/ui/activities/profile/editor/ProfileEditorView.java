/*
 * Declares the callbacks a profile editing screen implements: showing name, account name, mail,
 * phone and country values, enabling or hiding those fields, flagging name or phone errors, and
 * signalling a finished update. It extends ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.model.Country;

public interface ProfileEditorView extends ProgressView {
    void showNameError(boolean visible);

    void setPhoneFocused();

    void showProfileAccountName(String accountName);

    void showProfilePhone(String phone);

    /**
     * Shows a Country as the phone country code, separately from opening the selector below.
     */
    void showProfileCountryCode(Country country);

    void profileUpdated();

    void showNewPasswordEditor();

    void showErrorMessage(String message);

    void hideError();

    void setProfileNameEnabled(boolean enabled);

    /**
     * Opens the country code selector, given a Country.
     */
    void showCountryCodeSelector(Country country);

    void setProfileMailEnabled(boolean enabled);

    void showProfileMail(String mail);

    void setProfileAccountNameVisible(boolean visible);

    void showProfileName(String name);

    void showPhoneError(boolean visible);

    void setProfileAccountNameEnabled(boolean enabled);
}
