package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.d_2;

/**
 * Forwards info prompts unchanged to a RegistrationView2 view.
 */
public class RegistrationInfoPresenter extends d_2<RegistrationView2> {

    void showInfo(String title, String message, String nextTitle, String restTitle, String exit){
        getViewState().showInfo(title, message, nextTitle, restTitle, exit);
    }
}
