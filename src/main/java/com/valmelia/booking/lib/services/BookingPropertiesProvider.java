/*
 * Serves booking-app settings, most of them read as string rows from a local properties table
 * keyed by "property_key". Each of those rows is parsed to an int, long, boolean, enum or payment
 * type, with a per-call default used when the row is missing or unreadable. Other settings come
 * from the injected remote config, from Android boolean resources, or, for a profile's default
 * payment type, from shared preferences. Nothing is cached here: every table-backed getter runs a
 * fresh query through a lazily fetched DAO, so each read reflects the table's current rows. As a
 * PaymentSettings implementation it also exposes payment tokens, secrets and ids, preferring
 * legacy keys over newer ones.
 */
package com.valmelia.booking.lib.services;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.inject.Inject;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.payment2.PaymentSettings;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AccountPricing;
import com.valmelia.booking.lib.model.BookerConnectSettingType;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.FlightCheckType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.gson.GsonProvider;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import lombok.SneakyThrows;

public class BookingPropertiesProvider implements PaymentSettings {

    private static final String TAG = StringHelper.classNameOf(BookingPropertiesProvider.class);

    /**
     * Property keys matched against the "property_key" column by the getters below.
     */
    private static final String VEHICLE_INFO_INTERVAL = "vehicleInfoIntervalForPUInSec";
    private static final String MINUTES_WARNING_BEFORE_PU = "suggestedDriverBeforePuWarning";
    private static final String MINUTES_WARNING_AFTER_PU = "suggestedDriverAfterPuWarning";
    private static final String DRIVER_LATE_THRESHOLD = "suggestedDriverLateWarningThreshold";
    private static final String MINUTES_DURATION_BEFORE_PU = "showSuggestedDriverBeforePuDurationMin";
    private static final String SUGGESTED_REQUEST_PERIOD = "suggestedDriverRequestPeriodSec";
    private static final String PHONE_REGEXP_PROPERTY = "phoneRegexp";
    private static final String PHONE_ERROR_MESSAGE_PROPERTY = "phoneErrorMessage";
    private static final String CANCEL_AVAILABILITY_TIME = "minutesForCancelling";
    private static final String COMPANY_PHONE = "companyPhone";
    private static final String DRIVER_CONNECT_PHONE = "driverConnectPhone";
    private static final String DRIVER_CONNECT_STATUS = "driverConnectStatus";
    private static final String SHOW_HOLD_OFF_TIME_PROPERTY = "showHoldOffTime";
    private static final String SHOW_MEET_WILL_CALL_PROPERTY = "showMeetWillCall";
    private static final String MAX_HOLD_OFF_TIME = "maxHoldOffTime";
    private static final String COUNT_FOR_BOOKING_REQUEST = "countForBookingRequest";
    private static final String AVAILABLE_PAYMENT_TYPES = "availableMops";
    private static final String DEFAULT_PAYMENT_TYPE_PROPERTY = "defaultMOP";
    private static final String DEFAULT_HOLD_OFF_TIME = "defaultHoldOffTimeMinutes";
    private static final String FLIGHT_CHECK_TYPE = "flightCheckType";
    private static final String PROMO_IS_DISPLAYED = "vouchersFunctionDisplayed";
    private static final String PAYPAL_CLIENT_ID_PROPERTY = "payPalClientId";
    private static final String GRATUITIES_SETTINGS = "gratuitiesSettings";
    private static final String CASH_RECEIPT_EMAIL_SEND_ENABLED = "cashReceiptEmailSendEnabled";
    private static final String INVOICE_RECEIPT_EMAIL_SEND_ENABLED = "invoiceReceiptEmailSendEnabled";
    private static final String DISPLAY_ROUTE = "displayRoute";
    private static final String ENABLED_3DS = "enabled3DS";
    /**
     * Same key string as CHECK_POSTCODE_FOR_CREDIT_CARD. isEnabledCheckAvs reads it with default
     * true while isPostcodeForCCEnabled uses false, so the two differ only when the row is absent
     * or the query fails.
     */
    private static final String ENABLED_AVS = "checkPostcodeForCreditCard";
    private static final String TOKEN_REGISTRATION = "registrationtoken";
    /**
     * Legacy payment keys. getPaymentToken, getPaymentSecret and getPaymentId read these first and
     * fall back to the newer payment keys only when the legacy value is empty or absent.
     */
    private static final String OLD_PAYMENT_TOKEN = "3DStoken";
    private static final String OLD_PAYMENT_SECRET = "3DSsecret";
    private static final String OLD_PAYMENT_ID = "3DSjudoId";
    private static final String REGISTRATION_SECRET = "registrationsecret";
    private static final String PAYMENT_TOKEN = "paymenttoken";
    private static final String PAYMENT_SECRET = "paymentsecret";
    private static final String REGISTRATION_ID = "registrationjudoId";
    private static final String PAYMENT_ID = "paymentjudoId";
    private static final String PAYMENT_CONSUMER_REFERENCE = "paymentConsumerReference";
    private static final String PREFIX_REGISTRATION = "registration";
    private static final String PREFIX_OLD_REGISTRATION = "3DS";
    private static final String PREFIX_PAYMENT = "payment";
    public static final String ALLOW_DRIVER_PHOTO = "allowDriverPhotoOnBookingApp";
    private static final String PASSPORT_ID_ENABLED = "passportIdEnabled";
    private static final String W3W_ENABLED = "w3wSearchOnFrontEnd";
    public static final String DEFAULT_SERVICE = "defaultService";
    public static final String IS_CREDIT_CARD_REQUIRED = "isCreditCardRequired";
    public static final String DRIVER_RATING_MANDATORY = "jobRatingQuestionsMandatory";
    public static final String DRIVER_RATING_ENABLED = "jobRatingEnabled";
    public static final String CHECK_BILLING_ADDRESS_FOR_CREDIT_CARD = "checkBillingAddressForCreditCard";
    public static final String CHECK_POSTCODE_FOR_CREDIT_CARD = "checkPostcodeForCreditCard";
    public static final String INDIVIDUAL_CC_PREPAYMENT_ENABLED = "individualCCPrePaymentEnabled";
    public static final String INDIVIDUAL_CC_PRE_AUTH_ENABLED = "individualCCPreAuthEnabled";
    public static final String ACCOUNT_CC_PREPAYMENT_ENABLED = "accountCCPrePaymentEnabled";
    public static final String GOOGLE_PLACES_SEARCH_ON_FRONTEND_ENABLED = "googlePlacesSearchOnFrontEnd";
    public static final String SET_ASAP_AS_DEFAULT = "setAsapAsDefault";
    public static final String FLIGHT_CHECK_ENABLED = "flightCheckEnabled";
    public static final String SHOW_ADDITIONAL_CHARGE_WARNING = "showAdditionalChargeWarning";

