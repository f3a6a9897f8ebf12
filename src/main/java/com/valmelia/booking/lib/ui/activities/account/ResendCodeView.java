/*
 * Commands a resend-code countdown screen receives: the timer text and its visibility, and
 * enabling its next and resend buttons.
 */
package com.valmelia.booking.lib.ui.activities.account;

public interface ResendCodeView extends com.arellomobile.mvp.MvpView {
    void setTimerValue(String timerValue);
    void setTimerVisibility(boolean timerVisibility);
    void setNextButtonAvailability(boolean enabled);
    void setResendButtonAvailability(boolean enabled);
}
