/*
 * Parcelable outcome that the card screens pass to onAddCardSuccess and preAuthVoid; only
 * resultSuccess true counts as success there, and every other field may be null.
 */
package com.valmelia.booking.payment2

import android.annotation.SuppressLint
import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PaymentSuccess(
    val resultSuccess: Boolean,
    val receiptId: String?,
    val amount: BigDecimal?,
    val cardDetails: PaymentCardDetails?,
    val consumer: PaymentConsumer?
) : Parcelable
