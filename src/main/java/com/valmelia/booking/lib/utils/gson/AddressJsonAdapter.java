/*
 * Converts Address objects to and from JSON by overriding the readFields and writeFields hooks of
 * JsonTypeAdapter. Neither hook calls the parent, so only the fields handled here are read or
 * written. On read, the "details" text is used as the address when no "address" key is present. On
 * write, the address text goes under "details", so an object written here and read back gets both
 * address and details from that one value.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.Address;

/**
 * GsonProvider registers one instance for Address and one for AirportAddress.
 */
public class AddressJsonAdapter extends JsonTypeAdapter<Address> {

    public AddressJsonAdapter(Class<? extends Address> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(Address address, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        JsonElement alias = jsonObject.get("alias");
        if (!isAbsent(alias)) {
            address.setAlias(alias.getAsString());
        }

        JsonElement addressElement = jsonObject.get("address");
        if (!isAbsent(addressElement)) {
            address.setAddress(addressElement.getAsString());
        }

        JsonElement detailsElement = jsonObject.get("details");
        if (!isAbsent(detailsElement)) {
            address.setDetails(detailsElement.getAsString());
            // This fallback lets JSON that writeFields produced, which has "details" but no
            // "address", still fill the address.
            if (isAbsent(addressElement)) {
                address.setAddress(detailsElement.getAsString());
            }
        }

        // The value is read as an int and handed to setSpecialPlaceType unchanged.
        JsonElement specialPlaceTypeOrdinal = jsonObject.get("typeOrdinal");
        if (!isAbsent(specialPlaceTypeOrdinal)) {
            address.setSpecialPlaceType(specialPlaceTypeOrdinal.getAsInt());
        }
    }

    @Override
    protected void writeFields(Address address, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        jsonObject.addProperty("alias", address.getAlias());
        // The details field itself is never written; only getAddress() goes out under this key.
        jsonObject.addProperty("details", address.getAddress());
        jsonObject.addProperty("typeOrdinal", address.getSpecialPlaceType());
    }
}
