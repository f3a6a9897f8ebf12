/*
 * Passes an info request with five texts straight to the view state and adds no logic. The method
 * is package-private, so only classes in this package can call it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.MvpPresenter;

public class RegistrationInfoPresenter extends MvpPresenter<RegistrationView2> {

    void showInfo(String title, String message, String nextTitle, String restTitle, String exit){
        getViewState().showInfo(title, message, nextTitle, restTitle, exit);
    }
}
