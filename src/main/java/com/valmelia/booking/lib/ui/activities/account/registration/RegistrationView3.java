/*
 * Declares the registration screen's view contract: moving between pages, enabling the next
 * action, timer and left-button visibility, error display, reading default email and phone,
 * registering an SMS receiver, and opening the activation, pickup and card-suggestion screens.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;

public interface RegistrationView3 extends RegistrationDataView {

    void openSuggestCreditCardScreen();

    void setLeftButtonVisible(boolean leftButtonVisible);

    void hideBackArrow();

    void nextPage();

    void registerSmsReceiver();

    void readDefaultEmail();

    void setNextEnabled(boolean enabled);

    void previousPage();

    void openAccountActivationScreen(String email);

    void openPickupScreen();

    void hideError();

    void showModalError(BookingException error, String fault);

    void readDefaultPhone();

    void setTimerVisibility(boolean timerVisible);
}
