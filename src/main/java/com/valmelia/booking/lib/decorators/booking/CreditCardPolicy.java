/*
 * Rejects a booking that needs a credit card when no card is stored. check reads the requirement
 * flag from BookingPropertiesProvider and the card list from CreditCardManager. If a card is
 * required and the list is empty, it throws a ValidationException carrying
 * ERROR_B_CREDIT_CARD_REQUIRED, which ErrorMessageResolver turns into the no-credit-card message.
 */
package com.valmelia.booking.lib.decorators.booking;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;

import com.valmelia.booking.lib.utils.CollectionUtils;

public class CreditCardPolicy implements BookingPolicy
{
    @Inject
    private CreditCardManager cardManager;
    @Inject
    private LoginManager loginManager;
    @Inject
    protected BookingPropertiesProvider propertiesProvider;


    public void check() throws ValidationException
    {
        // The card list is fetched only when the flag is true, because && short-circuits; with the
        // flag off the check always passes.
        final boolean requiredButNotProvided = propertiesProvider.isCreditCardRequired() &&
                                               CollectionUtils.isEmpty(cardManager.getCreditCards());

        if (requiredButNotProvided)
        {
            final ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
            builder.addCode(ValidationException.ERROR_B_CREDIT_CARD_REQUIRED);
            throw builder.build();
        }
    }

    public int getOrder()
    {
        return 20;
    }
}
