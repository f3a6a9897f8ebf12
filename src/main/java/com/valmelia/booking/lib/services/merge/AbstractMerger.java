/*
 * Base class for mergers that each reconcile the local database rows of one type with data from
 * the server. A caller must call init before any method that reaches the database, because getDao
 * builds its DAO lazily from the helper passed there. Each subclass supplies a bit mask. Each step
 * that writes ORs that mask into updateCode, and nothing here clears it, so the value gathers
 * every kind of change this instance has seen.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.List;
import lombok.SneakyThrows;

public abstract class AbstractMerger<T> {

    private static final String TAG = StringHelper.classNameOf(AbstractMerger.class);
    private Class<T> clazz;
    private MagentaBaseDao<T, ?> dao;
    protected int updateCode;
    protected MergeProcessor processor;
    protected BookingDatabaseHelper dataBaseHelper;

    protected AbstractMerger(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Checked exceptions from the helper are rethrown unchecked. The DAO is fetched once and then
     * cached in the field.
     */
    @SneakyThrows
    protected MagentaBaseDao<T, ?> getDao() {
        if (dao == null) {
            dao = dataBaseHelper.getDao(clazz);
        }
        return dao;
    }

    public int getUpdateCode() {
        return updateCode;
    }

    public void init(MergeProcessor processor, BookingDatabaseHelper dataBaseHelper) {
        this.processor = processor;
        this.dataBaseHelper = dataBaseHelper;
    }

    /**
     * The default merge writes the server copy without comparing it to the local one, and always
     * marks a change.
     */
    public void merge(T local, T remote) throws SQLException {
        updateCode();
        getDao().update(remote);
    }

    public void processDbOnly(List<T> notSynced) throws SQLException {
    }

    public void processServerOnly(List<T> newOnServer) throws SQLException {
        // An empty server list returns before updateCode, so it neither writes rows nor sets the
        // bit.
        if (newOnServer.isEmpty()) {
            return;
        }
        updateCode();
        getDao().createOrUpdateAll(newOnServer);
    }

    protected void updateCode() {
        updateCode = updateCode | getUpdateMask();
    }

    protected abstract int getUpdateMask();
}
