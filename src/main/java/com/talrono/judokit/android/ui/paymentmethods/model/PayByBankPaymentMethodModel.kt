/*
 * Pairs the pay-by-bank payment method with its display items; the type has a default, so callers
 * need to pass only the items.
 */
package com.talrono.judokit.android.ui.paymentmethods.model

import com.talrono.judokit.android.model.PaymentMethod
import com.talrono.judokit.android.ui.paymentmethods.adapter.model.PaymentMethodItem

internal data class PayByBankPaymentMethodModel(
    override val type: PaymentMethod = PaymentMethod.PAY_BY_BANK,
    override val items: List<PaymentMethodItem>
) : PaymentMethodModel
