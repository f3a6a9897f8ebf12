/*
 * Data access for BookingExtra rows, with two boolean checks that never throw: one for whether the
 * table has any rows, one for whether a given remote id is present.
 */
package com.valmelia.booking.lib.store.database;

import android.util.Log;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.BookingExtra;

import java.sql.SQLException;

public class BookingExtraDao extends MagentaBaseDao<BookingExtra, Long> {

    public BookingExtraDao(Class<BookingExtra> dataClass) throws SQLException {
        super(dataClass);
    }

    public BookingExtraDao(ConnectionSource connectionSource, Class<BookingExtra> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BookingExtraDao(ConnectionSource connectionSource, DatabaseTableConfig<BookingExtra> tableCfg) throws SQLException {
        super(connectionSource, tableCfg);
    }

    /**
     * Counts rows of every account; a SQLException gives false.
     */
    public boolean isExists() {
        try {
            return queryBuilder().countOf() > 0;
        } catch (SQLException e) {
        }

        return false;
    }

    /**
     * True when at least one row has this remote id. Query failures are logged and any other
     * exception is logged by the outer catch; both give false, so a failing lookup reads as not
     * visible.
     */
    public boolean isVisible(long remoteId) {
        try {
            Where<BookingExtra, Long> where = queryBuilder().where();
            try {
                where.eq(ObjectMapping.COLUMN_REMOTE_ID, remoteId);
                return where.queryForFirst() != null;
            } catch (SQLException e) {
                Log.e(BookingExtraDao.class.getName(), e.getMessage(), e);
            }
        } catch (Exception e) {
            Log.e(BookingExtraDao.class.getName(), e.getMessage(), e);
        }
        return false;
    }

}
