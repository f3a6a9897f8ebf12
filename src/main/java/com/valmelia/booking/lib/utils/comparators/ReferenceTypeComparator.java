/*
 * Compares two references by getReferenceTypeId with Long.compare, so lower type ids sort first
 * and equal ids compare as 0.
 */
package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.Reference;

import java.util.Comparator;

/**
 * Orders references by the remote id of their reference type, so they follow the order of the
 * types.
 */
public class ReferenceTypeComparator implements Comparator<Reference> {

    @Override
    public int compare(Reference lhs, Reference rhs) {
        return Long.compare(lhs.getReferenceTypeId(), rhs.getReferenceTypeId());
    }
}
