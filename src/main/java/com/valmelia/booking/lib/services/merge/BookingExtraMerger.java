/*
 * Merges booking extras under mask 32. Local-only extras are deleted, server extras are stored by
 * matching their remote id, and matched pairs are written only when they differ.
 */
package com.valmelia.booking.lib.services.merge;

import com.j256.ormlite.stmt.SelectArg;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingExtraMerger extends AbstractMerger<BookingExtra> {

    protected BookingExtraMerger() {
        super(BookingExtra.class);
    }

    @Override
    public void processDbOnly(List<BookingExtra> notSynced) throws SQLException {
        getDao().delete(notSynced);
        updateCode();
    }

    @Override
    public void processServerOnly(List<BookingExtra> newOnServer) throws SQLException {
        if (CollectionUtils.isEmpty(newOnServer)) {
            return;
        }
        // One map is reused for every extra and cleared on each pass, so each query filters on the
        // current remote id only.
        Map<String, Object> params = new HashMap<String, Object>(2);
        for (BookingExtra extra : newOnServer) {
            params.clear();
            params.put("remote_id", new SelectArg(extra.getRemoteId()));
            List<BookingExtra> dbExtras = getDao().queryForFieldValues(params);
            if (!CollectionUtils.isEmpty(dbExtras)) {
                // Reusing the stored local id makes createOrUpdate update that row instead of
                // inserting a second row with the same remote id. When several rows match, the
                // first one's id is taken.
                extra.setLocalId(dbExtras.get(0).getLocalId());
            }
            // New server extras set bit 32 through the updateCode call after the loop.
            getDao().createOrUpdate(extra);
        }
        updateCode();
    }

    @Override
    public void merge(BookingExtra local, BookingExtra remote) throws SQLException {
        // Equal pairs are skipped, so neither the row nor the update bit changes.
        if (!local.equals(remote)){
          super.merge(local, remote);
        }
    }

    @Override
    protected int getUpdateMask() {
        return 32;
    }
}
