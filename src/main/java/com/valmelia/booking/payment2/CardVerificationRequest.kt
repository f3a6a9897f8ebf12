/*
 * Card request pairing an API service with the card verification model it sends.
 */
package com.valmelia.booking.payment2

import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.model.CardVerificationModel

class CardVerificationRequest(val service: JudoApiService, val model: CardVerificationModel) : PaymentRequest.CardRequest()
