/*
 * Parcelable card summary; every field has a default, so an empty instance can be built.
 */
package com.valmelia.booking.payment2

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentCardDetails(
    var lastFour: String? = null,
    var token: String? = null,
    var type: Int = 0,
    val endDate: String? = null
) : Parcelable
