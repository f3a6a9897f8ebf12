/*
 * Adds handling of the PriceDetail type constant on top of the parent's generic field reading and
 * writing. On read, the "type" string is passed to CollectionUtils.findByName for
 * PriceDetail.Type. On write, the constant's name() is emitted, so a written value is the same
 * string that the read path looks up.
 */
package com.valmelia.booking.lib.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.lib.model.PriceDetail;
import com.valmelia.booking.lib.utils.CollectionUtils;

public class PriceDetailJsonAdapter extends JsonTypeAdapter<PriceDetail> {

    /**
     * @param typeArgument generic type class that this adapter caters for
     */
    public PriceDetailJsonAdapter(Class<? extends PriceDetail> typeArgument) {
        super(typeArgument);
    }

    @Override
    protected void readFields(PriceDetail priceDetail, JsonElement jsonElement) {
        super.readFields(priceDetail, jsonElement);

        JsonObject jsonObject = (JsonObject) jsonElement;

        JsonElement typeJson = jsonObject.get("type");
        if (!isAbsent(typeJson)) {
            // The raw string is passed to findByName with no case change.
            priceDetail.setType(CollectionUtils.findByName(PriceDetail.Type.class, typeJson.getAsString()));
        }
    }

    @Override
    protected void writeFields(PriceDetail priceDetail, JsonElement jsonElement) {
        super.writeFields(priceDetail, jsonElement);

        JsonObject jsonObject = (JsonObject) jsonElement;
        PriceDetail.Type priceDetailType = priceDetail.getType();
        // A null type leaves the key unwritten here; a non-null one replaces any "type" member the
        // parent already wrote.
        if (priceDetailType != null) {
            jsonObject.addProperty("type", priceDetailType.name());
        }
    }
}
