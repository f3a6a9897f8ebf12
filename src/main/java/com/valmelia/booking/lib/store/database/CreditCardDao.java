/*
 * Data access for CreditCard rows; it adds only constructors, so all behavior, including delete
 * logging and account-scoped queries, comes from the shared base DAO.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.CreditCard;

import java.sql.SQLException;

public class CreditCardDao extends MagentaBaseDao<CreditCard, Long> {

    public CreditCardDao(ConnectionSource connectionSource, Class<CreditCard> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CreditCardDao(Class<CreditCard> dataClass) throws SQLException {
        super(dataClass);
    }

    public CreditCardDao(ConnectionSource connectionSource, DatabaseTableConfig<CreditCard> tableCfg) throws SQLException {
        super(connectionSource, tableCfg);
    }

}