    private Resources resources;

    /**
     * Used only to obtain propertiesDao on first property access.
     */
    private BookingDatabaseHelper dataBaseHelper;
    /**
     * Holds per-profile default payment type codes, keyed by Profile.getDefaultMopKey().
     */
    private SharedPreferences sharedPreferences;
    private RemoteConfig remoteConfig;
    /**
     * Cached DAO; null until getDao first runs.
     */
    private MagentaBaseDao<BookingProperty, Long> propertiesDao;

    /**
     * Turns objects into JSON strings for setSerializableProperty; built in the constructor rather
     * than injected.
     */
    private GsonProvider jsonSerializer;

    /**
     * Guice-injected. The DAO is not fetched here but on the first property read or write.
     */
    @Inject
    public BookingPropertiesProvider(BookingDatabaseHelper dataBaseHelper,
                                     SharedPreferences shPreferences,
                                     RemoteConfig remoteConfig,
                                     Resources resources) {
        this.dataBaseHelper = dataBaseHelper;
        this.sharedPreferences = shPreferences;
        this.remoteConfig = remoteConfig;
        this.resources = resources;
        jsonSerializer = new GsonProvider();
    }

    @SneakyThrows
    private MagentaBaseDao<BookingProperty, Long> getDao() {
        if (propertiesDao == null) {
            propertiesDao = (MagentaBaseDao<BookingProperty, Long>) dataBaseHelper.getDao(BookingProperty.class);
        }
        return propertiesDao;
    }

