/*
 * Keeps server reference types and soft-deletes local ones the server dropped. Local-only entries
 * still marked CURRENT are switched to DELETED and saved. Server entries are matched by remote id
 * alone and written with createOrUpdate. Matched pairs reach the base merge only when equals says
 * they differ.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.ReferenceType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.valmelia.booking.lib.utils.CollectionUtils;

public class ReferenceTypeMerger extends AbstractMerger<ReferenceType> {

    protected ReferenceTypeMerger() {
        super(ReferenceType.class);
    }

    @Override
    public void processDbOnly(List<ReferenceType> list) throws SQLException {
        // Tracks whether any row changed, so the update code is set only when something was
        // actually marked deleted. Rows already DELETED are neither written nor counted.
        boolean isNeedUpdate = false;
        for (ReferenceType o : list) {
            if (o.getStatus() ==  ReferenceType.Status.CURRENT) {
                o.setStatus(ReferenceType.Status.DELETED);
                getDao().update(o);
                isNeedUpdate = true;
            }
        }

        if (isNeedUpdate) {
            updateCode();
        }
    }

    @Override
    public void processServerOnly(List<ReferenceType> list) throws SQLException {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(2);
        Iterator<ReferenceType> iterator = list.iterator();
        while (iterator.hasNext()) {
            ReferenceType next = iterator.next();
            params.clear();
            // The lookup filters on remote_id only, with no account condition, unlike the
            // rating-question merger.
            params.put("remote_id", new SelectArg(next.getRemoteId()));
            List<ReferenceType> entityInDb = getDao().queryForFieldValues(params);
            if (!CollectionUtils.isEmpty(entityInDb)) {
                // If several rows share the remote id, the first one's local id is taken, and
                // createOrUpdate then updates that row instead of inserting.
                next.setLocalId(entityInDb.get(0).getLocalId());
            }
            ((BaseDaoImpl<ReferenceType, ?>)getDao()).createOrUpdate(next);
        }
    }

    @Override
    public void merge(ReferenceType dbObject, ReferenceType onlineObject) throws SQLException {
        // Pairs that are equal skip the base merge entirely.
        if (!dbObject.equals(onlineObject)) {
            super.merge(dbObject, onlineObject);
        }
    }

    @Override
    protected int getUpdateMask() {
        // A single-bit mask, 8.
        return 8;
    }
}
