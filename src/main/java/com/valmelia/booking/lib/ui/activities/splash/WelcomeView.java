package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpView;

/**
 * Navigation and UI calls the presenter makes through its view state; each may be queued and
 * replayed, so each must be fine to run again on a new activity instance.
 */
public interface WelcomeView extends MvpView {

    /**
     * Navigate to account chooser
     */
    void openAccountChooser();

    /**
     * Navigate to profile
     *
     * @param useImmediateSwitch Determs whether we should use account switcher mechanism dialog
     * @param creditCardId       Credit card id passed to profile screen
     */
    void openProfileScreen(boolean useImmediateSwitch, String creditCardId);

    /**
     * Show login/register buttons
     */
    void showButtons();

    /**
     * Show alert dialog that finishes the activity
     */
    void showFinishDialog();

    /**
     * Navigate to booking rating screen
     *
     * @param jobId              Job id to send rating
     * @param useImmediateSwitch Used to determine which account switcher should be used
     *                           <param>useImmediateSwitch</param> true - route through the account switcher first
     *                           <param>useImmediateSwitch</param> false - open the screen stack directly
     */
    void openBookingRatingScreen(Long jobId, boolean useImmediateSwitch);

    /**
     * Navigate to home screen
     */
    void openHomeScreen();

    /**
     * Navigate to config screen
     */
    void openConfigScreen();

    /**
     * Navigate to login activity
     *
     * @param useImmediateSwitch Flag passed on to the auth screen
     */
    void openLoginScreen(boolean useImmediateSwitch);

    /**
     * Navigate to booking details screen
     *
     * @param jobId              Job id to show details
     * @param useImmediateSwitch Used to determine which account switcher should be used
     *                           <param>useImmediateSwitch</param> true - route through the account switcher first
     *                           <param>useImmediateSwitch</param> false - open the screen stack directly
     */
    void openBookingDetailsScreen(Long jobId, boolean useImmediateSwitch);
}
