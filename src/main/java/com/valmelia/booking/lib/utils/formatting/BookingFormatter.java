/*
 * Turns bookings, prices, dates, cards, vouchers and payment types into display strings and styled
 * Spannables. Static state (Resources, currency and percent patterns, the 24-hour flag) is filled
 * by init and read by many methods, so init must run before them. The static block fixes the
 * fraction digits of the two shared number formats. Date output compares the device's default zone
 * with the configured booking zone: when their offsets differ at that instant, toBookingZone
 * shifts the instant by the difference before it is formatted, and a city label may be appended.
 * Day parts read today, tomorrow or yesterday when one of them applies.
 */
package com.valmelia.booking.lib.utils.formatting;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IdIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.DateUtils;
import com.valmelia.booking.lib.utils.DateUtils2;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains a set of utils for booking, price, date and payment data formatting
 *
 */
public class BookingFormatter {

    private static final String tag = StringHelper.classNameOf(BookingFormatter.class);

    /**
     * Both formats are static and shared by every instance; each reads the default locale once, at
     * class load, so grouping and decimal marks follow that locale even if it changes later.
     */
    private static final NumberFormat priceFormat = NumberFormat.getNumberInstance();
    private static final NumberFormat plainNumberFormat = NumberFormat.getNumberInstance();
    /**
     * Null until init runs; any method that reads resources before then throws
     * NullPointerException.
     */
    protected static Resources resources;
    private static String currencyPattern;
    private static String percentPattern;
    private static boolean use24HourClock;

    static {
        // Listed countries show whole amounts: with 0 digits, 12.5 rounds under the format's
        // default half-even mode to 12, while other countries get 12.50.
        int decimals = 2;
        if (AppConfig.getInstance().isCountryListed()) {
            decimals = 0;
        }

        priceFormat.setMinimumFractionDigits(decimals);
        priceFormat.setMaximumFractionDigits(decimals);

        plainNumberFormat.setMinimumFractionDigits(decimals);
        plainNumberFormat.setMaximumFractionDigits(decimals);
    }

    /**
     * Must run before any formatting call; a later call replaces the shared resources, patterns
     * and clock flag for all instances at once.
     */
    public static void init(Resources res, boolean is24HourClock) {
        resources = res;
        currencyPattern = res.getString(StringResources.currency_pattern);
        percentPattern = res.getString(StringResources.percent_pattern);
        res.getString(StringResources.amount_pattern);
        use24HourClock = is24HourClock;
        DateUtils.setLocale(res.getConfiguration().locale);
    }

    /**
     * A null date stands for an as-soon-as-possible booking and yields that text instead of a
     * time; otherwise 14:05 prints as "14:05", or as "02:05" plus the locale's PM marker in
     * 12-hour mode.
     */
    private String formatTime(Date date, boolean ftm24H) {
        if (date == null) {
            return resources.getString(StringResources.asap_ext);
        }

        if (ftm24H) {
            return DateUtils.format(date, "HH:mm");
        }
        return DateUtils.format(date, "hh:mm a");
    }

    /**
     * Both ends use the global clock flag, so in 24-hour mode a range reads like "09:00-10:30".
     */
    private String formatTimeRange(Date startDate, Date endDate) {
        return formatShortTime(startDate) + "-" + formatShortTime(endDate);
    }


    /**
     * Subtracts (device offset − booking offset) from the instant. Example: device at UTC+1 and
     * booking zone at UTC give a difference of 3 600 000 ms, so the instant moves one hour
     * earlier. A null time throws NullPointerException.
     */
    public static Date toBookingZone(Date time) {
        return new Date(time.getTime() - BookingFormatter.getZoneDifference(time));
    }

    /**
     * Returns null when the date is none of the three days; formatDateRange tests for that null to
     * pick its layout.
     */
    private String getRelativeDayName(Date date) {
        if (DateUtils2.isToday(date)) {
            return resources.getString(StringResources.today);
        } else if (DateUtils2.isTomorrow(date)) {
            return resources.getString(StringResources.tomorrow);
        } else if (DateUtils2.isYesterday(date)) {
            return resources.getString(StringResources.yesterday);
        } else {
            return null;
        }
    }

