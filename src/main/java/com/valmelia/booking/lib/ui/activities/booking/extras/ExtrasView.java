/*
 * Screen contract for the extras list: showing data, updating one extra's selection, opening the
 * count dialog and returning the final selection.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.valmelia.booking.lib.model.BookingExtra;

import java.util.List;

public interface ExtrasView extends com.arellomobile.mvp.MvpView {
    void openCountDialog(BookingExtra extra);

    void showData(List<BookingExtra> extras, List<BookingExtra> selectedExtras);

    void complete(List<BookingExtra> selectedExtras);

    void update(BookingExtra extra, boolean selected);
}
