/*
 * Booking rules for the client, all held in static methods: they build new bookings from the
 * logged-in user and stored lookup data, derive edit, repeat, return and pricing copies of
 * existing bookings, and keep stop order and temporary stop ids consistent. Other methods decide
 * payment method and pre-authorisation steps, and validate stops, passengers, phones, references,
 * extras and favourites. Shared state is two static collaborators, a login manager and a
 * properties provider, which must be set by injection or by init before any method that reads them
 * runs. Data access goes through the BookingDatabaseHelper passed in, and most SQL failures are
 * caught and turned into empty, null or default results. Validation problems are reported by
 * throwing ValidationException subclasses that carry numeric codes, with several codes gathered in
 * one builder when more than one rule fails.
 */
package com.valmelia.booking.lib.services;

import androidx.core.util.PatternsCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ReferenceValidationException;
import com.valmelia.booking.lib.exception.StopsValidationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AbstractStorableEntity;
import com.valmelia.booking.lib.model.AirportMeetingType;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.MeetingActionType;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingExtraDao;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.DateUtils2;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.comparators.ReferenceTypeComparator;
import com.valmelia.booking.lib.utils.comparators.RemoteIdComparator;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.BooleanUtils;

public class BookingBusinessLogic {

    /**
     * Supplies the current user, whose profile drives the default payment type and the reference
     * loading in prepareForBooking; a logged-in user must exist when those paths run.
     */
    @Inject
    private static LoginManager loginManager;
    /**
     * Source of configuration read here: available and default payment types, default service id,
     * cancel window minutes, passport and pre-authorisation flags.
     */
    @Inject
    private static BookingPropertiesProvider propertiesProvider;

    /**
     * Marks a stop that has no id yet: addStopToBooking swaps it for a generated negative id, and
     * passing it as stopId means no existing stop is matched.
     */
    public static final long DEFAULT_STOP_ID = 0L;
    private static final String TAG = StringHelper.classNameOf(BookingBusinessLogic.class);

    /**
     * Deletion is allowed only while more than this many stops exist, so a pickup and at least one
     * drop are left after removing one.
     */
    private static final int STOPS_MIN_COUNT = 2;

    /**
     * Given to airport pickups in addStopToBooking and to the pickup of repeated and returned
     * bookings, so copied meeting choices are not kept.
     */
    private static final AirportMeetingType DEFAULT_AIRPORT_MEETING_TYPE = AirportMeetingType.EMPTY;

    /**
     * Kinds a caller may require in validatePhoneNumber; a number classified as fixed line or
     * mobile satisfies either.
     */
    public enum PhoneType {
        MOBILE,
        LANDLINE
    }

    /**
     * NOT_VALID covers null, unparsable or unclassifiable numbers; VALID_BUT_INAPPROPRIATE means
     * the number parsed but is not one of the requested kinds.
     */
    public enum PhoneValidationResult {
        NOT_VALID,
        VALID_BUT_INAPPROPRIATE,
        VALID
    }

    /**
     * Replaces any extras on the booking with the stored extras that are mandatory or default.
     * Mandatory is checked first, so an extra that is both gets count -1; default-only extras get
     * count 1; all others are left out. The count is set on the loaded BookingExtra before it is
     * wrapped in a value.
     */
    public static void addExtrasIfNeeded(BookingDatabaseHelper db, Booking booking) {
        List<BookingExtra> extras = getBookingExtras(db);
        List<BookingExtraValue> extraValues = new ArrayList<>();
        for (BookingExtra extra : extras) {
            if (extra.isMandatory()) {
                extra.setCount(-1);
                extraValues.add(new BookingExtraValue(extra));
            } else if (extra.isDefault()) {
                extra.setCount(1);
                extraValues.add(new BookingExtraValue(extra));
            }
        }
        booking.setBookingExtras(extraValues);
    }

    /**
     * Fills the booking's contact email and phone and its first passenger from the login details.
     * The passport is borrowed from the stored passenger with the highest id that matches this
     * login and has a non-blank passport, or stays null.
     */
    private static void addPassenger(final LoginDetails loginDetails, final Booking booking, final BookingDatabaseHelper db) {
        booking.setEmail(loginDetails.getEmail());
        booking.setPhone(loginDetails.getPhone());

        Passenger passengerWithPassport = getPassengerWithPassport(loginDetails, db);
        String passport = passengerWithPassport != null ? passengerWithPassport.getPassport() : null;

        Passenger passenger = new Passenger();
        passenger.setEmail(loginDetails.getEmail());
        passenger.setFullName(loginDetails.getName());
        passenger.setPhone(loginDetails.getPhone());
        passenger.setPassport(passport);
        booking.addPassenger(passenger);
    }

    /**
     * Attaches a stop by type: a PICKUP replaces the current pickup (airport pickups get the
     * default meeting type first) and a DROP is added through addDrop. Afterwards any stop whose
     * id is still DEFAULT_STOP_ID gets a fresh negative id, so callers always get back a stop with
     * a non-zero id.
     */
    public static BookingStop addStopToBooking(Booking booking, BookingStop.StopType type, long stopId, BookingStop stop) {
        if (type == BookingStop.StopType.PICKUP) {

            if (stop.isAirport()) {
                stop.setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
            }

            booking.setPickup(stop);
        } else if (type == BookingStop.StopType.DROP) {


            // When a real stop id is given and a stop with it exists, the new stop takes over that
            // remote id instead of receiving a generated one.
            if (stopId != DEFAULT_STOP_ID) {
                BookingStop existedStop = getStopById(booking, stopId);
                if (existedStop != null) {
                    stop.setRemoteId(existedStop.getRemoteId());
                }
            }

            booking.addDrop(stop);
        }
        // Example: a booking whose two stops use ids 5 and 6 gives the new stop -3, the first free
        // value counting up from -(stop count + 1).
        if (stop != null && stop.getRemoteId() == DEFAULT_STOP_ID) {
            stop.setRemoteId(generateStopId(booking));
        }
        return stop;
    }

    /**
     * Fills, in place, each reference whose value is empty with the name of its type's default
     * reference; non-empty values are kept. Every reference must have its type set, and the same
     * list is returned.
     */
    public static List<Reference> applyDefaultReferenceValue(List<Reference> references) {
        for (Reference reference : references) {
            if (reference.getReferenceType().getDefaultReference() != null
                    && StringUtils.isEmpty(reference.getValue())) {
                reference.setValue(reference.getReferenceType().getDefaultReference().getName());
            }
        }
        return references;
    }

    /**
     * Directed jobs fail with code 1024 and unknown-destination jobs with code 1029; the directed
     * check runs first, so a booking that is both only reports 1024.
     */
    private static void checkBookingEditPolicy(Booking booking) throws ValidationException {
        if (booking.isDirectedJob()) {
            ValidationException.Builder eb = new ValidationException.Builder();
            eb.addCode(1024);
            throw eb.build();
        }
        if (booking.isUnknownDestinationJob()) {
            ValidationException.Builder eb = new ValidationException.Builder();
            eb.addCode(1029);
            throw eb.build();
        }
    }

