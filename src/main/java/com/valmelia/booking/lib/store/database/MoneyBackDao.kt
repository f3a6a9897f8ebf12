/*
 * ORMLite DAO for MoneyBack rows that wraps create, update, delete by receipt and query all in
 * Observables. Each Observable is cold: fromCallable runs the database call only on subscription,
 * on whatever scheduler the subscriber chooses. It then emits the affected row count or the list,
 * and an SQLException arrives through onError.
 */
package com.valmelia.booking.lib.store.database

import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import com.valmelia.booking.lib.model.MoneyBack

import java.sql.SQLException

import rx.Observable

open class MoneyBackDao : MagentaBaseDao<MoneyBack, Long> {

    @Throws(SQLException::class)
    constructor(c: Class<MoneyBack>?) : super(c)

    @Throws(SQLException::class)
    constructor(source: ConnectionSource?, c: Class<MoneyBack>?) : super(source, c)

    @Throws(SQLException::class)
    constructor(source: ConnectionSource?, config: DatabaseTableConfig<MoneyBack>?) : super(source, config)

    @Throws(SQLException::class)
    override fun create(data: MoneyBack): Int {
        return super.create(data)
    }

    @Throws(SQLException::class)
    override fun delete(data: MoneyBack): Int {
        return super.delete(data)
    }

    fun createMoneyBack(data: MoneyBack): Observable<Int> {
        return Observable.fromCallable { create(data) }
    }

    fun deleteMoneyBackById(receiptId: String?): Observable<Int> {
        return Observable.fromCallable {
            val builder: DeleteBuilder<MoneyBack, Long> = deleteBuilder()
            // Every row whose receipt_id equals receiptId is removed, and the emitted count can be
            // zero or more than one.
            builder.where().eq("receipt_id",receiptId)
            builder.delete()
        }
    }

    /**
     * The method is open so a subclass can replace the query; every other member keeps the base
     * behaviour.
     */
    open fun getAllMoneyBack(): Observable<List<MoneyBack>> {
        return Observable.fromCallable { queryForAll() }
    }

    fun updateMoneyBack(data: MoneyBack): Observable<Int> {
        return Observable.fromCallable { update(data) }
    }
}
