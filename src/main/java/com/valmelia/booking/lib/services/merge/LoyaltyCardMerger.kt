/*
 * Merges LoyaltyCard entities through AbstractMerger with update mask 16; entities passed as
 * database-only are deleted in one call, then updateCode runs.
 */
package com.valmelia.booking.lib.services.merge

import com.valmelia.booking.lib.model.LoyaltyCard

import java.sql.SQLException

class LoyaltyCardMerger : AbstractMerger<LoyaltyCard>(LoyaltyCard::class.java){

    override fun getUpdateMask(): Int {
        return 16
    }

    @Throws(SQLException::class)
    override fun processDbOnly(dbOnlyEntities: List<LoyaltyCard>) {
        dao.delete(dbOnlyEntities)
        updateCode()
    }
}
