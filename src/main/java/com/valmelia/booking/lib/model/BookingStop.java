/*
 * A pickup or drop stop of a booking: it extends Address with postcode, flight, airport-meeting
 * and status data. Each field is stored in the ORMLite table "stops" and mapped to JSON through
 * its annotations. The same fields are also written to and read from an Android Parcel in one
 * fixed order. merge fills the location from a Place and clears flight data when the result is not
 * an airport, while detachFlight and resetAirportInfo clear two different sets of flight fields.
 * equals and hashCode cover the same set of fields, and equalsWithoutType lets callers compare
 * stops while ignoring whether each is a pickup or a drop.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.DateUtils2;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.util.Date;

@DatabaseTable(daoClass = MagentaBaseDao.class, tableName = "stops")
public class BookingStop extends Address implements Comparable<BookingStop> {

    /**
     * Each code equals the constant's ordinal (PICKUP 0, DROP 1), which matches how the
     * ENUM_INTEGER column below stores the type.
     */
    public enum StopType {
        PICKUP(0), DROP(1);

        public final int code;

        StopType(int code) {
            this.code = code;
        }

        /**
         * Maps a numeric code back to a constant and returns null for any code other than 0 or 1,
         * for example 2 or -1.
         */
        public static StopType lookup(int code) {
            switch (code) {
                case 0:
                    return PICKUP;
                case 1:
                    return DROP;
            }
            return null;
        }
    }

    @DatabaseField(columnName = "dxbhq")
    @SerializedName("isDXBHQ")
    private boolean isDXBHQ;

    /**
     * ORMLite's ENUM_INTEGER stores the ordinal, so reordering or inserting constants in StopType
     * would change the meaning of rows already saved.
     */
    @DatabaseField(columnName = "type", dataType = DataType.ENUM_INTEGER)
    @JsonField(name = "type")
    private StopType type;

    @DatabaseField(columnName = "postcode", dataType = DataType.STRING)
    @SerializedName("postcode")
    private String postcode;

    @DatabaseField(columnName = "landing", dataType = DataType.DATE)
    @JsonField(name = "scheduledLandingDate")
    private Date scheduledLandingDate;

    @DatabaseField(columnName = "arrival", dataType = DataType.DATE)
    @JsonField(name = "scheduledArrivalDate")
    private Date scheduledArrivalDate;

    @DatabaseField(columnName = "airport_pickup_date", dataType = DataType.DATE)
    @JsonField(name = "airportPickupTime")
    private Date airportPickupTime;

    @DatabaseField(columnName = "flight_number")
    @SerializedName("flightNumber")
    private String flightNumber;

    @DatabaseField(columnName = "stop_status")
    @SerializedName("stopStatus")
    private StopStatus stopStatus;

    @DatabaseField(columnName = "hold_off")
    @SerializedName("holdOffTime")
    private Integer holdOffTime;

    @SerializedName("eta")
    @DatabaseField(columnName = "eta")
    private int eta;

    /**
     * canBeNull = false means a stop must have its booking set before it is saved. Being transient
     * keeps it out of Gson's default serialization, and writeToParcel does not write it.
     */
    @DatabaseField(columnName = "booking_id", foreign = true, canBeNull = false)
    @JsonField
    private transient Booking booking;

    /**
     * A cache built from scheduledLandingDate by getLandingDate. It has no column, and
     * setScheduledLandingDate clears it so it cannot go stale.
     */
    @JsonField
    private transient BookingDate landingDate;

    @DatabaseField(columnName = "airport_meeting_type", dataType = DataType.ENUM_INTEGER)
    @JsonField(name = "airportMeetingType")
    private AirportMeetingType airportMeetingType;

    @DatabaseField(columnName = "departureAirport")
    @SerializedName("departureAirportName")
    private String departureAirport;

    @DatabaseField(columnName = "flight_status", dataType = DataType.ENUM_INTEGER)
    @JsonField(name = "flightStatus")
    private FlightStatus flightStatus;

    @DatabaseField(columnName = "flight_delay")
    @SerializedName("flightDelay")
    private int flightDelay;

    @DatabaseField(columnName = "meeting_place_notes")
    @JsonField(read = true)
    private String meetingPlaceNotes;


    public BookingStop() {

    }


    /**
     * Clears flight number, flight status, arrival, landing and hold-off. Unlike resetAirportInfo,
     * it keeps airportMeetingType, departureAirport, flightDelay and airportPickupTime.
     */
    public void detachFlight() {
        setFlightNumber(null);
        setFlightStatus(null);
        setScheduledArrivalDate(null);
        setScheduledLandingDate(null);
        setHoldOffTime(null);
    }

    @Override
    public boolean equals(Object o) {
        // The cast only runs after equalsWithoutType returned true, which requires the same object
        // or the exact BookingStop class, so it cannot fail.
        return equalsWithoutType(o)
                && type == ((BookingStop) o).type;
    }

    public boolean equalsWithoutType(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of any subclass never equals a plain
        // BookingStop.
        if (o == null || BookingStop.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        BookingStop bookingStop = (BookingStop) o;

        // Each check treats two nulls as equal and null against a value as different. isDXBHQ,
        // departureAirport, flightStatus, flightDelay, meetingPlaceNotes and landingDate take no
        // part in the comparison.
        if (holdOffTime != null ? !holdOffTime.equals(bookingStop.holdOffTime) : bookingStop.holdOffTime != null)
            return false;
        if (booking != null ? !booking.equals(bookingStop.booking) : bookingStop.booking != null) return false;
        if (flightNumber != null ? !flightNumber.equals(bookingStop.flightNumber) : bookingStop.flightNumber != null)
            return false;
        if (stopStatus != null ? !stopStatus.equals(bookingStop.stopStatus) : bookingStop.stopStatus != null)
            return false;
        if (postcode != null ? !postcode.equals(bookingStop.postcode) : bookingStop.postcode != null) return false;
        if (scheduledLandingDate != null ? !scheduledLandingDate.equals(bookingStop.scheduledLandingDate) : bookingStop.scheduledLandingDate != null)
            return false;
        if (scheduledArrivalDate != null ? !scheduledArrivalDate.equals(bookingStop.scheduledArrivalDate) : bookingStop.scheduledArrivalDate != null)
            return false;
        if (airportPickupTime != null ? !airportPickupTime.equals(bookingStop.airportPickupTime) : bookingStop.airportPickupTime != null)
            return false;

        if (eta!=bookingStop.eta)
            return false;

        return !(airportMeetingType != null ? !airportMeetingType.equals(bookingStop.airportMeetingType) : bookingStop.airportMeetingType != null);
    }

    public AirportMeetingType getAirportMeetingType() {
        return airportMeetingType;
    }

    public Date getAirportPickupTime() {
        return airportPickupTime;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public int getEta() {
        return eta;
    }

    public int getFlightDelay() {
        return flightDelay;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public FlightStatus getFlightStatus() {
        return flightStatus;
    }

    /**
     * Both DELAYED and EARLY format the same flightDelay minutes, and every other status gives an
     * empty string. Switching on an enum needs flightStatus to be non-null, so
     * shouldShowFlightStatus is the natural check to call first.
     */
    public String getFlightStatusString() {
        switch (flightStatus) {
            case DELAYED:
                return DateUtils2.formatDelayMinutes(flightDelay);
            case EARLY:
                return DateUtils2.formatDelayMinutes(flightDelay);
            default:
                return "";
        }
    }

    public Integer getHoldOffTime() {
        return holdOffTime;
    }

    /**
     * A null hold-off time reads as 0.
     */
    public Integer getHoldOffTimeAsInt() {
        return holdOffTime != null ? holdOffTime : 0;
    }

    /**
     * Built once and then reused until setScheduledLandingDate resets it. The BookingDate is
     * created even when scheduledLandingDate is null.
     */
    public BookingDate getLandingDate() {
        if (landingDate == null) {
            landingDate = new BookingDate(scheduledLandingDate);
        }
        return landingDate;
    }

    public String getMeetingPlaceNotes() {
        return meetingPlaceNotes;
    }

    public Date getScheduledArrivalDate() {
        return scheduledArrivalDate;
    }

    public Date getScheduledLandingDate() {
        return scheduledLandingDate;
    }


    public StopType getType() {
        return type;
    }

    /**
     * Hashes the same fields that equals compares, type included, so equal stops always share a
     * hash. Two stops that differ only in type may hash differently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (postcode != null ? postcode.hashCode() : 0);
        result = 31 * result + (scheduledLandingDate != null ? scheduledLandingDate.hashCode() : 0);
        result = 31 * result + (scheduledArrivalDate != null ? scheduledArrivalDate.hashCode() : 0);
        result = 31 * result + (airportPickupTime != null ? airportPickupTime.hashCode() : 0);
        result = 31 * result + (flightNumber != null ? flightNumber.hashCode() : 0);
        result = 31 * result + (stopStatus != null ? stopStatus.hashCode() : 0);
        result = 31 * result + (holdOffTime != null ? holdOffTime.hashCode() : 0);
        result = 31 * result + eta;
        result = 31 * result + (booking != null ? booking.hashCode() : 0);
        result = 31 * result + (airportMeetingType != null ? airportMeetingType.hashCode() : 0);
        return result;
    }

    /**
     * A stop counts as completed only for POB or POD. Calling equals on the constants makes a null
     * stopStatus return false.
     */
    public boolean isCompleted() {
        return StopStatus.POB.equals(stopStatus) || StopStatus.POD.equals(stopStatus);
    }

    public boolean isDXBHQ() {
        return isDXBHQ;
    }

    /**
     * A stop with a null type is not a pickup.
     */
    public boolean isPickup() {
        return getType() == StopType.PICKUP;
    }

    /**
     * Copies the location fields from the Place into this stop. isAirport runs only after the
     * copy, so it sees the merged values. A non-airport result then loses its flight data.
     */
    public void merge(Place place) {
        this.address = place.getDescription();
        this.alias = place.getAlias();

        this.placeId = place.getPlaceId();
        this.latitude = place.getLatitude();
        this.longitude = place.getLongitude();
        this.addrId = place.getAddrId();

        this.specialPlaceType = place.getSpecialPlaceType();
        this.meetingPlace = place.getMeetingPlace();
        this.setSource(place.getSource());
        this.setClientAddressId(place.getClientAddressId());

        if (!isAirport()) {
            detachFlight();
        }
    }

    /**
     * Clears more airport fields than detachFlight, setting flightDelay to 0. It keeps
     * scheduledArrivalDate and airportPickupTime.
     */
    public void resetAirportInfo() {
        setScheduledLandingDate(null);
        setHoldOffTime(null);
        setFlightNumber(null);
        setAirportMeetingType(null);
        setDepartureAirport(null);
        setFlightStatus(null);
        setFlightDelay(0);
    }

    public void setAirportMeetingType(AirportMeetingType airportMeetingType) {
        this.airportMeetingType = airportMeetingType;
    }

    public void setAirportPickupTime(Date airportPickupTime) {
        this.airportPickupTime = airportPickupTime;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public void setFlightDelay(int flightDelay) {
        this.flightDelay = flightDelay;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFlightStatus(FlightStatus flightStatus) {
        this.flightStatus = flightStatus;
    }

    public void setHoldOffTime(Integer holdOffTime) {
        this.holdOffTime = holdOffTime;
    }

    public void setMeetingPlaceNotes(String notes) {
        this.meetingPlaceNotes = notes;
    }

    public void setScheduledArrivalDate(Date scheduledArrivalDate) {
        this.scheduledArrivalDate = scheduledArrivalDate;
    }

    /**
     * Dropping the cached landingDate makes the next getLandingDate rebuild it from the new date.
     */
    public void setScheduledLandingDate(Date scheduledLandingDate) {
        this.scheduledLandingDate = scheduledLandingDate;
        this.landingDate = null;
    }

    public void setType(StopType type) {
        this.type = type;
    }



    /**
     * Returns true only for DELAYED or EARLY with a non-zero delay. For example, DELAYED with
     * flightDelay 0 returns false, and a null status returns false.
     */
    public boolean shouldShowFlightStatus() {
        return (flightStatus == FlightStatus.DELAYED || flightStatus == FlightStatus.EARLY) && flightDelay != 0;
    }


    //-------------------------------------------------
    //  Parcelable
    //-------------------------------------------------

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Address fields go first, and createFromParcel reads them first through
        // readFromParcel. Every write that follows must match the read order in CREATOR exactly.
        super.writeToParcel(out, flags);

        out.writeString(type == null ? null : type.name());
        out.writeString(postcode);
        // A null date is written as 0 and only values above 0 read back as dates, so a date at or
        // before the epoch also comes back as null.
        out.writeLong(scheduledLandingDate == null ? 0 : scheduledLandingDate.getTime());
        out.writeLong(scheduledArrivalDate == null ? 0 : scheduledArrivalDate.getTime());
        out.writeLong(airportPickupTime == null ? 0 : airportPickupTime.getTime());

        out.writeString(flightNumber);
        out.writeString(stopStatus != null ? stopStatus.name() : null);
        // Writing the Integer as Serializable keeps a null hold-off distinct from 0.
        out.writeSerializable(holdOffTime);

        out.writeInt(eta);

        // A null meeting type or flight status is written as 0, which cannot be told apart from a
        // constant whose code or id is 0.
        out.writeInt(airportMeetingType == null ? 0 : airportMeetingType.code());

        out.writeInt(flightStatus != null ? flightStatus.getId() : 0);
        out.writeInt(flightDelay);

        out.writeString(departureAirport);
        out.writeString(meetingPlaceNotes);
        // The boolean is sent as 1 or 0 and read back as true for any non-zero value.
        out.writeInt(isDXBHQ ? 1 : 0);
    }

    public static final Parcelable.Creator<BookingStop> CREATOR = new Parcelable.Creator<BookingStop>() {
        @Override
        public BookingStop createFromParcel(Parcel in) {
            // Reads follow the exact order of writeToParcel. The booking and landingDate were not
            // written, so they stay null.
            BookingStop addressType = new BookingStop();
            addressType.readFromParcel(in);
            addressType.type = CollectionUtils.getEnum(StopType.class, in.readString());
            addressType.postcode = in.readString();
            long time = in.readLong();
            addressType.scheduledLandingDate = time > 0 ? new Date(time) : null;
            time = in.readLong();
            addressType.scheduledArrivalDate = time > 0 ? new Date(time) : null;
            time = in.readLong();
            addressType.airportPickupTime = time > 0 ? new Date(time) : null;

            addressType.flightNumber = in.readString();
            addressType.stopStatus = CollectionUtils.getEnum(StopStatus.class, in.readString());
            addressType.holdOffTime = (Integer) in.readSerializable();

            addressType.eta = in.readInt();

            addressType.airportMeetingType = CollectionUtils.getEnumByField(AirportMeetingType.class, "code", in.readInt());

            addressType.flightStatus = CollectionUtils.getEnumByField(FlightStatus.class, "id", in.readInt());
            addressType.flightDelay = in.readInt();

            addressType.departureAirport = in.readString();
            addressType.meetingPlaceNotes = in.readString();
            addressType.isDXBHQ = in.readInt() != 0;
            return addressType;
        }

        @Override
        public BookingStop[] newArray(int size) {
            return new BookingStop[size];
        }
    };

    /**
     * Copies only the Address part, and every stop-specific field keeps its default.
     */
    public BookingStop(Address impl) {
        super(impl);
    }

    /**
     * Orders stops by ascending remote id.
     */
    @Override
    public int compareTo(BookingStop another) {
        return this.getRemoteId().compareTo(another.getRemoteId());
    }

    /**
     * Fills the location from the place through merge and then sets the remote id to 0L. On a new
     * object, the detachFlight call inside merge only clears fields that are already null.
     */
    public BookingStop(Place place) {
        merge(place);
        setRemoteId(0L);
    }

    /**
     * The Date fields and the landingDate cache are copied into new objects, so changing the
     * copy's dates leaves the original unchanged. eta, isDXBHQ and booking are not copied and keep
     * their defaults.
     */
    public BookingStop(BookingStop other) {
        super(other);
        type = other.type;
        postcode = other.postcode;
        scheduledLandingDate = other.scheduledLandingDate == null ? null : new Date(other.scheduledLandingDate.getTime());
        scheduledArrivalDate = other.scheduledArrivalDate == null ? null : new Date(other.scheduledArrivalDate.getTime());
        airportPickupTime = other.airportPickupTime == null ? null : new Date(other.airportPickupTime.getTime());
        flightNumber = other.flightNumber;
        stopStatus = other.stopStatus;
        holdOffTime = other.holdOffTime;
        flightStatus = other.flightStatus;
        landingDate = other.landingDate != null ? new BookingDate(other.landingDate) : null;
        airportMeetingType = other.airportMeetingType;

        departureAirport = other.getDepartureAirport();
        flightDelay = other.flightDelay;

        meetingPlaceNotes = other.meetingPlaceNotes;
    }
}
