/*
 * Runs a one-way sync for one entity class. A subclass fetches the server's list, the current rows
 * of the same class are read from the local database, and a MergeProcessor reconciles the two
 * inside one database transaction. obtain drives that sequence, logs the time each step took and
 * returns the merge's update count. Subclasses must supply obtainFromServer and may override
 * obtainFromDb to build a different local snapshot.
 */
package com.valmelia.booking.lib.services;

import com.j256.ormlite.misc.TransactionManager;
import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Entity;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.Clock;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import lombok.SneakyThrows;

public abstract class ObtainEntityRequestProcessor<T extends Entity> {
    private static String TAG = StringHelper.classNameOf(ObtainEntityRequestProcessor.class);
    private BookingDatabaseHelper helper;
    private Class<T> clazz;
    private WsClient client;
    private MergeProcessor mergeProcessor;

    protected ObtainEntityRequestProcessor(WsClient client, BookingDatabaseHelper helper, Class<T> clazz) {
        this.helper = helper;
        this.client = client;
        this.clazz = clazz;
        this.mergeProcessor = new MergeProcessor(helper);
        TAG = StringHelper.classNameOf(getClass());
    }

    /**
     * SneakyThrows lets a SQLException from the helper propagate without being declared. The cast
     * assumes the helper's DAO for clazz is a MagentaBaseDao.
     */
    @SneakyThrows
    private MagentaBaseDao<T, ?> getDao() {
        return (MagentaBaseDao<T, ?>) getHelper().getDao(clazz);
    }

    protected WsClient getClient() {
        return client;
    }

    public BookingDatabaseHelper getHelper() {
        return helper;
    }

    protected abstract List<T> obtainFromServer() throws AuthenticationException;

    /**
     * Returns the number the merge reports. It returns 0 when the server call throws
     * CommunicationException, when a database step throws SQLException, or when the merge yields
     * null.
     */
    public int obtain() {

        try {
            Clock.Stopwatch stopwatch = Clock.getInstance().newStopwatch();
            AppLog.logVerbose(TAG, "start sync tack");
            stopwatch.lap();

            long totalStart = Clock.getInstance().currentTimeMillis();

            List<T> fromServer = obtainFromServer();
            AppLog.logVerbose(TAG, "obtained from server in " + stopwatch.lap() + "ms");
            List<T> fromDb = obtainFromDb();
            AppLog.logVerbose(TAG, "obtained from DB in " + stopwatch.lap() + "ms");

            // The merge runs in a single transaction on the helper's connection source, so a
            // SQLException thrown inside it rolls back every change it made before reaching the
            // catch below.
            Integer updatesCount = TransactionManager.callInTransaction(
                getHelper().getConnectionSource(),
                () -> mergeProcessor.merge(clazz, fromDb, fromServer)
            );

            AppLog.logVerbose(TAG, "merged with DB in " + stopwatch.lap() + "ms. Total sync time: " + (Clock.getInstance().currentTimeMillis() - totalStart));
            return updatesCount != null ? updatesCount : 0;
        } catch (CommunicationException e) {
            AppLog.logTraceException(TAG, "Couldn't obtain entities from server", e);

        } catch (SQLException sqlExc) {
            AppLog.logTraceException(TAG, "Error occurred on saving entities in database", sqlExc);

        }
        return 0;
    }

    /**
     * When getDao yields null, the local side is an empty list and the merge sees only server
     * data.
     */
    protected List<T> obtainFromDb() throws SQLException {
        if (getDao() != null)
            return getDao().queryForAll();
        else
            return Collections.emptyList();
    }

}