    /**
     * Keeps the requested type when it is available, otherwise falls back to the first available
     * one, and returns null when nothing is available. Example: available [CASH, CREDIT] and type
     * ACCOUNT_TYPE gives CASH.
     */
    public static PaymentType checkPaymentTypeAvailability(PaymentType type) {
        List<PaymentType> availablePayments = getAvailablePayments();
        if (availablePayments == null || availablePayments.size() == 0) {
            return null;
        }
        if (!availablePayments.contains(type)) {
            return availablePayments.get(0);
        }
        return type;
    }

    /**
     * Calls clearInfo on every passenger in the list; the list must not be null.
     */
    private static void clearPassengersInfo(final List<Passenger> passengers) {
        for (Passenger p : passengers) {
            p.clearInfo();
        }
    }

    /**
     * Builds an edit copy without card or map point, then renumbers all stops, drops the arrival
     * date and clears passenger details, so only the trip shape remains for a price request.
     */
    public static Booking cloneBookingForPricing(Booking booking, BookingDatabaseHelper db) {
        Booking result = makeBookingCopyForPricing(booking, db);
        recalculateStopIds(result);
        result.setArrivalDate(null);
        clearPassengersInfo(result.getPassengers());
        return result;
    }

    /**
     * Steps run in order: client id from the clock, passenger and contact data from the login,
     * default payment type for the login's profile, an empty BookingDate, the default active
     * service, then mandatory and default extras.
     */
    public static Booking createNewBooking(final LoginDetails loginDetails, final BookingDatabaseHelper db) {
        List<BookingService> services = getBookingServices(db);
        final Booking result = new Booking();
        result.setIdGeneratedByClient(generateBookingId());
        addPassenger(loginDetails, result, db);
        setDefaultMop(result, loginDetails.getProfile());

        BookingDate bookingDate = new BookingDate();
        result.setBookingDate(bookingDate);

        // Uses the configured default service when it is among the active ones, otherwise the
        // active service with the highest remote id.
        BookingService defaultService = getDefaultService(services);

        result.setServiceRecord(defaultService);

        addExtrasIfNeeded(db, result);

        return result;
    }

    /**
     * Creates a fresh booking and attaches one stop built from the place with the given type and a
     * newly generated id.
     */
    public static Booking createNewBookingWithPredefinedStop(LoginDetails loginDetails, Place place, BookingStop.StopType type, BookingDatabaseHelper db) {
        Booking booking = createNewBooking(loginDetails, db);
        createStop(booking, place, type);
        return booking;
    }

    /**
     * Passes DEFAULT_STOP_ID so no existing stop id is reused and the stop always receives a
     * generated id.
     */
    public static BookingStop createStop(Booking booking, Place place, BookingStop.StopType type) {
        return createStop(booking, place, type, DEFAULT_STOP_ID);
    }

    /**
     * False when the booking has no card; otherwise true whenever the card's remote id differs
     * from the given id, including when the given id is null.
     */
    private static boolean creditCardWasChanged(Booking booking, final Long creditCardRemoteId) {
        return booking.getCreditCard() != null && !booking.getCreditCard().getRemoteId().equals(creditCardRemoteId);
    }

    /**
     * Both checks can throw before any copy is made: the edit policy, then whether the booking is
     * currently editable (action 1). The copy gets a passenger from the login only when it has
     * none.
     */
    public static Booking editBooking(final LoginDetails loginDetails, final Booking booking, final BookingDatabaseHelper db) throws ValidationException {
        checkBookingEditPolicy(booking);
        validateBookingChangesAbility(booking, 1);
        final Booking result = makeBookingCopyForEdit(booking, db);
        if (CollectionUtils.isEmpty(result.getPassengers())) {
            addPassenger(loginDetails, result, db);
        }
        return result;
    }

