/*
 * Screen contract for the add-credit-card form, on top of `ProgressView`. It covers filling field
 * values, showing per-field errors, showing or hiding the postcode and billing-address sections,
 * and showing the detected card icon. It also covers limiting card-number length, enabling save
 * and receiving the saved card.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import com.valmelia.booking.selection.ProgressView
import com.valmelia.booking.lib.model.CreditCard
import io.card.payment.CardType

interface AddCreditCardView : ProgressView {

    fun showCCVError(expiryValid: Boolean)

    fun setCCNumber(number: String)

    fun showBillingAddressError(zipValid: Boolean)

    /**
     * The card type is nullable, so the view must handle the case where no type was detected.
     */
    fun showCcIcon(cardType: CardType?)

    fun showPostcodeError(isEnabled: Boolean)

    fun setBillingAddressVisible(postcodeValid: Boolean)

    fun showCVVError(securityValid: Boolean)

    fun showWarning(name: String)

    fun setExpiryDate(expiry: String)

    fun showExpiryDateError(nameValid: Boolean)

    fun setOnActionListener()

    fun showHolderNameError(cvvValid: Boolean)

    fun setCCNumberMaxLength(length: Int)

    fun setHolderName(message: String)

    fun setPostcodeVisible(isVisible: Boolean)

    fun onCreditCardSaved(creditCard: CreditCard?)

    fun setSaveEnabled(isLoading: Boolean)
}