    /**
     * A missing row makes getProperty return null, and Integer.parseInt(null) throws
     * NumberFormatException. As a result, absent, empty and non-numeric values all yield
     * defaultValue; e.g. a stored "abc" for MAX_HOLD_OFF_TIME gives 180.
     */
    private int getIntProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(getProperty(key, null));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same fallback as getIntProperty; the int default is widened to long, e.g. -1 for
     * getDefaultService.
     */
    private long getLongProperty(String key, int defaultValue) {
        try {
            return Long.parseLong(getProperty(key, null));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the value of the first row whose property_key equals key, ignoring any further
     * matches. No rows, or an SQLException (logged), yields defaultValue, which callers may pass
     * as null.
     */
    private String getProperty(String key, String defaultValue) {
        try {
            MagentaBaseDao.SelectHelper<BookingProperty> selectHelper = getDao().createSelectHelper();
            selectHelper.addCondition("property_key", key);
            List<BookingProperty> properties = selectHelper.query();
            if (!CollectionUtils.isEmpty(properties)) {
                return properties.get(0).getValue();
            } else {
                return defaultValue;
            }
        } catch (SQLException e) {
            AppLog.logError(TAG, "sql error", e);
            return defaultValue;
        }
    }

    /**
     * Integer.parseInt does not trim, so empty codes or codes with spaces such as " 2" throw
     * NumberFormatException; callers catch it.
     */
    private PaymentType lookupPaymentType(String paymentTypeCode) {
        int code = Integer.parseInt(paymentTypeCode);
        return PaymentType.lookup(code);
    }

    /**
     * Upserts: it updates the value of the first matching row, or creates a row carrying the key
     * and the DAO's current account id. An SQLException is logged as fatal and not rethrown, so
     * the caller cannot tell the write failed.
     */
    private void setProperty(String key, String value) {
        try {
            MagentaBaseDao.SelectHelper<BookingProperty> selectHelper = getDao().createSelectHelper();
            selectHelper.addCondition("property_key", key);
            BookingProperty sp = CollectionUtils.firstOrNull(selectHelper.query());
            if (sp == null) {
                sp = new BookingProperty();
                sp.setKey(key);
                sp.setAccountId(getDao().getCurrentAccountId());
            }
            sp.setValue(value);
            getDao().createOrUpdate(sp);
        } catch (SQLException e) {
            AppLog.logFatalException(TAG, e);
        }
    }

    /**
     * A null object is skipped and never clears an existing value; otherwise the JSON text
     * replaces the stored value.
     */
    private void setSerializableProperty(String key, Object object) {
        if (object != null) {
            setProperty(key, jsonSerializer.toJson(object));
        }
    }

    public int beforePURequestDuration() {
        return getIntProperty(MINUTES_DURATION_BEFORE_PU, 20);
    }

    public int beforePUWarningTime() {
        return getIntProperty(MINUTES_WARNING_BEFORE_PU, 5);
    }

    public int afterPUWarningTime() {
        return getIntProperty(MINUTES_WARNING_AFTER_PU, 120);
    }

    public int driverLateThreshold() {
        return getIntProperty(DRIVER_LATE_THRESHOLD, 5);
    }

    /**
     * Remote value is in seconds and converted to milliseconds, e.g. 3 gives 3000.
     */
    public long getRequestCoordinatesMinDelay() {
        return TimeUnit.SECONDS.toMillis(remoteConfig.getRequestCoordinatesMinDelay().longValue());
    }

    public Double getRequestCoordinatesMinDistance() {
        return remoteConfig.getRequestCoordinatesMinDistance();
    }

    public Double getCustomCarIconMinAngle() {
        return remoteConfig.getCustomCarIconMinAngle();
    }

    public int getSuggestedRequestPeriod() {
        return getIntProperty(SUGGESTED_REQUEST_PERIOD, 30); // 30 sec default
    }

    /**
     * Returned as stored with no unit conversion, unlike the remote-config delays; default 15.
     */
    public long getVehicleInfoInterval() {
        return getLongProperty(VEHICLE_INFO_INTERVAL, 15);
    }

    public String getPhoneRegExp(String defaultPhoneRegExp) {
        return getProperty(PHONE_REGEXP_PROPERTY, defaultPhoneRegExp);
    }

    public String getInvalidPhoneMsg(String defaultMessage) {
        return getProperty(PHONE_ERROR_MESSAGE_PROPERTY, defaultMessage);
    }

    public int getResendCodeDelay() {
        return remoteConfig.getResendCodeDelay().intValue();
    }

    public int getCancelAvailableMinutes() {
        return getIntProperty(CANCEL_AVAILABILITY_TIME, 720/*12 hours*/);
    }

    /**
     * Seconds from remote config converted to milliseconds, e.g. 10 gives 10000.
     */
    public long getFollowUserDuration() {
        return TimeUnit.SECONDS.toMillis(remoteConfig.getFollowUserDuration().longValue());
    }

    /**
     * Falls back to the not_localize_phone_number_operations string when no row is stored;
     * getDriverConnectPhone uses the same fallback.
     */
    public String getCompanyPhone() {
        return getProperty(COMPANY_PHONE, BookingFormatter
                .getString(StringResources.not_localize_phone_number_operations));
    }

    public int getMaxHoldOffTime() {
        return getIntProperty(MAX_HOLD_OFF_TIME, 180);
    }

    @Override
    public String getPaymentConsumerReference() {
        // Empty string rather than null when absent, as with the other PaymentSettings string
        // getters here.
        return getProperty(PAYMENT_CONSUMER_REFERENCE, "");
    }

    public FlightCheckType getFlightCheckStatus() {
        // An absent row passes an empty string to FlightCheckType.lookup.
        return FlightCheckType.lookup(getProperty(FLIGHT_CHECK_TYPE, ""));
    }

    @Override
    public boolean isSandbox() {
        // Taken from AppConfig, not from the properties table.
        return AppConfig.getInstance().isJudoSandbox();
    }

    public int getCountForBookingRequest() {
        return getIntProperty(COUNT_FOR_BOOKING_REQUEST, 10);
    }

    /**
     * Builds the allowed payment types from the availableMops value, in the stored order. Example:
     * "[3,1]" loses its brackets, splits into "3" and "1", and each code is looked up in that
     * order.
     */
    public List<PaymentType> getAvailablePayments() {
        List<PaymentType> result = new ArrayList<>();
        try {
            String availableMops = getProperty(AVAILABLE_PAYMENT_TYPES, "");
            // Square brackets are stripped before splitting on commas, but whitespace is not. A
            // value such as "1, 2" therefore fails on the second code. An absent row gives "",
            // which splits into one empty code and so produces an empty list.
            String[] paymentTypeCodes = availableMops.replaceAll("[\\[\\]]", "").split(",");
            for (String code : paymentTypeCodes) {
                PaymentType paymentType = lookupPaymentType(code);
                // Codes whose lookup is null are dropped. PAYPAL passes this check only when a
                // non-blank PayPal client id is stored, which costs one extra query per PAYPAL
                // code.
                if (paymentType != null &&
                        (paymentType != PaymentType.PAYPAL || !StringHelper.isBlank(getPaypalClientId()))) {
                    result.add(paymentType);
                }
            }
        } catch (NumberFormatException e) {
            // A bad code ends the loop early, but types added before it stay in the result.
            AppLog.logTraceException(TAG, "Can't parse available payment types", e);
        }
        // Anything other than ACCOUNT_TYPE, CREDIT or CASH is removed, keeping the remaining order
        // and any duplicates.
        result.retainAll(CollectionsKt.listOf(new PaymentType[]{PaymentType.ACCOUNT_TYPE, PaymentType.CREDIT, PaymentType.CASH}));
        return result;
    }

    public boolean isConfirmationLinkInPrivateResetEnabled() {
        return remoteConfig.isConfirmationLinkInPrivateResetEnabled();
    }

    public boolean isCallUsEnabled() {
        // Build-time resource flag rather than a server property, like the other
        // resources.getBoolean getters.
        return resources.getBoolean(R.bool.callUsVisible);
    }

    /**
     * Returns null when the row is missing, empty or non-numeric; that case is logged as a
     * warning.
     */
    public PaymentType getCustomerAccountDefaultPaymentType() {
        PaymentType defaultType = null;
        try {
            defaultType = lookupPaymentType(getProperty(DEFAULT_PAYMENT_TYPE_PROPERTY, ""));
        } catch (NumberFormatException e) {
            AppLog.logWarning(TAG, "failed to lookup", e);
        }
        return defaultType;
    }

    /**
     * The profile's own choice, stored in shared preferences under its default MOP key, wins. When
     * nothing is stored, -1 is read, and whenever the lookup yields null the account-wide default
     * from the properties table is used instead. currentProfile must be non-null.
     */
    public PaymentType getDefaultPaymentType(Profile currentProfile) {
        PaymentType mop = PaymentType.lookup(sharedPreferences.getInt(currentProfile.getDefaultMopKey(), -1));
        if (mop != null) {
            return mop;
        } else {
            return getCustomerAccountDefaultPaymentType();
        }
    }

    public void setDefaultPaymentType(PaymentType paymentType, Profile currentProfile) {
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background. A null paymentType throws on code().
        sharedPreferences.edit().putInt(currentProfile.getDefaultMopKey(), paymentType.code()).apply();
    }

    public boolean isPromoDisplayed() {
        return getBooleanProperty(PROMO_IS_DISPLAYED, false);
    }

    public boolean isHoldOffEnabled() {
        return getBooleanProperty(SHOW_HOLD_OFF_TIME_PROPERTY, false);
    }

    public boolean isMeetWillCallEnabled() {
        return getBooleanProperty(SHOW_MEET_WILL_CALL_PROPERTY, false);
    }

    public int getDefaultHoldOffTime() {
        // 0 when unset or unparsable.
        return getIntProperty(DEFAULT_HOLD_OFF_TIME, 0);
    }

    public BookerConnectSettingType getDriverConnectStatus() {
        // A missing row reads as OPERATOR's value, and OPERATOR is also passed to lookupEnum as
        // the fallback.
        return SerializationUtilsKt.lookupEnum(BookerConnectSettingType.class,
                getProperty(DRIVER_CONNECT_STATUS, BookerConnectSettingType.OPERATOR.getValue()),
                BookerConnectSettingType.OPERATOR);
    }

    public String getDriverConnectPhone() {
        return getProperty(DRIVER_CONNECT_PHONE, BookingFormatter
                .getString(StringResources.not_localize_phone_number_operations));
    }

    public String getPaypalClientId() {
        return getProperty(PAYPAL_CLIENT_ID_PROPERTY, "");
    }

    public void setGratuitiesSettings(AccountPricing gratuitiesSettings) {
        setSerializableProperty(GRATUITIES_SETTINGS, gratuitiesSettings);
    }

    public boolean isCashReceiptEmailSendEnabled() {
        return getBooleanProperty(CASH_RECEIPT_EMAIL_SEND_ENABLED, false);
    }

    public boolean isInvoiceReceiptEmailSendEnabled() {
        return getBooleanProperty(INVOICE_RECEIPT_EMAIL_SEND_ENABLED, false);
    }

    public boolean isDisplayRoute() {
        return getBooleanProperty(DISPLAY_ROUTE, false);
    }

    public boolean is3dSecureEnabled() {
        return getBooleanProperty(ENABLED_3DS, false);
    }

    @Override
    public boolean isEnabledCheckAvs() {
        // Defaults to true, unlike the other boolean getters here.
        return getBooleanProperty(ENABLED_AVS, true);
    }

    @Override
    public String getRegisterToken() {
        return getProperty(TOKEN_REGISTRATION, "");
    }

    /**
     * Boolean.parseBoolean accepts only "true", ignoring case, so a stored "1" or "yes" reads as
     * false even when defaultValue is true. defaultValue applies only when the row is missing or
     * the query fails.
     */
    public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        return Boolean.parseBoolean(getProperty(propertyName, Boolean.valueOf(defaultValue).toString()));
    }

    @Override
    public String getPaymentToken() {
        // An empty legacy value counts as absent, so a blank legacy row still falls through to the
        // newer key.
        String result = getProperty(OLD_PAYMENT_TOKEN, "");
        if (result.isEmpty()) {
            result = getProperty(PAYMENT_TOKEN, "");
        }
        return result;
    }

    @Override
    public String getPaymentSecret() {
        String result = getProperty(OLD_PAYMENT_SECRET, "");
        if (result.isEmpty()) {
            result = getProperty(PAYMENT_SECRET, "");
        }
        return result;
    }

    @Override
    public String getPaymentId() {
        String result = getProperty(OLD_PAYMENT_ID, "");
        if (result.isEmpty()) {
            result = getProperty(PAYMENT_ID, "");
        }
        return result;
    }

    @Override
    public String getRegisterId() {
        return getProperty(REGISTRATION_ID, "");
    }

    @Override
    public String getRegisterSecret() {
        return getProperty(REGISTRATION_SECRET, "");
    }

    public boolean isDriverPhotoAllowed() {
        return getBooleanProperty(ALLOW_DRIVER_PHOTO, false);
    }

    public boolean isPassportRequired() {
        return getBooleanProperty(PASSPORT_ID_ENABLED, false);
    }

    public boolean isW3WEnabled() {
        return getBooleanProperty(W3W_ENABLED, false);
    }

    public long getDefaultService() {
        return getLongProperty(DEFAULT_SERVICE, -1);
    }

    public boolean isCreditCardRequired() {
        return getBooleanProperty(IS_CREDIT_CARD_REQUIRED, false);
    }

    public boolean isDriverRatingEnabled() {
        return getBooleanProperty(DRIVER_RATING_ENABLED, false);
    }

    public boolean isDriverRatingMandatory() {
        return getBooleanProperty(DRIVER_RATING_MANDATORY, false);
    }

    public boolean isBillingAddressForCCEnabled() {
        return getBooleanProperty(CHECK_BILLING_ADDRESS_FOR_CREDIT_CARD, false);
    }

    public boolean isPostcodeForCCEnabled() {
        return getBooleanProperty(CHECK_POSTCODE_FOR_CREDIT_CARD, false);
    }

    public boolean isIndividualCCPrePaymentEnabled() {
        return getBooleanProperty(INDIVIDUAL_CC_PREPAYMENT_ENABLED, false);
    }

    public boolean isIndividualCCPreAuthEnabled() {
        return getBooleanProperty(INDIVIDUAL_CC_PRE_AUTH_ENABLED, false);
    }

    public boolean isAccountCCPrePaymentEnabled() {
        return getBooleanProperty(ACCOUNT_CC_PREPAYMENT_ENABLED, false);
    }

    public boolean isGoogleSearchEnabled() {
        return getBooleanProperty(GOOGLE_PLACES_SEARCH_ON_FRONTEND_ENABLED, false);
    }

    public PriceVisibleType getPriceVisibleType() {
        // Read by a literal key rather than a constant; a missing or non-numeric mode becomes 0
        // before the lookup.
        return PriceVisibleType.lookup(getIntProperty("priceVisibilityMode", 0));
    }

    public boolean isLinkToFlight() {
        return resources.getBoolean(R.bool.link_to_flight_enabled);
    }

    public boolean isShowCancelledBookings() {
        return resources.getBoolean(R.bool.show_cancelled_bookings);
    }

    public boolean isVerificationCodeEnabled() {
        return remoteConfig.isVerificationCodeEnabled();
    }

    public boolean readCodeFromSmsDuringRegistration() {
        return remoteConfig.readCodeFromSmsDuringRegistration();
    }

    public boolean requestPhoneDuringRegistration() {
        return remoteConfig.requestPhoneDuringRegistration();
    }

    public boolean requestEmailDuringRegistration() {
        return remoteConfig.requestEmailDuringRegistration();
    }

    public boolean isPickupLaterEnabled() {
        return resources.getBoolean(R.bool.pickup_later_enabled);
    }

    public boolean isFlightCheckEnabled() {
        // Needs both the server flag and the link_to_flight_enabled resource. Because of the
        // short-circuit, the resource is read only when the server flag is true.
        return getBooleanProperty(FLIGHT_CHECK_ENABLED, false) && isLinkToFlight();
    }

    public boolean isDriverSearchWorkflowEnabled() {
        return resources.getBoolean(R.bool.driver_search_enabled);
    }

    public boolean isAdditionalChargeWarningShown() {
        return getBooleanProperty(SHOW_ADDITIONAL_CHARGE_WARNING, false);
    }

}
