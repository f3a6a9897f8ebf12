/*
 * Keeps the aliases and client address ids on booking stops in line with saved special addresses,
 * matched by the plain address string. The provider constructor builds an in-memory map that
 * correctAliases and correctClientAddressIDs read. The DAO constructor serves correctStops, which
 * rewrites stored stop rows instead. The map is filled once, at construction, so an existing
 * instance does not see later address changes.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.SavedAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressCorrector {
    /**
     * Keyed by address string. The first address added for a key wins.
     */
    private Map<String, SpecialAddress> specialAddresses;
    private MagentaBaseDao<BookingStop, Long> stopDao;

    public AddressCorrector(SpecialAddressProvider provider) {
        specialAddresses = new HashMap<>();
        // Personal favorites are added before meeting places, so when both share an address string
        // the personal entry is kept. On SQLException the error is logged, and the map keeps
        // whatever was added before the failure.
        try {
            append(provider.getPersonalFavorites());
            for (List<SpecialAddress> types : provider.getMeetingPlaces().values()) {
                append(types);
            }
        } catch (SQLException e) {
            AppLog.logError(AddressCorrector.class.getSimpleName(), "error", e);
        }
    }

    public AddressCorrector(MagentaBaseDao<BookingStop, Long> stopDao) {
        super();
        this.stopDao = stopDao;
    }

    private AddressCorrector append(Collection<SpecialAddress> addresses) {
        for (SpecialAddress specialAddress : addresses) {
            // personal over system address
            if (specialAddresses.get(specialAddress.getAddress()) == null) {
                specialAddresses.put(specialAddress.getAddress(), specialAddress);
            }
        }
        return this;
    }

    public void correctAliases(Collection<? extends SavedAddress> addresses) {
        for (SavedAddress address : addresses) {
            SpecialAddress specialAddress = specialAddresses.get(address.getAddress());
            if (specialAddress != null) {
                address.setAlias(specialAddress.getAlias());
            }
        }
    }

    public void correctClientAddressIDs(Collection<? extends BookingStop> stops) {
        for (BookingStop stop : stops) {
            // Cleared first, so a stop with no matching type 1 address ends up with a null id
            // rather than a stale one.
            stop.setClientAddressId(null);
            SpecialAddress specialAddress = specialAddresses.get(stop.getAddress());
            if (specialAddress != null) {
                if (specialAddress.getSpecialAddressType() == 1) {
                    // Uses the client address id when set, and falls back to the remote id when it
                    // is null.
                    stop.setClientAddressId(specialAddress.getClientAddressId() != null ? specialAddress.getClientAddressId() : specialAddress.getRemoteId());
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException unless the corrector was built with the DAO constructor.
     * Sets the alias on every stored stop that has the same address string and account id. This
     * includes writing null when the address has no alias. Returns the number of rows changed.
     */
    public int correctStops(SavedAddress address) throws SQLException {
        if (stopDao == null) {
            throw new IllegalArgumentException();
        }
        String alias = address.getAlias();
        String addressString = address.getAddress();
        UpdateBuilder<BookingStop, Long> stopUpdateBuilder = stopDao.updateBuilder();
        // SelectArg binds the values as query arguments instead of putting them into the SQL text.
        stopUpdateBuilder.updateColumnValue("alias", new SelectArg(alias)).where().eq("address", new SelectArg(addressString)).and().eq("account_id", new SelectArg(address.getAccountId()));
        return stopUpdateBuilder.update();
    }
}
