/*
 * Day, hour and minute wheels bounded below by minTime and, when maxTime is set, above by it;
 * without maxTime the range is 60 days. Callers set times through the chained setters, then call
 * refresh, which clamps selectedTime into range and rebuilds every wheel. On the first day the
 * hour and minute adapters start at minTime's values, and on the last day they end at maxTime's,
 * so wheel indexes are offsets into those ranges. The change listeners rebuild adapters and remap
 * indexes as the user scrolls, and each change publishes get to dateChanges.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.adapters.CenteredArrayWheelAdapter;
import com.valmelia.booking.lib.ui.adapters.RightAlignedTextWheelAdapter;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import rx.subjects.PublishSubject;

@SuppressWarnings("ConstantConditions")
public class TimePickerView extends LinearLayout implements CalendarPicker {

    private static final int LEFT_ITEM_LAYOUT = LayoutIds.wheel_item_layout_gravity_left;

    private Calendar minTime;

    private Calendar maxTime;

    private Calendar selectedTime;

    private AbstractWheel dayWheel;

    private AbstractWheel hoursWheel;

    private AbstractWheel minutesWheel;

    /**
     * Kept in fields so the setup methods can detach the previous listeners before rebuilding
     * adapters on refresh.
     */
    private OnWheelChangedListener hourListener;

    private OnWheelChangedListener dayListener;

    private OnWheelChangedListener minuteListener;


    private final PublishSubject<Date> dateChanges = PublishSubject.create();

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        minTime = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        selectedTime = Calendar.getInstance(AppConfig.getInstance().getTimeZone());

        inflate(context, LayoutIds.v_time_picker, this);
        findWheels();
        setupWheels(context);
    }



    private void setupWheels(Context context) {
        // currentDay and lastDay compare year and day of year, while lastHour compares only the
        // hour. lastHour therefore narrows the minutes only when combined with lastDay.
        final boolean currentDay = selectedTime.get(Calendar.DAY_OF_YEAR) == minTime.get(Calendar.DAY_OF_YEAR) && selectedTime.get(Calendar.YEAR) == minTime.get(Calendar.YEAR);
        final boolean lastDay = maxTime != null && selectedTime.get(Calendar.DAY_OF_YEAR) == maxTime.get(Calendar.DAY_OF_YEAR) && selectedTime.get(Calendar.YEAR) == maxTime.get(Calendar.YEAR);

        final boolean lastHour = maxTime != null && selectedTime.get(Calendar.HOUR_OF_DAY) == maxTime.get(Calendar.HOUR_OF_DAY);

        final int lastHourOfDay = maxHour(lastDay);
        final int lastMinute = maxMinute(lastDay && lastHour);

        final int daysAmount = dayCount(minTime, maxTime);

        setupDays(context, daysAmount);
        setupHours(context, currentDay, lastHourOfDay);
        setupMinutes(context, currentDay, lastMinute);
        scrollToToday();

        hourListener = (wheel, oldValue, newValue) -> {
            // Can be true without maxTime, but tempLastHour is then false, so maxMinute never
            // reads a null maxTime.
            boolean lastDay2 = dayWheel.getCurrentItem() == daysAmount - 1;

            boolean firstDay = dayWheel.getCurrentItem() == 0;

            // On the first day the hour adapter starts at minTime's hour, so adding this offset
            // turns the index into the real hour.
            int firstHour = firstDay ? minTime.get(Calendar.HOUR_OF_DAY) : 0;

            boolean tempLastHour = maxTime != null && newValue + firstHour == maxTime.get(Calendar.HOUR_OF_DAY);
            boolean tempFirstHour = newValue + firstHour == minTime.get(Calendar.HOUR_OF_DAY);

            int lastMinute2 = maxMinute(lastDay2 && tempLastHour);
            int firstMinute2 = firstDay && tempFirstHour ? minTime.get(Calendar.MINUTE) : 0;

            // Reads the shown minute from the old adapter's text before it is replaced, because
            // the same index means a different minute in the new range.
            int shownMinute = Integer.parseInt(((antistatic.spinnerwheel.adapters.NumericWheelAdapter) minutesWheel.getViewAdapter()).getItemText(minutesWheel.getCurrentItem()).toString());
            minutesWheel.setViewAdapter(createLeftAdapter(context, firstMinute2, lastMinute2));

            minutesWheel.setCyclic(!((firstDay && tempFirstHour)
                    || (lastDay2 && tempLastHour)));

            // Clamping is needed only on a boundary day, where the range can be narrower than 0 to
            // 59. With minTime 14:35 and the first day at hour 14, a shown minute of 10 becomes 35
            // and lands on index 0. Moving on to hour 15, minute 35 sits at index 35.
            if (firstDay || lastDay2) {
                if (shownMinute < firstMinute2) {
                    shownMinute = firstMinute2;
                } else if (shownMinute > lastMinute2) {
                    shownMinute = lastMinute2;
                }
            }

            // Subtracts the first minute from the shown minute so it indexes the narrower adapter.
            int newMinutePosition = Math.max(shownMinute - firstMinute2, 0);
            minutesWheel.setCurrentItem(newMinutePosition);

            dateChanges.onNext(get());
        };
        hoursWheel.addChangingListener(hourListener);

        dayListener = (wheel, oldValue, newValue) -> {
            boolean lastDay13 = maxTime != null
                    && newValue == daysAmount - 1;

            // Uses the hour index directly, which equals the hour only when the hour adapter
            // starts at 0.
            boolean lastHour2 = maxTime != null && hoursWheel.getCurrentItem() == maxTime.get(Calendar.HOUR_OF_DAY);

            int lastHour23 = maxHour(lastDay13);
            int lastMinuteOfHour = maxMinute(lastDay13 && lastHour2);
            // Entering the first day from a later day: the hour adapter now starts at minTime's
            // hour, so the old index, which was the hour itself, is shifted down. With minTime
            // hour 14, index 18 becomes 4 (still hour 18), and anything at or below 14 becomes 0.
            if (newValue == 0 && oldValue > 0) {
                int firstHour = minTime.get(Calendar.HOUR_OF_DAY);
                hoursWheel.setViewAdapter(createAdapter(context, firstHour, lastHour23));
                if (hoursWheel.getCurrentItem() > firstHour) {
                    hoursWheel.setCurrentItem(hoursWheel.getCurrentItem() - firstHour);
                } else {
                    hoursWheel.setCurrentItem(0);
                }
                hoursWheel.setCyclic(false);

                // At the first available hour the minutes also start at minTime's minute, and the
                // minute index is shifted the same way.
                if (hoursWheel.getCurrentItem() == 0) {
                    int prevMin = minTime.get(Calendar.MINUTE);
                    minutesWheel.setViewAdapter(createLeftAdapter(context, prevMin, lastMinuteOfHour));
                    if (minutesWheel.getCurrentItem() > prevMin) {
                        int newMinPosition = Math.max(minutesWheel.getCurrentItem() - prevMin, 0);
                        minutesWheel.setCurrentItem(newMinPosition);
                    } else {
                        minutesWheel.setCurrentItem(0);
                    }
                    minutesWheel.setCyclic(false);
                }

            } else if (newValue > 0 && oldValue == 0) {
                // Leaving the first day: hour index 0 is checked before the hour adapter is
                // widened, because after widening index 0 would mean midnight. With minTime 14:35,
                // minute index 0 becomes 35, and hour index 2 becomes 16.
                minutesWheel.setViewAdapter(createLeftAdapter(context, 0, lastMinuteOfHour));

                if (hoursWheel.getCurrentItem() == 0) {
                    minutesWheel.setCurrentItem(minutesWheel.getCurrentItem() + minTime.get(Calendar.MINUTE));
                }

                minutesWheel.setCyclic(!lastDay13);

                hoursWheel.setViewAdapter(createAdapter(context, 0, lastHour23));
                hoursWheel.setCurrentItem(hoursWheel.getCurrentItem() + minTime.get(Calendar.HOUR_OF_DAY));
                hoursWheel.setCyclic(!lastDay13);
            } else if (maxTime != null && (newValue == daysAmount - 1 || oldValue == daysAmount - 1)) {
                // Moving onto or off the last day between other days: hours end at maxTime's hour
                // on the last day, or 23 otherwise. Both indexes are capped at the new last item,
                // and the wheels stop cycling at that bound.
                hoursWheel.setViewAdapter(createAdapter(context, 0, lastHour23));
                hoursWheel.setCurrentItem(Math.min(hoursWheel.getCurrentItem(), lastHour23));
                hoursWheel.setCyclic(!lastDay13);

                boolean onLastHour = lastDay13 && hoursWheel.getCurrentItem() == lastHour23;
                int lastMinuteOnDay = maxMinute(onLastHour);
                minutesWheel.setViewAdapter(createLeftAdapter(context, 0, lastMinuteOnDay));
                minutesWheel.setCurrentItem(Math.min(minutesWheel.getCurrentItem(), lastMinuteOnDay));
                minutesWheel.setCyclic(!onLastHour);
            }

            dateChanges.onNext(get());
        };
        dayWheel.addChangingListener(dayListener);

        minuteListener = (wheel, oldValue, newValue) -> {
            dateChanges.onNext(get());
        };
        minutesWheel.addChangingListener(minuteListener);
    }

    private void setupDays(Context context, int daysCount) {
        dayWheel.removeChangingListener(dayListener);

        // Labels day i as minTime's day of year plus i. The calendar is lenient by default, so
        // days past the year end roll over, e.g. day 366 of a 365-day year becomes January 1.
        CenteredArrayWheelAdapter<String> adapter = new CenteredArrayWheelAdapter<>(context, StringHelper.buildArray(daysCount, i -> {
            Calendar calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
            calendar.set(Calendar.YEAR, minTime.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_YEAR, minTime.get(Calendar.DAY_OF_YEAR) + i);

            return FormatterProvider.getInstance().getFormatter().formatDay(calendar.getTime());
        }), LayoutIds.wheel_item_layout_gravity_right);

        dayWheel.setViewAdapter(adapter);
        dayWheel.setCyclic(false);
    }

    private void setupHours(Context context, boolean currentDay, int lastHour) {
        hoursWheel.removeChangingListener(hourListener);

        // On the current day the adapter starts at minTime's hour, so the selected hour is stored
        // as an offset. On other days the index equals the hour and the wheel cycles.
        if (currentDay) {
            hoursWheel.setViewAdapter(createAdapter(context, minTime.get(Calendar.HOUR_OF_DAY), lastHour));
            hoursWheel.setCyclic(false);
            hoursWheel.setCurrentItem(selectedTime.get(Calendar.HOUR_OF_DAY) - minTime.get(Calendar.HOUR_OF_DAY));
        } else {
            hoursWheel.setViewAdapter(createAdapter(context, 0, lastHour));
            hoursWheel.setCyclic(true);
            hoursWheel.setCurrentItem(selectedTime.get(Calendar.HOUR_OF_DAY));
        }

    }

    private void setupMinutes(Context context, boolean currentDay, int lastMinute) {
        minutesWheel.removeChangingListener(minuteListener);

        boolean currentHour = selectedTime.get(Calendar.HOUR_OF_DAY) == minTime.get(Calendar.HOUR_OF_DAY);
        boolean lastHour = maxTime != null && selectedTime.get(Calendar.HOUR_OF_DAY) == maxTime.get(Calendar.HOUR_OF_DAY);

        // Minutes stop cycling at the first or last allowed hour. They start at minTime's minute
        // only when the selected time is also on minTime's day.
        minutesWheel.setCyclic(!(currentHour || lastHour));
        if (currentDay && currentHour) {

            RightAlignedTextWheelAdapter adapter = createLeftAdapter(context, minTime.get(Calendar.MINUTE), lastMinute);
            minutesWheel.setViewAdapter(adapter);
            minutesWheel.setCurrentItem(selectedTime.get(Calendar.MINUTE) - minTime.get(Calendar.MINUTE));
        } else {
            RightAlignedTextWheelAdapter adapter = createLeftAdapter(context, 0, lastMinute);
            minutesWheel.setViewAdapter(adapter);
            minutesWheel.setCurrentItem(selectedTime.get(Calendar.MINUTE));
        }
    }

    private static RightAlignedTextWheelAdapter createAdapter(Context context, int minHour, int maxHour) {
        return new RightAlignedTextWheelAdapter(context, minHour, maxHour, "%02d");
    }

    private static RightAlignedTextWheelAdapter createLeftAdapter(Context context, int minute, int lastMinute) {
        return new RightAlignedTextWheelAdapter(context, minute, lastMinute, "%02d", LEFT_ITEM_LAYOUT);
    }

    private int dayCount(Calendar minDate, Calendar maxDate) {
        // The count is inclusive: days 100 to 102 of one year give 3. From day 364 of a 365-day
        // year to day 2 of the next, the count is 2 + (365 - 364 + 1) = 4.
        if (maxDate == null) {
            return 60;
        }

        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            return maxDate.get(Calendar.DAY_OF_YEAR) - minDate.get(Calendar.DAY_OF_YEAR) + 1;
        }

        Calendar lastDayOfYear = Calendar.getInstance();
        lastDayOfYear.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
        lastDayOfYear.set(Calendar.MONTH, Calendar.DECEMBER);
        lastDayOfYear.set(Calendar.DAY_OF_MONTH, 31);

        return maxDate.get(Calendar.DAY_OF_YEAR) + (lastDayOfYear.get(Calendar.DAY_OF_YEAR) - minDate.get(Calendar.DAY_OF_YEAR) + 1);
    }

    /**
     * maxHour and maxMinute read maxTime only when their flag is true, and every caller derives
     * that flag from a check that maxTime is non-null.
     */
    private int maxHour(boolean lastDay) {
        int lastHourOfDay;
        if (lastDay) {
            lastHourOfDay = maxTime.get(Calendar.HOUR_OF_DAY);
        } else {
            lastHourOfDay = 23;
        }
        return lastHourOfDay;
    }

    private int maxMinute(boolean lastHour) {
        int lastMinute;
        if (lastHour) {
            lastMinute = maxTime.get(Calendar.MINUTE);
        } else {
            lastMinute = 59;
        }
        return lastMinute;
    }

    private void findWheels() {
        dayWheel = (AbstractWheel) findViewById(R.id.day);
        hoursWheel = (AbstractWheel) findViewById(R.id.hours);
        minutesWheel = (AbstractWheel) findViewById(R.id.mins);
    }

    private void scrollToToday() {
        int yearDiff = selectedTime.get(Calendar.YEAR) - minTime.get(Calendar.YEAR);
        // When selectedTime is in the following year, a full year of days is added, 366 if
        // minTime's year is a leap year. From day 365 of a 365-day year to day 2 of the next, the
        // index is 2 + 365 - 365 = 2.
        int dayOfYearOffset = yearDiff == 1 ? ((GregorianCalendar) GregorianCalendar.getInstance(AppConfig.getInstance().getTimeZone())).isLeapYear(minTime.get(Calendar.YEAR)) ? 366 : 365 : 0;

        dayWheel.setCurrentItem(selectedTime.get(Calendar.DAY_OF_YEAR) + dayOfYearOffset - minTime.get(Calendar.DAY_OF_YEAR));
        dateChanges.onNext(get());
    }

    @Override
    public CalendarPicker refresh() {
        // Clamping assigns the bound Calendar itself to selectedTime, so both fields then refer to
        // the same object.
        if (selectedTime.before(minTime)) {
            selectedTime = minTime;
        }

        if (maxTime != null && selectedTime.after(maxTime)) {
            selectedTime = maxTime;
        }

        setupWheels(getContext());
        return this;
    }

    @Override
    public CalendarPicker setSelectedTime(Calendar calendar) {
        selectedTime = calendar;
        return this;
    }

    @Override
    public CalendarPicker setMaxTime(Calendar calendar) {
        maxTime = calendar;
        return this;
    }

    /**
     * Builds the date from minTime's day of year plus the day index, and from the hour and minute
     * text the adapters show. Offset adapters on boundary days therefore need no index arithmetic.
     * Seconds and milliseconds keep the current moment's values.
     */
    public Date get() {
        antistatic.spinnerwheel.adapters.NumericWheelAdapter hA = (antistatic.spinnerwheel.adapters.NumericWheelAdapter) hoursWheel.getViewAdapter();
        antistatic.spinnerwheel.adapters.NumericWheelAdapter mA = (antistatic.spinnerwheel.adapters.NumericWheelAdapter) minutesWheel.getViewAdapter();

        Calendar calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        calendar.set(Calendar.YEAR, minTime.get(Calendar.YEAR));
        calendar.set(Calendar.DAY_OF_YEAR, minTime.get(Calendar.DAY_OF_YEAR) + dayWheel.getCurrentItem());

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hA.getItemText(hoursWheel.getCurrentItem()).toString()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(mA.getItemText(minutesWheel.getCurrentItem()).toString()));

        return calendar.getTime();
    }

    public CalendarPicker setMinTime(Calendar calendar) {
        minTime = calendar;
        return this;
    }
}
