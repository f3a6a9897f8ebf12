/*
 * Reads reference types for the signed-in account, keeping only those whose status is CURRENT.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.ReferenceType;

import java.sql.SQLException;
import java.util.List;

public class ReferenceTypeDao extends MagentaBaseDao<ReferenceType, Long> {

    public ReferenceTypeDao(Class<ReferenceType> dataClass) throws SQLException {
        super(dataClass);
    }

    public ReferenceTypeDao(ConnectionSource connectionSource, Class<ReferenceType> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ReferenceTypeDao(ConnectionSource connectionSource, DatabaseTableConfig<ReferenceType> tableCfg) throws SQLException {
        super(connectionSource, tableCfg);
    }

    /**
     * Both conditions must hold: status CURRENT and the current account, bound through a
     * SelectArg. Results are sorted by local id ascending, so their order follows insertion into
     * the local table.
     */
    public List<ReferenceType> queryActiveReferenceTypes() throws SQLException {
        QueryBuilder<ReferenceType, Long> queryBuilder = queryBuilder();

        queryBuilder.orderBy(ObjectMapping.COLUMN_LOCAL_ID, true);
        Where<ReferenceType,Long> where = queryBuilder.where();
        where.eq("status", ReferenceType.Status.CURRENT)
                .and()
                .eq(ObjectMapping.COLUMN_ACCOUNT_ID, new SelectArg(getCurrentAccountId()));
        return queryBuilder.query();
    }

}
