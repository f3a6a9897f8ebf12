/*
 * Stores bookings together with their stops and service record, and reads them back scoped to the
 * signed-in account. create and update first resolve the booking's service (reusing a stored one
 * with the same remote id), then write the booking row, then upsert every stop pointing at it. The
 * stop, service and extra DAOs are built once in init and shared by all methods. Single-row
 * deletes are refused; deletion goes through delete(Collection), which clears stops before
 * bookings, or deleteForAccount.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.valmelia.booking.lib.utils.CollectionUtils;

public class BookingDao extends MagentaBaseDao<Booking, Long> {

	private MagentaBaseDao<BookingStop, Long> stopDao;
	private BookingServiceDao serviceDao;
	private BookingExtraDao bookingExtrasDao;

	public BookingDao(Class<Booking> dataClass) throws SQLException {
		super(dataClass);
		init();
	}

	public BookingDao(ConnectionSource connectionSource, Class<Booking> dataClass) throws SQLException {
		super(connectionSource, dataClass);
		init();
	}

	public BookingDao(ConnectionSource connectionSource, DatabaseTableConfig<Booking> tableCfg) throws SQLException {
		super(connectionSource, tableCfg);
		init();
	}

	/**
	 * Builds the three helper DAOs on the booking DAO's own connection source; a SQLException here
	 * is printed and the matching field stays null.
	 */
	private void init() {
		try {
			stopDao = DaoManager.createDao(getConnectionSource(), BookingStop.class);
			serviceDao = DaoManager.createDao(getConnectionSource(), BookingService.class);
			bookingExtrasDao = DaoManager.createDao(getConnectionSource(), BookingExtra.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The lookup by remote id is not limited to an account. A match replaces the booking's service
	 * object, so the booking points at the stored row; otherwise the new service is stamped with
	 * the current account and inserted.
	 */
	private void createServiceIfNotExists(Booking entity) throws SQLException {
		BookingService service = entity.getServiceRecord();
		BookingService existingService = serviceDao.queryByRemote(service.getRemoteId());
		if (existingService != null) {
			entity.setServiceRecord(existingService);
		} else {
			service.setAccountId(getCurrentAccountId());
			serviceDao.createIfNotExists(service);
		}
	}

	/**
	 * Each stop is tied back to this booking and given the booking's account before being created
	 * or updated, so stops always share their booking's account.
	 */
	private void updateStops(Booking entity) throws SQLException {
		for (BookingStop stop : entity.getStops()) {
			stop.setBooking(entity);
			stop.setAccountId(entity.getAccountId());
			stopDao.createOrUpdate(stop);
		}
	}

	/**
	 * Collects the local ids of every stop of every given booking into one list and deletes them
	 * in a single call, e.g. bookings with 2 and 3 stops give 5 ids.
	 */
	private void deleteStops(Collection<Booking> entities) throws SQLException {
		List<Long> ids = new ArrayList<Long>();
		for (Booking entity : entities) {
			for (BookingStop stop : entity.getStops()) {
				ids.add(stop.getLocalId());
			}
		}

		stopDao.deleteIds(ids);
	}

	/**
	 * Deletes this booking's stored stops whose local id is no longer in its stop list. Ids are
	 * read as the stops hold them, so stops must already be stored (for example by create or
	 * update) to be kept.
	 */
	public void mergeStops(Booking booking) throws SQLException {
		List<Long> keepStopIds = new ArrayList<Long>(booking.getStops().size());
		for (BookingStop stop : booking.getStops()) {
			keepStopIds.add(stop.getLocalId());
		}

		DeleteBuilder<BookingStop, Long> deleteBuilder = stopDao.deleteBuilder();
		deleteBuilder.where()
				.eq("booking_id", new SelectArg(booking.getLocalId()))
				.and()
				.notIn(ObjectMapping.COLUMN_LOCAL_ID, keepStopIds);
		deleteBuilder.delete();
	}


	@Override
	public int create(Booking data) throws SQLException {
		// The service is resolved before the booking is written so the booking row refers to a
		// stored service, and the stops are written after it so they refer to a stored booking.
		createServiceIfNotExists(data);
		int cnt = super.create(data);
		updateStops(data);
		return cnt;
	}


	@Override
	public int update(Booking data) throws SQLException {
		createServiceIfNotExists(data);
		int cnt = super.update(data);
		updateStops(data);
		return cnt;
	}

	@Override
	public int delete(Collection<Booking> datas) throws SQLException {
		// Stops go first, while the bookings still list them.
		deleteStops(datas);
		return super.delete(datas);
	}

	@Override
	public int delete(Booking data) {
		// Single bookings can't be deleted here; use deleteForAccount or delete(Collection)
		throw new UnsupportedOperationException("Implement deletion correctly");
	}

	@Override
	public int deleteById(Long id) {
		// See delete()
		throw new UnsupportedOperationException("Implement deletion correctly");
	}

	@Override
	public int deleteIds(Collection<Long> ids) {
		// See delete()
		throw new UnsupportedOperationException("Implement deletion correctly");
	}

	/**
	 * Removes every booking row for the given account, whatever the current login; only the
	 * booking table is touched.
	 */
	public int deleteForAccount(int accountId) throws SQLException {
		DeleteBuilder<Booking, Long> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq(ObjectMapping.COLUMN_ACCOUNT_ID, accountId);
		return deleteBuilder.delete();
	}

	/**
	 * Ordering by remote id descending makes the first row the current account's booking with the
	 * highest remote id; null when there is none.
	 */
	public Booking getLastBooking() throws SQLException {
		QueryBuilder<Booking, Long> queryBuilder = queryBuilder();
		queryBuilder.where()
				.eq(ObjectMapping.COLUMN_ACCOUNT_ID, getCurrentAccountId());
		queryBuilder.orderBy(ObjectMapping.COLUMN_REMOTE_ID, false);
		return queryBuilder.queryForFirst();
	}

	/**
	 * Returns the remote ids of the current account's bookings whose needConfirmation column is
	 * true, in query order; e.g. three matching rows give an array of length 3.
	 */
	public long[] loadCompletedBookingsWithoutGratuities() throws SQLException {
		QueryBuilder<Booking, Long> queryBuilder = queryBuilder();
		Where<Booking, Long> where = queryBuilder.where();
		where.eq("needConfirmation", true).and().eq(ObjectMapping.COLUMN_ACCOUNT_ID, getCurrentAccountId());
		queryBuilder.setWhere(where);
		PreparedQuery<Booking> preparedQuery = queryBuilder.prepare();

		List<Booking> records = query(preparedQuery);
		long[] result;
		if (records != null) {
			int count = records.size();
			result = new long[count];

			for (int i = 0; i < count; i++) {
				result[i] = records.get(i).getRemoteId();
			}

		} else {
			result = new long[0];
		}

		return result;
	}

	/**
	 * Loads by local id, then strips from the returned booking's extras list every value whose
	 * extra is not visible.
	 */
	public Booking getBooking(long localId) throws SQLException {
		Booking booking = queryForId(localId);
		// Drop extras that are no longer visible
		validateExtras(booking.getBookingExtras());
		return booking;
	}

	/**
	 * A value stays only when a BookingExtra row exists whose remote id equals the value's extra
	 * id; removal goes through the iterator so the list can be changed while walking it.
	 */
	private void validateExtras(List<BookingExtraValue> bookingExtraValues) {
		if(CollectionUtils.isNotEmpty(bookingExtraValues)) {
            for(Iterator<BookingExtraValue> iterator = bookingExtraValues.iterator(); iterator.hasNext();) {
                BookingExtraValue bookingExtraValue = iterator.next();
                if(!bookingExtrasDao.isVisible(bookingExtraValue.getExtraId())) {
                    iterator.remove();
                }
            }
        }
	}
}
