/*
 * Models one booking as a single object that ORMLite stores in the bookings table, Gson fills from
 * JSON through the SerializedName names, and Android passes between components as a Parcelable.
 * Most derived getters read the ordered stops collection, where a leading PICKUP stop is the
 * pickup and the stops after it are drops, the last being the final drop. Two transient caches,
 * bookingDate and referencesWithTypes, are built lazily from stored fields, and their setters keep
 * them in step or reset them. Price getters choose a pricingResult value according to
 * priceVisibleType. writeToParcel and CREATOR must read and write the same fields in the same
 * order.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.utils.Clock;
import com.valmelia.booking.lib.utils.CommonUtils;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.gson.JsonField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * BookingDao serves as the ORMLite data access class for this table. The public no-argument
 * constructor further down is what ORMLite uses to build each row object.
 */
@DatabaseTable(daoClass = BookingDao.class, tableName = "bookings")
public class Booking extends AbstractStorableEntity implements Parcelable, CredentialsHolder {
    @DatabaseField(columnName = "directed")
    @SerializedName("directed")
    private boolean directed;

    @DatabaseField(columnName = "unknown_destination")
    @SerializedName("destinationUnknown")
    private boolean unknownDestination;

    /**
     * Because the collection is not eager, ORMLite loads the related stop rows into its own lazy
     * foreign collection and does not keep this ArrayList. For that reason the methods below read
     * it through foreignCollectionToList, and the result may be a copy. Order matters: getDrops
     * skips a leading PICKUP stop and treats the rest as drops.
     */
    @SerializedName("stops")
    @ForeignCollectionField(eager = false)
    private Collection<BookingStop> stops = new ArrayList<BookingStop>();

    @DatabaseField(columnName = "suggestedDriverEnabled")
    @SerializedName("suggestedDriverEnabled")
    private boolean suggestedDriverEnabled;

    @DatabaseField(columnName = "partner")
    @SerializedName("partner")
    private String partner;


    @DatabaseField(columnName = "partnerCampaign")
    @SerializedName("partnerCampaign")
    private String partnerCampaign;

    /**
     * Stored as a single serialized column, not as related rows. addPassenger keeps ids unique
     * within it and puts a new passenger at the front.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("passengers")
    private ArrayList<Passenger> passengers = new ArrayList<Passenger>();

    /**
     * Starts as Price.ZERO. getPriceWithoutPromo reads voucher amounts from it, and setPrice and
     * resetPrice change it together with the priced flag.
     */
    @DatabaseField(columnName = "pricing_info", dataType = DataType.SERIALIZABLE)
    @SerializedName("pricingInfo")
    private Price price = Price.ZERO;

    /**
     * responseTime and responseTimeLower are combined by getResponseTimeRange, which narrows both
     * to int.
     */
    @DatabaseField(columnName = "response_time")
    @SerializedName("responseTime")
    private long responseTime = 0;

    @DatabaseField(columnName = "response_time_lower")
    @SerializedName("responseTimeLower")
    private long responseTimeLower = 0;

    @SerializedName("extras")
    @DatabaseField(columnName = "extras", dataType = DataType.SERIALIZABLE)
    private ArrayList<BookingExtraValue> bookingExtras = new ArrayList<BookingExtraValue>();

    @DatabaseField(columnName = "lastUpdateTimestamp", dataType = DataType.LONG)
    @SerializedName("lastUpdateTimestamp")
    private long lastUpdateTimestamp;

    @SerializedName("journeyTime")
    @DatabaseField(columnName = "journeyTime", dataType = DataType.STRING)
    private String journeyTime;

    /**
     * Either "ASAP" or a formatted date.
     */
    @SerializedName("date")
    @DatabaseField(columnName = "date", dataType = DataType.STRING)
    private String date;

    /**
     * How to interpret booking date and time
     */
    @SerializedName("dateType")
    @DatabaseField(columnName = "date_type", dataType = DataType.ENUM_STRING)
    private BookingDate.Type dateType;


    @DatabaseField(columnName = "status", dataType = DataType.ENUM_STRING)
    @JsonField
    private BookingStatus status;

    @SerializedName("additionalInstructions")
    @DatabaseField(columnName = "additionalInstructions", dataType = DataType.STRING)
    private String additionalInstructions;

    /**
     * ENUM_INTEGER makes ORMLite store the constant's ordinal, so reordering the PaymentType
     * constants changes how existing rows read back. The Parcel methods write the name instead.
     */
    @JsonField(name = "mop")
    @DatabaseField(columnName = "mop", dataType = DataType.ENUM_INTEGER)
    private PaymentType methodOfPayment;

    @SerializedName("additionalPassengers")
    @DatabaseField(columnName = "add_passengers", dataType = DataType.INTEGER)
    private int additionalPassengers;

    /**
     * It has no DatabaseField, so it is not stored in the table. It exists only in JSON, in the
     * parcel (written as a string) and in copies.
     */
    @JsonField(write = true)
    @SerializedName("idGeneratedByClient")
    private Long idGeneratedByClient;

    @SerializedName("gratuitiesPercentage")
    @DatabaseField(columnName = "gratuities_percent")
    private Integer gratuitiesPercent;

    @DatabaseField(columnName = "rating")
    @JsonField
    @SerializedName("jobRating")
    private int jobRating;

    /**
     * A Boolean object, so null can be stored separately from false. isActive counts only TRUE.
     */
    @DatabaseField(columnName = "needConfirmation", dataType = DataType.BOOLEAN_OBJ)
    @SerializedName("needConfirmation")
    private Boolean needConfirmation;

    @SerializedName("rating")
    @DatabaseField(columnName = "survey_result", dataType = DataType.SERIALIZABLE)
    private ResultSurveyRecord resultSurveyRecord;

    /**
     * It has no column of its own. setServiceRecord and the copy constructor derive it from
     * serviceRecord's remote id.
     */
    @SerializedName("service")
    private String service;

    /**
     * Only the service id is stored in the service column. foreignAutoRefresh makes ORMLite load
     * the whole record when the booking is read.
     */
    @SerializedName("serviceRecord")
    @DatabaseField(columnName = "service", foreign = true, foreignAutoRefresh = true)
    private BookingService serviceRecord;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("mappoint")
    private MapPoint mapPoint;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("references")
    private ArrayList<Reference> references;

