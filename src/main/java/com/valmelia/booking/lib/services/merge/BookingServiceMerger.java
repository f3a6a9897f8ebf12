/*
 * Merges booking services under mask 2. A service the server no longer lists is deleted only when
 * no booking of the current account refers to it. Otherwise it stays stored, with active set to
 * false.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.store.database.BookingServiceDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookingServiceMerger extends AbstractMerger<BookingService> {

    protected BookingServiceMerger() {
        super(BookingService.class);
    }

    public boolean bookingsWithServiceExist(long serviceLocalId) throws SQLException {
        return getCountOfBookingsWithService(serviceLocalId) > 0;
    }

    /**
     * Counts the bookings of the current account whose service column holds this local id.
     */
    public long getCountOfBookingsWithService(long serviceLocalId) throws SQLException {
        QueryBuilder<Booking, ?> bookingQueryBuilder = dataBaseHelper.getDao(Booking.class).queryBuilder();
        bookingQueryBuilder.where()
                .eq("service", new SelectArg(serviceLocalId))
                .and()
                .eq("account_id", new SelectArg(getDao().getCurrentAccountId()));

        return bookingQueryBuilder.countOf();
    }

    @Override
    public void processDbOnly(List<BookingService> notSynced) throws SQLException {
        // The collected ids are removed in a single deleteIds call after the loop. updateCode runs
        // even when the list is empty.
        List<Long> serviceIdsToDelete = new ArrayList<Long>();

        for (BookingService service : notSynced) {
            if (bookingsWithServiceExist(service.getLocalId())) {
                service.setActive(false);
                getDao().update(service);
            } else {
                serviceIdsToDelete.add(service.getLocalId());
            }
        }

        getDao().deleteIds(serviceIdsToDelete); // we do not have bookings with this service, so we can remove it.

        updateCode();
    }

    @Override
    public void processServerOnly(List<BookingService> newOnServer) throws SQLException {
        // An empty server list is only logged, leaving stored services and the update bit
        // untouched.
        if (newOnServer.isEmpty()) {
            AppLog.logVerbose(BookingServiceMerger.class.getSimpleName(), "Service list from server is empty");
            return;
        }
        getDao().createOrUpdateActiveServices(newOnServer);
        updateCode();

    }

    /**
     * Narrows the cached DAO. The helper must return a BookingServiceDao for BookingService, or
     * this cast fails with ClassCastException.
     */
    @Override
    protected BookingServiceDao getDao() {
        return (BookingServiceDao) super.getDao();
    }

    @Override
    public void merge(BookingService local, BookingService remote) throws SQLException {
        // Set before comparing, so both the equality check and any stored row see the service as
        // active.
        remote.setActive(true);
        if (!local.equals(remote)){
          super.merge(local, remote);
        }
    }

    @Override
    protected int getUpdateMask() {
        return 2;
    }
}