    /**
     * Both numbers are parsed with the build locale's country as the default region, so a local
     * and an international form of the same number compare equal. Any parse failure is logged and
     * reported as not equal.
     */
    public static boolean equalsPhoneIgnoreFormat(final String phone1, final String phone2) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String country = AppConfig.getInstance().getBuildLocale().getCountry();
            return phoneUtil.parse(phone1, country).equals(phoneUtil.parse(phone2, country));
        } catch (NumberParseException e) {
            AppLog.logError(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Removes, in place, each extra value whose extra the DAO reports as not visible. The
     * iterator's remove is used so the list can shrink during the loop; on a SQL error the loop
     * stops and the values not yet checked stay.
     */
    private static void filterInvisibleBookingExtras(final Booking booking, final BookingDatabaseHelper databaseHelper) {
        final List<BookingExtraValue> values = booking.getBookingExtras();
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(values)) {
            final Iterator<BookingExtraValue> iterator = values.iterator();
            try {
                final BookingExtraDao extraDao = (BookingExtraDao) databaseHelper.getDao(BookingExtra.class);
                while (iterator.hasNext()) {
                    if (!extraDao.isVisible(iterator.next().getExtraId())) {
                        iterator.remove();
                    }
                }
            } catch (SQLException e) {
                AppLog.logError(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the first reference whose type id equals the type's remote id, or null when the list
     * is null or has no match; type must not be null.
     */
    public static Reference findReferenceForType(List<Reference> references, ReferenceType type) {
        if (references != null) {
            for (Reference ref : references) {
                if (ref.getReferenceTypeId() == type.getRemoteId()) {
                    return ref;
                }
            }
        }
        return null;
    }

    /**
     * Reverse of findReferenceForType: the first type whose remote id equals the reference's type
     * id, or null.
     */
    private static ReferenceType findReferenceType(List<ReferenceType> types, Reference ref) {
        if (types != null) {
            for (ReferenceType type : types) {
                if (ref.getReferenceTypeId() == type.getRemoteId()) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * The current time in milliseconds serves as the client-side booking id.
     */
    private static Long generateBookingId() {
        return System.currentTimeMillis();
    }

    /**
     * Starts at -(stop count + 1) and counts up until no stop uses the value. Example: two stops
     * with ids -3 and 5 start at -3, which is taken, so -2 is returned.
     */
    private static long generateStopId(Booking booking) {
        long stopId = -(booking.getStops().size() + 1);
        while (getStopById(booking, stopId) != null) {
            stopId++;
        }
        return stopId;
    }

    /**
     * Returns the provider's list directly; callers treat null or empty as having no available
     * payment type.
     */
    public static List<PaymentType> getAvailablePayments() {
        return propertiesProvider.getAvailablePayments();
    }

    /**
     * Collects references whose type is mandatory and whose value is null, empty or whitespace;
     * every reference must have its type set.
     */
    private static List<Reference> getBadReferences(List<Reference> references) {
        List<Reference> badReferences = new ArrayList<>();
        for (Reference reference : references) {
            boolean isMandatory = reference.getReferenceType().isMandatory();
            if (isMandatory && StringUtils.isBlank(reference.getValue())) {
                badReferences.add(reference);
            }
        }

        return badReferences;
    }

    /**
     * All stored extras, or an empty list when the query fails.
     */
    private static List<BookingExtra> getBookingExtras(BookingDatabaseHelper db) {
        try {
            return ((BookingExtraDao) db.getDao(BookingExtra.class)).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Active services only; an empty list when db is null or the query fails.
     */
    private static List<BookingService> getBookingServices(final BookingDatabaseHelper db) {
        try {
            return db != null ? ((BookingServiceDao) db.getDao(BookingService.class)).queryActiveServices() : Collections.emptyList();
        } catch (SQLException e) {
            AppLog.logError(TAG, "error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Bookings of the current account, or null when the query fails; callers must handle null.
     */
    public static List<Booking> getBookings(BookingDatabaseHelper db) {
        try {
            Dao<Booking, Long> bookingDao = db.getDao(Booking.class);
            return ((BookingDao) bookingDao).queryAllForCurrentAccount();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Keeps the copied payment type only if it is in the available list; otherwise uses the
     * current user's default, which is itself null when nothing is available.
     */
    private static PaymentType getCopyMOPOrDefault(PaymentType copyMOP) {
        List<PaymentType> availablePayments = getAvailablePayments();
        PaymentType copyOf = (availablePayments == null || availablePayments.size() == 0 || !availablePayments.contains(copyMOP)) ? getDefaultPaymentType() : copyMOP;
        return copyOf;
    }

    /**
     * Reads the profile of the current user, so a user must be logged in; the provider's default
     * for that profile is then checked against the available types.
     */
    public static PaymentType getDefaultPaymentType() {
        LoginDetails loginDetails = loginManager.getCurrentUser();
        Profile profile = loginDetails.getProfile();
        return getDefaultPaymentType(profile);
    }

    /**
     * Creates one reference for each type that has a default reference, with that reference's name
     * as its value; types without a default are skipped and null or empty input gives an empty
     * list.
     */
    public static List<Reference> getDefaultReferences(List<ReferenceType> types) {
        List<Reference> references = new ArrayList<>();
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(types)) {
            for (ReferenceType type : types) {
                if (type.getDefaultReference() != null) {
                    Reference reference = new Reference();
                    reference.setReferenceType(type);
                    reference.setValue(type.getDefaultReference().getName());
                    references.add(reference);
                }
            }
        }
        return references;
    }

    /**
     * Returns the first service whose remote id equals the configured default. Otherwise the
     * caller's list is sorted in place by ascending remote id and the last entry taken. Example:
     * ids [3, 1, 2] with default 9 sort to [1, 2, 3] and give service 3.
     */
    private static BookingService getDefaultService(List<BookingService> services) {
        final long defaultServiceId = propertiesProvider.getDefaultService();
        BookingService result = null;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).getRemoteId() == defaultServiceId) {
                result = services.get(i);
                break;
            }
        }
        if (result == null) {
            sortServices(services);
            result = services.get(services.size() - 1);
        }
        return result;
    }

    /**
     * Latest pickup time, in the app's time zone. For non-DXBHQ bookings it is now plus 60 days;
     * for DXBHQ it is the booking date, plus two hours for arrivals.
     */
    public static Calendar getEndPickupDate(Booking booking) {
        Calendar endPickupDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        if (!booking.isDXBHQ()) {
            endPickupDate.add(Calendar.DAY_OF_YEAR, 60);
        } else {
            endPickupDate.setTime(booking.getBookingDate().getDate());
            if (booking.getMeetingActionType() == MeetingActionType.ARRIVAL) {
                endPickupDate.add(Calendar.HOUR_OF_DAY, 2);
            }
        }
        return endPickupDate;
    }

    /**
     * Scans the passengers of every stored booking of the account; among those matching the login
     * with a non-blank passport, the one with the highest id wins. Null when the bookings query
     * fails or nothing matches.
     */
    private static Passenger getPassengerWithPassport(final LoginDetails loginDetails, final BookingDatabaseHelper db) {
        Passenger passenger = null;
        final List<Booking> bookings = getBookings(db);
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(bookings)) {
            for (Booking b : bookings) {
                List<Passenger> passengers = b.getPassengers();
                for (Passenger p : passengers) {
                    if (loginDetails.matchesPassenger(p) && StringUtils.isNotBlank(p.getPassport())) {
                        // Example: matches with ids 4 and 9 leave the passenger with id 9.
                        if (passenger == null || passenger.getId() < p.getId()) {
                            passenger = p;
                        }
                    }
                }
            }
        }
        return passenger;
    }

    /**
     * Earliest pickup time, in the app's time zone. For non-DXBHQ bookings it is now plus the
     * booking's response time in minutes (a response time of 30 gives now + 30 min); for DXBHQ it
     * is the booking date, minus two hours for departures.
     */
    public static Calendar getStartPickupDate(Booking booking) {
        Calendar now = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        if (!booking.isDXBHQ()) {
            long offset = now.getTimeInMillis() + TimeUnit.MINUTES.toMillis(booking.getResponseTime());
            now.setTimeInMillis(offset);
        } else {
            now.setTime(booking.getBookingDate().getDate());
            if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
                now.add(Calendar.HOUR_OF_DAY, -2);
            }
        }

        return now;
    }

    /**
     * Linear search over all stops, pickup included, for a matching remote id; null when none
     * matches.
     */
    public static BookingStop getStopById(final Booking booking, final long stopId) {
        for (BookingStop stop : booking.getStops()) {
            if (stop.getRemoteId() == stopId) {
                return stop;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding only the values that report themselves as unset mandatory; the
     * input is not changed.
     */
    private static List<BookingExtraValue> getUnsetMandatoryExtras(final List<BookingExtraValue> extraValues) {
        return kotlin.collections.CollectionsKt.filter(extraValues, BookingExtraValue::isUnsetMandatory);
    }

    public static boolean hasUnsetMandatoryExtras(final List<BookingExtraValue> extraValues) {
        return com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(getUnsetMandatoryExtras(extraValues));
    }

    /**
     * Sets both static collaborators; must run before any method that reads them when they are not
     * injected.
     */
    public static void init(LoginManager loginManager, BookingPropertiesProvider propertiesProvider) {
        BookingBusinessLogic.loginManager = loginManager;
        BookingBusinessLogic.propertiesProvider = propertiesProvider;
    }

    /**
     * Creates a plain ValidationException builder on first use, so validatePassenger only builds
     * an exception once some rule fails.
     */
    private static ExceptionBuilder<ValidationException> initIfNeed(ExceptionBuilder<ValidationException> builder) {
        return builder == null ? new ValidationException.Builder() : builder;
    }

    /**
     * Resets the payment type to the current default and, for CREDIT or ACCOUNT_TYPE, picks the
     * matching default card from the manager; for other types the existing card is left as it is.
     */
    public static void invalidateBookingMethodOfPayment(Booking booking, CreditCardManager creditCardManager) {
        PaymentType defaultPaymentType = getDefaultPaymentType();
        booking.setMethodOfPayment(defaultPaymentType);
        if (defaultPaymentType == PaymentType.CREDIT) {
            booking.setCreditCard(creditCardManager.getDefaultCreditCard());
        }
        if (defaultPaymentType == PaymentType.ACCOUNT_TYPE) {
            booking.setCreditCard(creditCardManager.getDefaultAccountCreditCard());
        }
    }

    /**
     * Complement of isHistory for non-null statuses; a null status is neither active nor history.
     */
    public static boolean isActive(BookingStatus status) {
        return status != null && !CollectionUtils.contains(status, BookingStatus.CANCELLED, BookingStatus.COA, BookingStatus.COMPLETED);
    }

    /**
     * Only BOOKED bookings without a partner qualify. Departures must also still lie beyond the
     * configured cancel window. Example: 120 minutes, pickup 15:00, now 12:30 gives a threshold of
     * 14:30, which is before 15:00, so cancelling is allowed.
     */
    public static boolean isAvailableCancelBooking(Booking booking) {
        if (booking.getStatus() != BookingStatus.BOOKED || booking.hasPartner()) {
            return false;
        }
        if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
            int cancelInteval = propertiesProvider.getCancelAvailableMinutes();
            return isNowBefore(cancelInteval, booking.getBookingDate().getDate());
        }
        return true;
    }

    /**
     * Only BOOKED bookings without a partner qualify. Non-DXBHQ arrivals are always editable,
     * DXBHQ arrivals only after the e-gate and before check-in, departures only while the pickup
     * is more than 12 hours (720 minutes) away, and any other meeting type is not.
     */
    public static boolean isAvailableEditTime(Booking booking) {
        if (booking.getStatus() != BookingStatus.BOOKED || booking.hasPartner()) {
            return false;
        }
        if (booking.getMeetingActionType() == MeetingActionType.ARRIVAL) {
            if (booking.isDXBHQ()) {
                return booking.isEgatePassed() && !booking.isCheckedIn();
            }
            return true;
        } else if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
            return isNowBefore(12 * 60, booking.getBookingDate().getDate());
        }
        return false;
    }

    /**
     * True for a drop stop that still carries a flight number; reorderStops uses it to clear
     * flight numbers on drops.
     */
    private static boolean isCheckDropOnFlightNumber(BookingStop bookingStop) {
        return bookingStop.getType().equals(BookingStop.StopType.DROP) & bookingStop.getFlightNumber() != null;
    }

    /**
     * Luhn check: from the rightmost digit, every second digit is doubled and a doubled value
     * above 9 becomes n % 10 + 1. Example: 79927398713 sums to 70, a multiple of 10, so it is
     * valid. Every character must be a digit or Integer.parseInt throws NumberFormatException.
     */
    public static boolean isCreditCardNumberValidByLuhnAlgorithm(String cardNumber) {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(cardNumber.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }

    /**
     * A stop counts as departure purely by being a DROP; airport flags are not looked at.
     */
    public static boolean isDepartureStop(BookingStop stop) {
        return stop.getType() == BookingStop.StopType.DROP;
    }

    /**
     * A blank address returns isNullAllowed; otherwise the whole string must match the AndroidX
     * email pattern.
     */
    public static boolean isEmailValid(boolean isNullAllowed, String email) {
        if (!StringHelper.isBlank(email)) {
            Pattern EMAIL_ADDRESS_PATTERN = PatternsCompat.EMAIL_ADDRESS;
            return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
        }
        return isNullAllowed;
    }

    public static boolean isHistory(BookingStatus status) {
        return status != null && CollectionUtils.contains(status, BookingStatus.CANCELLED, BookingStatus.COA, BookingStatus.COMPLETED);
    }

    /**
     * True only for the statuses in which a vehicle is on its way, in progress or arrived.
     */
    public static boolean isMapShouldShownForStatus(BookingStatus status) {
        return CollectionUtils.contains(status, BookingStatus.ON_ROUTE, BookingStatus.IN_PROGRESS, BookingStatus.ARRIVED);
    }

    public static boolean isNameValid(String name) {
        return !StringHelper.isBlank(name);
    }

    /**
     * Pre-authorisation is needed only when all of these hold: payment by CREDIT, 3-D Secure
     * enabled, individual pre-auth or pre-payment enabled, and a positive price. On top of that,
     * either the booking has no receipt and was not a credit booking before, or its card differs
     * from creditCardRemoteId. Example: a new credit booking with price 20 and no receipt needs
     * it.
     */
    public static boolean isNeedPreAuth(Booking updatedBooking,
                                        BookingDatabaseHelper databaseHelper,
                                        final Long creditCardRemoteId) {
        return updatedBooking.getMethodOfPayment().equals(PaymentType.CREDIT)
                && propertiesProvider.is3dSecureEnabled()
                && (propertiesProvider.isIndividualCCPreAuthEnabled() || propertiesProvider.isIndividualCCPrePaymentEnabled())
                && updatedBooking.getPriceForPayment() > 0
                && ((StringUtils.isEmpty(updatedBooking.getReceiptId()) && wasNotCreditCardBooking(updatedBooking, databaseHelper))
                || creditCardWasChanged(updatedBooking, creditCardRemoteId));
    }

    /**
     * True when the booking already holds a receipt with a positive price but its payment type is
     * no longer CREDIT, so the earlier authorisation has to be released.
     */
    public static boolean isNeedVoidConfirmedPreAuth(Booking updatedBooking) {
        final boolean wasConfirmedPreAuthorized = !StringUtils.isEmpty((updatedBooking.getReceiptId()))
                && updatedBooking.getPriceForPayment() > 0;
        return updatedBooking.getMethodOfPayment() != PaymentType.CREDIT && wasConfirmedPreAuthorized;
    }

    /**
     * Without an error and with a saved CREDIT type the answer is simply whether a receipt with
     * positive price exists. Otherwise it is false when, after an error, the type moves from
     * CREDIT to CASH or ACCOUNT_TYPE, or when nothing was authorised. Example: error, mop CASH,
     * saved CREDIT gives false even with a receipt; error with mop and saved both CREDIT plus a
     * receipt gives true.
     */
    public static boolean isNeedVoidErrorPreAuth(Booking booking, boolean isError, PaymentType mop) {
        final PaymentType savedMOP = booking.getMethodOfPayment();
        final boolean isMOPChanged = isError && (mop == PaymentType.CASH || mop == PaymentType.ACCOUNT_TYPE)
                && savedMOP == PaymentType.CREDIT;
        final boolean wasPreAuthorized = !StringUtils.isEmpty(booking.getReceiptId())
                && booking.getPriceForPayment() > 0;
        if (!isError && savedMOP == PaymentType.CREDIT)
            return wasPreAuthorized;

        return (isMOPChanged || !wasPreAuthorized) ? false : true;
    }

    /**
     * Adds the given minutes to now in the app's time zone and checks that the result is strictly
     * before date. Example: 60 minutes at 10:00 against 11:00 gives false, because 11:00 is not
     * before 11:00.
     */
    private static boolean isNowBefore(int cancelInteval, final Date date) {
        final Calendar cancelThresholdDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        cancelThresholdDate.add(Calendar.MINUTE, cancelInteval);
        return cancelThresholdDate.getTime().before(date);
    }

    /**
     * Based only on the login profile, unlike validatePassport, which uses the provider's flag.
     */
    public static boolean isPassportRequired(final LoginDetails loginDetails) {
        return loginDetails.getProfile() == Profile.PRIVATE;
    }

    public static boolean isPassportValid(String passport) {
        return StringUtils.isNotBlank(passport);
    }

    public static boolean isStopDeletionEnabled(final List<BookingStop> stops) {
        return stops.size() > STOPS_MIN_COUNT;
    }

    /**
     * Two nulls are equal, exactly one null is not, and otherwise only the addresses are compared.
     */
    private static boolean isStopsEquals(final BookingStop stop1, final BookingStop stop2) {
        if (stop1 == null && stop2 == null)
            return true;

        if (stop1 == null || stop2 == null)
            return false;

        return CollectionUtils.isEqual(stop1.getAddress(), stop2.getAddress());
    }

    /**
     * Starts from the Booking copy constructor, then clears price, status, driver and vehicle,
     * drops invisible extras and sets every reference's remote id to null.
     */
    private static Booking makeBookingCopyForEdit(final Booking booking, BookingDatabaseHelper db) {
        final Booking result = new Booking(booking);
        result.resetPrice();
        result.setStatus(null);
        result.setDriver(null);
        result.setVehicle(null);
        filterInvisibleBookingExtras(result, db);
        if (!CollectionUtils.isEmpty(result.getReferences())) {
            for (Reference ref : result.getReferences())
                ref.setRemoteId(null);
        }
        return result;
    }

    /**
     * Removes the card and map point as well, on top of the edit-copy changes.
     */
    private static Booking makeBookingCopyForPricing(final Booking booking, BookingDatabaseHelper db) {
        final Booking result = makeBookingCopyForEdit(booking, db);
        result.setCreditCard(null);
        result.setMapPoint(null);
        return result;
    }

    /**
     * Produces exactly one reference per active type: a reference with the same type id is reused,
     * otherwise an empty one is created. References of inactive types are left out, and the result
     * is ordered by ReferenceTypeComparator. Null or empty activeTypes gives an empty list.
     */
    public static List<Reference> mergeActiveReferences(List<Reference> references,
                                                        List<ReferenceType> activeTypes) {

        List<Reference> activeReferences = new ArrayList<>(CollectionUtils.size(activeTypes));
        if (CollectionUtils.isEmpty(activeTypes)) {
            return activeReferences;
        }

        for (ReferenceType type : activeTypes) {
            Reference remoteRef = findReferenceForType(references, type);
            if (remoteRef == null) {
                remoteRef = new Reference();
            }
            remoteRef.setReferenceType(type);
            activeReferences.add(remoteRef);
        }

        Collections.sort(activeReferences, new ReferenceTypeComparator());

        return activeReferences;
    }

    /**
     * The first pass keeps references that already have a type, attaches a matching type to
     * typeless ones and drops those with no match. The second pass adds an empty reference for
     * each type nothing refers to. A reference found there already has its type after the first
     * pass, so only new ones are added and no duplicates appear. The result is sorted with
     * RemoteIdComparator.
     */
    public static ArrayList<Reference> mergeReferences(List<Reference> references, List<ReferenceType> types) {
        ArrayList<Reference> result = new ArrayList<>(CollectionUtils.size(references) + CollectionUtils.size(types));

        if (!CollectionUtils.isEmpty(references)) {
            for (Reference ref : references) {
                if (ref.getReferenceType() == null) {
                    ReferenceType type = findReferenceType(types, ref);
                    if (type != null) {
                        ref.setReferenceType(type);
                        result.add(ref);
                    }
                } else {
                    result.add(ref);
                }
            }
        }

        if (!CollectionUtils.isEmpty(types)) {
            for (ReferenceType type : types) {
                Reference existedRef = findReferenceForType(references, type);
                if (existedRef == null) {
                    existedRef = new Reference();
                }
                if (existedRef.getReferenceType() == null) {
                    existedRef.setReferenceType(type);
                    result.add(existedRef);
                }
            }
        }

        Collections.sort(result, new RemoteIdComparator());

        return result;
    }

    /**
     * Turns an existing booking into a new one: clears server id, receipt, date, driver, vehicle,
     * prepaid flag, arrival date and loyalty amount, keeps passengers but wipes their details (or
     * adds one from the login), then settles payment method and card.
     */
    private static Booking prepareBookingForReturnOrRepeat(final LoginDetails loginDetails, final Booking booking, final BookingDatabaseHelper db) {
        final Booking result = makeBookingCopyForEdit(booking, db);
        result.setRemoteId(null);
        result.setReceiptId(null);
        result.setBookingDate(new BookingDate());
        result.setDriver(null);
        result.setVehicle(null);
        result.setPrepaid(false);
        result.setArrivalDate(null);
        result.setLoyaltyCardAmount(0.0);
        result.updateAdditionalPassengers();

        if (com.valmelia.booking.lib.utils.CollectionUtils.isEmpty(result.getPassengers())) {
            addPassenger(loginDetails, result, db);
        } else {
            clearPassengersInfo(result.getPassengers());
        }

        // Must run before the availability check below, because replacing a card that is no longer
        // stored can itself switch the payment type.
        if (result.getMethodOfPayment() == PaymentType.CREDIT && !db.hasCreditCard(result.getCreditCard())) {
            result.setCreditCard(null);
            replaceDeletedCreditCard(db, result);
        }

        result.setMethodOfPayment(getCopyMOPOrDefault(result.getMethodOfPayment()));

        // Account payments need a card entry, so a missing one is taken from the database default.
        if (result.getMethodOfPayment() == PaymentType.ACCOUNT_TYPE && result.getCreditCard() == null) {
            result.setCreditCard(db.getDefaultCreditCard());
        }

        return result;
    }

    /**
     * Points the main passenger at the pickup and last drop ids, null where a stop is missing. For
     * business users whose booking has a null reference list, the active references are loaded; a
     * user must be logged in.
     */
    public static void prepareForBooking(final Booking booking, BookingDatabaseHelper db) {
        final Passenger mainPassenger = booking.getFirstPassenger();
        if (mainPassenger != null) {
            final AbstractStorableEntity pickup = booking.getPickupStop();
            final AbstractStorableEntity drop = booking.getLastDrop();
            mainPassenger.setPickup(pickup != null ? pickup.getRemoteId() : null);
            mainPassenger.setDrop(drop != null ? drop.getRemoteId() : null);
        }
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS && booking.getReferences() == null) {
            recalculateReferences(booking, db);
        }
    }

    /**
     * Always replaces the booking's references: with one per active type on success, or with an
     * empty list when db is null or the query fails.
     */
    private static void recalculateReferences(Booking booking, BookingDatabaseHelper db) {
        List<Reference> activeReferences = Collections.emptyList();
        if (db != null) {
            try {
                final Dao<ReferenceType, Long> referenceTypeDao = db.getDao(ReferenceType.class);
                final List<ReferenceType> activeReferenceTypes = ((ReferenceTypeDao) referenceTypeDao).queryActiveReferenceTypes();
                activeReferences = mergeActiveReferences(booking.getReferences(), activeReferenceTypes);
            } catch (SQLException e) {
                AppLog.logError(TAG, "error", e);
            }
        } else {
            AppLog.logInfo(TAG, "Can't determine available reference types, because database helper is null");
        }
        booking.setReferences(activeReferences);
    }

    /**
     * Stops are renumbered one by one, and each new id avoids ids still held by the rest. Example:
     * two stops with ids 7 and 8 become -3, then -2, since -3 is taken when the second id is
     * generated.
     */
    private static void recalculateStopIds(final Booking booking) {
        for (BookingStop stop : booking.getStops()) {
            stop.setRemoteId(generateStopId(booking));
        }
    }

    /**
     * If the removed stop was the pickup, the new first stop becomes the pickup; at least one stop
     * must remain or get(0) throws.
     */
    public static void removeStop(Booking booking, final BookingStop stop) {
        booking.getStops().remove(stop);
        if (stop.isPickup()) {
            booking.getStops().get(0).setType(BookingStop.StopType.PICKUP);
        }
    }

    /**
     * Swaps the two positions, then retypes every stop by position (first PICKUP, rest DROP) and
     * clears flight numbers on drops. Example: [A pickup, B, C] with from 0 and to 2 gives [C
     * pickup, B, A], and A loses any flight number. Both indices must be in range.
     */
    public static Booking reorderStops(Booking booking, final int from, final int to) {
        List<BookingStop> stops = booking.getStops();
        Collections.swap(stops, from, to);
        int i = 0;
        for (BookingStop stop : stops) {
            stop.setType(i++ == 0 ? BookingStop.StopType.PICKUP : BookingStop.StopType.DROP);

            if (isCheckDropOnFlightNumber(stop)) {
                stop.setFlightNumber(null);
            }
        }
        return booking;
    }

    /**
     * Same route direction as the original, with fresh client and stop ids, airport details reset
     * on airport stops and the default meeting type on the pickup. The edit policy check may throw
     * first.
     */
    public static Booking repeatBooking(final LoginDetails loginDetails, final Booking booking, final BookingDatabaseHelper db) throws ValidationException {
        checkBookingEditPolicy(booking);
        final Booking result = prepareBookingForReturnOrRepeat(loginDetails, booking, db);
        result.setIdGeneratedByClient(generateBookingId());
        for (BookingStop stop : result.getStops()) {
            stop.setRemoteId(generateStopId(result));
            if (stop.isAirport()) {
                stop.resetAirportInfo();
            }
        }
        BookingStop pickup = result.getPickupStop();
        if (pickup != null) {
            pickup.setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
        }

        return result;
    }

    /**
     * If the default type is CREDIT, the database's selected card is used, or failing that a
     * non-card method is tried; otherwise the booking simply gets the default type.
     */
    private static void replaceDeletedCreditCard(BookingDatabaseHelper db, final Booking copy) {
        if (getDefaultPaymentType() == PaymentType.CREDIT) {
            if (db.getSelectedCreditCard() != null) {
                copy.setCreditCard(db.getSelectedCreditCard());
            } else {
                tryToReplaceWithAnotherMop(copy);
            }
        } else {
            copy.setMethodOfPayment(getDefaultPaymentType());
        }
    }

    /**
     * Works in place: a new client id, no server id, quote flag off, status, receipt, driver,
     * vehicle, prepaid flag, arrival date and passenger ids cleared, and all stops renumbered.
     */
    public static Booking resetBookingQuote(final Booking booking) {
        booking.setIdGeneratedByClient(generateBookingId());
        booking.setRemoteId(null);
        booking.setQuote(false);
        booking.setStatus(null);
        booking.setReceiptId(null);
        booking.setDriver(null);
        booking.setVehicle(null);
        booking.setPrepaid(false);
        booking.setArrivalDate(null);
        booking.getPassengers().forEach(p -> p.setId(null));
        recalculateStopIds(booking);

        return booking;
    }

    /**
     * Reverses the route: stops are reversed, renumbered, stripped of airport details and all set
     * to DROP, then the new first stop becomes PICKUP. Example: [A pickup, B, C] gives [C pickup,
     * B, A]. At least one stop is needed for get(0).
     */
    public static Booking returnBooking(final LoginDetails loginDetails, final Booking booking, final BookingDatabaseHelper db) throws ValidationException {
        checkBookingEditPolicy(booking);
        final Booking result = prepareBookingForReturnOrRepeat(loginDetails, booking, db);
        result.setIdGeneratedByClient(generateBookingId());
        result.setBookingDate(new BookingDate());
        List<BookingStop> stops = result.getStops();
        Collections.reverse(stops);
        for (BookingStop stop : stops) {
            stop.setRemoteId(generateStopId(result));
            if (stop.isAirport()) {
                stop.resetAirportInfo();
            }
            stop.setType(BookingStop.StopType.DROP);
        }
        stops.get(0).setType(BookingStop.StopType.PICKUP);
        result.setStops(stops);
        BookingStop pickup = result.getPickupStop();
        if (pickup != null) {
            pickup.setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
        }
        return result;
    }

    /**
     * Sets the default payment type for the given profile, which is null when no type is
     * available.
     */
    private static void setDefaultMop(Booking booking, Profile profile) {
        booking.setMethodOfPayment(getDefaultPaymentType(profile));
    }

    /**
     * Saves the choice under the current user's profile, so a user must be logged in.
     */
    public static void setDefaultPaymentType(PaymentType paymentType) {
        Profile profile = loginManager.getCurrentUser().getProfile();
        setDefaultPaymentType(paymentType, profile);
    }

    /**
     * Sorts the given list in place by ascending remote id and returns that same list.
     */
    public static List<BookingService> sortServices(final List<BookingService> services) {
        Collections.sort(services, (lhs, rhs) ->
                lhs.getRemoteId() < rhs.getRemoteId() ? -1 : 1);
        return services;
    }

    /**
     * Sorts in place with the configured default service first and the rest by ascending remote
     * id.
     */
    public static List<BookingService> sortServicesWithDefault(final List<BookingService> services) {
        final long defaultId = propertiesProvider.getDefaultService();
        Collections.sort(services, (lhs, rhs) -> {
            if (lhs.getRemoteId() == defaultId) {
                return -1;
            } else if (rhs.getRemoteId() == defaultId) {
                return 1;
            }
            return lhs.getRemoteId() < rhs.getRemoteId() ? -1 : 1;
        });
        return services;
    }

    /**
     * Prefers CASH, then ACCOUNT_TYPE; when neither is available the payment type is left
     * unchanged.
     */
    private static void tryToReplaceWithAnotherMop(final Booking newVersion) {
        if (getAvailablePayments().contains(PaymentType.CASH)) {
            newVersion.setMethodOfPayment(PaymentType.CASH);
        } else if (getAvailablePayments().contains(PaymentType.ACCOUNT_TYPE)) {
            newVersion.setMethodOfPayment(PaymentType.ACCOUNT_TYPE);
        }
    }

    /**
     * Checks stops, then passport, then mandatory references; the first failing check throws and
     * the later ones do not run.
     */
    public static void validateBooking(final Booking booking) throws ValidationException {
        validateBookingStops(booking.getStops());
        validatePassport(booking);
        validateReferences(booking.getReferencesWithTypes());
    }

    /**
     * Action 2 checks cancelability and action 1 editability; any other value throws
     * IllegalArgumentException. The operation word is lowercased with the English locale and
     * inserted into the error message before availability is checked.
     */
    public static void validateBookingChangesAbility(Booking booking, int action) throws ValidationException {
        boolean isAvailable;
        String operation;
        switch (action) {
            case 2:
                isAvailable = booking.isCancelable();
                operation = BookingFormatter.getString(StringResources.cancelled).toLowerCase(Locale.ENGLISH);
                break;
            case 1:
                isAvailable = booking.isEditable();
                operation = BookingFormatter.getString(StringResources.edited).toLowerCase(Locale.ENGLISH);
                break;
            default:
                throw new IllegalArgumentException();
        }

        final String errorMessage = BookingFormatter.getFormattedString(StringResources.error_this_booking_cannot_be, operation);
        if (!isAvailable) {
            ValidationException.Builder eb = new ValidationException.Builder();
            eb.setMessage(errorMessage);
            throw eb.build();
        }
    }

    /**
     * SneakyThrows lets the checked ValidationException leave without a throws clause; its message
     * is built from all unset mandatory extras.
     */
    @SneakyThrows
    public static void validateBookingExtras(final List<BookingExtraValue> extraValues) {
        if (hasUnsetMandatoryExtras(extraValues)) {
            final List<BookingExtraValue> unsetMandatories = getUnsetMandatoryExtras(extraValues);
            throw new ValidationException(BookingFormatter.formatMandatoryExtrasError(unsetMandatories));
        }
    }

    /**
     * In one pass, records whether any PICKUP and any DROP exist and compares each stop only with
     * the one before it. Codes go into one StopsValidationException that holds the duplicate set:
     * 1001 when no pickup, 1002 when no drop, then 1003 if a duplicate pair starts at a pickup,
     * else 1039. An empty collection gets 1001 and 1002. Example: A, B, B flags both Bs; A, B, A
     * flags nothing.
     */
    @SneakyThrows
    public static void validateBookingStops(Collection<BookingStop> stops) {
        ExceptionBuilder<StopsValidationException> eb = null;
        Set<BookingStop> duplicates = new HashSet<>();
        boolean hasPickup = false;
        boolean hasDrop = false;
        boolean hasPickupDuplicate = false;

        if (CollectionUtils.isEmpty(stops) == false) {
            BookingStop previousStop = null;
            for (BookingStop stop : stops) {
                if (hasPickup == false) {
                    hasPickup = (stop.getType() == BookingStop.StopType.PICKUP);
                }
                if (hasDrop == false) {
                    hasDrop = (stop.getType() == BookingStop.StopType.DROP);
                }
                // On the first stop previousStop is null, so a non-null stop is never counted as a
                // duplicate of it.
                if (isStopsEquals(previousStop, stop)) {
                    duplicates.add(previousStop);
                    duplicates.add(stop);

                    hasPickupDuplicate |= previousStop != null && previousStop.getType() == BookingStop.StopType.PICKUP;
                }
                previousStop = stop;
            }
        }

        if (!hasPickup) {
            eb = initIfNeed(eb, duplicates);
            eb.addCode(1001);
        }
        if (!hasDrop) {
            eb = initIfNeed(eb, duplicates);
            eb.addCode(1002);
        }
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(duplicates)) {
            eb = initIfNeed(eb, duplicates);
            if (hasPickupDuplicate)
                eb.addCode(1003);
            else
                eb.addCode(1039);
        }
        if (eb != null)
            throw eb.build();
    }

    /**
     * Throws code 1058 unless date falls before the start of the day after expiry, so the card is
     * accepted through its whole expiry day. A null card is not checked.
     */
    @SneakyThrows
    public static void validateCreditCardDate(final Date date, CreditCard card) {
        if (card != null) {
            if (!date.before(DateUtils2.startOfNextDay(card.getExpirationDate()))) {
                ValidationException.Builder eb = new ValidationException.Builder();
                eb.addCode(1058);
                throw eb.build();
            }
        }
    }

    /**
     * A blank name fails with code 1020. Otherwise special addresses of the current account with
     * type 1 are queried whose spec_data is like the name or whose address_str equals the place
     * description. A duplicate gives code 1021. On SQL failure the error is logged and no
     * exception is thrown.
     */
    public static void validateFavourite(final String name, final Place place, final BookingDatabaseHelper db) throws ValidationException {
        if (StringHelper.isBlank(name)) {
            ValidationException.Builder eb = new ValidationException.Builder();
            eb.addCode(1020);
            throw eb.build();
        }

        try {
            final Dao<SpecialAddress, Long> dao = db.getDao(SpecialAddress.class);
            final MagentaBaseDao<SpecialAddress, Long> baseDao = (MagentaBaseDao<SpecialAddress, Long>) dao;
            final QueryBuilder<SpecialAddress, Long> builder = baseDao.queryBuilder();
            final Where<SpecialAddress, Long> where = builder.where();

            // SelectArg values are bound by ORMLite as query parameters rather than written into
            // the SQL text.
            final Where<SpecialAddress, Long> specData = where.like("spec_data", new SelectArg(name));
            final Where<SpecialAddress, Long> address = where.eq("address_str", new SelectArg(place.getDescription()));
            where.or(specData, address)
                    .and().eq("account_id", new SelectArg(baseDao.getCurrentAccountId()))
                    .and().eq("type", 1);
            builder.setWhere(where);

            final List<SpecialAddress> result = builder.query();
            // a match that refers to another place (or any match for a new place) is a duplicate
            boolean hasDuplicate = false;
            // A place with a positive remote id is already stored, so its own record may match
            // without counting.
            if (place.getRemoteId() != null && place.getRemoteId() > 0L) {
                for (SpecialAddress address1 : result) {
                    if (!place.getRemoteId().equals(address1.getAddressRef().getRemoteId())) {
                        hasDuplicate = true;
                        break;
                    }
                }
            } else {
                hasDuplicate = !CollectionUtils.isEmpty(result);
            }
            if (hasDuplicate) {
                ValidationException.Builder eb = new ValidationException.Builder();
                eb.addCode(1021);
                throw eb.build();
            }
        } catch (SQLException e) {
            AppLog.logError(TAG, "error", e);
        }
    }

    /**
     * Counts failures among name, phone (must be VALID with no kind filter), email (blank allowed)
     * and passport (only when required), then adds one combined code and the single-field codes.
     * Three or more failures give 1048, else name and phone give 1047, else phone and email give
     * 1046. Example: phone and email failing give 1046, 1006 and 1005.
     */
    public static void validatePassenger(final Passenger passenger, final boolean passportRequired) throws ValidationException {
        ExceptionBuilder<ValidationException> eb = null;
        boolean name, phone, email, passport;
        if (passenger != null) {
            name = isNameValid(passenger.getFullName());
            phone = validatePhoneNumber(passenger.getPhone()) == PhoneValidationResult.VALID;
            email = isEmailValid(true, passenger.getEmail());
            passport = !passportRequired || isPassportValid(passenger.getPassport());

            int errorsCount = 0;
            BooleanUtils.toInteger(!name);
            errorsCount += name ? 0 : 1;
            BooleanUtils.toInteger(!phone);
            errorsCount += phone ? 0 : 1;
            BooleanUtils.toInteger(!email);
            errorsCount += email ? 0 : 1;
            BooleanUtils.toInteger(!passport);
            errorsCount += passport ? 0 : 1;

            if (errorsCount >= 3) {
                eb = initIfNeed(eb);
                eb.addCode(1048);
            } else if (!name && !phone) {
                eb = initIfNeed(eb);
                eb.addCode(1047);
            } else if (!phone && !email) {
                eb = initIfNeed(eb);
                eb.addCode(1046);
            }
            if (!phone) {
                eb = initIfNeed(eb);
                eb.addCode(1006);
            }
            if (!email) {
                eb = initIfNeed(eb);
                eb.addCode(1005);
            }
            if (!name) {
                eb = initIfNeed(eb);
                eb.addCode(1007);
            }
            if (!passport) {
                eb = initIfNeed(eb);
                eb.addCode(1043);
            }
        } else {
            // A null passenger gets the same codes as one that fails every field.
            eb = new ValidationException.Builder();
            eb.addCode(1048);
            eb.addCode(1007);
            eb.addCode(1005);
            eb.addCode(1006);
            if (passportRequired) {
                eb.addCode(1043);
            }
        }
        if (eb != null) {
            throw eb.build();
        }
    }

    /**
     * Uses the provider's passport flag; the booking must have a first passenger whenever that
     * flag is on.
     */
    public static void validatePassport(Booking booking) throws ValidationException {
        if (propertiesProvider.isPassportRequired() && StringUtils.isBlank(booking.getFirstPassenger().getPassport())) {
            ValidationException.Builder eb = new ValidationException.Builder();
            eb.addCode(1043);
            throw eb.build();
        }
    }

    /**
     * Parses with the build locale's country as the default region. A number libphonenumber
     * classifies as UNKNOWN is NOT_VALID, and with no kinds requested any other number is VALID.
     * Otherwise it is VALID if it matches any requested kind and VALID_BUT_INAPPROPRIATE if not.
     * Example: a FIXED_LINE number asked for as MOBILE is VALID_BUT_INAPPROPRIATE.
     */
    public static PhoneValidationResult validatePhoneNumber(final String phone, PhoneType... types) {
        if (phone == null)
            return PhoneValidationResult.NOT_VALID;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber number = phoneUtil.parse(phone,
                    AppConfig.getInstance().getBuildLocale().getCountry());
            PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(number);
            if (type == PhoneNumberUtil.PhoneNumberType.UNKNOWN) {
                return PhoneValidationResult.NOT_VALID;
            } else if (types != null && types.length > 0) {
                boolean result = false;
                for (PhoneType t : types) {
                    switch (t) {
                        case MOBILE:
                            result |= type == PhoneNumberUtil.PhoneNumberType.MOBILE
                                    || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
                            break;
                        case LANDLINE:
                            result |= type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE
                                    || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
                            break;
                        default:
                            break;
                    }
                }
                return result ? PhoneValidationResult.VALID : PhoneValidationResult.VALID_BUT_INAPPROPRIATE;
            }

            return PhoneValidationResult.VALID;
        } catch (NumberParseException e) {
            return PhoneValidationResult.NOT_VALID;
        }
    }

    /**
     * Null or empty input passes. Otherwise every mandatory reference with a blank value is
     * collected into the exception with code 1019, and the message names only the first one's
     * type.
     */
    public static void validateReferences(List<Reference> references) throws ReferenceValidationException {
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(references)) {
            List<Reference> badReferences = getBadReferences(references);
            if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(badReferences)) {
                String typeName = badReferences.get(0).getReferenceType().getName();
                String errorMessage = BookingFormatter.getFormattedString(StringResources.error_reference, typeName);

                ReferenceValidationException.Builder eb = new ReferenceValidationException.Builder();
                eb.setReferences(new HashSet<>(badReferences));
                eb.setMessage(errorMessage);
                eb.addCode(1019);
                throw eb.build();
            }
        }
    }

    /**
     * True when the booking has no remote id, is not found in the database (also after a failed
     * query) or is stored with a payment type other than CREDIT.
     */
    private static boolean wasNotCreditCardBooking(Booking updatedBooking, BookingDatabaseHelper db) {
        final Long bookingRemoteId = updatedBooking.getRemoteId();
        if (bookingRemoteId == null)
            return true;
        Booking bookingFromDb = null;
        try {
            bookingFromDb = db.getBookingByRemoteId(updatedBooking.getRemoteId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (bookingFromDb == null) {
            return true;
        }
        return bookingFromDb.getMethodOfPayment() != PaymentType.CREDIT ? true : false;
    }

    /**
     * Builds the stop from the place and attaches it, reusing stopId's remote id when a stop with
     * that id exists.
     */
    private static BookingStop createStop(Booking booking, Place place, BookingStop.StopType type, long stopId) {
        return addStopToBooking(booking, type, stopId, createStop(place, type));
    }

    /**
     * The profile's configured default, replaced by the first available type when unavailable, or
     * null when none is available.
     */
    private static PaymentType getDefaultPaymentType(Profile profile) {
        return checkPaymentTypeAvailability(propertiesProvider.getDefaultPaymentType(profile));
    }

    /**
     * Creates the stops builder once and attaches the duplicate set to it; it is called only after
     * the scan, so the set is already complete.
     */
    private static ExceptionBuilder<StopsValidationException> initIfNeed(ExceptionBuilder<StopsValidationException> builder, Set<BookingStop> duplicates) {
        if (builder == null) {
            StopsValidationException.Builder stopsBuilder = new StopsValidationException.Builder();
            builder = stopsBuilder;
            stopsBuilder.setDuplicates(duplicates);
        }
        return builder;
    }

    private static void setDefaultPaymentType(PaymentType paymentType, Profile profile) {
        propertiesProvider.setDefaultPaymentType(paymentType, profile);
    }

    /**
     * Builds a typed stop from the place. For a SpecialAddress with special address type 1, the
     * stop's client address id is the place's client address id, or its remote id when that is
     * null.
     */
    private static BookingStop createStop(final Place place, final BookingStop.StopType type) {
        final BookingStop stop = new BookingStop(place);
        stop.setType(type);
        if (place instanceof SpecialAddress && ((SpecialAddress) place).getSpecialAddressType() == 1) {
            stop.setClientAddressId(place.getClientAddressId() != null ? place.getClientAddressId() : place.getRemoteId());
        }
        return stop;
    }

}
