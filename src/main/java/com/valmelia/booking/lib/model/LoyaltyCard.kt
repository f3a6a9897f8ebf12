/*
 * Loyalty card that ORMLite stores in the loyalty_card table through LoyaltyCardDao and that is
 * also sent as a Parcelable. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor. The parcel holds only these five fields, in a fixed order shared by
 * writeToParcel and createFromParcel.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.valmelia.booking.lib.store.database.LoyaltyCardDao

@DatabaseTable(tableName = "loyalty_card", daoClass = LoyaltyCardDao::class)
class LoyaltyCard (
    @DatabaseField(columnName = "card_number") var number: String = "",
    @DatabaseField(columnName = "card_balance") var balance: Double = 0.0,
    @DatabaseField(columnName = "card_name") var programName: String = "",
    @DatabaseField(columnName = "card_description") var programDescription: String = "",
    @DatabaseField(columnName = "minimum_payment") var minimumPayment: Double = 0.0) : AbstractStorableEntity(), Parcelable {
    /**
     * The write order of string, double, string, string, double must match the read order in
     * createFromParcel exactly. Otherwise fields are read back shifted or with the wrong type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeDouble(balance)
        dest.writeString(programName)
        dest.writeString(programDescription)
        dest.writeDouble(minimumPayment)
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyCard> {
        override fun createFromParcel(parcel: Parcel): LoyaltyCard {
            // The non-null assertions throw if a string slot holds null. writeToParcel writes
            // non-null String fields, so parcels it produced pass.
            return LoyaltyCard(parcel.readString()!!, parcel.readDouble(), parcel.readString()!!, parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LoyaltyCard?> {
            return arrayOfNulls(size)
        }
    }
}
