/*
 * Saves and reads booking services. Saving marks every given service active and upserts it;
 * reading returns the current account's active services in local id order.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.List;

public class BookingServiceDao extends MagentaBaseDao<BookingService, Long> {
	
	private static final String TAG = StringHelper.classNameOf(BookingServiceDao.class);
	
	public BookingServiceDao(Class<BookingService> dataClass) throws SQLException {
		super(dataClass);
	}

	public BookingServiceDao(ConnectionSource connectionSource, Class<BookingService> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public BookingServiceDao(ConnectionSource connectionSource, DatabaseTableConfig<BookingService> tableCfg) throws SQLException {
		super(connectionSource, tableCfg);
	}

	/**
	 * A null or empty list writes nothing and only logs. Services not in the list keep whatever
	 * active flag they already have.
	 */
	public void createOrUpdateActiveServices(List<BookingService> services) throws SQLException {
		AppLog.logVerbose(TAG, "Start save services");

		if (!CollectionUtils.isEmpty(services)) {
			for (BookingService service : services) {

				service.setActive(true);

		        createOrUpdate(service);
			}
		}
		
		AppLog.logVerbose(TAG, "Services saved");
	}

	/**
	 * Both conditions must hold; the account id is bound through a SelectArg and rows come back in
	 * ascending local id order.
	 */
	public List<BookingService> queryActiveServices() throws SQLException {
		QueryBuilder<BookingService, Long> queryBuilder = queryBuilder();
		
		queryBuilder.orderBy(ObjectMapping.COLUMN_LOCAL_ID, true);
		queryBuilder.where()
			.eq("active", true)
			.and()
			.eq(ObjectMapping.COLUMN_ACCOUNT_ID, new SelectArg(getCurrentAccountId()));
		return queryBuilder.query();
	}

}