    @SerializedName("referenceTypes")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<ReferenceType> referenceTypes;

    @SerializedName("phone")
    @DatabaseField(columnName = "phone")
    private String phone;

    @SerializedName("email")
    @DatabaseField(columnName = "mail")
    private String email;

    @SerializedName("creditCard")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CreditCard creditCard;

    @SerializedName("driver")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Driver driver;

    @SerializedName("vehicle")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Vehicle vehicle;

    @SerializedName("hoursForDirectedJob")
    @DatabaseField(columnName = "hoursForDirectedJob")
    private double hoursForDirectedJob;

    /**
     * A cache built from date and dateType by getBookingDate and replaced by setBookingDate. The
     * copy constructor copies it so the copy does not have to parse the date again.
     */
    @JsonField
    private transient BookingDate bookingDate;

    /**
     * Set to true by setPrice and back to false by resetPrice. It is transient, so it is not
     * stored in the table, but the parcel carries it.
     */
    @JsonField
    private transient boolean priced;

    @JsonField(read = true)
    @DatabaseField(columnName = "prepaid")
    @SerializedName("prepaid")
    private boolean prepaid;

    @DatabaseField(columnName = "trackingLink")
    @SerializedName("trackingLink")
    private String trackingLink;

    @DatabaseField(columnName = "isCheckedIn")
    @SerializedName("isCheckedIn")
    private boolean isCheckedIn;

    @DatabaseField(columnName = "arrivalDate")
    @SerializedName("arrivalDate")
    private String arrivalDate;

    /**
     * Stored as an ordinal like methodOfPayment. The getPriceWith* methods switch on it.
     */
    @JsonField(name = "priceVisibilityMode")
    @DatabaseField(columnName = "priceVisibleType", dataType = DataType.ENUM_INTEGER)
    private PriceVisibleType priceVisibleType;

    @DatabaseField(columnName = "loyaltyCardAmount", dataType = DataType.DOUBLE)
    @SerializedName("loyaltyCardAmount")
    private double loyaltyCardAmount;

    @JsonField
    private transient boolean needCheckCapacityManagement;

    @DatabaseField(columnName = "tripType")
    private AirportTripType tripType;

    @DatabaseField(columnName = "jobWorkflowType")
    private JobWorkflowType jobWorkflowType;

    @SerializedName("meetingPlaceActionType")
    @DatabaseField(columnName = "meetingActionType")
    private MeetingActionType meetingActionType;

    /**
     * It has no persistence or JSON annotations. The value only moves through its setter, the
     * parcel and the copy constructor.
     */
    private long lateAllowance;

    @SerializedName("isEgatePassed")
    @DatabaseField(columnName = "isEgatePassed")
    private boolean isEgatePassed;

    @JsonField
    @DatabaseField(columnName = "showedRating")
    private boolean showedRatingScreen;

    @SerializedName("editable")
    @DatabaseField(columnName = "editable")
    private boolean editable;

    @SerializedName("cancelable")
    @DatabaseField(columnName = "cancelable")
    private boolean cancelable;

    @SerializedName("receiptId")
    @DatabaseField(columnName = "receiptId")
    private String receiptId;

    /**
     * getPriceWithPromo, getPriceWithoutPromo and hasEstimatedPrice check it for null first.
     * getPriceForPayment, getTotalPrice, setEstimatedPrice and setTotalPrice read it directly, so
     * they expect it to be set.
     */
    @DatabaseField(columnName = "pricing_result", dataType = DataType.SERIALIZABLE)
    private PricingResult pricingResult;

    @DatabaseField(columnName = "echoStatus")
    @JsonField
    private EchoStatus echoStatus;


    @SerializedName("voucher")
    @DatabaseField(columnName = "voucher", dataType = DataType.SERIALIZABLE)
    private Voucher voucher;

    @JsonField
    @DatabaseField(columnName = "quote")
    private boolean quote;

    /**
     * Holds the result of merging references with referenceTypes. It is cleared by setReferences
     * and setReferenceTypes, and rebuilt on the next getReferencesWithTypes call.
     */
    @JsonField
    private ArrayList<Reference> referencesWithTypes;

    @SerializedName("pickupFrom")
    @DatabaseField(columnName = "pickupFrom")
    private String pickupFrom;

    @SerializedName("pickupTo")
    @DatabaseField(columnName = "pickupTo")
    private String pickupTo;

    /**
     * Inserts or updates by remote id. A stop whose remote id matches an existing entry takes that
     * entry's position; otherwise the stop is appended and becomes the last drop. The change
     * reaches the booking only when stops is itself an ArrayList, because foreignCollectionToList
     * otherwise returns a copy.
     */
    public void addDrop(BookingStop stop) {
        List<BookingStop> stopsList = foreignCollectionToList(stops);

        int indexToReplace = -1;
        for (int i = 0; i < stopsList.size(); i++) {
            if (CommonUtils.equal(stopsList.get(i).getRemoteId(), stop.getRemoteId())) {
                indexToReplace = i;
                break;
            }
        }

        if (indexToReplace != -1) {
            stopsList.set(indexToReplace, stop);
        } else {
            stopsList.add(stop);
        }
    }

    /**
     * Inserts or updates by passenger id, as addDrop does by remote id. An unmatched passenger is
     * inserted at index 0, so it becomes the one getFirstPassenger returns.
     */
    public void addPassenger(Passenger passenger) {
        int indexToReplace = -1;
        for (int i = 0; i < passengers.size(); i++) {
            if (CommonUtils.equal(passengers.get(i).getId(), passenger.getId())) {
                indexToReplace = i;
                break;
            }
        }

        if (indexToReplace != -1) {
            passengers.set(indexToReplace, passenger);
        } else {
            passengers.add(0, passenger);
        }
    }

    public void detachFlight() {
        BookingStop pickupStop = getPickupStop();
        if (pickupStop != null) {
            pickupStop.detachFlight();
        }
    }

    public boolean driverIsNotEmpty() {
        return getDriver() != null && !getDriver().isEmpty();
    }

    public String getAdditionalInstructions() {
        return additionalInstructions;
    }

    public int getAdditionalPassengers() {
        return additionalPassengers;
    }

    /**
     * The stored string is parsed on every call with the shared formatter; nothing is cached.
     */
    public Date getArrivalDate() {
        return FormatterProvider.getInstance().getFormatter().parseDateTime(arrivalDate);
    }

