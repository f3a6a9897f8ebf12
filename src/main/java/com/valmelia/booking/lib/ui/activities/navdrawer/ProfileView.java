/*
 * Declares the display calls a profile screen takes: a background color, plus account name, email,
 * first name, last name and phone text.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.arellomobile.mvp.MvpView;

public interface ProfileView extends MvpView {
    void setBackgroundColor(int color);

    void showAccountName(String name);

    void showEmail(String value);

    void showFirstName(String firstName);

    void showLastName(String lastName);

    void showPhone(String phone);
}
