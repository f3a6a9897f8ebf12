/*
 * Applies the server's customer profile to the logged-in user and hands the customer's cards and
 * settings on to other code, under mask 16. Only processServerOnly does any work. It reads the
 * first customer and updates the user's name, phone and email. It merges credit cards and the
 * loyalty card through the processor, and stores a newly added card directly with a
 * CreditCardMerger. It then passes gratuity settings to BookingPropertiesProvider. merge and
 * processDbOnly are empty.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AccountPricing;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.resources.AppConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ContactMerger extends AbstractMerger<Customer> {

    private static final String TAG = StringHelper.classNameOf(ContactMerger.class);

    protected ContactMerger() {
        super(Customer.class);
    }

    @Override
    public void merge(Customer local, Customer remote) {

    }

    @Override
    public void processDbOnly(List<Customer> notSynced) {

    }

    @Override
    public void processServerOnly(List<Customer> newOnServer) {
        if (newOnServer.isEmpty()) {
            return;
        }
        // Only the first customer is used. A null entry skips all the work but still sets the
        // update bit below.
        Customer customer = newOnServer.get(0);
        if (customer != null) {
            LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
            LoginDetails user = loginManager.getCurrentUser();
            // Anonymous users keep their details. For other users, a field is copied only when the
            // server value is non-blank and differs from the current one.
            if (user.getProfile() != Profile.ANONYMOUS) {
                boolean hasUserChange = false;
                final String name = customer.getFullName();
                if (!StringHelper.isBlank(name) && !name.equals(user.getName())) {
                    user.setName(name);
                    hasUserChange = true;
                }
                final String phone = customer.getBookingPhone();
                if (!StringHelper.isBlank(phone) && !phone.equals(user.getPhone())) {
                    user.setPhone(phone);
                    hasUserChange = true;
                }
                final String email = customer.getEmail();
                if (!StringHelper.isBlank(email) && !email.equals(user.getEmail())) {
                    user.setEmail(email);
                    hasUserChange = true;
                }
                // Applied once, however many fields changed.
                if (hasUserChange) {
                    loginManager.applyProfileChanges();
                }
            }
            try {
                List<CreditCard> creditCards;
                // Without multiple-card support, the server side holds only the default card, or
                // nothing at all. Other stored cards then have no server match.
                final boolean multipleCreditCardSupported = AppConfig.getInstance().getBoolean("property_support_multiple_credit_card", false);
                if (multipleCreditCardSupported) {
                    creditCards = customer.getCreditCards();
                } else {
                    CreditCard defaultCreditCard = customer.getDefaultCreditCard();
                    creditCards = defaultCreditCard != null ? CollectionUtils.asList(defaultCreditCard) : Collections.<CreditCard>emptyList();
                }
                MagentaBaseDao<CreditCard, Long> creditCardDao = dataBaseHelper.getDao(CreditCard.class);
                // The server cards are compared against every card stored for the current account.
                processor.merge(CreditCard.class, creditCardDao.queryAllForCurrentAccount(), creditCards);

                LoyaltyCard loyaltyCard = customer.getLoyaltyCard();
                if (loyaltyCard != null) {
                    MagentaBaseDao<LoyaltyCard, ?> loyaltyCardDao = dataBaseHelper.getDao(LoyaltyCard.class);
                    // bound to the current account, which the stored card is looked up by
                    loyaltyCard.setAccountId(loyaltyCardDao.getCurrentAccountId());
                    processor.merge(LoyaltyCard.class, loyaltyCardDao.queryAllForCurrentAccount(), CollectionUtils.asList(loyaltyCard));
                }
                CreditCard atomCreditcard = customer.getNewCreditCard();
                if (atomCreditcard != null) {

                    // This card goes straight to a new CreditCardMerger instead of the processor.
                    // That instance gets the helper only and never has init called.
                    final CreditCardMerger cardMerger = new CreditCardMerger(dataBaseHelper);
                    // A null result means no stored card has that remote id, and
                    // CreditCardMerger.merge then writes remote without a copied local id.
                    CreditCard localAtomCard = creditCardDao.queryByRemote(atomCreditcard.getRemoteId());
                    cardMerger.merge(localAtomCard, atomCreditcard);
                }
            } catch (SQLException e) {
                AppLog.logError(TAG, "error", e);
            }

            final AccountPricing gratuitiesSettings = customer.getGratuitiesSettings();
            if (gratuitiesSettings != null) {
                final BookingPropertiesProvider propertiesProvider = Injector.getInstance().inject(BookingPropertiesProvider.class);
                propertiesProvider.setGratuitiesSettings(gratuitiesSettings);
            }
        }

        // Any non-empty list sets bit 16, whether or not anything changed.
        updateCode();
    }

    @Override
    protected int getUpdateMask() {
        return 16;
    }

}