    /**
     * For an airport transfer with trip type DEPARTURE, this returns the last drop, where the
     * flight leaves from. In every other case it returns the pickup stop. getHoldOffTime and
     * getPickupLocation build on it.
     */
    public BookingStop getAttachedStop() {
        return isAirportTransfer() && getTripType() == AirportTripType.DEPARTURE ?
                getLastDrop() : getPickupStop();
    }

    /**
     * Returns the first stop in stored order that has a non-empty flight number, whatever its type
     * or the trip type. It returns null when no stop has one.
     */
    public BookingStop getAttachedStopIgnoreTripType() {
        for (BookingStop stop : stops) {
            if (StringUtils.isNotEmpty(stop.getFlightNumber())) {
                return stop;
            }
        }

        return null;
    }

    /**
     * Calculate rating data from result survey data or throw {@code IllegalStateException} if
     * rating answers are null or empty.
     *
     * @return average of the non-zero ratings, or 0 if there are none
     * @see #hasRatingAnswers()
     */
    public float getAverageRating() {
        if (!hasRatingAnswers()) {
            throw new IllegalStateException();
        }

        // Ratings of zero are skipped as unanswered. For example, ratings 4, 0 and 5 give sum 9
        // over count 2.
        int count = 0;
        int sum = 0;
        for (QuestionSurveyRecord answer : getRatingAnswers()) {
            if (answer.getRating() != 0) {
                sum += answer.getRating();
                count++;
            }
        }
        if (count == 0) {
            return 0.0F;
        }
        // The cast comes before the division, so 9 over 2 gives 4.5 and not 4.
        return (float) sum / count;
    }

    /**
     * Uses the vehicle description when it is not blank, falls back to make and model, and
     * otherwise returns an empty string. It does not return null.
     */
    public String getBokingDetailsVehicleDescription() {
        if (getVehicle() != null) {

            if (StringUtils.isNotBlank(getVehicle().getDescription())) {
                return getVehicle().getDescription();
            }

            return StringUtils.defaultString(getVehicle().getMakeAndModel());
        }
        return "";
    }

