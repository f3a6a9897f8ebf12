/*
 * Merges the current account's credit cards under mask 16, the same bit ContactMerger uses. Each
 * write stamps the current account id. Stored rows are matched by remote id, and by account as
 * well in processServerOnly, so their local id is reused and createOrUpdate updates the row
 * instead of inserting a new one.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditCardMerger extends AbstractMerger<CreditCard> {

    protected CreditCardMerger() {
        super(CreditCard.class);
    }

    @Override
    public void processDbOnly(List<CreditCard> notSynced) throws SQLException {
        // Cards flagged as the account's default card are kept even when the server no longer
        // lists them. Only the rest are deleted.
        List<CreditCard> onlyClientCards = new ArrayList<>();
        for (CreditCard creditCard : notSynced) {
            if (!creditCard.isDefaultAccountCreditCard()) {
                onlyClientCards.add(creditCard);
            }
        }
        getDao().delete(onlyClientCards);
        updateCode();
    }

    @Override
    public void processServerOnly(List<CreditCard> newOnServer) throws SQLException {
        if (CollectionUtils.isEmpty(newOnServer)) return;

        Map<String, Object> params = new HashMap<String, Object>(2);
        for (CreditCard creditCard : newOnServer) {
            params.clear();
            creditCard.setRemoteId(creditCard.getRemoteId());
            // Stamped before the lookup, so the query and the stored row use the same account id.
            creditCard.setAccountId(getDao().getCurrentAccountId());
            params.put("account_id", new SelectArg(creditCard.getAccountId()));
            params.put("remote_id", new SelectArg(creditCard.getRemoteId()));
            List<CreditCard> dbCards = getDao().queryForFieldValues(params);
            if (!CollectionUtils.isEmpty(dbCards)) {
                creditCard.setLocalId(dbCards.get(0).getLocalId());
            }
            getDao().createOrUpdate(creditCard);
        }
    }

    /**
     * Lets a caller such as ContactMerger use this merger without init, in which case processor
     * stays null.
     */
    public CreditCardMerger(BookingDatabaseHelper dataBaseHelper) {
        this();
        this.dataBaseHelper = dataBaseHelper;
    }

    @Override
    public void merge(CreditCard local, CreditCard remote) throws SQLException {
        // remote must not be null. local may be null, and then remote keeps whatever local id it
        // arrived with.
        if (!remote.equals(local)) {
            remote.setAccountId(getDao().getCurrentAccountId());
            if (local != null) {
                remote.setLocalId(local.getLocalId());
            }
            getDao().createOrUpdate(remote);
        }
    }

    @Override
    protected int getUpdateMask() {
        return 16;
    }
}
