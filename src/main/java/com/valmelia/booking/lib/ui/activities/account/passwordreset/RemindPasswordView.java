/*
 * Lists the calls the remind presenter makes on its page: fill in the email, move on once the
 * reminder is sent, raise the keyboard, and show progress and errors.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.selection.ProgressView;

/**
 * The contract the remind presenter drives: the email page of the private reset and its host
 * activity.
 */
interface RemindPasswordView extends ProgressView {

    void showEmail(String email);

    /**
     * The reminder was sent; the flow moves on to the code page.
     */
    void remindSuccessful();

    void showKeyboard();
}
