package com.valmelia.booking.lib.ui.activities.account.registration;

/**
 * The name under which the Moxy registry looks up the presenter binders of RegistrationActivity;
 * the binders themselves are those of RegistrationPresenterBinder.
 */
public class RegistrationActivityPresenterBinder extends RegistrationPresenterBinder {
}
