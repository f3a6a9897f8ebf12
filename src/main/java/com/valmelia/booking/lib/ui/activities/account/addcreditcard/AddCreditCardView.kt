package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import com.valmelia.booking.selection.ProgressView
import com.valmelia.booking.lib.model.CreditCard
import io.card.payment.CardType

/**
 * Form view for adding a credit card; each field's validity is set separately so the form can flag
 * it.
 */
interface AddCreditCardView : ProgressView {

    fun setExpiryValid(expiryValid: Boolean)

    fun setCardNumber(number: String)

    fun setZipValid(zipValid: Boolean)

    /**
     * A null card type means none has been recognised yet.
     */
    fun showCardType(cardType: CardType?)

    fun setButtonEnabled(isEnabled: Boolean)

    fun setPostcodeValid(postcodeValid: Boolean)

    fun setSecurityValid(securityValid: Boolean)

    fun setName(name: String)

    fun setExpiry(expiry: String)

    fun setNameValid(nameValid: Boolean)

    fun clearForm()

    fun setCvvValid(cvvValid: Boolean)

    /**
     * Lets the CVV field follow the length the card type expects.
     */
    fun setCvvLength(length: Int)

    fun showMessage(message: String)

    fun setProgressVisible(isVisible: Boolean)

    fun showCard(creditCard: CreditCard?)

    fun setLoading(isLoading: Boolean)
}
