/*
 * Chained setup for a date-time picker: each setter returns the picker, and refresh applies the
 * stored values.
 */
package com.valmelia.booking.lib.ui.dialogs;

import java.util.Calendar;

public interface CalendarPicker {

    CalendarPicker refresh();

    CalendarPicker setSelectedTime(Calendar calendar);

    CalendarPicker setMaxTime(Calendar calendar);

}
