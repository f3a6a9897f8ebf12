/*
 * Parcelable carrier for an optional error message, written to and read from the parcel as a
 * single nullable string.
 */
package com.valmelia.booking.judo.payment2

import android.os.Parcel
import android.os.Parcelable

data class VoidResponse(val errorMessage: String? = null) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<VoidResponse> {
        override fun createFromParcel(parcel: Parcel): VoidResponse {
            // Reads back the one string that writeToParcel wrote, so a null message round-trips as
            // null.
            return VoidResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<VoidResponse?> {
            return arrayOfNulls(size)
        }
    }
}
