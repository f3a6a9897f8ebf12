/*
 * Maps a Booking to and from JSON, translating three lookup values. The payment type is stored as
 * its integer code, the status as its lower-case JSON name and price visibility as its integer id.
 * Reading handles only these three keys and does not call the parent. Writing first lets the
 * parent write the generic fields, then adds the codes. It adds a receipt id only when the
 * injected BookingPropertiesProvider reports 3-D Secure enabled, and a quote flag only when it is
 * true.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.Locale;

public class BookingJsonAdapter extends JsonTypeAdapter<Booking> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public BookingJsonAdapter(Class<? extends Booking> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(Booking booking, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        // The key comes from getSerializedName for the field name, unlike "status", which uses a
        // literal key.
        String codeName = getSerializedName("methodOfPayment");
        if (!isAbsent(jsonObject.get(codeName))) {
            // The integer from JSON is matched against the "code" field of the PaymentType values.
            PaymentType paymentType = CollectionUtils.findByField(PaymentType.class, "code", jsonObject.get(codeName).getAsInt());
            booking.setMethodOfPayment(paymentType);
        }

        JsonElement statusJson = jsonObject.get("status");
        if (!isAbsent(statusJson)) {
            // Lower-casing with Locale.ENGLISH makes the match independent of the device locale,
            // so mixed-case input still matches a lower-case jsonName.
            BookingStatus status = CollectionUtils.findByField(BookingStatus.class, "jsonName",
                    statusJson.getAsString().toLowerCase(Locale.ENGLISH));
            booking.setStatus(status);
        }

        String priceVisibleCodeName = getSerializedName("priceVisibleType");
        if (!isAbsent(jsonObject.get(priceVisibleCodeName))) {
            PriceVisibleType priceVisibleType = CollectionUtils.findByField(PriceVisibleType.class, "id",
                    jsonObject.get(priceVisibleCodeName).getAsInt());
            booking.setPriceVisibleType(priceVisibleType);
        }
    }

    @Override
    protected void writeFields(Booking booking, JsonElement jsonElement) {
        // The parent writes first, so the properties added below go into that same object and
        // replace any member with the same key.
        super.writeFields(booking, jsonElement);
        JsonObject jsonObject = (JsonObject) jsonElement;

        String codeName = getSerializedName("methodOfPayment");
        PaymentType paymentType = booking.getMethodOfPayment();
        // A missing payment type is added as JSON null rather than left out.
        jsonObject.addProperty(codeName, paymentType == null ? null : paymentType.code());

        // The provider is fetched from the Injector on every write, so a change to the 3-D Secure
        // setting applies to the next serialised booking.
        BookingPropertiesProvider propertiesProvider = Injector.getInstance().inject(BookingPropertiesProvider.class);
        if (propertiesProvider.is3dSecureEnabled()) {
            jsonObject.addProperty("receiptId", booking.getReceiptId());
        }

        BookingStatus status = booking.getStatus();
        if (status != null) {
            jsonObject.addProperty("status", status.getJsonName());
        }

        if (booking.getPriceVisibleType() != null) {
            jsonObject.addProperty(getSerializedName("priceVisibleType"), booking.getPriceVisibleType().getId());
        }

        // A false quote flag is omitted entirely, so the key only ever appears with the value
        // true.
        if (booking.isQuote()) {
            jsonObject.addProperty("quote", booking.isQuote());
        }
    }
}