    /**
     * Parses the date on first use and caches the result until setBookingDate replaces it.
     */
    public BookingDate getBookingDate() {
        if (bookingDate == null) {
            // todo review parser of weird ASAP booking date
            if ("ASAP".equals(date)) {
                // The literal ASAP marker maps to the no-argument BookingDate. dateType is not
                // applied on this branch.
                bookingDate = new BookingDate();
            } else {
                // Any other string is parsed with the shared formatter, and the stored dateType
                // then tells how to interpret it.
                bookingDate = new BookingDate(FormatterProvider.getInstance().getFormatter().parseDateTime(date));
                bookingDate.setType(dateType);
            }
        }
        return bookingDate;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change the booking.
     */
    public List<BookingExtraValue> getBookingExtras() {
        return bookingExtras;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public Driver getDriver() {
        return driver;
    }

    /**
     * Returns the full name when full is true, otherwise the first name, and an empty string when
     * there is no driver.
     */
    public String getDriverName(boolean full) {
        if (getDriver() != null) {
            return full ? getDriver().getFullName() : getDriver().getFirstName();
        }
        return "";
    }

    public String getDriverPhone() {
        if (getDriver() != null) {
            return getDriver().getPhone();
        }
        return "";
    }

    /**
     * Selects by type, returning the first DROP stop. getLastDrop selects by position instead.
     */
    public BookingStop getDrop() {
        return CollectionUtils.find(this.getStops(), stop -> stop.getType() == BookingStop.StopType.DROP);
    }

    /**
     * Drops are every stop after a leading PICKUP, or all stops when the first one is not a
     * pickup. For example, PICKUP, VIA, DROP gives VIA, DROP.
     */
    public List<BookingStop> getDrops() {
        if (stops.size() > 0) {
            List<BookingStop> stopList = foreignCollectionToList(stops);
            // subList returns a view backed by the list from foreignCollectionToList, which is the
            // stops collection itself when that is an ArrayList.
            List<BookingStop> result = stopList.subList(stopList.get(0).getType() == BookingStop.StopType.PICKUP ? 1 : 0, stopList.size());
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    public EchoStatus getEchoStatus() {
        return echoStatus;
    }

    /**
     * Returns null both when there is no pricing result and when it has no metered estimate.
     */
    public Double getEstimatedPrice() {
        return pricingResult != null ? pricingResult.getMeteredPriceEstimate() : null;
    }

    /**
     * Keeps the merged references that have a non-empty value. The result is a new LinkedList, so
     * editing it leaves the cache unchanged.
     */
    public List<Reference> getFilledReferences() {
        List<Reference> result = new LinkedList<Reference>();
        if (CollectionUtils.isNotEmpty(getReferencesWithTypes())) {
            List<Reference> list = getReferencesWithTypes();
            for (Reference reference : list) {
                if (StringUtils.isNotEmpty(reference.getValue())) {
                    result.add(reference);
                }
            }
        }
        return result;
    }

    public Passenger getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /**
     * Returns the first PICKUP stop, or the first stop of any type when there is no pickup. It
     * reads index 0, so it expects at least one stop.
     */
    public BookingStop getFirstStopForBookingList() {
        List<BookingStop> stopList = foreignCollectionToList(stops);
        for (BookingStop element : stopList) {
            if (element.getType() == BookingStop.StopType.PICKUP) {
                return element;
            }
        }
        return stopList.get(0);
    }

    public String getFlightNumber() {
        for (BookingStop stop : stops) {
            if (stop.getFlightNumber() != null && !stop.getFlightNumber().isEmpty()) {
                return stop.getFlightNumber();
            }
        }

        return null;
    }

    public Integer getGratuitiesPercent() {
        return gratuitiesPercent;
    }

    /**
     * Returns 0 when there is no attached stop or the stop has no hold-off time, and the stop's
     * value otherwise.
     */
    public int getHoldOffTime() {
        BookingStop stop = getAttachedStop();
        return stop == null ? 0 : (stop.getHoldOffTime() != null ? stop.getHoldOffTime() : 0);
    }

    public double getHoursForDirectedJob() {
        return hoursForDirectedJob;
    }

    public String getJobDate() {
        return getBookingDate().getFormattedDate();
    }

    public int getJobRating() {
        return jobRating;
    }

    public JobWorkflowType getJobWorkflowType() {
        return jobWorkflowType;
    }

    /**
     * Takes the last element of getDrops. When the only stop is a pickup, the drop list is empty
     * and this returns null.
     */
    public BookingStop getLastDrop() {
        List<BookingStop> dropsList = getDrops();
        if (!dropsList.isEmpty()) {
            return dropsList.get(dropsList.size() - 1);
        }
        return null;
    }

    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public double getLoyaltyCardAmount() {
        return loyaltyCardAmount;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public MeetingActionType getMeetingActionType() {
        return meetingActionType;
    }

    public PaymentType getMethodOfPayment() {
        return methodOfPayment;
    }

    public Boolean getNeedConfirmation() {
        return needConfirmation;
    }

    /**
     * Returns the first stop in stored order that is not completed, or null once every stop is
     * completed.
     */
    public BookingStop getNextStop() {
        List<BookingStop> allStops = getStops();
        for (BookingStop stop : allStops) {
            if (!stop.isCompleted()) {
                return stop;
            }
        }

        return null;
    }

    /**
     * Return passenger count supporting case when additional passenger count == 0 and
     * passengers list is empty.
     */
    public int getNotZeroPassengerCount() {
        // For example, 0 additional passengers and an empty list give 1, while 2 additional
        // passengers and 1 listed passenger give 3.
        int count = additionalPassengers + passengers.size();
        return count == 0 ? 1 : count;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerCampaign() {
        return partnerCampaign;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public byte[] getPhoto() {
        return driver != null ? driver.getPhoto() : null;
    }

    public Date getPickupFrom() {
        return FormatterProvider.getInstance().getFormatter().parseDateTime(pickupFrom);
    }

    public String getPickupFromAsString() {
        return pickupFrom;
    }

    /**
     * Returns a value only for ARRIVAL trips, taking the meeting place notes of the attached stop.
     * For a non-airport booking that stop is the pickup.
     */
    public String getPickupLocation() {
        if (getTripType() == AirportTripType.ARRIVAL && getAttachedStop() != null) {
            return getAttachedStop().getMeetingPlaceNotes();
        }
        return null;
    }

    /**
     * Selects the first stop typed PICKUP, wherever it sits in the list.
     */
    public BookingStop getPickupStop() {
        BookingStop pickup = IterableUtils.find(this.getStops(),
                stop -> stop.getType() == BookingStop.StopType.PICKUP);
        return pickup;
    }

    public Date getPickupTo() {
        return FormatterProvider.getInstance().getFormatter().parseDateTime(pickupTo);
    }

    public String getPickupToAsString() {
        return pickupTo;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Prefers the metered estimate and falls back to the total price.
     */
    public double getPriceForPayment() {
        return pricingResult.getMeteredPriceEstimate() != null ?
                pricingResult.getMeteredPriceEstimate() :
                pricingResult.getTotalPrice();
    }

    public PriceVisibleType getPriceVisibleType() {
        return priceVisibleType;
    }

    public double getPriceWithPromo() {
        if (pricingResult == null) {
            return 0;
        }
        double priceWithPromo = 0;
        // SHOW_TOTAL_ONLY gives the total, or 0 when it is null. SHOW_NET_ONLY gives the net
        // price, or 0. DO_NOT_SHOW leaves 0. Any other type uses the total.
        switch (priceVisibleType) {
            case SHOW_TOTAL_ONLY:
                return pricingResult.getTotalPrice() != null ? pricingResult.getTotalPrice() : 0;

            case SHOW_NET_ONLY:
                priceWithPromo = pricingResult.getNetPrice() != null ? pricingResult.getNetPrice() : 0;
                break;

            case DO_NOT_SHOW:
                break;

            default:
                priceWithPromo = pricingResult.getTotalPrice();
                break;
        }
        return priceWithPromo;
    }

    /**
     * Same branches as getPriceWithPromo, but adds back the voucher amount kept in price. For
     * example, a total of 20 with a voucher total of 5 gives 25.
     */
    public double getPriceWithoutPromo() {
        if (pricingResult == null) {
            return 0;
        }
        double priceWithoutPromo = 0;
        switch (priceVisibleType) {
            case SHOW_TOTAL_ONLY:
                return pricingResult.getTotalPrice() != null ? pricingResult.getTotalPrice() + price.getVoucherAmountTotal() : 0;

            case SHOW_NET_ONLY:
                priceWithoutPromo = pricingResult.getNetPrice() != null ? pricingResult.getNetPrice() + price.getVoucherAmountNet() : 0;
                break;

            case DO_NOT_SHOW:
                break;

            default:
                priceWithoutPromo = pricingResult.getTotalPrice() + price.getVoucherAmountTotal();
                break;
        }
        return priceWithoutPromo;
    }

    public PricingResult getPricingResult() {
        return pricingResult;
    }

    /**
     * Returns null when there is no survey record. hasRatingAnswers treats null and an empty list
     * alike.
     */
    public List<QuestionSurveyRecord> getRatingAnswers() {
        return getResultSurveyRecord() != null ? getResultSurveyRecord().getQuestions() : null;
    }

    public String getRatingComment() {
        return getResultSurveyRecord() != null ? getResultSurveyRecord().getComment() : null;
    }

    public String getReceiptId() {
        return receiptId;
    }

    /**
     * Returns a fresh copy, so callers cannot change the stored list; a null list stays null.
     */
    public List<Reference> getReferences() {
        return references == null ? null : new ArrayList<Reference>(references);
    }

    /**
     * Synchronized, so concurrent first calls build the merge once. The setters reset the cache to
     * null, which triggers a rebuild here.
     */
    public synchronized List<Reference> getReferencesWithTypes() {
        if (referencesWithTypes == null) {
            referencesWithTypes = BookingBusinessLogic.mergeReferences(references, referenceTypes);
        }
        return referencesWithTypes;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getResponseTimeLower() {
        return responseTimeLower;
    }

    /**
     * Both longs are narrowed to int by the casts.
     */
    public ResponseTimeRange getResponseTimeRange() {
        return new ResponseTimeRange((int) responseTime, (int) responseTimeLower);
    }

    public ResultSurveyRecord getResultSurveyRecord() {
        return resultSurveyRecord;
    }

    public String getServiceDescription() {
        return serviceRecord != null ? serviceRecord.getDescription() : "";
    }

    /**
     * Reads the service record directly, so a service record must be set.
     */
    public Long getServiceId() {
        return getServiceRecord().getRemoteId();
    }

    public String getServiceName() {
        return serviceRecord != null ? serviceRecord.getFilteredServiceName() : "";
    }

    public BookingService getServiceRecord() {
        return serviceRecord;
    }

    public BookingStatus getStatus() {
        return status;
    }

    /**
     * For ARRIVED, the status label is combined with the short arrival time through the _at_
     * string resource. Other statuses get only the label.
     */
    public String getStatusString() {
        BookingFormatter formatter = FormatterProvider.getInstance().getFormatter();
        return BookingStatus.ARRIVED == getStatus() ? BookingFormatter.getFormattedString(
                R.string._at_,
                formatter.getStatusLabel(getStatus()),
                formatter.formatShortTime(getArrivalDate()))
                : formatter.getStatusLabel(getStatus());
    }

    /**
     * Returns stops itself when it is an ArrayList, and a copy otherwise.
     */
    public List<BookingStop> getStops() {
        return foreignCollectionToList(stops);
    }

    /**
     * For example, a booking date at 10:30 read at 10:00 gives 1,800,000 ms, and a past date gives
     * a negative value. The result is 0 when the booking date's millis are not positive.
     */
    public long getTimeToPickup() {
        final long arrivalTime = getBookingDate().getTimeMillis();
        return arrivalTime > 0 ? arrivalTime - Clock.getInstance().currentTimeMillis() : 0;
    }

    public double getTotalPrice() {
        return pricingResult.getTotalPrice() != null ? pricingResult.getTotalPrice() : 0;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public AirportTripType getTripType() {
        return tripType;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * For example, make and model M with registration R gives "M, R". Without a make and model it
     * returns the registration alone, or an empty string.
     */
    public String getVehicleDescription() {
        if (getVehicle() != null) {
            StringBuilder vehicleDesciption = new StringBuilder();
            if (getVehicle().getMakeAndModel() != null) {
                vehicleDesciption.append(getVehicle().getMakeAndModel());
                if (getVehicle().getRegNumber() != null) {
                    vehicleDesciption.append(", ").append(getVehicle().getRegNumber());
                }
                return vehicleDesciption.toString();
            } else {
                return StringUtils.defaultString(getVehicle().getRegNumber());
            }
        }
        return "";
    }

    public String getVehicleRegNumber() {
        return getVehicle() != null ? StringUtils.defaultString(getVehicle().getRegNumber()) : "";
    }

    /**
     * Via stops are all drops except the last one. For example, drops VIA1, VIA2, DROP give VIA1,
     * VIA2, and a single drop gives an empty list.
     */
    public List<BookingStop> getViaStops() {
        List<BookingStop> dropsList = getDrops();
        if (dropsList.size() > 1) {
            return dropsList.subList(0, dropsList.size() - 1);
        } else {
            return Collections.emptyList();
        }
    }

    public Voucher getVoucher() {
        return voucher;
    }

    /**
     * A missing estimate and an estimate of zero both count as having none.
     */
    public boolean hasEstimatedPrice() {
        return pricingResult != null &&
                getEstimatedPrice() != null &&
                getEstimatedPrice() != 0;
    }

    public boolean hasPartner() {
        return getPartner() != null || getPartnerCampaign() != null;
    }

    public boolean hasPricingResult() {
        return pricingResult != null && !pricingResult.isEmpty();
    }

    public boolean hasRatingAnswers() {
        return CollectionUtils.isNotEmpty(getRatingAnswers());
    }

    public boolean hasValidVoucher() {
        return voucher != null && voucher.getState() == Voucher.State.OK;
    }

    /**
     * A booking counts as active when its status is active or when it is waiting for confirmation.
     */
    public boolean isActive() {
        return BookingBusinessLogic.isActive(getStatus()) || getNeedConfirmation() == Boolean.TRUE;
    }

    public boolean isAirportTransfer() {
        return jobWorkflowType == JobWorkflowType.AIRPORT_FLIGHT_NUMBER;
    }

    public boolean isAsap() {
        return getBookingDate().isAsap();
    }

    /**
     * Checks the pickup first, then each drop. A flight stop is an airport stop with a non-empty
     * flight number.
     */
    public boolean isAttachedToFlight() {
        if (isPickupAttachedToFlight()) {
            return true;
        }

        for (BookingStop stop : getDrops()) {
            if (isFlightStop(stop)) {
                return true;
            }
        }

        return false;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCash() {
        return getMethodOfPayment() == PaymentType.CASH;
    }

    public boolean isCheckedIn() {
        return isCheckedIn;
    }

    /**
     * Confirmed means the booking has received a remote id.
     */
    public boolean isConfirmed() {
        return getRemoteId() != null;
    }

    /**
     * For DEPARTURE it checks every drop, for ARRIVAL only the pickup, and any other action type
     * returns false.
     */
    public boolean isDXBHQ() {
        switch (getMeetingActionType()) {
            case DEPARTURE:
                for (BookingStop stop : getDrops()) {
                    if (stop.isDXBHQ()) {
                        return true;
                    }
                }
                return false;

            case ARRIVAL:
                BookingStop pickup = getPickupStop();
                return pickup != null && pickup.isDXBHQ();

            default:
                return false;
        }
    }

    public boolean isDirectedJob() {
        return directed;
    }

    public boolean isDriverEmpty() {
        return getDriver() == null || getDriver().isEmpty();
    }

    /**
     * equals is called on the constant, so a null echoStatus simply gives false.
     */
    public boolean isDriverShown() {
        return (BookingStatus.isDriverShown(status) || EchoStatus.ACCEPTED.equals(echoStatus));
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEgatePassed() {
        return isEgatePassed;
    }

    public boolean isHideDriverInfo() {
        return getServiceRecord() != null && getServiceRecord().isHideDriverInfo();
    }

    public boolean isHistory() {
        return BookingBusinessLogic.isHistory(getStatus());
    }

    public boolean isNeedCheckCapacityManagement() {
        return needCheckCapacityManagement;
    }

    public boolean isPickupAttachedToFlight() {
        return isFlightStop(getPickupStop());
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public boolean isPriced() {
        return priced;
    }

    public boolean isQuote() {
        return quote;
    }

    /**
     * Needs both a rateable status and a driver that is present and not empty.
     */
    public boolean isRateable() {
        return BookingStatus.isRateable(getStatus()) && driverIsNotEmpty();
    }

    public boolean isShowedRatingScreen() {
        return showedRatingScreen;
    }

    public boolean isSuggestedDriverEnabled() {
        return suggestedDriverEnabled;
    }

    public boolean isUnknownDestinationJob() {
        return unknownDestination;
    }

    /**
     * Needs at least one stop, and one of the stops must be typed PICKUP.
     */
    public boolean isValidBooking() {
        return !stops.isEmpty() && getPickupStop() != null;
    }

    public boolean isVehicleEmpty() {
        return getVehicle() == null || getVehicle().isEmpty();
    }

    public void removePassengers() {
        passengers.clear();
    }

    public void removeStops() {
        stops.clear();
    }

    /**
     * Restores the Price.ZERO default and clears priced, undoing setPrice.
     */
    public void resetPrice() {
        priced = false;
        price = Price.ZERO;
    }

    public void setAdditionalInstructions(String additionalInstructions) {
        this.additionalInstructions = additionalInstructions;
    }

    public void setAdditionalPassengers(int additionalPassengers) {
        this.additionalPassengers = additionalPassengers;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     * Keeps date, dateType and the cache in step, so getBookingDate and the stored columns agree.
     */
    public void setBookingDate(BookingDate bookingDate) {
        if (bookingDate == null) {
            date = null;
            dateType = null;
            this.bookingDate = null;
        } else {
            // The string is formatted with the same shared formatter that getBookingDate uses to
            // parse it back.
            date = FormatterProvider.getInstance().getFormatter().formatBookingDate(bookingDate);
            dateType = bookingDate.getType();
            this.bookingDate = bookingDate;
        }
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the booking.
     */
    public void setBookingExtras(List<BookingExtraValue> bookingExtras) {
        this.bookingExtras = new ArrayList<BookingExtraValue>(bookingExtras);
    }

    public void setCheckedIn(boolean isCheckedIn) {
        this.isCheckedIn = isCheckedIn;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setEchoStatus(EchoStatus echoStatus) {
        this.echoStatus = echoStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Writes into the existing pricing result, so one must already be set.
     */
    public void setEstimatedPrice(Double estimatedPrice) {
        pricingResult.setMeteredPriceEstimate(estimatedPrice);
    }

    /**
     * Only the pickup stop receives the ETA; nothing happens when there is no pickup.
     */
    public void setEta(int estimatedArrival) {
        BookingStop pickupStop = getPickupStop();
        if (pickupStop != null) {
            pickupStop.setEta(estimatedArrival);
        }
    }

    public void setGratuitiesPercent(Integer gratuitiesPercent) {
        this.gratuitiesPercent = gratuitiesPercent;
    }

    public void setIdGeneratedByClient(Long idGeneratedByClient) {
        this.idGeneratedByClient = idGeneratedByClient;
    }

    public void setJobRating(int jobRating) {
        this.jobRating = jobRating;
    }

    public void setJobWorkflowType(JobWorkflowType jobWorkflowType) {
        this.jobWorkflowType = jobWorkflowType;
    }

    public void setLateAllowance(long lateAllowance)  {
        this.lateAllowance = lateAllowance;
    }

    public void setLoyaltyCardAmount(Double loyaltyCardAmount) {
        this.loyaltyCardAmount = loyaltyCardAmount;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public void setMeetingActionType(MeetingActionType meetingActionType) {
        this.meetingActionType = meetingActionType;
    }

    public void setMethodOfPayment(PaymentType methodOfPayment) {
        this.methodOfPayment = methodOfPayment;
    }

    public void setNeedCheckCapacityManagement(boolean needCheckCapacityManagement) {
        this.needCheckCapacityManagement = needCheckCapacityManagement;
    }

    public void setNeedConfirmation(Boolean needConfirmation) {
        this.needConfirmation = needConfirmation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Has no effect when there is no driver.
     */
    public void setPhoto(byte[] photo) {
        if (driver != null) {
            driver.setPhoto(photo);
        }
    }

    /**
     * Forces the PICKUP type. When a pickup already exists, the new stop takes over its remote id
     * so it maps to the same server stop.
     */
    public void setPickup(BookingStop pickup) {
        pickup.setType(BookingStop.StopType.PICKUP);
        List<BookingStop> stopsList = foreignCollectionToList(stops);
        BookingStop old = getPickupStop();
        if (old != null) {
            pickup.setRemoteId(old.getRemoteId());
            // Replaces index 0, so this relies on the existing pickup being first in the list.
            stopsList.set(0, pickup);
        } else {
            stopsList.add(0, pickup);
        }
    }

    public void setPickupFrom(String pickupFrom) {
        this.pickupFrom = pickupFrom;
    }

    public void setPickupTo(String pickupTo) {
        this.pickupTo = pickupTo;
    }

    public void setPrepaid(boolean prepaid) {
        this.prepaid = prepaid;
    }

    /**
     * Marks the booking as priced whatever value is passed.
     */
    public void setPrice(Price price) {
        priced = true;
        this.price = price;
    }

    public void setPriceVisibleType(PriceVisibleType priceVisibleType) {
        this.priceVisibleType = priceVisibleType;
    }

    public void setPricingResult(PricingResult pricingResult) {
        this.pricingResult = pricingResult;
    }

    public void setQuote(boolean quote){
        this.quote =quote;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    /**
     * Stores a copy and drops the merged cache so getReferencesWithTypes rebuilds it.
     */
    public void setReferenceTypes(List<ReferenceType> referenceTypes) {
        this.referenceTypes = referenceTypes == null ? null : new ArrayList<ReferenceType>(referenceTypes);
        this.referencesWithTypes = null;
    }

    public void setReferences(List<Reference> references) {
        this.references = references == null ? null : new ArrayList<Reference>(references);
        this.referencesWithTypes = null;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setResultSurveyRecord(ResultSurveyRecord resultSurveyRecord) {
        this.resultSurveyRecord = resultSurveyRecord;
    }

    public void setServiceRecord(BookingService serviceRecord) {
        // Keeps the service string in step with the record's remote id.
        this.service = serviceRecord != null ? String.valueOf(serviceRecord.getRemoteId()) : null;
        this.serviceRecord = serviceRecord;
    }

    public void setShowedRatingScreen(boolean isShowedRatingScreen) {
        this.showedRatingScreen = isShowedRatingScreen;
    }

    public void setStatus(BookingStatus status) {
        this.status = status;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setStops(List<BookingStop> stops) {
        this.stops = stops;
    }

    public void setTotalPrice(Double totalPrice) {
        pricingResult.setTotalPrice(totalPrice);
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public void setTripType(AirportTripType tripType) {
        this.tripType = tripType;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    /**
     * Set at least 1 passenger less than max allowed number. And does not get value more than
     * max allowed number.
     */
    public void updateAdditionalPassengers() {
        // Math.min only lowers the value. For example, with max seats 4 the ceiling is 3, so 5
        // becomes 3 and 2 stays 2. A service record must be set.
        additionalPassengers = Math.min(additionalPassengers, serviceRecord.getMaxSeats() - 1);
    }

    /**
     * An ArrayList is returned as it is, so edits change the source. Any other collection, such as
     * an ORMLite lazy collection, is copied into a new list.
     */
    private <T> List<T> foreignCollectionToList(Collection<T> result) {
        return result instanceof ArrayList ? (List<T>) result : new ArrayList<T>(result);
    }

    private boolean isFlightStop(BookingStop stop) {
        return stop != null && stop.isAirport() && StringUtils.isNotEmpty(stop.getFlightNumber());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass fields come first. createFromParcel calls readFromParcel before anything
        // else to match this order.
        super.writeToParcel(out, flags);
        // The id is written as a string so that null survives; createFromParcel parses it back
        // with Long.parseLong.
        if (idGeneratedByClient == null) {
            out.writeString(null);
        } else {
            out.writeString(String.valueOf(idGeneratedByClient));
        }
        out.writeLong(lastUpdateTimestamp);
        out.writeString(journeyTime);
        out.writeString(date);
        out.writeString(dateType == null ? null : dateType.name());
        out.writeString(status == null ? null : status.name());
        out.writeString(additionalInstructions);
        out.writeString(methodOfPayment == null ? null : methodOfPayment.name());
        out.writeInt(additionalPassengers);
        out.writeTypedList(foreignCollectionToList(stops));
        out.writeString(service);
        out.writeParcelable(serviceRecord, flags);
        out.writeTypedList(passengers);
        out.writeParcelable(price, flags);
        out.writeString(email);
        out.writeString(phone);
        out.writeParcelable(creditCard, flags);
        out.writeParcelable(driver, flags);
        out.writeParcelable(vehicle, flags);
        // writeSerializable keeps a null Integer as null.
        out.writeSerializable(gratuitiesPercent);
        out.writeInt(jobRating);
        out.writeParcelable(resultSurveyRecord, flags);
        // A flag of -1 marks null and 1 marks a list, so the reader can keep a null list as null.
        if (references == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            out.writeTypedList(references);
        }
        if (referenceTypes == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            out.writeTypedList(referenceTypes);
        }
        out.writeInt(directed ? 1 : 0);
        out.writeInt(unknownDestination ? 1 : 0);
        out.writeInt(prepaid ? 1 : 0);
        // Both null and false are written as 0, and the reader restores them as false.
        out.writeInt(needConfirmation != null && needConfirmation.booleanValue() ? 1 : 0);
        out.writeInt(priced ? 1 : 0);
        out.writeInt(needCheckCapacityManagement ? 1 : 0);
        // An empty list is written like a null one, with -1. The reader restores both as an empty
        // list.
        if (CollectionUtils.isNotEmpty(bookingExtras)) {
            out.writeInt(1);
            out.writeTypedList(bookingExtras);
        } else {
            out.writeInt(-1);
        }
        out.writeParcelable(mapPoint, flags);
        out.writeString(trackingLink);
        out.writeString(arrivalDate);
        // Enums travel by name, and CommonUtils.parseEnum turns each name back into a constant on
        // reading.
        out.writeString(priceVisibleType == null ? null : priceVisibleType.name());
        out.writeInt(showedRatingScreen ? 1 : 0);
        out.writeInt(editable ? 1 : 0);
        out.writeInt(cancelable ? 1 : 0);
        out.writeString(tripType == null ? null : tripType.name());
        out.writeString(jobWorkflowType == null ? null : jobWorkflowType.name());
        out.writeString(pickupFrom);
        out.writeString(pickupTo);
        out.writeLong(lateAllowance);
        out.writeDouble(loyaltyCardAmount);
        out.writeString(receiptId);
        out.writeParcelable(pricingResult, flags);
        out.writeString(echoStatus != null ? echoStatus.name() : null);
        out.writeParcelable(voucher, flags);
        out.writeInt(quote ? 1 : 0);
    }

    /**
     * ORMLite needs a no-argument constructor to build row objects, and CREATOR uses this one as
     * well.
     */
    public Booking() {

    }

    /**
     * Parcel object constructor
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            Booking booking = new Booking();
            // The superclass state must be read first, because writeToParcel wrote it first.
            booking.readFromParcel(in);
            String idString = in.readString();
            booking.idGeneratedByClient = idString == null ? null : Long.parseLong(idString);
            booking.lastUpdateTimestamp = in.readLong();
            booking.journeyTime = in.readString();
            booking.date = in.readString();
            booking.dateType = CommonUtils.parseEnum(BookingDate.Type.class, in.readString());
            booking.status = CommonUtils.parseEnum(BookingStatus.class, in.readString());
            booking.additionalInstructions = in.readString();
            booking.methodOfPayment = CommonUtils.parseEnum(PaymentType.class, in.readString());
            booking.additionalPassengers = in.readInt();
            // The raw cast is needed because stops is declared as a Collection. It fills the
            // default ArrayList of the new booking.
            in.readTypedList((List) booking.stops, BookingStop.CREATOR);
            booking.service = in.readString();
            booking.serviceRecord = in.readParcelable(BookingService.class.getClassLoader());
            in.readTypedList(booking.passengers, Passenger.CREATOR);
            booking.price = in.readParcelable(Price.class.getClassLoader());
            booking.email = in.readString();
            booking.phone = in.readString();
            booking.creditCard = in.readParcelable(CreditCard.class.getClassLoader());
            booking.driver = in.readParcelable(Driver.class.getClassLoader());
            booking.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
            booking.gratuitiesPercent = (Integer) in.readSerializable();
            booking.jobRating = in.readInt();
            booking.resultSurveyRecord = in.readParcelable(ResultSurveyRecord.class.getClassLoader());
            if (in.readInt() > 0) {
                booking.references = new ArrayList<Reference>();
                in.readTypedList(booking.references, Reference.CREATOR);
            }
            if (in.readInt() > 0) {
                booking.referenceTypes = new ArrayList<ReferenceType>();
                in.readTypedList(booking.referenceTypes, ReferenceType.CREATOR);
            }
            booking.directed = in.readInt() == 1;
            booking.unknownDestination = in.readInt() == 1;
            booking.prepaid = in.readInt() == 1;
            // A null needConfirmation written by writeToParcel comes back as false here.
            booking.needConfirmation = in.readInt() == 1;
            booking.priced = in.readInt() == 1;
            booking.needCheckCapacityManagement = in.readInt() == 1;
            // Always starts as an empty list, so a missing extras block leaves an empty list
            // rather than null.
            booking.bookingExtras = new ArrayList<BookingExtraValue>();
            if (in.readInt() > 0) {
                in.readTypedList(booking.bookingExtras, BookingExtraValue.CREATOR);
            }
            booking.mapPoint = (MapPoint) in.readParcelable(MapPoint.class.getClassLoader());
            booking.trackingLink = in.readString();
            booking.arrivalDate = in.readString();
            booking.priceVisibleType = CommonUtils.parseEnum(PriceVisibleType.class, in.readString());
            booking.showedRatingScreen = in.readInt() == 1;
            booking.editable = in.readInt() == 1;
            booking.cancelable = in.readInt() == 1;
            booking.tripType = CommonUtils.parseEnum(AirportTripType.class, in.readString());
            booking.jobWorkflowType = CommonUtils.parseEnum(JobWorkflowType.class, in.readString());
            booking.pickupFrom = in.readString();
            booking.pickupTo = in.readString();
            booking.lateAllowance = in.readLong();
            booking.loyaltyCardAmount = in.readDouble();
            booking.receiptId = in.readString();
            booking.pricingResult = in.readParcelable(PricingResult.class.getClassLoader());
            booking.echoStatus = CommonUtils.parseEnum(EchoStatus.class, in.readString());
            booking.voucher = in.readParcelable(Voucher.class.getClassLoader());
            booking.quote= in.readInt()==1;

            return booking;
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * Copy constructor
     *
     * @param copy object to be cloned
     */
    public Booking(Booking copy) {
        super(copy);
        lastUpdateTimestamp = copy.lastUpdateTimestamp;
        journeyTime = copy.journeyTime;
        date = copy.date;
        dateType = copy.dateType;
        status = copy.status;
        additionalInstructions = copy.additionalInstructions;
        methodOfPayment = copy.methodOfPayment;
        additionalPassengers = copy.additionalPassengers;
        idGeneratedByClient = copy.idGeneratedByClient;
        gratuitiesPercent = copy.gratuitiesPercent;
        jobRating = copy.jobRating;
        needConfirmation = copy.needConfirmation;

        // When the source has no stops collection, the default empty ArrayList stays in place.
        if (copy.stops != null) {
            stops = new ArrayList<BookingStop>(copy.stops.size());
            for (BookingStop stop : copy.stops) {
                stops.add(new BookingStop(stop));
            }
        }

        // Assigned by reference, so both bookings share the same survey record object.
        resultSurveyRecord = copy.resultSurveyRecord;

        service = copy.service;
        // Built only when the source has a service record; if service is null, the fallback
        // below reads the remote id of this new record.
        serviceRecord = copy.serviceRecord == null ? null : new BookingService(copy.serviceRecord);
        if (service == null && serviceRecord != null) {
            service = serviceRecord.getRemoteId() + "";
        }

        if (copy.passengers != null) {
            passengers = new ArrayList<Passenger>(copy.passengers.size());
            for (Passenger passenger : copy.passengers) {
                passengers.add(new Passenger(passenger));
            }
        }
        // price is shared with the source and not copied, unlike stops and passengers.
        price = copy.price;
        mapPoint = copy.mapPoint != null ? new MapPoint(copy.mapPoint) : null;

        if (copy.references != null) {
            references = new ArrayList<Reference>(copy.references.size());
            for (Reference reference : copy.references) {
                references.add(new Reference(reference));
            }
        }
        if (copy.referenceTypes != null) {
            referenceTypes = new ArrayList<ReferenceType>(copy.referenceTypes.size());
            for (ReferenceType referenceType : copy.referenceTypes) {
                referenceTypes.add(new ReferenceType(referenceType));
            }
        }
        phone = copy.phone;
        email = copy.email;
        creditCard = copy.creditCard == null ? null : new CreditCard(copy.creditCard);
        driver = copy.driver == null ? null : new Driver(copy.driver);
        vehicle = copy.vehicle == null ? null : new Vehicle(copy.vehicle);
        // Copying the cache means the new booking does not re-parse its date string.
        bookingDate = copy.bookingDate == null ? null : new BookingDate(copy.bookingDate);
        priced = copy.priced;
        prepaid = copy.prepaid;
        trackingLink = copy.trackingLink;
        arrivalDate = copy.arrivalDate;
        priceVisibleType = copy.priceVisibleType;
        loyaltyCardAmount = copy.loyaltyCardAmount;
        needCheckCapacityManagement = copy.needCheckCapacityManagement;
        tripType = copy.tripType;
        jobWorkflowType = copy.jobWorkflowType;
        lateAllowance = copy.lateAllowance;
        // An empty or null source list keeps the fresh empty list from the field initializer.
        if (CollectionUtils.isNotEmpty(copy.bookingExtras)) {
            bookingExtras = new ArrayList<BookingExtraValue>(copy.bookingExtras.size());
            for (BookingExtraValue val : copy.bookingExtras) {
                bookingExtras.add(new BookingExtraValue(val));
            }
        }
        showedRatingScreen = copy.showedRatingScreen;
        editable = copy.editable;
        cancelable = copy.cancelable;
        receiptId = copy.receiptId;
        // pricingResult and voucher are shared by reference, so setEstimatedPrice or setTotalPrice
        // on either booking changes both.
        pricingResult = copy.pricingResult;
        voucher = copy.voucher;
    }
}
