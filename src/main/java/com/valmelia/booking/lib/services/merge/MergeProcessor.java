/*
 * Reconciles a local list and a server list of one entity type by remote id, then hands the result
 * to a type-specific merger. merge splits the objects into matched pairs, database-only objects
 * and server-only objects. It then calls the merger's init, merge for each pair, processServerOnly
 * and processDbOnly in that order, and returns the merger's update code. The class-based overload
 * takes a new merger from the shared MergerFactory singleton.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.Entity;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.valmelia.booking.lib.utils.CollectionUtils;

public class MergeProcessor {

    private BookingDatabaseHelper dataBaseHelper;
    private MergerFactory mergerFactory;

    public MergeProcessor(BookingDatabaseHelper dataBaseHelper) {
        this.dataBaseHelper = dataBaseHelper;
        this.mergerFactory = MergerFactory.getInstance();
    }

    /**
     * Holds a database object first and its matched online object second.
     */
    private static class Pair<T, V> {
        private T firstItem;
        private V secondItem;

        public Pair(T firstItem, V secondItem) {
            this.firstItem = firstItem;
            this.secondItem = secondItem;
        }

        public T getFirstItem() {
            return firstItem;
        }

        public V getSecondItem() {
            return secondItem;
        }
    }

    /**
     * Scans linearly and removes and returns the first item whose remote id equals id, or returns
     * null. Because a matched item is removed, one online object can pair with at most one
     * database object.
     */
    private <T extends Entity> T getAndRemoveEntityWithId(Long id, List<T> sourceList) {
        Iterator<T> iterator = sourceList.iterator();
        while (iterator.hasNext()) {
            T nextItem = iterator.next();
            if (Utils.areEqual(id, nextItem.getRemoteId())) {
                iterator.remove();
                return nextItem;
            }
        }

        return null;
    }

    public <T extends Entity> int merge(AbstractMerger<T> merger, List<T> dbObjects, List<T> onlineObjects) throws SQLException {
        // A mutable copy is needed because matches are removed from it. A null server list becomes
        // an empty list, so every database object ends up unmatched.
        List<T> onlineList = onlineObjects != null ? new LinkedList<>(onlineObjects) : Collections.<T>emptyList();

        List<T> deletedList = new ArrayList<>();
        List<T> newFromOnlineList = new ArrayList<>();
        List<Pair<T, T>> mergeList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(dbObjects)) {
            Iterator<T> dbIterator = dbObjects.iterator();
            while (dbIterator.hasNext()) {
                T dbObject = dbIterator.next();
                T onlineObject = getAndRemoveEntityWithId(dbObject.getRemoteId(), onlineList);
                if (onlineObject == null) {
                    // Gathers database objects with no online counterpart. For example, database
                    // remote ids 1,2 and online ids 2,3 give the pair for 2, this list [1], and
                    // server-only [3].
                    newFromOnlineList.add(dbObject);
                } else {
                    // The online copy takes the stored local id so that later writes target the
                    // existing row.
                    onlineObject.setLocalId(dbObject.getLocalId());
                    mergeList.add(new Pair<>(dbObject, onlineObject));
                }
            }
        }

        // Online objects left after matching exist only on the server; they are what
        // processServerOnly receives.
        deletedList.addAll(onlineList);

        // Initialises the merger with this processor and the database helper before any of its
        // merge or process methods run.
        merger.init(this, dataBaseHelper);
        for (Pair<T, T> pair : mergeList) {
            merger.merge(pair.getFirstItem(), pair.getSecondItem());
        }
        // With a null server list neither process call runs, so database-only objects are left
        // untouched. processServerOnly runs even when the server-only list is empty, while
        // processDbOnly is skipped for an empty list.
        if (onlineObjects != null) {
            merger.processServerOnly(deletedList);
            if (!newFromOnlineList.isEmpty()) {
                merger.processDbOnly(newFromOnlineList);
            }
        }

        return merger.getUpdateCode();
    }

    /**
     * Gets a new merger for the exact class from MergerFactory, which throws
     * IllegalArgumentException for classes it does not list.
     */
    public <T extends Entity> int merge(Class<T> clazz, List<T> dbObjects, List<T> onlineObjects) throws SQLException {
        AbstractMerger<T> merger = mergerFactory.createMerger(clazz);
        return merge(merger, dbObjects, onlineObjects);
    }
}
