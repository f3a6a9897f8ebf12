package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.Address;

/**
 * Maps the alias, address, details and typeOrdinal keys onto Address.
 */
public class AddressJsonAdapter extends JsonTypeAdapter<Address> {

    public AddressJsonAdapter(Class<? extends Address> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(Address address, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        JsonElement alias = jsonObject.A("alias");
        if (!isAbsent(alias)) {
            address.setAlias(alias.m());
        }

        JsonElement addressElement = jsonObject.A("address");
        if (!isAbsent(addressElement)) {
            address.setAddress(addressElement.m());
        }

        // When the address key is absent, details fills the address too, which lets JSON written
        // by writeFields read back.
        JsonElement detailsElement = jsonObject.A("details");
        if (!isAbsent(detailsElement)) {
            address.setDetails(detailsElement.m());
            if (isAbsent(addressElement)) {
                address.setAddress(detailsElement.m());
            }
        }

        JsonElement specialPlaceTypeOrdinal = jsonObject.A("typeOrdinal");
        if (!isAbsent(specialPlaceTypeOrdinal)) {
            address.setSpecialPlaceType(specialPlaceTypeOrdinal.f());
        }
    }

    @Override
    protected void writeFields(Address address, JsonElement jsonElement) {
        JsonObject jsonObject = (JsonObject) jsonElement;

        jsonObject.z("alias", address.getAlias());
        // The address is written under "details"; on read it comes back as both details and
        // address.
        jsonObject.z("details", address.getAddress());
        jsonObject.y("typeOrdinal", address.getSpecialPlaceType());
    }
}
