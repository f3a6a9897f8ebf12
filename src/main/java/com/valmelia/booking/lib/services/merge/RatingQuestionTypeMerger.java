/*
 * Stores server rating question types for the current account and hard-deletes local ones the
 * server no longer lists. Each server item is stamped with the DAO's current account, matched by
 * account id and remote id, and written with createOrUpdate. Matched pairs reach the base merge
 * only when equals says they differ.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.utils.Utils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RatingQuestionTypeMerger extends AbstractMerger<RatingQuestionType> {

    protected RatingQuestionTypeMerger() {
        super(RatingQuestionType.class);
    }

    /**
     * Rows missing from the server are deleted outright, and the update code is always set. The
     * processor only calls this with a non-empty list.
     */
    @Override
    public void processDbOnly(List<RatingQuestionType> list) throws SQLException {
        getDao().delete(list);
        updateCode();
    }

    @Override
    public void processServerOnly(List<RatingQuestionType> list) throws SQLException {
        if (Utils.isEmpty(list)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(2);
        Iterator<RatingQuestionType> iterator = list.iterator();
        while (iterator.hasNext()) {
            RatingQuestionType next = iterator.next();
            params.clear();
            next.setRemoteId(next.getRemoteId());
            // The account id is replaced with the DAO's current account before the lookup, so both
            // matching and storage use that account whatever the server object carried.
            next.setAccountId(getDao().getCurrentAccountId());
            params.put("account_id", new SelectArg(next.getAccountId()));
            params.put("remote_id", new SelectArg(next.getRemoteId()));
            List<RatingQuestionType> entityInDb = getDao().queryForFieldValues(params);
            if (!Utils.isEmpty(entityInDb)) {
                // Reusing the first stored row's local id makes createOrUpdate update that row
                // instead of adding a duplicate.
                next.setLocalId(entityInDb.get(0).getLocalId());
            }
            ((BaseDaoImpl<RatingQuestionType, ?>)getDao()).createOrUpdate(next);
        }
    }

    @Override
    public void merge(RatingQuestionType dbObject, RatingQuestionType onlineObject) throws SQLException {
        // Skips the base merge when equals reports both versions identical, so the base merge only
        // sees pairs that differ.
        if (!dbObject.equals(onlineObject)) {
            super.merge(dbObject, onlineObject);
        }
    }

    @Override
    protected int getUpdateMask() {
        // 16 is a single bit, distinct from the 8 and 1 used by the reference-type and
        // meeting-place mergers.
        return 16;
    }
}
