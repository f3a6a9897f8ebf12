/*
 * Stores the server's list of type-2 special addresses for the current account. Each incoming
 * address is matched to a local row by remote id, type and place id, then updated or inserted.
 * Afterwards, every type-2 row of the account whose id was not collected in that pass is deleted.
 * Matched pairs from the merge processor are ignored, so all the work happens in
 * processServerOnly, which ends by recording this merger's update code.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MeetingPlaceMerger extends AbstractMerger<SpecialAddress> {

    protected MeetingPlaceMerger() {
        super(SpecialAddress.class);
    }

    /**
     * Left empty because processServerOnly rewrites the whole set itself, so pairs handed in by
     * the processor change nothing here.
     */
    @Override
    public void merge(SpecialAddress dbObject, SpecialAddress onlineObject) {
        // Not applicable
    }

    /**
     * Deletes type-2 rows of the current account whose _id is not in notDeleteIds. With an empty
     * list the notIn clause is skipped, so every type-2 row of the account is removed, for example
     * when the server sends no addresses.
     */
    private void deleteDeprecated(MagentaBaseDao<SpecialAddress, Long> dao, List<Long> notDeleteIds) throws SQLException {
        DeleteBuilder<SpecialAddress, Long> deleteBuilder = dao.deleteBuilder();
        Where<SpecialAddress, Long> where = deleteBuilder.where().eq("account_id", dao.getCurrentAccountId())
                .and().eq("type", 2);
        if (!notDeleteIds.isEmpty()) {
            where.and().notIn("_id", notDeleteIds);
        }
        deleteBuilder.delete();
    }

    @Override
    public void processServerOnly(List<SpecialAddress> list) throws SQLException {
        MagentaBaseDao<SpecialAddress, ?> dao = getDao();

        List<Long> knownIds = new ArrayList<>();
        for (SpecialAddress onlineMP : list) {
            Long remoteId = onlineMP.getRemoteId();

            MagentaBaseDao.SelectHelper<SpecialAddress> selectHelper = dao.createSelectHelper();
            selectHelper.addCondition("remote_id", remoteId);
            selectHelper.addCondition("type", 2);

            // A stored row with the same remote id but a different place id does not count as a
            // match, so the online address is inserted as a new row instead of overwriting it.
            boolean found = false;
            List<SpecialAddress> results = selectHelper.query();
            if (!Utils.isEmpty(results)) {
                for (SpecialAddress mp : results) {
                    if (Utils.areEqual(mp.getAddressRef().getPlaceId(), onlineMP.getAddressRef().getPlaceId())) {
                        onlineMP.setLocalId(mp.getLocalId());
                        found = true;
                        break;
                    }
                }
            }

            if (found) {
                dao.update(onlineMP);
            } else {
                dao.create(onlineMP);
            }

            // Collects the local id of each address written in this pass so deleteDeprecated keeps
            // those rows.
            knownIds.add(onlineMP.getLocalId());
        }

        // The cast is unchecked; it gives deleteDeprecated a DAO typed with Long ids for its notIn
        // clause.
        deleteDeprecated((MagentaBaseDao<SpecialAddress, Long>) dao, knownIds);
        updateCode();
    }

    @Override
    protected int getUpdateMask() {
        return 1;
    }
}
