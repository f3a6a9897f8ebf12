/*
 * Builds an RxJava Transformer that checks and adjusts a booking before asking WsClient for its
 * price. Each booking goes through the stop and extra checks, then the card-date check, then the
 * promo rule, in that order. A copy made by cloneBookingForPricing is then priced, and the
 * response gets the local service name when it has no filtered one.
 */
package com.valmelia.booking.lib.services

import com.google.inject.Inject
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.GetPriceResponse
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.BookingBusinessLogic.cloneBookingForPricing
import com.valmelia.booking.lib.services.BookingBusinessLogic.validateBookingExtras
import com.valmelia.booking.lib.services.BookingBusinessLogic.validateBookingStops
import com.valmelia.booking.lib.services.BookingBusinessLogic.validateCreditCardDate
import com.valmelia.booking.lib.services.CreditCardBusinessLogic.isAccountPrepayment
import com.valmelia.booking.lib.services.CreditCardBusinessLogic.isCreditPrepayment
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import org.apache.commons.lang3.StringUtils
import rx.Observable

class PriceService @Inject constructor(private var wsClient: WsClient,
                                       private var bookingDataBaseHelper: BookingDatabaseHelper,
                                       private var propertiesProvider: BookingPropertiesProvider) {

    fun getPrice(): Observable.Transformer<Booking, GetPriceResponse?> {
        return Observable.Transformer {
            // Each check returns the booking unchanged, so a check can only stop the chain by
            // throwing. The subscriber then gets onError before any price request is made.
            it.map(this::isBookingValid)
                    .map(this::isMethodOfPaymentValid)
                    .map(this::isPromoAllowed)
                    .flatMap({ wsClient.getBookingPriceAsObservable(cloneBookingForPricing(it, bookingDataBaseHelper)) }, { local, response -> local to response })
                    .map {
                        val localBooking = it.first
                        val responseBookingService = it.second.booking.serviceRecord
                        // the response service takes the local booking's filtered service name
                        if (responseBookingService != null && StringUtils.isEmpty(responseBookingService.filteredServiceName)) {
                            responseBookingService.name = localBooking.serviceRecord.filteredServiceName
                        }
                        it.second
                    }
        }
    }

    private fun isBookingValid(booking: Booking): Booking {
        validateBookingStops(booking.getStops())
        validateBookingExtras(booking.getBookingExtras())
        return booking
    }

    private fun isMethodOfPaymentValid(booking: Booking): Booking {
        val paymentCard = booking.methodOfPayment
        val isPlasticCardLinkedAccount = isAccountPrepayment(paymentCard) || isCreditPrepayment(paymentCard)
        // Account and credit prepayments skip the card-date check; every other method of payment
        // has its card checked against the booking date.
        if (!isPlasticCardLinkedAccount) {
            validateCreditCardDate(booking.bookingDate.date, booking.creditCard)
        }
        return booking
    }

    private fun isPromoAllowed(booking: Booking): Booking {
        if (!propertiesProvider.isPromoDisplayed()) {
            // Changes the caller's own booking, not the priced clone, so the voucher and price
            // stay cleared after pricing.
            booking.voucher = null
            booking.price = null
        }
        return booking
    }

}
