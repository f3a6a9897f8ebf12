/*
 * Copies a CardToken's last four digits, token, type and end date into PaymentCardDetails,
 * positionally in that order.
 */
package com.valmelia.booking.judo.mapper

import com.talrono.judokit.android.api.model.response.CardToken
import com.valmelia.booking.payment2.PaymentCardDetails

fun CardToken.toCardTokenInfo() = PaymentCardDetails(
    this.lastFour,
    this.token,
    this.type,
    this.endDate
)
