/*
 * Adds the success callback onReceiptSent to the progress and error calls inherited from
 * ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.selection.ProgressView;

public interface ReceiptView extends ProgressView {
    void onReceiptSent(String email);
}
