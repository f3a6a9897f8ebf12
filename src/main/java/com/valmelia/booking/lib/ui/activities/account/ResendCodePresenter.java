/*
 * Runs the countdown that blocks resending a confirmation code and drives a ResendCodeView.
 * loadResendDelay must supply the delay in seconds before startTimer is called. The timer then
 * ticks once a second on the main thread and updates the remaining-time text. When it runs out it
 * enables the next and resend buttons, hides the timer and clears its subscription, so it can be
 * started again.
 */
package com.valmelia.booking.lib.ui.activities.account;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.LocalizedStrings;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ResendCodePresenter extends MvpPresenter<ResendCodeView> {

    private int resendDelay;
    private Subscription resendTimer;

    private void cancelTimer() {
        if (resendTimer != null) {
            resendTimer.unsubscribe();
            resendTimer = null;
        }
    }

    public void loadResendDelay(BookingPropertiesProvider bookingPropertiesProvider) {
        resendDelay = bookingPropertiesProvider.getResendCodeDelay();
    }

    public void startTimer() {

        // While a timer is running, repeated calls do nothing, so two countdowns never run at
        // once.
        if (resendTimer != null) {
            return;
        }

        getViewState().setNextButtonAvailability(false);
        getViewState().setResendButtonAvailability(false);
        getViewState().setTimerVisibility(true);

        getViewState().setTimerValue(LocalizedStrings.getFormattedString(StringResources.remaining_resend_timer_confirmation,
                String.valueOf(resendDelay)));

        resendTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(elapsed -> {

                    // interval emits 0 after the first second, so with a delay of 3 the text reads
                    // 3, 3, 2, 1 and the buttons unlock on the fourth tick, when elapsed is 3.
                    long delay = resendDelay - elapsed;
                    if (delay > 0) {
                        getViewState().setNextButtonAvailability(false);
                        getViewState().setTimerValue(LocalizedStrings.getFormattedString
                                (StringResources.remaining_resend_timer_confirmation, String.valueOf(resendDelay - elapsed)));
                    } else {
                        getViewState().setNextButtonAvailability(true);
                        getViewState().setResendButtonAvailability(true);
                        getViewState().setTimerVisibility(false);
                        cancelTimer();
                    }
                });
    }

    public boolean isTimerStopped() {
        return resendTimer == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
