/*
 * ORMLite DAO for LoyaltyCard rows. Its constructors pass straight to MagentaBaseDao, and
 * getActiveCard returns the current account's card with the lowest _id, or null when the account
 * has none.
 */
package com.valmelia.booking.lib.store.database

import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import com.valmelia.booking.lib.model.LoyaltyCard

import java.sql.SQLException

class LoyaltyCardDao : MagentaBaseDao<LoyaltyCard, Long> {

    @Throws(SQLException::class)
    constructor(dataClass: Class<LoyaltyCard>) : super(dataClass)

    @Throws(SQLException::class)
    constructor(connectionSource: ConnectionSource, dataClass: Class<LoyaltyCard>) : super(connectionSource, dataClass)

    @Throws(SQLException::class)
    constructor(connectionSource: ConnectionSource, tableConfig: DatabaseTableConfig<LoyaltyCard>) : super(connectionSource, tableConfig)


    @Throws(SQLException::class)
    fun getActiveCard(): LoyaltyCard? {
        // SelectArg binds the account id as a statement argument, and sorting _id ascending before
        // queryForFirst picks the lowest id.
        return queryBuilder()
                .orderBy("_id", true)
                .where()
                .eq("account_id", SelectArg(getCurrentAccountId()))
                .queryForFirst()
    }
}
