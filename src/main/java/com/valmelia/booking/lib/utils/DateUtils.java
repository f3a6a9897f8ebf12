/*
 * Converts between Date and text with threetenbp formatters built on a shared static locale.
 * Formatting reads the wall time in the system zone. parseDateTime reads text as wall time in the
 * configured app timezone, and parseIso8601 reads it as UTC. Month-year text gets a defaulted day
 * and the current system offset. parseSafe turns errors into null, while the other parsers let
 * them propagate.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.resources.AppConfig;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.temporal.ChronoField;

public class DateUtils {

    private static final String TAG = "s";

    /**
     * Null until setLocale runs; every formatter below is built with it and threetenbp rejects a
     * null locale, so set it first.
     */
    private static Locale locale;

    private static LocalDateTime toLocalDateTime2(Date date, ZoneId zoneId) {
        if (date == null) {
            return null;
        }

        Instant instant = Instant.ofEpochMilli(date.getTime());
        return instant.atZone(zoneId).toLocalDateTime();
    }

    public static String formatMonthYear(Date dateTime) {
        return format(dateTime, "MM yyyy");
    }

    public static String format(Date date, String format) {
        if (date == null) {
            return null;
        }
        ZoneId zoneId = ZoneId.systemDefault();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, locale);
        // Gives the instant's wall time in the system zone, so a Date in March 2024 becomes "03
        // 2024" through formatMonthYear.
        return formatter.format(toLocalDateTime2(date, zoneId));
    }

    private static Date parseWithZone(String date, String pattern) {
        // The pattern must yield both date and time fields, since LocalDateTime needs both.
        LocalDateTime localDateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern, locale));

        // The parsed wall time is placed in the app timezone, so "10:00" in a zone at +02:00
        // becomes 08:00 UTC.
        ZonedDateTime utcZoned = ZonedDateTime.of(localDateTime, ZoneId.of(AppConfig.getInstance().getTimezoneId()));

        Date utcDate = DateTimeUtils.toDate(utcZoned.toInstant());

        return utcDate;
    }

    public static void setLocale(Locale locale) {
        DateUtils.locale = locale;
    }

    public static Date parseMonthYear(String date) {
        return parseSafe(date, "MM yyyy");
    }

    private static synchronized Date parseDatePattern(String date, String pattern) {
        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder()
                .appendPattern(pattern)
                .parseDefaulting(ChronoField.DAY_OF_MONTH, 31);

        DateTimeFormatter formatter = builder.toFormatter(locale);
        // Takes the start of that day, converted with the offset the system zone has now.
        return DateTimeUtils.toDate(LocalDate.parse(date, formatter).atStartOfDay().toInstant(ZonedDateTime.now().getOffset()));
    }

    private static synchronized Date parseSafe(String date, String pattern) {
        if (date == null) {
            return null;
        }
        Date result;
        try {
            result = parseDatePattern(date, pattern);
        } catch (Exception e) {
            AppLog.logError(TAG, "Error parsing date", e);
            result = null;
        }
        return result;
    }

    /**
     * Signed: positive when first is later than second, counted in whole minutes toward zero.
     */
    public static long minutesBetween(Date first, Date second) {
        return TimeUnit.MILLISECONDS.toMinutes(first.getTime() - second.getTime());
    }

    public static synchronized Date parseDateTime(String dateString, String pattern) {
        return parseWithZone(dateString, pattern);
    }

    public static synchronized Date parseIso8601(String dateString) {
        return parseUtc(dateString, "yyyy-MM-d'T'HH:mm:ss'Z'");
    }

    private static synchronized Date parseUtc(String dateString, String pattern) {
        LocalDateTime date = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern(pattern, locale));
        // The text is read as UTC wall time, with no zone conversion.
        return DateTimeUtils.toDate(date.toInstant(ZoneOffset.UTC));
    }
}
