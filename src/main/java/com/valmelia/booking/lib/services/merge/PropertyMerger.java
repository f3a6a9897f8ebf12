/*
 * Writes the server's booking properties, matching each one to a stored row by account id and
 * property key. This lets an existing property be updated instead of duplicated. Matched pairs and
 * database-only properties are left to the base merger.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.utils.Utils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMerger extends AbstractMerger<BookingProperty> {

    protected PropertyMerger() {
        super(BookingProperty.class);
    }

    @Override
    public void processServerOnly(List<BookingProperty> list) throws SQLException {
        if (list.isEmpty()) {
            return;
        }

        // One map is reused for every property and cleared on each pass so no key lingers.
        // SelectArg binds each value as a query argument instead of putting it into the SQL text.
        Map<String, Object> params = new HashMap<>(2);
        for (BookingProperty property : list) {
            params.clear();
            params.put("account_id", new SelectArg(property.getAccountId()));
            params.put("property_key", new SelectArg(property.getKey()));
            List<BookingProperty> entityInDb = getDao().queryForFieldValues(params);
            if (!Utils.isEmpty(entityInDb)) {
                // If several rows share the account and key, only the first row's local id is
                // used; reusing it makes createOrUpdate target that row.
                property.setLocalId(entityInDb.get(0).getLocalId());
            }
            getDao().createOrUpdate(property);
        }
    }

    @Override
    protected int getUpdateMask() {
        // Returns 0, a mask with no bit set, unlike the other mergers here.
        return 0;
    }
}
