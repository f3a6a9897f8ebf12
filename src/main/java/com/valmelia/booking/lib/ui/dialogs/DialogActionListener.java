/*
 * Callbacks a dialog fires when the user confirms or cancels it.
 */
package com.valmelia.booking.lib.ui.dialogs;

public interface DialogActionListener {

    void onConfirm();

    void onCancel2();

}
