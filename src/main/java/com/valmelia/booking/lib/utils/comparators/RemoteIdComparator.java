/*
 * Compares entities by their nullable Long remote id: two nulls are equal, a null comes before any
 * id, and two ids use Long.compareTo, so 3 comes before 10.
 */
package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.Entity;

import java.util.Comparator;

/**
 * Orders entities by remote id, those without one first.
 */
public class RemoteIdComparator implements Comparator<Entity> {

    @Override
    public int compare(Entity lhs, Entity rhs) {
        Long left = lhs.getRemoteId();
        Long right = rhs.getRemoteId();
        if (left == null) {
            return right == null ? 0 : -1;
        }
        return right == null ? 1 : left.compareTo(right);
    }
}
