/*
 * Treats SpecialAddress as a wrapper around an Address. Deserialising parses the whole JSON
 * element as an Address and wraps it in a new SpecialAddress. Serialising writes only the wrapped
 * address, so the wrapper adds no layer of its own to the JSON.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.lang.reflect.Type;

public class SpecialAddressJsonAdapter implements JsonSerializer<SpecialAddress>, JsonDeserializer<SpecialAddress> {

    @Override
    public SpecialAddress deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        // Deserialising through the context goes back into Gson, so whatever is registered for
        // Address handles the fields.
        Address addressObject = (Address) context.deserialize(jsonElement, Address.class);

        SpecialAddress specialAddress = new SpecialAddress();
        specialAddress.setAddressRef(addressObject);

        return specialAddress;
    }

    @Override
    public JsonElement serialize(SpecialAddress speAddr, Type type, JsonSerializationContext context) {
        // The output is exactly the wrapped address's JSON, which is the same shape deserialize
        // expects.
        return context.serialize(speAddr.getAddressRef());
    }
}
