package com.valmelia.booking.lib.services

import com.google.inject.Binder
import com.google.inject.Key
import com.google.inject.Module
import com.google.inject.Provider
import com.google.inject.multibindings.Multibinder
import com.valmelia.booking.lib.decorators.booking.BookingPolicy
import com.valmelia.booking.lib.model.CreditCardType

/**
 * Child modules call super.configure first, so these bindings always exist before any override
 * adds its own.
 */
open class BaseBrandingModule : Module {

    /**
     * Declaring an empty set binder keeps injection of Set<BookingPolicy> working even when no
     * module contributes a policy.
     */
    override fun configure(binder: Binder) {
        // Booking policy
        Multibinder.newSetBinder(binder, BookingPolicy::class.java)
        // Credit card type
        binder.bind(object : Key<List<CreditCardType>>() {})
                .toProvider(Provider {
        // If want restrict a list of credit cards define a list here.
        return@Provider listOf(CreditCardType.AMEX,
                CreditCardType.MASTERCARD,
                CreditCardType.VISA_DELTA)
        })
    }
}
