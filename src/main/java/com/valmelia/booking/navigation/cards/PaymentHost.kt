/*
 * Declares the payment controller and money-back service that card-registration screens take from
 * their host.
 */
package com.valmelia.booking.navigation.cards

import com.valmelia.booking.payment.PaymentController
import com.valmelia.booking.lib.services.MoneyBackService

interface PaymentHost {

    val paymentController: PaymentController

    val moneyBackService: MoneyBackService
}
