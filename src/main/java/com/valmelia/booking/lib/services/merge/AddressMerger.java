/*
 * Merges special addresses under mask 1 and pushes each alias change onto stored booking stops
 * through an AddressCorrector. When any stop rows change, bit 4 is also set. Bit 4 is the value
 * EverythingMerger names BOOKING_MASK, so callers see the bookings as changed too.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.List;
import lombok.SneakyThrows;

public class AddressMerger extends AbstractMerger<SpecialAddress> {

    /**
     * Running total of stop rows rewritten by this instance. It is never reset, so once it is
     * above zero every later updateCode call adds bit 4.
     */
    private int correctedStopsCount;
    private AddressCorrector corrector;

    protected AddressMerger() {
        super(SpecialAddress.class);
    }

    @SneakyThrows
    private AddressCorrector getCorrector() {
        if (corrector == null) {
            // Built lazily from the helper given to init, so init must run first.
            corrector = new AddressCorrector((MagentaBaseDao<BookingStop, Long>) dataBaseHelper.getDao(BookingStop.class));
        }
        return corrector;
    }

    @Override
    public void processDbOnly(List<SpecialAddress> notSynced) throws SQLException {
        for (SpecialAddress address : notSynced) {
            // The alias is cleared before correctStops so that matching stops lose it, and only
            // then are the rows deleted. updateCode runs even for an empty list.
            address.setAlias(null);
            correctedStopsCount += getCorrector().correctStops(address);
        }
        getDao().delete(notSynced);
        updateCode();
    }

    @Override
    public void processServerOnly(List<SpecialAddress> newOnServer) throws SQLException {
        if (newOnServer.isEmpty()) {
            return;
        }
        for (SpecialAddress address : newOnServer) {
            getDao().createOrUpdate(address);
            // Stops are rewritten from the alias just stored for this address.
            correctedStopsCount += getCorrector().correctStops(address);
        }
        updateCode();
    }

    @Override
    protected void updateCode() {
        super.updateCode();
        if (correctedStopsCount > 0) {
            updateCode = updateCode | 4;
        }
    }

    @Override
    public void merge(SpecialAddress local, SpecialAddress remote) throws SQLException {
        if (CollectionUtils.areEqual(remote, local)) {
            return;
        }
        // Stops are rewritten only when the alias changed. Changes to other fields just update the
        // address row.
        if (!CollectionUtils.areEqual(remote.getAddressRef().getAlias(), local.getAddressRef().getAlias())) {
            correctedStopsCount += getCorrector().correctStops(remote);
        }
        getDao().update(remote);
        updateCode();
    }

    @Override
    protected int getUpdateMask() {
        return 1;
    }
}
