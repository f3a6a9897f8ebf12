/*
 * Payment configuration: the AVS check flag, sandbox mode, a consumer reference, and a separate
 * id, token and secret for payments and for card registration.
 */
package com.valmelia.booking.payment2

interface PaymentSettings {

    val isEnabledCheckAvs: Boolean

    val paymentConsumerReference: String

    val paymentId: String

    val paymentToken: String

    val paymentSecret: String

    val registerId: String

    val registerToken: String

    val registerSecret: String

    val isSandbox: Boolean
}
