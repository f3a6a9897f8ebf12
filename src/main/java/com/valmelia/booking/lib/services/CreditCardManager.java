/*
 * Reads and writes stored credit cards for the current account through BookingDatabaseHelper and
 * its CreditCardDao, as a Guice singleton. The query methods log a SQLException and return null or
 * an empty list instead of throwing, so a failed query looks the same as no data to the caller.
 * saveCreditCard merges an incoming card with an existing row that has the same number, account
 * and remote id before calling createOrUpdate, and setDefaultCreditCard uses it to move the
 * default flag onto a single card.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.CreditCardDao;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import rx.Observable;

@Singleton
public class CreditCardManager {

    private static final String TAG = StringHelper.classNameOf(CreditCardManager.class);

    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    CreditCardManager(BookingDatabaseHelper dataBaseHelper) {
        this.dataBaseHelper = dataBaseHelper;
    }

    public Observable<Integer> deleteCreditCard(final CreditCard card) {
        return dataBaseHelper.deleteCreditCard(card);
    }

    /**
     * Returns null both when no card has that remote id and when the query fails.
     */
    public CreditCard getCreditCard(final Long remoteId) {
        try {
            CreditCardDao dao = (CreditCardDao) dataBaseHelper.getDao(CreditCard.class);
            return dao.queryByRemote(remoteId);
        } catch (SQLException e) {
            AppLog.logFatalException(TAG, e);
        }
        return null;
    }

    public List<CreditCard> getCreditCards() {
        try {
            CreditCardDao dao = (CreditCardDao) dataBaseHelper.getDao(CreditCard.class);
            // Leaves out cards flagged as the default account card and cards belonging to other
            // accounts.
            return dao.queryBuilder().where().eq("card_default_account_card", false).and().eq("account_id", dao.getCurrentAccountId()).query();
        } catch (SQLException e) {
            AppLog.logFatalException(TAG, e);
        }
        return Collections.emptyList();
    }

    public CreditCard getDefaultAccountCreditCard() {
        return dataBaseHelper.getDefaultCreditCard();
    }

    public CreditCard getDefaultCreditCard() {
        return dataBaseHelper.getSelectedCreditCard();
    }

    public boolean isCardExists(final CreditCard card) {
        return dataBaseHelper.hasCreditCard(card);
    }

    /**
     * Synchronized so that concurrent calls on this manager run the lookup and the write one at a
     * time.
     */
    public synchronized void saveCreditCard(final CreditCard card) {
        if (card != null) {
            try {
                CreditCardDao creditCardDao = (CreditCardDao) dataBaseHelper.getDao(CreditCard.class);
                MagentaBaseDao.SelectHelper<CreditCard> selectHelper = creditCardDao.createSelectHelper();
                selectHelper.addCondition("card_number", card.getNumber());
                selectHelper.addCondition("account_id", creditCardDao.getCurrentAccountId());
                // All three conditions must match; a stored card with the same number but a
                // different remote id is not picked up as the old card.
                selectHelper.addCondition("remote_id", card.getRemoteId());
                List<CreditCard> list = selectHelper.query();
                if (!CollectionUtils.isEmpty(list)) {
                    CreditCard oldCard = list.get(0);
                    // Copying both ids onto the incoming card makes createOrUpdate work on the
                    // existing row's identity.
                    card.setRemoteId(oldCard.getRemoteId());
                    card.setLocalId(oldCard.getLocalId());
                }
                // The account id is overwritten with the current account, whatever the card
                // carried before.
                card.setAccountId(creditCardDao.getCurrentAccountId());
                creditCardDao.createOrUpdate(card);
            } catch (SQLException e) {
                // The error is only logged, so the caller gets no sign that the save failed.
                AppLog.logError(TAG, "error", e);
            }
        }
    }

    public void setDefaultCreditCard(final CreditCard card) {
        try {
            // Clears the flag on every card of the current account first and sets it on the given
            // card last; since the last write wins, the given card ends flagged even if it was
            // also in this list.
            for (CreditCard creditCard : ((CreditCardDao) dataBaseHelper.getDao(CreditCard.class)).queryAllForCurrentAccount()) {
                creditCard.setUseAsDefault(false);
                saveCreditCard(creditCard);
            }
            // card must be non-null: a null card throws NullPointerException here, after the other
            // cards have already been cleared.
            card.setUseAsDefault(true);
            saveCreditCard(card);
        } catch (SQLException e) {
            AppLog.logFatalException(TAG, e);
        }
    }
}
