/*
 * Lets an adapter report whether more items remain, which BottomFillItemDecoration reads.
 */
package com.valmelia.booking.lib.ui.view;

public interface PaginatedAdapter {
    boolean hasMoreItems();
}
