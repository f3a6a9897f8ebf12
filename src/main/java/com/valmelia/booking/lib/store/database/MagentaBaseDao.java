/*
 * Shared base for the app's DAOs on top of ORMLite's BaseDaoImpl. Every delete path is logged and
 * then delegated unchanged. Account scoping comes from the signed-in user through the injected
 * LoginManager, and helpers query by the common account and remote id columns.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagentaBaseDao<T, ID> extends BaseDaoImpl<T, ID> {

    private static final String TAG = StringHelper.classNameOf(MagentaBaseDao.class);

    /**
     * Resolves the account from the current user's profile code each time it is called.
     */
    public static int currentAccountId() {
        return Injector.getInstance().inject(LoginManager.class).getCurrentUser().getProfile().code();
    }

    public MagentaBaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public MagentaBaseDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public MagentaBaseDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableCfg) throws SQLException {
        super(connectionSource, tableCfg);
    }


    @Override
    public int delete(PreparedDelete<T> preparedQuery) throws SQLException {
        AppLog.logDebug(TAG, "Delete " + getDataClass() + " by query " + preparedQuery);

        return super.delete(preparedQuery);
    }

    @Override
    public int delete(T data) throws SQLException {
        AppLog.logDebug(TAG, "Delete " + data);

        return super.delete(data);
    }

    @Override
    public int delete(Collection<T> datas) throws SQLException {
        AppLog.logDebug(TAG, "Delete " + getDataClass() + " by from list " + datas);

        return super.delete(datas);
    }

    @Override
    public int deleteById(ID id) throws SQLException {
        AppLog.logDebug(TAG, "Delete " + getDataClass() + " by id " + id);

        return super.deleteById(id);
    }

    @Override
    public int deleteIds(Collection<ID> ids) throws SQLException {
        AppLog.logDebug(TAG, "Delete " + getDataClass() + " by from list by id " + ids);

        return super.deleteIds(ids);
    }

    /**
     * Builds an equality query from column/value pairs. query always adds the current account id,
     * overwriting any account condition added by the caller, so results stay limited to that
     * account.
     */
    public static class SelectHelper<T> {
        private Map<String, Object> conditions = new HashMap<String, Object>();

        private MagentaBaseDao<T, ?> dao;

        private SelectHelper(MagentaBaseDao<T, ?> dao) {
            this.dao = dao;
        }

        private Map<String, Object> defaultConditions() {
            conditions.put(ObjectMapping.COLUMN_ACCOUNT_ID, new SelectArg(dao.getCurrentAccountId()));
            return conditions;
        }

        public SelectHelper<T> addCondition(String column, Object value) {
            // Values are wrapped in SelectArg so they are bound as parameters; values already
            // wrapped are kept as is.
            if(!(value instanceof SelectArg)) {
                value = new SelectArg(value);
            }

            conditions.put(column, value);
            return this;
        }

        public List<T> query() throws SQLException {
            return dao.queryForFieldValues(defaultConditions());
        }
    }

    public SelectHelper<T> createSelectHelper() {
        return new SelectHelper<T>(this);
    }

    public int getCurrentAccountId() {
        return currentAccountId();
    }

    /**
     * Upserts each element in order; null or empty lists do nothing.
     */
    public void createOrUpdateAll(List<T> newValues) throws SQLException {
        if (!CollectionUtils.isEmpty(newValues)) {
            for (T value : newValues) {
                createOrUpdate(value);
            }
        }
    }

    /**
     * Counts rows for the given account rather than the current one.
     */
    public long countOf(int accountId) throws SQLException {
        QueryBuilder<T, ID> queryBuilder = queryBuilder();
        queryBuilder.where().eq(ObjectMapping.COLUMN_ACCOUNT_ID, accountId);
        return queryBuilder.countOf();
    }

    /**
     * Returns the first row with this remote id from any account, or null when none matches.
     */
    public T queryByRemote(ID remoteId) throws SQLException {
        List<T> record = queryForEq(ObjectMapping.COLUMN_REMOTE_ID, new SelectArg(remoteId));

        if (!CollectionUtils.isEmpty(record)) {
            return record.get(0);
        }

        return null;
    }

    public List<T> queryAllForCurrentAccount() throws SQLException {
        return queryForEq(ObjectMapping.COLUMN_ACCOUNT_ID, new SelectArg(getCurrentAccountId()));
    }

    /**
     * Maps a remote id to the stored row's local id via queryByRemote; null when no row matches.
     */
    public ID localIdByRemote(ID remoteId) throws SQLException {
        T item = queryByRemote(remoteId);
        return item != null ? extractId(item) : null;
    }
}