    /**
     * Offsets are in milliseconds and are taken at the given instant, so daylight-saving changes
     * on either side are counted.
     */
    private static int getZoneDifference(Date time) {
        final int currentOffset = TimeZone.getDefault().getOffset(time.getTime());
        final int targetOffset = AppConfig.getInstance().getTimeZone().getOffset(time.getTime());
        return currentOffset - targetOffset;
    }

    /**
     * Thin pass-throughs to Resources; like every resource read here, they need init to have run
     * first.
     */
    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return resources.getQuantityString(resId, quantity, formatArgs);
    }

    public static String formatQuantity(int resId, int quantity, Object... formatArgs) {
        return getQuantityString(resId, quantity, formatArgs);
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return resources.getColor(resId);
    }

    /**
     * Always parses with UK conventions ('.' for decimals, ',' for grouping), whatever the device
     * locale. NumberFormat.parse reads only a leading number, so "12abc" gives 12. The scale check
     * rejects "12.345" (scale 3), while "12.30" becomes 12.3 (scale 1) and passes.
     */
    public static Double parseAmount(String amount) throws ParseException {
        double value = NumberFormat.getNumberInstance(Locale.UK).parse(amount).doubleValue();
        if (BigDecimal.valueOf(value).scale() > 2) {
            throw new ParseException("More than 2 decimals", 0);
        }
        return value;
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }

    /**
     * pageName is a string resource id; when the terms text is empty the whole link collapses to
     * an empty string.
     */
    public static String formatTermsLink(int pageName) {
        if (StringUtils.isNotEmpty(getString(StringResources.terms_and_conditions))) {
            return getFormattedString(StringResources.web_link_pattern,
                    getString(StringResources.terms_and_conditions), getString(pageName));
        } else {
            return "";
        }
    }

    /**
     * Keeps the part of the zone id after the last '/', so "Europe/London" gives "London". Only
     * London and Madrid are swapped for localized names; any other city, such as "New_York", goes
     * into the time_format pattern as written.
     */
    private String getTimeZoneLabel() {
        String zoneId = AppConfig.getInstance().getTimeZone().getID();

        String[] zoneSplit = zoneId.split("/");

        String city = zoneSplit[zoneSplit.length - 1];

        if (city.equals("London")) {
            city = resources.getString(StringResources.london);
        } else if (city.equals("Madrid")) {
            city = resources.getString(StringResources.madrid);
        }
        return resources.getString(StringResources.time_format, city);

    }

    /**
     * Builds "<day>, [landing text ]<time>", for example "Today, 14:05".
     */
    private String formatDateTime(Date date, boolean ftm24H, boolean addEstimatedLanding) {
        final StringBuilder result = new StringBuilder(formatDay(date));
        result.append(", ");
        if (addEstimatedLanding) {
            result.append(resources.getString(StringResources.booking_estimated_landing_time));
            result.append(" ");
        }
        result.append(formatTime(date, ftm24H));
        return result.toString();
    }

    /**
     * Only the start date decides the day label, even when the range crosses midnight. A relative
     * day gives "Today, 09:00-10:30"; any other day gives formatDay's weekday form, a space, then
     * the range.
     */
    private String formatDateRange(Date startDate, Date endDate) {
        final String relativeDayName = getRelativeDayName(startDate);
        if (relativeDayName != null) {
            return relativeDayName + ", " + formatTimeRange(startDate, endDate);
        } else {
            return formatDay(startDate) + " " + formatTimeRange(startDate, endDate);
        }
    }

    /**
     * The red span range starts as an empty range at the end of the name. A mandatory value moves
     * it onto the '*' alone; an unset mandatory value widens it to the whole name, star included,
     * and gets no count. Example: mandatory "Child seat" with count 2 gives "Child seat* x 2\n"
     * with only the star red.
     */
    private Spannable buildExtraValueText(BookingExtraValue value) {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(value.getName());
        int mandatoryPrefixStart = result.length();
        int mandatoryPrefixEnd = result.length();
        if (value.isMandatory()) {
            result.append("*");
            mandatoryPrefixStart = result.length() - 1;
            mandatoryPrefixEnd = result.length();
        }

        if (value.isUnsetMandatory()) {
            mandatoryPrefixStart = 0;
            mandatoryPrefixEnd = result.length();
        } else if (value.isAllowShowCount()) {
            result.append(" x ")
                    .append(String.valueOf(value.getCount()));

        }
        result.setSpan(new ForegroundColorSpan(BookingFormatter.getColor(R.color.torch_red)),
                mandatoryPrefixStart, mandatoryPrefixEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each entry ends with a newline so that buildExtrasText can join entries back to back.
        result.append("\n");

        return result;
    }

    /**
     * Each element is written through its toString and the results are joined with single spaces.
     */
    public static String formatMandatoryExtrasError(List<BookingExtraValue> list) {
        return getFormattedString(StringResources.error_mandatory_extras, StringUtils.join(list, " "));
    }

    /**
     * The builder holds only label, '*' and '\n', so the expanded start is 0 and the span colors
     * all of it, while the collapsed start colors just "*\n". Example: "Notes" gives length 7,
     * start 0 or 5.
     */
    public static Spannable buildMandatoryLabel(String label, boolean isExpanded) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(label).append("*\n");

        int startPos;
        if (isExpanded) {
            startPos = ssb.length() - (label.length() + 2);
        } else {
            startPos = ssb.length() - 2;
        }
        int endPos = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(getColor(R.color.torch_red)),
                startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * The build locale's country is the default region, so a number written without '+' is read as
     * a local number of that country. The result is in international form. Null input, or input
     * that fails to parse (the error is logged), returns null.
     */
    public String formatPhoneNumber(String phone) {
        if (phone == null) {
            return null;
        }
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber phoneNumber = phoneUtil.parseAndKeepRawInput(phone, AppConfig.getInstance().getBuildLocale().getCountry());
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            AppLog.logError(tag, e.getMessage(), e);
        }
        return null;
    }

    public String formatPrice(Booking booking, BookingStatus status) {
        return formatPriceWithDiscount(booking, status, 0);
    }

    /**
     * Active bookings with an estimate show a "low–high" range (en dash) from promo price to
     * estimated price; all other bookings show the promo price alone. The discount comes off every
     * amount: price 20, estimate 25 and discount 5 give 15 and 20, each wrapped in the currency
     * pattern.
     */
    public String formatPriceWithDiscount(Booking booking, BookingStatus status, double discount) {
        String formattedPrice;
        if (BookingStatus.isActive(status) && booking.hasEstimatedPrice()) {
            formattedPrice = String.format("%s–%s", formatAmount(booking.getPriceWithPromo() - discount, priceFormat), formatAmount(booking.getEstimatedPrice().doubleValue() - discount, priceFormat));

        } else {
            formattedPrice = formatPriceAmount(booking.getPriceWithPromo() - discount);
        }
        return formattedPrice;
    }

    public Spannable formatStruckPrice(Booking booking) {
        String struckPrice = formatPriceAmount(booking.getPriceWithoutPromo());
        final SpannableStringBuilder result = new SpannableStringBuilder(getString(StringResources.book_car_for));
        result.append(" ")
                .append(struckPrice);
        // The start is taken right after the old price is appended, so the strike covers exactly
        // that price; it must be set before the promo price is appended.
        result.setSpan(new StrikethroughSpan(), result.length() - struckPrice.length(), result.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.append(" ")
                .append(formatPriceAmount(booking.getPriceWithPromo()));

        return result;
    }

    public String formatShortTime(Date time) {
        return formatTime(time, use24HourClock);
    }

    /**
     * The discount goes into the pattern unformatted, not through priceFormat; MONEY uses the
     * currency pattern and any other unit the percent pattern.
     */
    public static String formatVoucherValue(Voucher voucher) {
        if (voucher.getUnit() == null) {
            return "";
        }
        return String.format(voucher.getUnit() == Voucher.Type.MONEY ? currencyPattern : percentPattern, voucher.getDiscount());
    }

    public static String formatDiscount(Voucher voucher) {
        return formatVoucherValue(voucher);
    }

    public static String formatVoucherValidTo(Voucher voucher) {
        if (voucher.getValidToDate() == null) {
            return "";
        }
        // A new two-digit-year pattern on each call, in the default locale and zone; unlike the
        // booking dates, no booking-zone shift is applied.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy");
        return getFormattedString(StringResources.promo_code_valid_to, format.format(voucher.getValidToDate()));
    }

    /**
     * Null and any type not listed below, such as SWITCH_SOLO, get the generic card icon.
     */
    public int getCardIcon(CreditCardType type) {
        if (type == null) {
            return R.drawable.ic_credit_card;
        }

        switch (type) {
            case VISA_DELTA:
                return R.drawable.ic_visa;
            case MASTERCARD:
                return R.drawable.ic_mastercard;
            case AMEX:
                return R.drawable.ic_amex;
            case DISCOVER:
                return R.drawable.ic_discover;
            case DINERS_CLUB:
                return R.drawable.ic_diners_club;
            case JCB:
                return R.drawable.ic_jcb;
            case CHINA_UNION_PAY:
                return R.drawable.ic_china_unionpay;
            default:
                return R.drawable.ic_credit_card;
        }
    }

    /**
     * Unlike getCardIcon, a type not listed here throws IllegalArgumentException; only null falls
     * back, to an empty string.
     */
    public static String getCardTypeName(CreditCardType type) {
        if (type == null) {
            return "";
        }

        switch (type) {
            case VISA_DELTA:
                return resources.getString(StringResources.not_localize_cc_visa);
            case MASTERCARD:
                return resources.getString(StringResources.not_localize_cc_mastercard);
            case AMEX:
                return resources.getString(StringResources.cc_amex);
            case SWITCH_SOLO:
                return resources.getString(StringResources.not_localize_cc_solo);
            case DISCOVER:
                return resources.getString(StringResources.not_localize_cc_discover);
            case DINERS_CLUB:
                return resources.getString(StringResources.not_localize_cc_diners_club);
            case JCB:
                return resources.getString(StringResources.not_localize_cc_jcb);
            case CHINA_UNION_PAY:
                return resources.getString(StringResources.default_chinaunionpay_card_title);
            default:
                throw new IllegalArgumentException("Unknown credit card type");
        }
    }

    public String expandPhoneTokens(int idRes) {
        return expandPhonePlaceholders(getString(idRes));
    }

    /**
     * String.replace swaps every literal occurrence. [phone_sales] gets the sales number;
     * [phone_operations], %tel% and [phone] all get the operations number. Spaces inside the
     * numbers become non-breaking so a number is not wrapped across lines.
     */
    public String expandPhonePlaceholders(String str) {
        return str
                .replace("[phone_sales]",
                        toNonBreakingSpaces(getString(StringResources.not_localize_phone_number_sales)))
                .replace("[phone_operations]",
                        toNonBreakingSpaces(getString(StringResources.not_localize_phone_number_operations)))
                .replace("%tel%",
                        toNonBreakingSpaces(getString(StringResources.not_localize_phone_number_operations)))
                .replace("[phone]",
                        toNonBreakingSpaces(getString(StringResources.not_localize_phone_number_operations)));
    }

    public int getPaymentIcon(PaymentType type) {
        // Only CASH gets the cash icon; null and every other type get the card icon.
        return type == PaymentType.CASH ? R.drawable.ic_cash : R.drawable.ic_credit_card;
    }

    public String getPriceVisibilityLabel(PriceVisibleType type) {
        // Switching on a null enum throws NullPointerException; types other than the two listed
        // get an empty label.
        switch (type) {
            case SHOW_NET_ONLY:
                return getString(StringResources.excl_vat);
            case SHOW_TOTAL_ONLY:
                return getString(StringResources.incl_vat);
            default:
                return "";

        }
    }

    public String toNonBreakingSpaces(String s) {
        // The regex \s matches each space, tab or line break, and each one is replaced by a single
        // U+00A0.
        return s.replaceAll("\\s", "\u00A0");
    }

    /**
     * Duration is in hours. Zero, negative and NaN all fail the "> 0" test and give the
     * as-directed text.
     */
    public String formatDuration(double duration) {
        if (!(duration > 0)) {
            return resources.getString(StringResources.as_directed);
        }

        StringBuilder result = new StringBuilder();
        int hours = (int) Math.floor(duration);
        double floatPart = duration - hours;

        if (floatPart != 0) {
            // Subtracting BigDecimal.valueOf values uses the decimal form, so 1.25 gives exactly
            // 0.25 × 60 = 15 minutes; intValue truncates, so 0.33 gives 19.8 and shows 19.
            int minutes = BigDecimal.valueOf(duration).subtract(BigDecimal.valueOf(hours))
                    .multiply(BigDecimal.valueOf(60)).intValue();
            result.append(resources.getQuantityString(IdIds.minutes, minutes, minutes));
        }
        if (hours != 0) {
            // Hours go in front of the minutes; for 1.5 the result reads like "1 hour 30 minutes"
            // inside the as_directed_for pattern.
            result.insert(0, resources.getQuantityString(IdIds.hours, hours, hours) + " ");
        }
        return resources.getString(StringResources.as_directed_for, result.toString());
    }

    /**
     * Expects "dd/MM/yyyy HH:mm". Any exception is logged and turned into null, and no
     * booking-zone conversion is applied here.
     */
    public Date parseDateTime(String date) {
        if (date == null) {
            return null;
        }
        try {
            return DateUtils.parseDateTime(date, "dd/MM/yyyy HH:mm");
        } catch (Exception e) {
            AppLog.logTraceException(tag, "Can't parse date from " + date, e);
            return null;
        }
    }

    public String formatBookingDate(BookingDate bookingDate) {
        if (bookingDate == null) {
            return "";
        }
        // The ASAP text is a fixed literal, not a localized resource.
        String result = "ASAP";
        if (!bookingDate.isAsap()) {
            Date date = bookingDate.getDate();
            // TimeZone.equals also compares ids, so two zones with equal offsets but different ids
            // still take the shift, which then subtracts 0.
            if (!AppConfig.getInstance().getTimeZone().equals(TimeZone.getDefault())) {
                date = toBookingZone(date);
            }
            result = DateUtils.format(date, "dd/MM/yyyy HH:mm");
        }
        return result;
    }

    /**
     * Null input and any parse failure both return 0, which callers cannot tell apart from the
     * epoch itself.
     */
    public long parseToMillis(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return DateUtils.parseDateTime(date, "dd/MM/yyyy HH:mm")
                    .getTime();
        } catch (Exception e) {
            AppLog.logError(tag, "Can't parse date from " + date, e);
            return 0;
        }
    }

    public String formatPickupTime(Booking booking) {
        String result;
        // Airport transfers with a pickup window show the window with a zone label; without a
        // window they show only the day of the booking date.
        if (booking.isAirportTransfer()) {
            if (booking.getPickupFrom() != null) {
                result = formatPickupRange(booking.getPickupFrom(), booking.getPickupTo(), true);
            } else {
                result = formatDay(booking.getBookingDate().getDate());
            }
        } else {
            Date pickupDate = booking.getBookingDate().getDate();
            // Non-airport bookings need an attached stop here. Example: a 10:00 scheduled arrival
            // with 15 minutes hold-off and 20 minutes delay gives a 10:35 pickup.
            if (booking.getBookingDate().getDate().equals(booking.getAttachedStop().getScheduledArrivalDate())) {
                // Pickup at the scheduled arrival: shift by hold-off time and flight delay
                pickupDate = DateUtils2.addMinutes(booking.getBookingDate().getDate(),
                        booking.getHoldOffTime() + booking.getAttachedStop().getFlightDelay());
            }
            result = formatDateWithZone(pickupDate, true);
        }

        return result;
    }

    public String getStatusLabel(BookingStatus status) {
        if (status == null) {
            return "";
        }

        // BOOKED and ALLOCATED share the booked label; a status not listed throws
        // IllegalArgumentException, while null gives an empty string.
        switch (status) {
            case BOOKED:
                return resources.getString(StringResources.status_booked);
            case ALLOCATED:
                return resources.getString(StringResources.status_booked);
            case ON_ROUTE:
                return resources.getString(StringResources.status_on_route_to_pickup);
            case ARRIVED:
                return resources.getString(StringResources.status_arrived);
            case IN_PROGRESS:
                return resources.getString(StringResources.status_in_progress);
            case COMPLETED:
                return resources.getString(StringResources.status_completed);
            case CANCELLED:
                return resources.getString(StringResources.status_cancelled);
            case COA:
                return resources.getString(StringResources.status_coa);
            default:
                throw new IllegalArgumentException("unknown status");
        }
    }

    public String formatCardExpiry(Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.format(date, "MM/yy");
    }

    /**
     * A null card yields the add-card prompt instead of a masked number.
     */
    public String formatCardNumber(CreditCard card) {
        if (card == null) {
            return getString(StringResources.add_credit_card);
        }

        String number = "•••• •••• •••• ";
        // The mask depends on type and length: Visa with 13, 16 or 19 digits gets a matching group
        // layout, and Amex shows a 4-6-5 layout. Every other type, and Visa of any other length,
        // keeps the 16-digit mask. A null type throws NullPointerException at the switch.
        switch (card.getType()) {
            case VISA_DELTA:
                if (card.getNumber().length() == 13) {
                    number = "•••• ••••• ";
                } else if (card.getNumber().length() == 16) {
                    number = "•••• •••• •••• ";
                } else if (card.getNumber().length() == 19) {
                    number = "•••• •••• •••• ••• ";
                }
                break;
            case AMEX:
                number = "•••• •••••• •";
                break;
        }

        // StringUtils.right returns the whole string when it is shorter than four characters.
        return number + StringUtils.right(card.getNumber(), 4);
    }

    public String formatPriceAmount(double price) {
        return formatAmount(price, priceFormat);
    }

    public String formatAmount(double price, NumberFormat format) {
        // The number is formatted first, then placed into the localized currency pattern with
        // String.format.
        return String.format(currencyPattern, format.format(price));
    }

    public String formatPlainNumber(double number) {
        return plainNumberFormat.format(number);
    }

    /**
     * The booking-zone form the server reads, the same as formatBookingTime.
     */
    public String format(Date date) {
        return formatBookingTime(date);
    }

    public String formatBookingTime(Date date) {
        // Always prints 24-hour time, whatever the clock flag says. Null passes straight to
        // DateUtils, and the shift is applied only when the booking zone differs from the default
        // zone.
        return DateUtils.format(date == null || AppConfig.getInstance().getTimeZone().equals(TimeZone.getDefault()) ? date : toBookingZone(date), "dd/MM/yyyy HH:mm");
    }

    public String formatDay(Date date) {
        if (date == null) {
            return "";
        }
        if (DateUtils2.isToday(date)) {
            return resources.getString(StringResources.today);
        } else if (DateUtils2.isTomorrow(date)) {
            return resources.getString(StringResources.tomorrow);
        } else if (DateUtils2.isYesterday(date)) {
            return resources.getString(StringResources.yesterday);
        }
        // Any other day prints as an abbreviated weekday, an abbreviated month and a two-digit
        // day.
        return DateUtils.format(date, "EEE, MMM dd");
    }

    public String formatPickupRange(Date startTime, Date endTime, boolean addTimeZone) {
        if (startTime == null || endTime == null) {
            return "";
        }
        // The offset difference is measured at the start time only and applied to both ends. The
        // zone label is added only when the zones differ, so addTimeZone has no effect when they
        // match.
        final int zoneDifference = getZoneDifference(startTime);
        if (zoneDifference != 0) {
            Date bookingTime = toBookingZone(startTime);
            Date endBookingTime = toBookingZone(endTime);
            StringBuilder result = new StringBuilder();
            result.append(formatDateRange(bookingTime, endBookingTime));
            if (addTimeZone) {
                result.append(" ").append(getTimeZoneLabel());
            }
            return result.toString();
        } else {
            return formatDateRange(startTime, endTime);
        }


    }

    public String formatDate(Date date) {
        return formatDateWithZone(date, false);
    }

    public String formatDateWithZone(Date date, boolean addTimeZone) {
        return formatDateInZone(date, use24HourClock, addTimeZone, false);
    }

    public String formatDateFull(Date date, boolean addTimeZone, boolean addEstimatedLanding) {
        return formatDateInZone(date, use24HourClock, addTimeZone, addEstimatedLanding);
    }


    public String formatDateInZone(Date date, boolean ftm24H, boolean addTimeZone, boolean addEstimatedLanding) {
        if (date == null) {
            return "";
        }
        // The zone label is appended only when the offsets differ; when the device already runs in
        // the booking zone, addTimeZone has no effect.
        final int zoneDifference = getZoneDifference(date);
        if (zoneDifference != 0) {
            Date bookingTime = toBookingZone(date);
            StringBuilder result = new StringBuilder();
            result.append(formatDateTime(bookingTime, ftm24H, false));
            if (addTimeZone) {
                result.append(" ").append(getTimeZoneLabel());
            }
            return result.toString();
        } else {
            return formatDateTime(date, ftm24H, false);
        }


    }

    public String formatResponseTime(Integer responseTime) {
        String result = "";
        if (responseTime == null) {
            AppLog.logInfo(tag, "Response time is unexpectedly null " + AppLog.getStackTraceString());
            return resources.getString(StringResources.booking_collect_time_val, 0);
        }
        // Integer division and remainder split the minutes: 135 gives "2 hours" plus a space and
        // 15 minutes, 120 gives only "2 hours", and 45 gives only 45 minutes. Both operators
        // truncate toward zero, so -30 gives 0 hours and a value of -30.
        int quotient = responseTime / 60;
        if (quotient > 0) {
            result += resources.getQuantityString(IdIds.hours, quotient, quotient);
        }
        if (quotient == 0 || (responseTime % 60) > 0) {
            if (quotient > 0) {
                result += " ";
            }
            result += resources.getString(StringResources.booking_collect_time_val, responseTime % 60);
        }
        return result;

    }

    public Spannable buildExtrasText(List<BookingExtraValue> values) {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        // Sorts the caller's list in place, so the list must be mutable and its elements must be
        // Comparable; the joined text ends with a newline.
        Collections.sort(values);
        for (BookingExtraValue value : values) {
            result.append(buildExtraValueText(value));
        }
        return result;
    }

    public String getPaymentTypeName(PaymentType type) {
        if (type == null) {
            return resources.getString(StringResources.unknown);
        }

        switch (type) {
            case ACCOUNT_TYPE:
                return resources.getString(StringResources.account);
            case CREDIT:
                return resources.getString(StringResources.credit);
            case CASH:
                return resources.getString(StringResources.cash);
            case PAYPAL:
                return resources.getString(StringResources.paypal);
            case WEB:
                // WEB payments show the add-card text; null and any type not listed show the
                // unknown label.
                return resources.getString(StringResources.add_card);
            default:
                return resources.getString(StringResources.unknown);
        }
    }

    public String formatOffsetTime(Date date, boolean addTimeZone, int offsetInMinutes, boolean addEstimatedLanding) {
        if (date == null) {
            return "";
        }
        // The minutes are added on a Calendar in the default zone; a negative offset moves the
        // time earlier, and the result then goes through the booking-zone formatting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, offsetInMinutes);
        return formatDateInZone(calendar.getTime(), use24HourClock, addTimeZone, addEstimatedLanding);
    }
}
