/*
 * Stores a money-back record as a row in the money_back table through ORMLite, handled by
 * MoneyBackDao, and passes the same record between Android components as a Parcelable.
 * writeToParcel and CREATOR must stay in step, because both walk the fields in one fixed order
 * with a presence flag before the optional jobId. The field defaults give a blank record whose
 * dateLastAttempt is the moment it was created.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.valmelia.booking.lib.store.database.MoneyBackDao
import java.util.Date

@DatabaseTable(daoClass = MoneyBackDao::class, tableName = "money_back")
class MoneyBack : AbstractStorableEntity, Parcelable {


    @DatabaseField(columnName = "receipt_id")
    var receiptId: String? = ""
    @DatabaseField(columnName = "receipt_amount")
    var receiptAmount: String? = ""
    @DatabaseField(columnName = "card_number")
    var cardNumber: String? = ""
    @DatabaseField(columnName = "job_id")
    var jobId: Long? = 0L
    @DatabaseField(columnName = "repeat_counts")
    var repeatCounts = 0
    @DatabaseField(columnName = "comment")
    var comment: String? = ""
    @DatabaseField(columnName = "date_last_attempt")
    var dateLastAttempt: Date = Date()


    constructor(
        receiptId: String?, receiptAmount: String?,
        cardNumber: String?, jobId: Long?, repeatCounts: Int,
        comment: String?, dateLastAttempt: Date
    ) {
        this.receiptId = receiptId
        this.receiptAmount = receiptAmount
        this.cardNumber = cardNumber
        this.jobId = jobId
        this.repeatCounts = repeatCounts
        this.comment = comment
        this.dateLastAttempt = dateLastAttempt
    }

    /**
     * ORMLite builds rows through this no-argument constructor, so it has to remain.
     */
    constructor() {}

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.receiptId)
        out.writeString(this.receiptAmount)
        out.writeString(this.cardNumber)
        // A 0 marks a missing jobId, and a 1 says a long follows; for example, jobId 42 writes 1
        // and then 42.
        if (this.jobId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // jobId is a mutable property, so Kotlin cannot smart-cast it after the null check,
            // and let reads it once as a non-null value.
            jobId?.let { out.writeLong(it) }
        }
        out.writeInt(this.repeatCounts)
        out.writeString(this.comment)
        out.writeSerializable(this.dateLastAttempt)
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MoneyBack> = object : Parcelable.Creator<MoneyBack> {
            override fun createFromParcel(`in`: Parcel): MoneyBack {
                val receiptId = `in`.readString()
                val receiptAmount = `in`.readString()
                val cardNumber = `in`.readString()
                var jobId: Long? = null
                // Any non-zero flag means a long follows, matching the 1 written by writeToParcel.
                if (`in`.readInt() != 0) {
                    jobId = `in`.readLong()
                }
                val repeatCount = `in`.readInt()
                val comment = `in`.readString()
                // The cast holds because writeToParcel always writes the non-null dateLastAttempt
                // at this position.
                val dateLastAttempt = (`in`.readSerializable()) as Date
                return MoneyBack(
                    receiptId,
                    receiptAmount,
                    cardNumber,
                    jobId,
                    repeatCount,
                    comment,
                    dateLastAttempt
                )
            }

            override fun newArray(size: Int): Array<MoneyBack?> {
                return arrayOfNulls(size)
            }
        }
    }

}
