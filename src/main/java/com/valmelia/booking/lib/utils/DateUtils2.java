/*
 * Static date helpers on java.util.Calendar in the default zone: shifting by minutes, rounding up
 * to a minute interval, finding day starts and matching a date's day against today. The delay text
 * comes from string resources through BookingFormatter. Every day check goes through startOfDay,
 * which clears the time fields so comparisons are by calendar date only.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Calendar arithmetic on java.util dates in the device's zone, and the flight delay text.
 */
public class DateUtils2 {

    public static Date addMinutes(Date date, int minutes) {
        // Plain millisecond arithmetic: adding 60 minutes always adds 3,600,000 ms, even across a
        // daylight-saving change.
        return new Date(date.getTime() + TimeUnit.MINUTES.toMillis(minutes));
    }

    /**
     * Signed: positive when first is later than second.
     */
    public static long minutesBetween(Date first, Date second) {
        return DateUtils.minutesBetween(first, second);
    }

    /**
     * Changes the calendar in place: seconds are dropped and the minutes are moved up to the next
     * multiple of the interval, so 10:17 gives 10:20 and 10:20 stays.
     */
    public static void roundUpToInterval(Calendar calendar, int intervalMinutes) {
        // Seconds are cleared first, so 10:20:30 counts as on a 5-minute interval and stays at
        // 10:20 instead of moving to 10:25.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // intervalMinutes must not be 0. With a 5-minute interval, 10:17 leaves 2 and adds 3;
        // 10:58 leaves 3 and adds 2, and Calendar carries the result into the hour as 11:00.
        int remainder = calendar.get(Calendar.MINUTE) % intervalMinutes;
        if (remainder != 0) {
            calendar.add(Calendar.MINUTE, intervalMinutes - remainder);
        }
    }

    /**
     * Midnight at the start of the day after the given date.
     */
    public static Date startOfNextDay(Date date) {
        Calendar calendar = startOfDay(date);
        // Adding a calendar day instead of 24 hours keeps the result at midnight across
        // daylight-saving changes.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, 0);
    }

    public static boolean isTomorrow(Date date) {
        return isSameDay(date, 1);
    }

    public static boolean isYesterday(Date date) {
        return isSameDay(date, -1);
    }

    /**
     * A positive delay is a late flight and a negative one an early flight; an hour or more is
     * shown as hours and minutes.
     */
    public static String formatDelayMinutes(int delayMinutes) {
        // The sign picks the early or delayed text, and only the magnitude is formatted: -75 gives
        // the early hour format with 1 and 15.
        boolean early = delayMinutes < 0;
        int minutes = Math.abs(delayMinutes);
        // Exactly 60 already takes the hour format, giving 1 and 0.
        if (minutes >= 60) {
            return BookingFormatter.getFormattedString(early ? StringResources.flight_early_min_h : StringResources.flight_delayed_min_h,
                    minutes / 60, minutes % 60);
        }
        return BookingFormatter.getFormattedString(early ? StringResources.flight_early_min : StringResources.flight_delayed_min, minutes);
    }

    private static Calendar startOfDay(Date date) {
        // Uses the default zone and locale, so day boundaries follow the device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Whether the date falls on the day that is dayOffset days from today.
     */
    private static boolean isSameDay(Date date, int dayOffset) {
        // Today's midnight is shifted by dayOffset, then the year and day-of-year of both
        // midnights are compared; on 31 December an offset of 1 gives 1 January of the next year
        // and matches that date.
        Calendar day = startOfDay(new Date());
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        Calendar target = startOfDay(date);
        return day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }
}
