/*
 * Converts CreditCard between the model and JSON; GsonProvider also registers it for
 * AddCreditCardRequest. The numeric "type" code maps to CreditCardType, and "date" maps to the
 * expiration date through the DateUtils month/year helpers. "defaultForBooking" is read into the
 * use-as-default flag and written from the usage code. Neither hook calls the parent's field
 * handling.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.DateUtils;

public class CreditCardJsonAdapter extends JsonTypeAdapter<CreditCard> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public CreditCardJsonAdapter(Class<? extends CreditCard> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(CreditCard creditCard, JsonElement jsonElement) {
        if (isAbsent(jsonElement)) return;

        JsonObject jsonObject = (JsonObject) jsonElement;

        // The "type" and "date" keys must both be present; only "date" may be JSON null, in which
        // case the expiration date is left unchanged.
        int typeCode = jsonObject.get("type").getAsInt();
        creditCard.setType(CollectionUtils.findByField(CreditCardType.class, "code", typeCode));

        if (!jsonObject.get("date").isJsonNull()) {
            creditCard.setExpirationDate(DateUtils.parseMonthYear(jsonObject.get("date").getAsString()));
        }

        JsonElement defaultForBookingJson = jsonObject.get("defaultForBooking");
        // This key may be missing or JSON null; either way the default flag is left as it was.
        if (defaultForBookingJson != null && !defaultForBookingJson.isJsonNull()) {
            boolean isDefault = defaultForBookingJson.getAsBoolean();
            creditCard.setUseAsDefault(isDefault);
        }
    }

    @Override
    protected void writeFields(CreditCard creditCard, JsonElement jsonElement) {
        if (isAbsent(jsonElement)) return;

        JsonObject jsonObject = (JsonObject) jsonElement;

        CreditCardType creditCardType = creditCard.getType();
        // A card without a type writes "type" as JSON null rather than omitting it.
        jsonObject.addProperty("type", creditCardType != null ? creditCardType.code() : null);

        jsonObject.addProperty("date", DateUtils.formatMonthYear(creditCard.getExpirationDate()));

        // A usage code of -1 leaves the key out, 1 writes true, and any other value writes false;
        // for example, 0 writes false.
        if (creditCard.getUsageCode() != -1) {
            jsonObject.addProperty("defaultForBooking", creditCard.getUsageCode() == 1);
        }
    }
}
