/*
 * Converts a booking stop between its Gson tree and model fields that need special handling.
 * Date-times go through the shared formatter, the meeting type is matched by constant name, flight
 * status by numeric id, and the stop type is stored as its integer code. readFields runs after the
 * delegate has built the object from the tree and overwrites those fields. writeFields runs after
 * the delegate has produced a tree and replaces, adds or removes properties on it. Both cast the
 * element to JsonObject, so the stop must serialize as a JSON object.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.AirportMeetingType;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

/**
 * Stop json adapter.
 */
public class BookingStopAdapter extends JsonTypeAdapter<BookingStop> {
    public BookingStopAdapter(Class<? extends BookingStop> modelClass) {
        super(modelClass);
    }

    @Override
    protected void readFields(BookingStop value, JsonElement rElement) {
        JsonObject element = (JsonObject) rElement;
        // The key for the stop type comes from the JsonField annotation on the model's "type"
        // field. Unlike the other keys it is read without an absence check, so the incoming JSON
        // must carry it.
        value.setType(BookingStop.StopType.lookup(element.get(getSerializedName("type")).getAsInt()));
        JsonElement scheduledLandingDate = element.get("scheduledLandingDate");
        // Each optional key is applied only when it is present and non-null, so a missing key
        // leaves whatever value the delegate already set on the model.
        if (!isAbsent(scheduledLandingDate)) {
            value.setScheduledLandingDate(FormatterProvider.getInstance().getFormatter().parseDateTime(scheduledLandingDate.getAsString()));
        }
        JsonElement airportPickupTime = element.get("airportPickupTime");
        if (!isAbsent(airportPickupTime)) {
            value.setAirportPickupTime(FormatterProvider.getInstance().getFormatter().parseDateTime(airportPickupTime.getAsString()));
        }
        JsonElement scheduledArrivalDate = element.get("scheduledArrivalDate");
        if (!isAbsent(scheduledArrivalDate)) {
            value.setScheduledArrivalDate(FormatterProvider.getInstance().getFormatter().parseDateTime(scheduledArrivalDate.getAsString()));
        }
        JsonElement address = element.get("address");
        if (!isAbsent(address)) {
            value.setAddress(address.getAsString());
        }
        JsonElement specialPlaceType = element.get("specialPlaceType");
        if (!isAbsent(specialPlaceType)) {
            value.setSpecialPlaceType(specialPlaceType.getAsInt());
        }
        JsonElement airportMeetingType = element.get("airportMeetingType");
        if (!isAbsent(airportMeetingType)) {
            // The meeting type is matched by constant name, while flight status below is matched
            // by comparing its "id" field with the JSON integer.
            value.setAirportMeetingType(CollectionUtils.findByName(AirportMeetingType.class, airportMeetingType.getAsString()));
        }
        JsonElement flightStatus = element.get("flightStatus");
        if (!isAbsent(flightStatus)) {
            value.setFlightStatus(CollectionUtils.findByField(FlightStatus.class, "id", flightStatus.getAsInt()));
        }
    }

    @Override
    protected void writeFields(BookingStop value, JsonElement wElement) {
        JsonObject mObj = (JsonObject) wElement;

        // The type is written under the same annotated name that readFields reads, as the enum's
        // integer code, so it round-trips.
        mObj.addProperty(getSerializedName("type"), value.getType().code);

        // The three date-times are written under the same plain keys readFields parses, replacing
        // any value the delegate wrote for those keys, because addProperty overwrites an existing
        // key.
        mObj.addProperty("scheduledLandingDate", FormatterProvider.getInstance().getFormatter().formatBookingTime(value.getScheduledLandingDate()));
        mObj.addProperty("scheduledArrivalDate", FormatterProvider.getInstance().getFormatter().formatBookingTime(value.getScheduledArrivalDate()));
        mObj.addProperty("airportPickupTime", FormatterProvider.getInstance().getFormatter().formatBookingTime(value.getAirportPickupTime()));

        mObj.addProperty("address", value.getAddress());
        mObj.addProperty("specialPlaceType", value.getSpecialPlaceType());

        // Drops meetingPlaceTypeName from the tree if the delegate wrote it, so that key is never
        // sent.
        mObj.remove("meetingPlaceTypeName");

        AirportMeetingType airportMeetingType = value.getAirportMeetingType();
        // The meeting type is added by its constant name only when it is set and is not EMPTY.
        if (airportMeetingType != null && !AirportMeetingType.EMPTY.equals(airportMeetingType)) {
            mObj.addProperty("airportMeetingType", airportMeetingType.name());
        }
    }
}
