/*
 * Merges bookings under mask 4, keeping fields that exist only locally and removing stop rows the
 * server no longer lists. Server bookings are first combined with the current account's stored
 * bookings and trimmed by filter. Each booking then gets corrected stop aliases, has local state
 * copied in, and is created or updated by its remote id. Stops that already have a stored row are
 * also posted to the address provider as recent addresses. init must run first, since it sets the
 * stop and booking DAOs used throughout.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.comparators.BookingDateComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;

public class BookingMerger extends AbstractMerger<Booking> {

    private AddressCorrector corrector;
    private MagentaBaseDao<BookingStop, Long> stopDao;
    private SpecialAddressProvider addressProvider;
    private BookingDao bookingDao;

    protected BookingMerger() {
        super(Booking.class);
    }

    /**
     * Combines stored and server bookings with a comparator that puts null remote ids first and
     * orders the rest by remote id, then passes the result to activeThenInactive.
     * processServerOnly later writes every booking in the returned list, stored ones included.
     */
    private List<Booking> filter(List<Booking> source) throws SQLException {
        List<Booking> bookings = BookingDateComparator.activeThenInactive(CollectionUtils.mergeSorted(bookingDao.queryAllForCurrentAccount(), source,
                (lhs, rhs) -> {
                    if (lhs.getRemoteId() == null) {
                        return rhs.getRemoteId() == null ? 0 : -1;
                    } else {
                        return rhs.getRemoteId() == null ? 1 : lhs.getRemoteId().compareTo(rhs.getRemoteId());
                    }
                }));

        // Number of stored bookings for the current account. Zero turns the trimming off.
        int maxCount = (int) bookingDao.countOf(bookingDao.getCurrentAccountId());
        if (maxCount > 0 && bookings.size() >= maxCount) {
            // drop bookings without a remote id once the stored count is reached
            int i = 0;
            // i is the 1-based position in the list before removal, and it counts removed entries
            // too. Example: with maxCount 3 and five bookings where positions 2 and 4 lack a
            // remote id, position 4 is removed and position 2 stays.
            for (Iterator<Booking> it = bookings.iterator(); it.hasNext(); ) {
                i++;
                if (it.next().getRemoteId() == null) {
                    if (i >= maxCount) {
                        it.remove();
                    }
                }
            }
        }

        return bookings;
    }

    private SpecialAddressProvider getAddressProvider() {
        if (addressProvider == null) {
            addressProvider = new SpecialAddressProvider(dataBaseHelper);
        }
        return addressProvider;
    }

    /**
     * Cached after first use, so it matches against the special addresses that were stored when it
     * was built.
     */
    private AddressCorrector getCorrector() {
        if (corrector == null) {
            corrector = new AddressCorrector(new SpecialAddressProvider(dataBaseHelper));
        }
        return corrector;
    }

    /**
     * Deletes this booking's stop rows whose local id is not among its current stops. It does not
     * insert or update the stops that remain.
     */
    private void mergeStops(Booking booking) throws SQLException {
        List<Long> localIds = new ArrayList<Long>(booking.getStops().size());
        for (BookingStop stop : booking.getStops()) {
            localIds.add(stop.getLocalId());
        }
        DeleteBuilder<BookingStop, Long> deleteBuilder = stopDao.deleteBuilder();
        deleteBuilder.where().eq("booking_id", new SelectArg(booking.getLocalId())).and().notIn("_id", localIds);
        deleteBuilder.delete();
    }

    @Override
    @SneakyThrows
    public void init(MergeProcessor processor, BookingDatabaseHelper dataBaseHelper) {
        super.init(processor, dataBaseHelper);
        stopDao = dataBaseHelper.getDao(BookingStop.class);
        bookingDao = dataBaseHelper.getBookingDao();
    }

    @Override
    public void processServerOnly(List<Booking> newOnServer) throws SQLException {
        processServerOnly(newOnServer, true);
    }

    public void processServerOnlyWithoutFilter(List<Booking> newOnServer) throws SQLException {
        processServerOnly(newOnServer, false);
    }

    private void processServerOnly(List<Booking> newOnServer, boolean filtering) throws SQLException {
        if (newOnServer.isEmpty()) {
            return;
        }

        // processServerOnlyWithoutFilter skips filter, so only the given bookings are written.
        List<Booking> list = filtering ? filter(newOnServer) : newOnServer;
        for (Booking booking : list) {
            List<BookingStop> addresses = booking.getStops();
            getCorrector().correctAliases(addresses);
            Booking dbBooking = bookingDao.queryByRemote(booking.getRemoteId());
            if (dbBooking != null) {
                // These fields are kept from the stored row rather than taken from the server: the
                // rating screen flag, the echo status and the receipt id. The photo is also kept
                // when the driver is the same and a stored photo exists.
                booking.setShowedRatingScreen(dbBooking.isShowedRatingScreen());
                booking.setEchoStatus(dbBooking.getEchoStatus());
                booking.setReceiptId(dbBooking.getReceiptId());
                if (booking.getDriver() != null && booking.getDriver().isSameDriver(dbBooking.getDriver())) {
                    if (dbBooking.getPhoto() != null) {
                        booking.setPhoto(dbBooking.getPhoto());
                    }
                }
            }
            Long id = bookingDao.localIdByRemote(booking.getRemoteId());
            // When a local id exists, the write is an update followed by stop pruning. Otherwise a
            // new row is created and no pruning is needed.
            if (id != null) {
                booking.setLocalId(id);
                bookingDao.update(booking);
                mergeStops(booking);
            } else {
                bookingDao.create(booking);
            }

            for (BookingStop stop : addresses) {
                // Only stops already stored under their remote id are posted.
                if (stopDao.localIdByRemote(stop.getRemoteId()) != null) {
                    getAddressProvider().postRecentAddress(stop, stop.getRemoteId());
                }
            }

        }
        // Runs once after the loop.
        updateCode();
    }

    @Override
    public void merge(Booking local, Booking remote) throws SQLException {
        // Aliases are corrected before the base class writes remote, and stops are pruned
        // afterwards using remote's stop list.
        getCorrector().correctAliases(remote.getStops());
        super.merge(local, remote);
        mergeStops(remote);
    }

    @Override
    protected int getUpdateMask() {
        return 4;
    }
}
