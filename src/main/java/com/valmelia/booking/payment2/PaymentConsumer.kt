/*
 * Parcelable holder for the consumer token, which may be null.
 */
package com.valmelia.booking.payment2

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentConsumer(var consumerToken: String? = null) : Parcelable
