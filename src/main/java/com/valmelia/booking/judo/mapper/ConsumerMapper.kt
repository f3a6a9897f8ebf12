/*
 * Wraps a Consumer's consumerToken in a PaymentConsumer, and carries no other field.
 */
package com.valmelia.booking.judo.mapper

import com.talrono.judokit.android.api.model.response.Consumer
import com.valmelia.booking.payment2.PaymentConsumer

fun Consumer.toConsumerInfo() = PaymentConsumer(
    this.consumerToken
)
