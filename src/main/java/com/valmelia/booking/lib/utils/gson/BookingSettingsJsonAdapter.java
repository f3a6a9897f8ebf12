/*
 * Reads BookingData from a server response. The parent reads the generic fields first. The
 * "bookingSettings" object is then flattened into a list of name/value BookingProperty entries,
 * and its "defaultAccountCreditCard" is parsed with the adapter's gson into the profile's default
 * card. The "accountMops" array is filtered down to the allowed PaymentType values. Only reading
 * is customised here; writing stays with JsonTypeAdapter.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookingSettingsJsonAdapter extends JsonTypeAdapter<BookingData> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public BookingSettingsJsonAdapter(Class<? extends BookingData> typeArgument) {
        super(typeArgument);
    }

    /**
     * Flattens one level. Keys inside the three parameter groups get the prefix "registration",
     * "payment" or "3DS" with no separator. Other top-level keys keep their own name, and "source"
     * and "lastUpdateTimestamp" are dropped. For example, {"paymentParams":{"limit":5},"tax":"x"}
     * gives "paymentlimit"="5" and "tax"="x", in the JSON object's entry order.
     */
    private List<BookingProperty> parseBookingProperties(JsonObject json) {
        List<BookingProperty> result = new LinkedList<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // A group whose value is JSON null fails all three group branches and lands in the
            // last one. It is then stored as a property named after the group, such as
            // "registrationParams", with a null value.
            if ("registrationParams".equals(entry.getKey()) && !entry.getValue().isJsonNull()) {
                for (Map.Entry<String, JsonElement> element : entry.getValue().getAsJsonObject().entrySet()) {
                    addBookingProperty(result, element, "registration");
                }
            } else if ("paymentParams".equals(entry.getKey()) && !entry.getValue().isJsonNull()) {
                for (Map.Entry<String, JsonElement> element : entry.getValue().getAsJsonObject().entrySet()) {
                    addBookingProperty(result, element, "payment");
                }
            } else if ("params3DS".equals(entry.getKey()) && !entry.getValue().isJsonNull()) {
                for (Map.Entry<String, JsonElement> element : entry.getValue().getAsJsonObject().entrySet()) {
                    addBookingProperty(result, element, "3DS");
                }
            } else if (!"source".equals(entry.getKey()) && !"lastUpdateTimestamp".equals(entry.getKey())) {
                addBookingProperty(result, entry, "");
            }
        }

        return result;
    }

    /**
     * Primitives are stored with getAsString, so 5 becomes "5" and true becomes "true". Objects
     * and arrays are stored as compact JSON text, so [1,2] becomes "[1,2]". JSON null gives a null
     * value. The property name is prefix + key.
     */
    private void addBookingProperty(List<BookingProperty> result, Map.Entry<String, JsonElement> entry, String prefix) {
        String value;
        if (entry.getValue().isJsonNull()) {
            value = null;
        } else {
            if (entry.getValue().isJsonPrimitive()) {
                value = entry.getValue().getAsString();
            } else {
                value = entry.getValue().toString();
            }
        }

        result.add(new BookingProperty(prefix + entry.getKey(), value));
    }

    @Override
    protected void readFields(BookingData bookingData, JsonElement jsonElement) {
        super.readFields(bookingData, jsonElement);

        JsonObject jsonObject = (JsonObject) jsonElement;

        JsonElement bookingSettings = jsonObject.get("bookingSettings");
        if (!isAbsent(bookingSettings)) {
            // getAsJsonObject requires "bookingSettings" to be a JSON object and throws for any
            // other non-null element.
            JsonObject settings = bookingSettings.getAsJsonObject();
            if (!isAbsent(settings)) {
                bookingData.setBookingSettings(parseBookingProperties(settings));
            }

            JsonElement creditCardJson = bookingSettings.getAsJsonObject().get("defaultAccountCreditCard");
            if (!isAbsent(creditCardJson)) {
                // The card is parsed as a CreditCard with the adapter's gson instance, then marked
                // as the account default before being stored on the profile.
                CreditCard creditCard = gson.fromJson(creditCardJson, CreditCard.class);
                creditCard.setDefaultAccountCreditCard(true);

                bookingData.getProfile().setDefaultCreditCard(creditCard);
            }
        }

        JsonElement elementsJson = jsonObject.get("accountMops");
        if (!isAbsent(elementsJson)) {
            // The capacity of 4 is only an initial size; the list grows as needed.
            List<PaymentType> resultList = new ArrayList<>(4);
            JsonArray jsonArray = elementsJson.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                JsonObject object = (JsonObject) element;

                // Each array entry must be an object with an "allowed" key. A JSON null there
                // skips the entry, and an allowed entry also needs an "id".
                JsonElement isAllowedElement = object.get("allowed");
                if (!isAllowedElement.isJsonNull()) {
                    boolean isAllowed = isAllowedElement.getAsBoolean();

                    if (isAllowed) {
                        PaymentType type = CollectionUtils.findByField(PaymentType.class, "code", object.get("id").getAsInt());
                        // Codes that match no PaymentType give null and are dropped, so the list
                        // holds only known payment types.
                        if (type != null) {
                            resultList.add(type);
                        }

                    }
                }
            }

            // The list is set whenever "accountMops" is present, so an empty array or one with
            // nothing allowed yields an empty list.
            bookingData.setPaymentTypes(resultList);
        }
    }
}
